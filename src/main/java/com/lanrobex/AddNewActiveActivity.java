/*
 * Builds a form screen for creating a scheduled activity: the user fills in topic, place and a
 * remark capped at 140 characters, picks start and end times, a repeat mode, a reminder and
 * invitees, and may attach up to four photos. Each photo taken with the camera or picked from the
 * gallery is uploaded from onActivityResult as soon as it comes back, if its path ends in .png or
 * .jpg. When the upload succeeds, processHandler adds its thumbnail and server-returned name to
 * mapList, the list the photo grid adapter shows. Pressing iv_true runs equalsText, which
 * validates the fields and calls commitActiva to post everything as one JSON string. After a
 * successful post, SalaryFragment's shared calendar list is reloaded, saveAlarm registers a local
 * alarm if a reminder was chosen, and MyActiveActivity opens. While fewer than four photos are
 * attached, mapList ends with a placeholder entry of type "0", and the handler, commitActiva and
 * the add-photo callback all rely on that.
 */
package com.lanrobex;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.alltools.PublicUtils;
import com.app.alltools.Time_select;
import com.belsara.adapter.MyImageAdapter;
import com.easier.util.NumberHelper;
import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.allavio.alarmclocks.Alarm;
import com.allavio.alarmclocks.AlarmPreference;
import com.allavio.alarmclocks.Alarms;
import com.allavio.alarmclocks.RepeatPreference;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.main_fragment.SalaryFragment;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.melsario.myactivity.MyActiveActivity;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加活动
 */
