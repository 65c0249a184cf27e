/*
 * A screen for creating a discussion group. The user enters a title and a description of at most
 * 140 characters, picks invitees in a separate chooser activity, and may attach up to three
 * photos, taken with the camera or picked from the gallery. Each photo is uploaded as soon as it
 * is chosen, and the name the server returns is stored in `mapList`. `mapList` also feeds the
 * photo grid, and a trailing "type 0" entry stands for the add slot. On confirm, the title, the
 * description, the photo names joined with semicolons and the invitee ids as a JSON array are
 * posted to the server. Network callbacks report back through two Handlers, which update the UI;
 * on success the group screen opens with a `PullBean` describing the new group.
 */
package com.lanrobex;

import android.app.Activity;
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
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.discussiongroup.DiscussionGroupActivity;
import com.dorremex.discussiongroup.My_info_image_Adapter;
import com.dorremex.utils.MyActivityManager;
import com.dorremex.utils.ValueListToJSONArray;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.DiscussListAdapter;
import com.selnedor.discusslist.Invitedname;
import com.selnedor.discusslist.PullBean;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddNewGroupActivity extends Activity implements View.OnClickListener {

	// 界面控件
	private ImageButton back;
	private TextView iv_true;
	private EditText et_title_item;
	private EditText et_info_item;// 内容简介
	private TextView name;
	private TextView tv_count;
	private RelativeLayout rl_get_num;

	private Button button1;
	private Button button2;
	private Button button3;

	/**
	 * Loading dialog for photo uploads: `processHandler` message 0 shows it, and messages 1 and 2
	 * dismiss it.
	 */
	private Dialog waitdDialog;

	public Bitmap bm;
	/**
	 * `tmpBitmap` holds the last decoded photo; `tmpBitmaps` receives it only once that photo's
	 * upload succeeds, and only `tmpBitmaps` is passed on to the next screen.
	 */
	private Bitmap tmpBitmap = null;
	private Bitmap tmpBitmaps = null;
	/**
	 * Name the upload endpoint returned for the latest photo; it is stored in that photo's
	 * `mapList` entry under "name".
	 */
	private String picName;
	/**
	 * Semicolon-separated upload names, rebuilt from `mapList` on each save and sent as "fileid".
	 */
	private String picList = "";

	public static Dialog loadingDialog;

	private JSONArray jsonarry;
	private JSONObject object;
	private List<Map<String, Object>> addressList;

	private String info;
	private String title;

	private GridView gv_addphoto;
	private ImageView add_photo;
	private My_info_image_Adapter adapter_photo;

	/**
	 * Request code for a gallery pick; 1 is the invitee chooser and 100 is the camera.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private LayoutInflater inflater;

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;

	/**
	 * Target URI of a camera shot, or the URI of the picked gallery image; it is saved in the
	 * instance state so request 100 can still read it after the activity is recreated.
	 */
	private Uri photoUri;
	private String picPath;
	/**
	 * Comma-separated invitee ids from the chooser; it is split into `userId` and handed back to
	 * the chooser on the next open.
	 */
	private String userid = "";

	/**
	 * JSON array of invitee ids sent as "invited"; it stays null until the chooser returns a
	 * result.
	 */
	private JSONArray userId;

	/**
	 * Grid model of at most three entries: "type" "1" entries are uploaded photos with "img" and
	 * "name", and a "type" "0" placeholder sits last while fewer than three photos exist.
	 */
	private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();

	private OpenApi openApi = new OpenApi();

	private String getName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera URI saved by `onSaveInstanceState`, so a result for request 100 that
		// arrives after recreation still finds its image.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_new_group);
		MyActivityManager.getInstance().pushOneActivity(this);

		initView();

		// Seeds the grid with the add placeholder and wires the adapter; `initView` must run first
		// because this uses `gv_addphoto`.
		addPhotoFromGallery();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	private void initView() {
		waitdDialog = DialogingStart.createLoadingDialog(this, "图片上传中...");
		name = (TextView) findViewById(R.id.tv_num);
		et_title_item = (EditText) findViewById(R.id.et_title_item);
		et_info_item = (EditText) findViewById(R.id.et_info_item);
		tv_count = (TextView) findViewById(R.id.tv_count);
		// Starts at the 140-character limit that the TextWatcher counts down from.
		tv_count.setText("剩余字数:140");
		back = (ImageButton) findViewById(R.id.ib_back);
		iv_true = (TextView) findViewById(R.id.iv_true);
		rl_get_num = (RelativeLayout) findViewById(R.id.rl_get_num);

		back.setOnClickListener(this);
		iv_true.setOnClickListener(this);
		rl_get_num.setOnClickListener(this);
		gv_addphoto = (GridView) findViewById(R.id.gv_addphoto);

		gv_addphoto.setClickable(false);

		// Keeps the remaining-count label in sync and enforces the 140-character cap while typing.
		et_info_item.addTextChangedListener(mTextWatcher);

		picName = "";
		addressList = new ArrayList<Map<String, Object>>();
	}

	/**
	 * Sets up the photo grid with a single placeholder entry and gives the adapter the callback
	 * for its add action.
	 */
	private void addPhotoFromGallery() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "0");
		mapList.add(map);

		My_info_image_Adapter.ListenerCallback listenerCallback = new My_info_image_Adapter.ListenerCallback() {
			@Override
			public void addListener() {
				// The last entry is type "1" only when three photos are present, because
				// `processHandler` drops the placeholder when the third photo arrives; with one
				// photo the list is [photo, placeholder], so the chooser opens.
				Map<String, Object> map = mapList.get(mapList.size() - 1);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_title_item.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_info_item.getWindowToken(), 0);
				if (map.get("type").equals("1")) {
					Toast.makeText(AddNewGroupActivity.this, "最多只允许添加3张照片", Toast.LENGTH_LONG).show();
				} else {
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					popupWindowView = inflater.inflate(R.layout.phone_call, null);
					// -1 is `MATCH_PARENT` for both width and height, and `true` makes the popup
					// focusable.
					popupWindow = new PopupWindow(popupWindowView, -1, -1, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.showAtLocation((View) findViewById(R.id.iv_addphoto), Gravity.NO_GRAVITY, 0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();
					textView1 = (TextView) popupWindowView.findViewById(R.id.textview1);
					textView2 = (TextView) popupWindowView.findViewById(R.id.textview2);
					textView3 = (TextView) popupWindowView.findViewById(R.id.textview3);
					textView4 = (TextView) popupWindowView.findViewById(R.id.textview4);

					textView1.setText("拍照");
					textView3.setText("相册选择");
					// Only the camera row, the gallery row and `textView4` (cancel) stay in use.
					textView2.setVisibility(View.GONE);
					// 添加监听器
					textView1.setOnClickListener(new ButtonsOnClickListener());
					textView3.setOnClickListener(new ButtonsOnClickListener());
					textView4.setOnClickListener(new ButtonsOnClickListener());
				}

			}
		};

		adapter_photo = new My_info_image_Adapter(this, mapList);
		adapter_photo.setAddphotoListener(listenerCallback);
		gv_addphoto.setAdapter(adapter_photo);
	}

	/**
	 * 按钮点击的监听器实现类
	 * */
	private class ButtonsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each branch dismisses the popup before acting, so it does not stay on screen behind
			// the camera or gallery.
			case R.id.textview1: // 拍照
				popupWindow.dismiss();
				CameraPic();
				break;
			case R.id.textview3: // 相册中选择
				popupWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
				break;
			case R.id.textview4: // 取消
				popupWindow.dismiss();
				break;
			}
		}
	}

	/**
	 * Compresses the bitmap as JPEG at quality 100 and Base64-encodes the bytes; `Base64.DEFAULT`
	 * wraps the output in lines.
	 */
	public String Bitmap2StrByBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bit.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 100为最高质量
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 拍照获取图片
	 */
	private void CameraPic() {
		// Inserts an empty MediaStore image row to get a URI for the camera to write into; if the
		// shot is cancelled, `onActivityResult` deletes that row again.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();
			photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			AddNewGroupActivity.this.startActivityForResult(getImageByCamera, 100);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_true:
			Log.e("name", name.getText().toString() + "1");
			if (name.getText().toString().equals("") || name.getText().toString().isEmpty()
					|| name.getText().toString().length() == 0) {
				Toast.makeText(getApplicationContext(), "请邀请讨论组成员.", Toast.LENGTH_LONG).show();
			} else if (et_info_item.getText().toString().trim().length() > 140) {
				Toast.makeText(getApplicationContext(), "内容字数超过140字", Toast.LENGTH_LONG).show();
			} else if (et_title_item.getText().toString().trim().length() > 30) {
				Toast.makeText(getApplicationContext(), "标题应小于30字", Toast.LENGTH_LONG).show();
			} else {
				saveDiscussionGroup();
			}
			break;
		case R.id.ib_back:
			finish();
			break;
		case R.id.rl_get_num:
			getPersonInfo();
			break;
		}
	}

	/**
	 * Builds and posts the new group; `mapList` is briefly stripped of its placeholder so that
	 * only real photo names are joined.
	 */
	private void saveDiscussionGroup() {
		title = et_title_item.getText().toString().trim();
		info = et_info_item.getText().toString().trim();
		jsonarry = new JSONArray();
		picList = "";

		if (mapList.get(mapList.size() - 1).get("type").toString().equals("0")) {
			mapList.remove(mapList.size() - 1);
		}

		// Example: photos named a.jpg and b.jpg give "a.jpg;b.jpg"; with no photos the list is
		// empty here and `picList` stays "".
		for (int i = 0; i < mapList.size(); i++) {
			if (i != 0) {
				picList += ";";
			}
			Map<String, Object> map = mapList.get(i);
			picList += map.get("name");
		}

		// Puts the placeholder back so the grid looks as before, even if the empty-field check
		// below stops the save.
		if (mapList.size() < 3) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", "0");
			mapList.add(map);
		}

		if (title.isEmpty() || info.isEmpty()) {
			Toast.makeText(AddNewGroupActivity.this, "讨论组信息未填写完整", Toast.LENGTH_LONG).show();
		} else {
			JSONArray invited = userId;
			Log.e("invited", invited.toString());

			// Blocks a second submit while the request is pending; the handler re-enables the
			// button on both success and failure.
			iv_true.setClickable(false);
			RequestParams params = new RequestParams();
			JSONObject jo = new JSONObject();
			try {
				// An empty "docid" marks a new group; the server's reply is used as the new
				// group's id.
				jo.put("docid", "");
				jo.put("topic", title);
				jo.put("contents", info);
				jo.put("fileid", picList);
				jo.put("invited", invited);
			} catch (Exception e) {
				e.printStackTrace();
			}

			params.put("json", jo.toString());

			// The callbacks only forward results as messages (100 carries the response body, 101
			// means failure), so that all UI work happens in `handler`.
			openApi.post(URLConstant.doDiscussNew, params, new Wo2bResHandler<String>() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						Log.e("result", content);
					} catch (Exception e) {

					}
					Message message = Message.obtain();
					message.what = 100;
					message.obj = content;
					handler.sendMessage(message);
				}

				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Message failMsg = new Message();
					failMsg.what = 101;
					handler.sendMessage(failMsg);
				}
			});
		}
	}

	/**
	 * Created during field initialisation on the activity's thread, so `handleMessage` runs there
	 * and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			iv_true.setClickable(true);
			if (msg.what == 100) {
				// The response body becomes the new group's docid in the `PullBean` handed to
				// `DiscussionGroupActivity`.
				String result = (String) msg.obj;
				Log.e("result+save", result);
				try {
					Toast.makeText(AddNewGroupActivity.this, "提交成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					PullBean pb = new PullBean();
					Invitedname inv = new Invitedname();
					inv.setStatus("0");
					inv.setTopic(et_title_item.getText().toString());
					inv.setUserid("");
					inv.setUsername("");
					inv.setUserphoto("");
					// The group starts with one invitee record whose status is "0" and whose user
					// fields are empty.
					Invitedname iv[] = new Invitedname[] { inv };
					pb.setTopic(et_title_item.getText().toString());
					pb.setContents(et_info_item.getText().toString());
					pb.setUsername(UserManager.getInstance().getMemoryUser().getUsername());
					pb.setDocid(result);
					pb.setInvitedname(iv);
					pb.setImgurl("");
					bundle.putSerializable("data", pb);
					intent.putExtras(bundle);
					try {
						// A bitmap is attached only when some photo upload succeeded, since only
						// then is `tmpBitmaps` set.
						if (tmpBitmaps != null && tmpBitmaps.getHeight() != 0 && tmpBitmaps.getWidth() != 0) {
							intent.putExtra("bitmap", tmpBitmaps);
						}
					} catch (Exception e) {

					}
					intent.setClass(getApplicationContext(), DiscussionGroupActivity.class);
					startActivity(intent);
					DiscussListAdapter.onCLickFlag = true;
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					super.handleMessage(msg);
					return;
				}
				try {
					if (tmpBitmaps != null && tmpBitmaps.getHeight() != 0 && tmpBitmaps.getWidth() != 0) {
						tmpBitmaps.recycle();
						tmpBitmap.recycle();
					}
				} catch (Exception e) {

				}

			} else if (msg.what == 101) {
				Toast.makeText(getApplicationContext(), "提交失败,请重新提交", Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens the invitee chooser with request code 1, passing ids chosen earlier as the "persons"
	 * string array once a name is shown.
	 */
	private void getPersonInfo() {
		Intent getPerson = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("type", "getPerson");
		try {
			if (!name.getText().toString().isEmpty() && !name.getText().toString().equals("")) {
				Log.e("getname", "do");
				if (userid != null) {
					String nameArray[] = userid.split(",");
					bundle.putStringArray("persons", nameArray);
				}
			}
		} catch (Exception e) {
		}
		getPerson.putExtras(bundle);
		getPerson.setClass(getApplicationContext(), ChooseSpPerson.class);
		startActivityForResult(getPerson, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		String[] num;
		if (resultCode != RESULT_OK && requestCode == 100 && photoUri != null) {
			resolver.delete(photoUri, null, null);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				getName = data.getExtras().getString("personname");
				num = getName.split(",");
				String setName = num[0];

				// With more than three names, only the first three are shown plus a count.
				// Example: "A,B,C,D" becomes "A,B,C", stays under 16 characters and ends as
				// "A,B,C...等4人". A longer prefix is cut to its first 15 characters first.
				if (num.length > 3) {
					for (int i = 1; i < 3; i++) {
						setName += ("," + num[i]);
					}
					if (setName.length() > 16) {
						setName = setName.substring(0, 15);
					}
					setName += ("..." + "等" + num.length + "人");
					name.setText(setName);
				} else {
					name.setText(getName);
				}

				// The ids arrive separately from the names and are turned into the JSON array sent
				// on save.
				userid = data.getExtras().getString("personid");
				useridToList(userid);
				break;
			// Gallery pick: the image is decoded for the grid thumbnail, then its file path is
			// read from the MediaStore DATA column for the upload.
			case PHOTO_PICKED_WITH_DATA:
				Uri uri = data.getData();
				try {
					byte[] mContent = read(resolver.openInputStream(Uri.parse(uri.toString())));
					bm = getPicFromBytes(mContent, null);
					tmpBitmap = bm;
					if (bm != null) {
						bm.isRecycled();
					}
				} catch (Exception e) {
				}
				if (null == data) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				} else {
					photoUri = data.getData();

					Log.e("TAG", "photoUri = " + photoUri);
					if (photoUri == null) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					} else {
						String[] pojo = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
						if (cursor != null) {
							int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
							cursor.moveToFirst();
							picPath = cursor.getString(columnIndex);
							if (Build.VERSION.SDK_INT < 14) {
								cursor.close();
							}
						}
						Log.e("TAG", "imagePath = " + picPath);
						// Only paths ending in .png or .jpg (lower or upper case) are uploaded;
						// any other path, or no path, shows an error toast.
						if (picPath != null
								&& (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg")
										|| picPath.endsWith(".JPG"))) {

							Map<String, String> map = new HashMap<String, String>();
							map.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
							OpenApi openApi = new OpenApi();

							RequestParams params = new RequestParams();
							// The time in milliseconds and a random 0–999 are added as numbers
							// before ".jpg" is appended; for example, 1000 plus 5 gives
							// "1005.jpg".
							params.put("name", (new Date().getTime() + new Random().nextInt(1000)) + ".jpg");
							File file = new File(picPath);
							try {
								// The file is sent with the MIME type "image/pjpeg" whatever its
								// extension.
								params.put("file", file, "image/pjpeg");
							} catch (Exception e) {
							}

							// Shows the upload dialog before the request starts; the callbacks
							// then send 1 (success) or 2 (failure).
							processHandler.sendEmptyMessage(0);
							openApi.post(URLConstant.MY_UPLOAD_FILE, params, new Wo2bResHandler<String>() {
								@Override
								public void onSuccess(int statusCode, String content) {
									picName = content;
									Log.e("picName", picName);
									// Marks the bitmap as uploaded, so the save step may pass it
									// on to the group screen.
									tmpBitmaps = tmpBitmap;
									processHandler.sendEmptyMessage(1);
								}

								@Override
								public void onFailure(int statusCode, String content, Throwable error) {
									Message failMsg = new Message();
									failMsg.what = 2;
									failMsg.obj = content;
									processHandler.sendMessage(failMsg);
								}
							});
						} else {
							Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
						}
					}
				}
				break;

			// Camera result: reads back the image the camera wrote to `photoUri`, then uploads it
			// the same way as a gallery pick.
			case 100:
				try {
					byte[] mContent = read(resolver.openInputStream(Uri.parse(photoUri.toString())));
					bm = getPicFromBytes(mContent, null);
					tmpBitmap = bm;
				} catch (Exception e) {
					e.printStackTrace();
				}
				String[] pojos = { MediaStore.Images.Media.DATA };
				Cursor cursors = managedQuery(photoUri, pojos, null, null, null);
				if (cursors != null) {
					int columnIndex = cursors.getColumnIndexOrThrow(pojos[0]);
					cursors.moveToFirst();
					picPath = cursors.getString(columnIndex);
					if (Build.VERSION.SDK_INT < 14) {
						cursors.close();
					}
				}
				Log.e("TAG", "imagePath = " + picPath);
				if (picPath != null
						&& (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg")
								|| picPath.endsWith(".JPG"))) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", new Date().getTime() + new Random().nextInt(1000) + ".jpg");
					OpenApi openApi = new OpenApi();

					RequestParams params = new RequestParams();
					params.put("name", (new Date().getTime() + new Random().nextInt(1000)) + ".jpg");
					File file = new File(picPath);
					try {
						params.put("file", file, "image/pjpeg");
					} catch (Exception e) {
					}
					processHandler.sendEmptyMessage(0);
					openApi.post(URLConstant.MY_UPLOAD_FILE, params, new Wo2bResHandler<String>() {
						@Override
						public void onSuccess(int statusCode, String content) {
							tmpBitmaps = tmpBitmap;
							picName = content;
							Log.e("picName", picName);
							processHandler.sendEmptyMessage(1);
						}

						@Override
						public void onFailure(int statusCode, String content, Throwable error) {
							Message failMsg = new Message();
							failMsg.what = 2;
							failMsg.obj = content;
							processHandler.sendMessage(failMsg);
						}
					});
				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	/**
	 * 将数组转为json
	 * 
	 * @param userid
	 */
	private void useridToList(String userid) {
		String id[] = userid.split(",");
		userId = ValueListToJSONArray.getJSONArray(id);
	}

	/**
	 * Upload progress: 0 shows the loading dialog, 1 adds the uploaded photo to the grid, and 2
	 * reports the failure.
	 */
	Handler processHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				waitdDialog.show();
				break;
			case 1:
				waitdDialog.dismiss();

				Toast.makeText(AddNewGroupActivity.this, "上传完成", Toast.LENGTH_SHORT).show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "1");
				map.put("img", tmpBitmap);
				map.put("name", picName);
				// Inserts the photo before the placeholder while the list is below three entries,
				// so [placeholder] becomes [photo, placeholder]. At three entries, [p1, p2,
				// placeholder] becomes [p1, p2, p3], with no add slot left.
				if (mapList.size() < 3) {
					mapList.add(mapList.size() - 1, map);
				} else {
					mapList.remove(mapList.size() - 1);
					mapList.add(map);
				}
				adapter_photo.notifyDataSetChanged();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
				waitdDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Decodes at one quarter of the width and height in ARGB_4444, so a 4000×3000 image becomes
	 * 1000×750. Both branches use the same fixed options, so `opts` does not change the result.
	 * Null bytes return null.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		if (bytes != null) {
			if (opts != null) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opt.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
			} else {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opt.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
			}
		}
		return bitmap;
	}

	/**
	 * 读取流的内容
	 * 
	 * @param is
	 * @return
	 * @throws Exception
	 */
	private byte[] read(InputStream is) throws Exception {
		byte[] buff = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		baos.close();
		is.close();
		return baos.toByteArray();
	}

	/**
	 * 限制换行
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag=true;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_ENTER:
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return true;
		default:
			flag= super.dispatchKeyEvent(event);
			break;
		}
		
		return flag;
	}

	/**
	 * Editext监听
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		private boolean flagtext = true;
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			// Example: 138 characters gives a count of 2, and the label reads "剩余字数:2".
			int count = 140 - s.length();
			tv_count.setText("剩余字数:" + count);
			selectionStart = et_info_item.getSelectionStart();
			selectionEnd = et_info_item.getSelectionEnd();
			// Over 140, it deletes the character just before the cursor and puts the caret back.
			// `flagtext` lets the warning toast show once, and it resets only when the count is
			// above zero again.
			if (temp.length() > 140) {
				s.delete(selectionStart - 1, selectionEnd);
				et_info_item.setText(s);
				et_info_item.setSelection(selectionEnd);
				if (flagtext) {
					Toast.makeText(getApplicationContext(), "超过140,无法输入", Toast.LENGTH_LONG).show();
					flagtext = false;
				}
			} else if (count == 0) {
				flagtext = false;
			} else {
				flagtext = true;
			}
		}
	};
}