public class AddNewActiveActivity extends PreferenceActivity implements
		View.OnClickListener, Preference.OnPreferenceChangeListener {

	private EditText et_title_item, et_addr_item, et_info_item;
	private MyGridView gv_addphoto;
	private RelativeLayout rl_repeat, rl_invite_person, rl_start_time,
			rl_end_time ;
	private RelativeLayout rl_notify;
	private ToggleButton tb_open_private;
	private ImageButton back;
	private TextView iv_true, tv_repeat, tv_invite_person, tv_start_time,
			tv_end_time,tv_count, tv_notify;
	private ImageView iv_arrow;
	
	/**
	 * Holds whichever popup was created last, either the photo-source menu or the repeat menu, so
	 * each button listener dismisses the one currently showing.
	 */
	private PopupWindow popupWindow;
	private View popupWindowView;
	private LayoutInflater inflater;
	/**
	 * For a camera shot, this is the MediaStore row the camera writes into. It is saved in
	 * onSaveInstanceState so request 2 can still read it if the activity is recreated while the
	 * camera app is in front.
	 */
	private Uri photoUri;
	/**
	 * Request codes: 1 comes back from the gallery picker started by CameraChoose, and 2 comes
	 * back from the camera started by ImageChoose.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private static final int CAMERA_WITH_DATA = 2;
	/**
	 * File path of the last chosen image, read from the MediaStore DATA column. It is what gets
	 * uploaded, not the decoded bitmap.
	 */
	private String picPath;
	/**
	 * Progress dialog shared by photo uploads and the final post; it is created at the end of
	 * onCreate.
	 */
	private Dialog loading;

	private OpenApi openApi = new OpenApi();

	private String picName;
	private Preference mTimePref;
	private CheckBoxPreference mEnabledPref;
	private RepeatPreference mRepeatPref;
	private AlarmPreference mAlarmPref;

	/**
	 * Down-sampled thumbnail of the image being uploaded. processHandler reads it when the
	 * upload-success message arrives, so it must still hold that image then.
	 */
	private Bitmap tmpBitmap;
	private MyImageAdapter adapter_photo;
	private List<Map<String, Object>> bitmapList = new ArrayList<Map<String, Object>>();
	/**
	 * isrepeat is a code from "1" to "4" set by equalsText from the repeat label, and
	 * private_active is "1" when the private toggle is on.
	 */
	private String topic, picList, isrepeat, private_active;
	/**
	 * users is a ';'-terminated list of invitee ids, such as "12;15;". warn is the reminder index
	 * returned by RepeatSelect, and "0" means no alarm is set after posting.
	 */
	private String users = "", starttime, endtime, remark, warn = "0",
			place, arrayfileid ="";
	
	/**
	 * Largest number of characters the remark field keeps; the TextWatcher in initView trims
	 * anything beyond it.
	 */
	private static final int MAX_REMARK_LENGTH = 140;
	
	/**
	 * format is used both to show times and to parse them back, so the text views must keep the
	 * "yyyy-MM-dd HH:mm" shape for validation and saveAlarm to work.
	 */
	SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");

	private Button button2;
	private Button button3;

	private Button button1;

	/**
	 * Backs the photo grid. Each entry has "type" ("1" for a photo with "img" and "name", "0" for
	 * the add-photo placeholder), and there are at most four entries.
	 */
	private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

	private int mHour;

	private int mMinutes;

	/**
	 * Alarm id from the "alarm_id" extra; -1 means a fresh Alarm.
	 */
	private int mId;

	private Alarm mOriginalAlarm;

	/**
	 * Created on the main thread, so upload callbacks send their results here and the dialog and
	 * grid are only touched on that thread. what 0 means an upload started, 1 means it succeeded
	 * and 2 means it failed, with the error text in obj.
	 */
	Handler processHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loading.show();
				break;
			case 1:
				loading.dismiss();
				Toast.makeText(AddNewActiveActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "1");
				map.put("img", tmpBitmap);
				map.put("name", picName);
				// Under four entries, the last one is the placeholder, so the photo goes just
				// before it: [p1, placeholder] becomes [p1, new, placeholder]. At four entries,
				// the placeholder is dropped and the photo appended, giving four photos and no add
				// slot.
				if (mapList.size() < 4) {
					mapList.add(mapList.size() - 1, map);
				} else {
					mapList.remove(mapList.size() - 1);
					mapList.add(map);
				}
				adapter_photo.notifyDataSetChanged();

				break;
			case 2:
				loading.dismiss();

				Toast.makeText(AddNewActiveActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}
	};
	/**
	 * True when the "type" extra is set. The default times then fall on the day given in the
	 * "date" extra rather than today.
	 */
	boolean isAddFromCd;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target saved by onSaveInstanceState, so a camera result that arrives
		// after the activity is recreated can still find the photo.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		setContentView(R.layout.activity_add_new_activity);
		MyActivityManager.getInstance().pushOneActivity(this);
		mTimePref = findPreference("time");
		mAlarmPref = (AlarmPreference) findPreference("alarm");
		
		mId = getIntent().getIntExtra("alarm_id", -1);
		Log.v("wangxianming", "In SetAlarm, alarm id = " + mId);
		Alarm alarm;
		// A new Alarm is used when no id was passed. An id that no longer resolves closes the
		// screen before any view is set up.
		if (mId == -1) {
			alarm = new Alarm();
		} else {
			alarm = Alarms.getAlarm(getContentResolver(), mId);
			// Bad alarm, bail to avoid a NPE.
			if (alarm == null) {
				finish();
				return;
			}
		}
		mOriginalAlarm = alarm;
		
		initView();
		loading = DialogingStart.createLoadingDialog(this, "上传中...");
	}

	/**
	 * Keeps photoUri across process death or rotation while the camera app is open.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	

	/**
	 * Works out the next firing time for the given hour, minute and days with
	 * Alarms.calculateAlarm, then shows it using the millisecond overload below.
	 */
	static void popAlarmSetToast(Context context, int hour, int minute,
			Alarm.DaysOfWeek daysOfWeek) {
		popAlarmSetToast(context, Alarms.calculateAlarm(hour, minute,
				daysOfWeek).getTimeInMillis());
	}

	static void popAlarmSetToast(Context context, long timeInMillis) {
		String toastText = formatToast(context, timeInMillis);
		Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Turns the time left until timeInMillis into a sentence. The milliseconds are split into
	 * whole days, leftover hours and leftover minutes, each phrase is singular, plural or empty,
	 * and a 3-bit index picks one of the eight alarm_set format strings.
	 */
	static String formatToast(Context context, long timeInMillis) {
        long delta = timeInMillis - System.currentTimeMillis();
        long hours = delta / (1000 * 60 * 60);
        long minutes = delta / (1000 * 60) % 60;
        long days = hours / 24;
        hours = hours % 24;

        String daySeq = (days == 0) ? "" :
                (days == 1) ? context.getString(R.string.day) :
                        context.getString(R.string.days, Long.toString(days));

        String minSeq = (minutes == 0) ? "" :
                (minutes == 1) ? context.getString(R.string.minute) :
                        context.getString(R.string.minutes, Long.toString(minutes));

        String hourSeq = (hours == 0) ? "" :
                (hours == 1) ? context.getString(R.string.hour) :
                        context.getString(R.string.hours, Long.toString(hours));

        boolean dispDays = days > 0;
        boolean dispHour = hours > 0;
        boolean dispMinute = minutes > 0;

        // Days add 1, hours add 2 and minutes add 4. For example, 26.5 hours ahead gives days 1,
        // hours 2 and minutes 30, so index 7 picks the format that shows all three phrases.
        int index = (dispDays ? 1 : 0) | (dispHour ? 2 : 0) | (dispMinute ? 4 : 0);

        String[] formats = context.getResources().getStringArray(R.array.alarm_set);
        return String.format(formats[index], daySeq, hourSeq, minSeq);
    }

	/**
	 * Looks up the views and wires their listeners, seeds mapList with the placeholder, limits the
	 * remark length, and fills in default start and end times.
	 */
	private void initView() {
		tb_open_private = (ToggleButton) findViewById(R.id.tb_open_private);
		tb_open_private.setChecked(false);
		
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_arrow.setVisibility(View.VISIBLE);
		
		back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);

		iv_true = (TextView) findViewById(R.id.iv_true);
		iv_true.setOnClickListener(this);

		et_title_item = (EditText) findViewById(R.id.et_title_item);
		gv_addphoto = (MyGridView) findViewById(R.id.gv_addphoto);
		et_addr_item = (EditText) findViewById(R.id.et_addr_item);
		et_info_item = (EditText) findViewById(R.id.et_info_item);

		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_notify = (TextView) findViewById(R.id.tv_notify);
		tv_repeat = (TextView) findViewById(R.id.tv_repeat);
		tv_invite_person = (TextView) findViewById(R.id.tv_invite_person);

		rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
		rl_start_time.setOnClickListener(this);

		rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
		rl_end_time.setOnClickListener(this);

		rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
		rl_notify.setOnClickListener(this);
		// Starts the reminder label at the first entry, which matches warn's initial "0".
		tv_notify.setText(ValueUtils.repeatTypeList[0]);
		rl_repeat = (RelativeLayout) findViewById(R.id.rl_repeat);
		rl_repeat.setOnClickListener(this);
		rl_invite_person = (RelativeLayout) findViewById(R.id.rl_invite_person);
		rl_invite_person.setOnClickListener(this);

		// The placeholder entry is the grid's add-photo cell. The other methods treat a last entry
		// of type "0" as this cell.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "0");

		mapList.add(map);

		// Called by the adapter when the add cell is tapped. It closes the keyboard on all three
		// text fields, then either refuses because four photos are already present or opens the
		// popup offering camera, gallery or cancel.
		MyImageAdapter.ListenerCallback listenerCallback = new MyImageAdapter.ListenerCallback() {

			@Override
			public void addListener() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						AddNewActiveActivity.this.et_title_item
								.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(
						AddNewActiveActivity.this.et_addr_item.getWindowToken(),
						0);
				imm.hideSoftInputFromWindow(
						AddNewActiveActivity.this.et_info_item
								.getWindowToken(), 0);
				// A last entry of type "1" only happens once four photos fill the list and the
				// placeholder has been removed.
				String type = mapList.get(mapList.size() - 1).get("type")
						.toString();
				if (type.equals("1")) {
					Toast.makeText(
							AddNewActiveActivity.this,
							getResources()
									.getString(R.string.photo_toast_content),
							Toast.LENGTH_LONG).show();
				} else {
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					View popupWindowView = inflater.inflate(
							R.layout.popupwindow, null);
					popupWindow = new PopupWindow(popupWindowView,
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.showAtLocation((View)
							AddNewActiveActivity.this
									.findViewById(R.id.iv_addphoto), 0, 0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();

					Button button1 = (Button) popupWindowView
							.findViewById(R.id.button1);
					Button button2 = (Button) popupWindowView
							.findViewById(R.id.button2);
					Button button3 = (Button) popupWindowView
							.findViewById(R.id.button3);
					button1.setOnClickListener(new ButtonsOnClickListener());
					button2.setOnClickListener(new ButtonsOnClickListener());
					button3.setOnClickListener(new ButtonsOnClickListener());
				}
			}
		};
		adapter_photo = new MyImageAdapter(this, mapList);
		adapter_photo.setAddphotoListener(listenerCallback);
		gv_addphoto.setAdapter(adapter_photo);

		tv_count = (TextView)findViewById(R.id.tv_count);
		// Keeps tv_count showing the length as "n/140" and trims any input past MAX_REMARK_LENGTH.
		et_info_item.addTextChangedListener(new TextWatcher() {
			
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			// Keeps the Editable so afterTextChanged can compare its length with the limit.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp=s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				tv_count.setText(""+number+"/"+MAX_REMARK_LENGTH);
                selectionStart = et_info_item.getSelectionStart();
                selectionEnd = et_info_item.getSelectionEnd();
				try {
					// Past the limit, the excess characters just before the cursor are deleted,
					// and anything still over the limit is cut from the end.
					if (temp.length() > MAX_REMARK_LENGTH) {
						// Example: 138 characters with the cursor at the end, then 5 pasted, gives
						// length 143 and selectionEnd 143. deleteStart becomes 140, the 3 newest
						// characters are removed and the cursor lands at 140. If the cursor were
						// at 3 instead, only 3 characters could go from there, and the extra 2
						// would be cut from the end.
						int deleteStart = Math.max(0, selectionEnd - (s.length() - MAX_REMARK_LENGTH));
						s.delete(deleteStart, selectionEnd);
						if (s.length() > MAX_REMARK_LENGTH) {
							s.delete(MAX_REMARK_LENGTH, s.length());
							deleteStart = Math.min(deleteStart, MAX_REMARK_LENGTH);
						}
						// setText runs this watcher again, so tv_count is refreshed to the trimmed
						// length; that second pass finds nothing over the limit.
						et_info_item.setText(s);
						et_info_item.setSelection(deleteStart);
					}
				} catch (Exception e) {}
			}
		});
        
        Intent intent = this.getIntent();
        isAddFromCd = intent.getBooleanExtra("type", false);
        
        Date date = new Date();
        try {
			if(isAddFromCd){
				// The default start is the next whole hour and the end is one hour after it: at
				// 14:37, that gives 15:00 and 16:00. At 23:xx, hour 24 rolls over to 00:00 the
				// next day, because Calendar is lenient by default.
				int startHour = date.getHours()+1;
				Calendar startCal = Calendar.getInstance();
				startCal.setTime(format1.parse(intent.getStringExtra("date")));
				startCal.set(Calendar.HOUR_OF_DAY, startHour);
				startCal.set(Calendar.MINUTE, 0);
				tv_start_time.setText(format.format(startCal.getTime()));
				startCal.add(Calendar.HOUR_OF_DAY, 1);
				tv_end_time.setText(format.format(startCal.getTime()));
			}else{
				int startHour = date.getHours()+1;
				Log.i("xxx", "format1.format(date)-------" + format1.format(date));
				Calendar startCal = Calendar.getInstance();
				startCal.setTime(date);
				startCal.set(Calendar.HOUR_OF_DAY, startHour);
				startCal.set(Calendar.MINUTE, 0);
				tv_start_time.setText(format.format(startCal.getTime()));
				startCal.add(Calendar.HOUR_OF_DAY, 1);
				tv_end_time.setText(format.format(startCal.getTime()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_true:
			equalsText();

			break;

		case R.id.ib_back:
			finish();
			break;

		case R.id.rl_start_time:
			// Time_select.gettime gets the TextView itself; equalsText later parses its text with
			// format.
			Time_select.gettime(AddNewActiveActivity.this, tv_start_time);
			break;

		case R.id.rl_end_time:
			Time_select.gettime(AddNewActiveActivity.this, tv_end_time);
			break;

		case R.id.rl_notify:
			// RepeatSelect gets the reminder labels, and its result's "type" index comes back as
			// request 1001.
			intent.setClass(this, RepeatSelect.class);
			intent.putExtra("types", ValueUtils.repeatTypeList);
			startActivityForResult(intent, 1001);
			break;

		case R.id.rl_repeat:
			getRepeat();
			break;

		case R.id.rl_invite_person:
			intent.setClass(this, ChooseSpPerson.class);
			intent.putExtra("type", "getPerson");
			// Sends the current invitees for preselection. Because "".split(";") returns one empty
			// string, the picker gets a one-element array when nobody is chosen yet.
			String[] persons = users.split(";");
			Log.i("111", "persons.length------->" + persons.length);
			intent.putExtra("persons", persons);
			startActivityForResult(intent, 1002);
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the form into the fields commitActiva sends and checks them in order: topic, place,
	 * remark, start time, end time, end after start, then invitees for a non-private activity.
	 * Only the first failing check shows a toast, and nothing is posted unless all of them pass.
	 */
	private void equalsText() {
		topic = et_title_item.getText().toString().trim();
		// Maps the four repeat labels (never, daily, weekly, monthly) to codes "1" to "4". Any
		// other label leaves isrepeat as it was.
		String repeat = tv_repeat.getText().toString().trim();
		if(repeat.equals("永不")){
			isrepeat = "1";
		}else if(repeat.equals("每天")){
			isrepeat = "2";
		}else if(repeat.equals("每周")){
			isrepeat = "3";
		}else if(repeat.equals("每月")){
			isrepeat = "4";
		}
		starttime = tv_start_time.getText().toString().trim();
		endtime = tv_end_time.getText().toString().trim();
		remark = et_info_item.getText().toString().trim();
		place = et_addr_item.getText().toString().trim();
		if (tb_open_private.isChecked())
		{
			private_active = "1";
		} else {
			private_active = "0";
		}
		try {
			if (topic == null || topic.equals("") || topic.isEmpty()) {
				Toast.makeText(this, "主题未填写", Toast.LENGTH_SHORT).show();
			} 
			else if (place == null || place.equals("")|| place.isEmpty()) {
				Toast.makeText(this, "地点为空", Toast.LENGTH_SHORT).show();
			} 
			else if (remark == null || remark.equals("") || remark.isEmpty()) {
				Toast.makeText(this, "摘要为空", Toast.LENGTH_SHORT).show();
			} 
			else if (starttime == null || starttime.equals("") || starttime.isEmpty()) {
				Toast.makeText(this, "开始时间为空", Toast.LENGTH_SHORT).show();
			} 
			else if (endtime == null || endtime.equals("") || endtime.isEmpty()) {
				Toast.makeText(this, "结束时间为空", Toast.LENGTH_SHORT).show();
			}
			else if( format.parse(starttime).after(format.parse(endtime)) || 
					endtime.equals(starttime) ){
					
					Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
					}
			else if (private_active.equals("0") && users.equals("")) {
				Toast.makeText(this, "邀请人员为空", Toast.LENGTH_SHORT).show();
			} 
			else {
				commitActiva();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Starts the camera with its output aimed at a new external MediaStore row in photoUri. The
	 * result comes back as CAMERA_WITH_DATA and is read from that URI, not from the result intent.
	 * It needs mounted external storage and otherwise only shows a toast.
	 */
	private void ImageChoose() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			ContentValues values = new ContentValues();
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);

		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens the gallery picker for any image type; the choice comes back as PHOTO_PICKED_WITH_DATA
	 * with the image URI in data.
	 */
	private void CameraChoose() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * resultCode is not checked. Requests 1001, 1002 and 1 need a result intent, while request 2
	 * reads photoUri directly, because a camera given EXTRA_OUTPUT may return no data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {
			if (requestCode == 1001) {

				// warn keeps the chosen index as text and picks the matching label; index 0 means
				// no alarm later.
				warn = data.getIntExtra("type", 0) + "";

				tv_notify.setText(ValueUtils.repeatTypeList[data.getIntExtra(
						"type", 0)]);
			}
			if (requestCode == 1002) {
				tv_invite_person.setText(PublicUtils.ToDBC(data
						.getStringExtra("personname")));
				if (!data.getStringExtra("personname").equals("")) {
					iv_arrow.setVisibility(View.INVISIBLE);
				} else {
					iv_arrow.setVisibility(View.VISIBLE);
				}
				// Example: personid "12,15" becomes users "12;15;". Splitting that on ';' gives
				// ["12","15"], since split drops trailing empty strings.
				users = data.getStringExtra("personid").replace(",", ";")+";";

			}
			if (requestCode == 1) {
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				try {
					// Decodes the picked image at quarter size just for the grid thumbnail; any
					// read or decode failure stops here with an error toast.
					tmpBitmap = getPicFromBytes(
							read(resolver.openInputStream(Uri
									.parse(originalUri.toString()))), null);
				} catch (Exception e) {
					e.printStackTrace();
					tmpBitmap = null;
				}
				if (tmpBitmap == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}

				if (data == null) {
					Toast.makeText(this, "未选择图片文件", Toast.LENGTH_LONG).show();
					return;
				}
				photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				String[] proj = { MediaStore.Images.Media.DATA };
				// Turns the content URI into a file path through the DATA column, because the
				// upload sends a File.
				Cursor cursor = managedQuery(photoUri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(proj[0]);
					cursor.moveToFirst();
					picPath = cursor.getString(column_index);
					// managedQuery gives the cursor to the activity to manage, so it is closed by
					// hand only below API 14.
					if (Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				}

				Log.i("TAG", "imagePath = " + picPath);

				// Only paths ending in .png, .PNG, .jpg or .JPG are uploaded; any other path, or a
				// null one, gives a toast and no upload.
				if (picPath == null
						|| (picPath.endsWith(".png") == false
								&& picPath.endsWith(".PNG") == false
								&& picPath.endsWith(".jpg") == false && picPath
								.endsWith(".JPG") == false)) {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				} else {

					OpenApi openApi = new OpenApi();
					RequestParams params = new RequestParams();
					// The long millisecond clock and the random 0–999 are added as numbers before
					// ".jpg" is appended, so 5000 and 17 give "5017.jpg".
					params.put("name",
							new Date().getTime() + (new Random()).nextInt(1000)
									+ ".jpg");
					File file = new File(picPath);

					try {
						// Every accepted file is sent as image/pjpeg. A FileNotFoundException is
						// only logged, and the post still goes out.
						params.put("file", file, "image/pjpeg");
					} catch (FileNotFoundException e) {
						e.printStackTrace();

					}

					// The upload callbacks only send messages, and processHandler does the UI
					// work. On success, the server's reply becomes picName, the id later joined
					// into arrayfileid.
					processHandler.sendEmptyMessage(0);
					openApi.post(URLConstant.MY_UPLOAD_FILE, params, new Wo2bResHandler<String>() {

						@Override
						public void onSuccess(int statusCode, String result) {
							picName = result;
							processHandler.sendEmptyMessage(1);
						}

						@Override
						public void onFailure(int statusCode, String result,
								Throwable error) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = result;
							processHandler.sendMessage(msg);
						}

					});
				}
			}
		}
		// Runs without checking data, because the camera has already written into photoUri; any
		// failure to open or decode that URI is reported as no photo taken.
		if (requestCode == 2) {
			try {

				ContentResolver resolver = getContentResolver();
				// This repeats the gallery branch from thumbnail onward: path lookup, extension
				// check and upload all behave the same way.
				tmpBitmap = getPicFromBytes(
						read(resolver.openInputStream(Uri.parse(photoUri
								.toString()))), null);
			} catch (Exception e) {
				Toast.makeText(this, "未拍摄图片", Toast.LENGTH_LONG).show();
				e.printStackTrace();

				return;
			}

			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(photoUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(proj[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(column_index);
				if (Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
			}

			Log.i("TAG", "imagePath = " + picPath);

			if (picPath == null
					|| (picPath.endsWith(".png") == false
							&& picPath.endsWith(".PNG") == false
							&& picPath.endsWith(".jpg") == false && picPath
							.endsWith(".JPG") == false)) {
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			} else {

				OpenApi openApi = new OpenApi();
				RequestParams params = new RequestParams();
				params.put("name",
						new Date().getTime() + (new Random()).nextInt(1000)
								+ ".jpg");
				File file = new File(picPath);

				try {
					params.put("file", file, "image/pjpeg");
				} catch (FileNotFoundException e) {
					e.printStackTrace();

				}

				processHandler.sendEmptyMessage(0);
				openApi.post(URLConstant.MY_UPLOAD_FILE, params, new Wo2bResHandler<String>() {

					@Override
					public void onSuccess(int statusCode, String result) {
						picName = result;
						processHandler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(int statusCode, String result,
							Throwable error) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result;
						processHandler.sendMessage(msg);
					}

				});
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 读取流文件
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	private byte[] read(InputStream is) throws Exception {
		// Copies the whole stream into memory in 1 KB chunks and closes the stream; the full image
		// is held in the array before decoding.
		byte[] buff = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		is.close();
		is = null;
		baos.close();
		byte[] temp = baos.toByteArray();
		baos = null;
		return temp;
	}

	/**
	 * Decodes the bytes as an ARGB_4444 bitmap scaled down by 4; opts is not used.
	 * 
	 * @param bytes
	 * @param opts
	 * @return
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {

		Bitmap bitmap = null;

		// Null bytes give null, and BitmapFactory also returns null for data it cannot decode,
		// which callers treat as an error.
		if (bytes != null) {

			if (opts != null) {
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;
				// inSampleSize 4 divides each side by 4, so a 4000×3000 image decodes to about
				// 1000×750, and ARGB_4444 halves the bytes per pixel compared with ARGB_8888.
				opts1.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts1);
			} else {
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts1.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts1);

			}

		}
		return bitmap;

	}

	// 重复弹出框
	private void getRepeat() {
		// Shows the five-option repeat menu full screen over the form; NotifyClick handles the
		// taps and closes it.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.popupwindow_notify, null);
		popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) AddNewActiveActivity.this
				.findViewById(R.id.rl_notify), 0, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();

		TextView tv1 = (TextView) popupWindowView.findViewById(R.id.textview1);
		TextView tv2 = (TextView) popupWindowView.findViewById(R.id.textview2);
		TextView tv3 = (TextView) popupWindowView.findViewById(R.id.textview3);
		TextView tv4 = (TextView) popupWindowView.findViewById(R.id.textview4);
		TextView tv5 = (TextView) popupWindowView.findViewById(R.id.textview5);

		NotifyClick notify = new NotifyClick();

		tv1.setOnClickListener(notify);
		tv2.setOnClickListener(notify);
		tv3.setOnClickListener(notify);
		tv4.setOnClickListener(notify);
		tv5.setOnClickListener(notify);
	}

	/**
	 * The first four options copy their own text into tv_repeat, and equalsText maps that text to
	 * isrepeat; the fifth changes nothing. Every tap closes the menu.
	 */
	class NotifyClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			TextView tv = (TextView) v;
			switch (v.getId()) {
			case R.id.textview1:
				AddNewActiveActivity.this.tv_repeat.setText(tv.getText()
						.toString());
				break;
			case R.id.textview2:
				AddNewActiveActivity.this.tv_repeat.setText(tv.getText()
						.toString());
				break;
			case R.id.textview3:
				AddNewActiveActivity.this.tv_repeat.setText(tv.getText()
						.toString());

				break;
			case R.id.textview4:
				AddNewActiveActivity.this.tv_repeat.setText(tv.getText()
						.toString());
				break;
			case R.id.textview5:
				break;
			default:
				break;
			}
			popupWindow.dismiss();
		}
	}
	
	/**
	 * button1 starts the camera through ImageChoose, button2 opens the gallery through
	 * CameraChoose, and button3 just closes the menu.
	 */
	private class ButtonsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.button1:
				popupWindow.dismiss();
				ImageChoose();
				break;
			case R.id.button2:
				popupWindow.dismiss();
				CameraChoose();
				break;
			case R.id.button3:
				popupWindow.dismiss();
				break;
			}

		}
	}

	// 发布活动
	private void commitActiva() {
		
		// Builds and posts the activity. The loading dialog stays up until one of the callbacks
		// dismisses it.
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		picList = "";
		// The placeholder is removed while joining so only uploaded names go into picList: [p1,
		// p2, placeholder] gives "n1;n2", and an empty list gives "".
		String type = mapList.get(mapList.size() - 1).get("type").toString();
		if (type.equals("0")) {
			mapList.remove(mapList.size() - 1);
		}
		for (int i = 0; i < mapList.size(); i++) {
			if (i != 0) {
				picList += ";";
			}
			Map<String, Object> map = mapList.get(i);
			picList += map.get("name");
		}
		// Adds the placeholder back so the grid still offers the add cell if the post fails and
		// the user stays on the form.
		if (mapList.size() < 4) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", "0");
			mapList.add(map);
		}

		try {

			jsonObject.put("docid", "");
			jsonObject.put("topic", topic);
			jsonObject.put("users", users);
			jsonObject.put("warn", warn);
			jsonObject.put("starttime", starttime);
			jsonObject.put("endtime", endtime);
			jsonObject.put("remark", remark);
			jsonObject.put("arrayfileid", picList);
			jsonObject.put("place", place);
			jsonObject.put("isrepeat", isrepeat);
			jsonObject.put("isprivate", private_active);

		} catch (JSONException e1) {

			e1.printStackTrace();
		}
        Log.i("xxxx", "jsonObject.toString()--------->"+jsonObject.toString());
		params.put("json", jsonObject.toString());
		// The whole form travels as one "json" parameter; docid is empty and arrayfileid carries
		// the ';'-joined photo names.
		openApi.post("/PformAction/doActivity", params, new Wo2bResHandler<String>() {

			@Override
			public void onFailure(int statusCode, String result,
					Throwable error) {
				if (loading.isShowing()) {
					loading.dismiss();
				}
				Toast.makeText(AddNewActiveActivity.this, "连接失败，请重试。。", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				Log.i("xxx", "" + statusCode);
				Log.i("xxx", "result--------" + result);
				if (loading.isShowing()) {
					loading.dismiss();
				}
                
				// The shared calendar list is reloaded, which drops the old entries before fetching.
				SalaryFragment.calendarList.clear();
				SalaryFragment.getActiveList();
				
				// The server's reply is passed to saveAlarm as the alarm id, so it must be integer
				// text when a reminder is set. statusCode is not checked before this.
				if (!warn.equals("0")) {
					saveAlarm(result, true);
				}

				Intent intent = new Intent(AddNewActiveActivity.this,
						MyActiveActivity.class);
				intent.putExtra("type", false);

				startActivity(intent);
				finish();

			}

		});
	}

	/**
	 * Shows mHour and mMinutes, with the days of mRepeatPref, as the summary of the time
	 * preference.
	 */
	private void updateTime() {
		Log.v("wangxianming", "updateTime " + mId);
		mTimePref.setSummary(Alarms.formatTime(this, mHour, mMinutes,
				mRepeatPref.getDaysOfWeek()));
	}

	
	/**
	 * Registers a local alarm for the posted activity, using the server reply as its id. Time and
	 * weekday come from starttime, warn shifts them, and isrepeat picks the repeat days. It
	 * returns what Alarms.addAlarm returns.
	 */
	private long saveAlarm(String id, boolean enabled) {

		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(format.parse(starttime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. If starttime fails to
		// parse, the calendar keeps the current time.
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		
		Log.e("xxx", "weekDay11111----->"+weekDay);

		try {
			mHour = format.parse(starttime).getHours();
			mMinutes = format.parse(starttime).getMinutes();
		} catch (ParseException e1) {


			e1.printStackTrace();
		}

		// Codes 2 to 4 move the alarm 5, 15 or 30 minutes earlier, so 10:40 with code 3 becomes
		// 10:25. Code 5 moves it one hour earlier. Codes 6 to 8 keep the time but move the weekday
		// back 1, 2 or 3 days.
		switch (Integer.parseInt(warn)) {
		case 1:
			break;
		case 2:
			mMinutes -= 5;
			break;
		case 3:
			mMinutes -= 15;
			break;
		case 4:
			mMinutes -= 30;
			break;
		case 5:
			mHour -= 1;
			break;
		case 6:
			// The weekday wraps within 1 to 7: code 6 on Sunday (1) gives 7, and code 7 on Monday
			// (2) gives 7.
			if (weekDay == 1) {
				weekDay = 7;
			} else {
				weekDay -= 1;
			}
			break;
		case 7:
			if (weekDay == 1) {
				weekDay = 6;
			} else {
				if (weekDay == 2) {
					weekDay = 7;
				} else {
					weekDay -= 2;
				}
			}
			break;
		case 8:
			if (weekDay == 1) {
				weekDay = 5;
			} else {
				if (weekDay == 2) {
					weekDay = 6;
				} else {
					if (weekDay == 3) {
						weekDay = 7;
					} else {
						weekDay -= 3;
					}
				}
			}
			break;
		default:
			break;
		}
		Log.e("xxx", "weekDay----->"+weekDay);

		// "1" means no repeat days, "2" sets all seven bits (0x7f), and "3" or any other code sets
		// only the bit for the reminder's weekday through DaysOfWeek.set.
		Alarm.DaysOfWeek daysOfWeek=null;
		if(isrepeat.equals("1")){
			daysOfWeek = new Alarm.DaysOfWeek(0);
		}else if(isrepeat.equals("2")){
			daysOfWeek = new Alarm.DaysOfWeek(0x7f);
		}else if(isrepeat.equals("3")){
			daysOfWeek = new Alarm.DaysOfWeek(0);
			daysOfWeek.set(weekDay, true);

		}else{
			daysOfWeek = new Alarm.DaysOfWeek(0);
			daysOfWeek.set(weekDay, true);
		}
		
		Alarm alarm = new Alarm();
		// Integer.parseInt throws NumberFormatException if the reply is not integer text, and then
		// no alarm is added.
		alarm.id = Integer.parseInt(id);
		alarm.enabled = true;
		alarm.hour = mHour;
		alarm.minutes = mMinutes;
		alarm.daysOfWeek = daysOfWeek;
		alarm.vibrate = true;
		alarm.label = remark;
		alarm.title = topic;
		alarm.alert = alarm.alert;
		long time = Alarms.addAlarm(this, alarm);
		Log.i("xxxx", "alarm.id---------"+alarm.id);
		return time;
	}

	/**
	 * Returning false tells the preference framework not to store the new value.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return false;
	}

}
