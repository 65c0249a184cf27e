/*
 * Lets the user file one attendance record of the outing, start-of-work or end-of-work kind,
 * chosen by the workType intent extra. A single fix from the Baidu location client fills the
 * street and full-address views, stores the coordinates in ll and centres the map, and the user
 * may then replace the address from a list screen. Up to three photos are taken or picked,
 * uploaded one at a time and kept with their server ids in mapList, which also backs the photo
 * grid, while VoiceUtil records an optional voice clip. Submitting posts the text, address,
 * coordinates, audio details and photo ids as one JSON form field plus the audio file, and closes
 * the screen on success.
 */
package com.briterex.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.net.Uri;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.RecordHelper;
import com.app.alltools.VoiceUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.dorremex.constants.URLConstant;
import com.dorremex.discussiongroup.My_info_image_Adapter;
import com.dorremex.discussiongroup.My_info_image_Adapter.ListenerCallback;
import com.dorremex.utils.MyActivityManager;
import com.dorremex.utils.UploadUtil;
import com.dorremex.utils.UploadUtil.OnUploadProcessListener;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the close, submit, address and delete-voice views
 * registered in init.
 */
public class AddAttendanceActivity extends Activity implements OnClickListener{
	private ImageButton back;
	private TextView textView1, textView2, textView3, textView4, tv_title, tv_count;
	private My_info_image_Adapter adapter_photo;
	private TextView ib_add;
	
	private ImageView iv_sound, iv_deletsound;
	private RelativeLayout el_addr, rl_player_mic;
	private TextView tv_address, tv_address_info, tv_time_time;
	
	private BaiduMap mBaiduMap;
	private MapView mMapView;

	private Uri photoUri;
	private LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private OpenApi openApi = new OpenApi();
	private MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Request codes for startActivityForResult; onActivityResult picks its branch by them.
	 */
	private static final int CAMERA_WITH_DATA = 1002;
	private static final int PHOTO_PICKED_WITH_DATA = 1001;
	private static final int GET_ADDR = 1003;
	
	private LinearLayout ll_add_record;
	
	/**
	 * Attendance kind from the intent, sent as sinetype: 0 outing, 1 start of work, 2 end of work,
	 * going by the titles set in getIntentData.
	 */
	private int workType;

	/**
	 * Coordinates of the location fix; null until the first fix arrives, and read by the address
	 * picker and by saveAttendance.
	 */
	private LatLng ll;
	private GeoCoder mSearch = null;
	private LayoutInflater inflater;
	private EditText et_info;
	private GridView gv_addphoto;
	private View popupWindowView;
	private Dialog waitDialog;
	/**
	 * File-system path of the latest photo, resolved in onActivityResult and handed to the upload
	 * as a File.
	 */
	private String picPath;
	/**
	 * Server id of the photo being uploaded; the upload callback sets it and processHandler then
	 * stores it with tmpBitmap in mapList.
	 */
	private String picName = "";
	private Bitmap tmpBitmap;
	public Bitmap bm;
	/**
	 * Backing list of the photo grid. An entry with type "0" is the add-photo tile, kept last
	 * while fewer than three photos exist; type "1" entries hold img (the thumbnail Bitmap) and
	 * name (the server id).
	 */
	private List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	
	/**
	 * Length of the recorded clip as text, "0" when there is none; sent as audiosize.
	 */
	private String time = "0";
	private String audioname = "";
	/**
	 * Clip sent with the submit form; null until a recording finishes and again after the clip is
	 * deleted.
	 */
	private File audiofile = null;
	/**
	 * Released and set to null in onStop; the play handler creates a new one when it finds null.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private VoiceUtil voiceUtil;
	private boolean onclickFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// photoUri is restored because the activity may be recreated while the camera app runs,
		// and the camera result is read back through that uri.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		// Must run before setContentView, as Android accepts window features only before content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The Baidu SDK is initialized before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.activity_add_attendance);
		MyActivityManager.getInstance().pushOneActivity(this);
		// Order matters: init binds the views that getIntentData, getMedia and addPhotoFromGallery
		// use, and getMedia creates voiceUtil, which the record and play listeners set in init
		// dereference only when tapped.
		init();
		getIntentData();
		getMedia();
		initMapView();
		addPhotoFromGallery();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the MediaStore uri of a pending camera shot across recreation.
		outState.putParcelable("photoUri", photoUri);
	}

	/**
	 * Binds views, wires click and text listeners and registers the UploadUtil listener; voiceUtil
	 * is still null at this point.
	 */
	private void init(){
		// Loading dialog shown around photo uploads and the final submit.
		waitDialog = DialogingStart.createLoadingDialog(this, "上传中...");

		tv_address = (TextView) findViewById(R.id.tv_address);
		el_addr = (RelativeLayout) findViewById(R.id.el_addr);
		tv_address_info = (TextView) findViewById(R.id.tv_address_info);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_info = (EditText) findViewById(R.id.et_info);
		tv_count = (TextView) findViewById(R.id.tv_count);

		back = (ImageButton) findViewById(R.id.ib_close);
		ib_add = (TextView) findViewById(R.id.ib_add);
		gv_addphoto = (GridView) findViewById(R.id.gv_addphoto);
		ll_add_record = (LinearLayout) findViewById(R.id.ll_add_record);
		rl_player_mic = (RelativeLayout) findViewById(R.id.rl_player_mic);
		tv_time_time = (TextView) findViewById(R.id.tv_time_time);
		iv_sound = (ImageView) findViewById(R.id.iv_sound);
		iv_deletsound = (ImageView) findViewById(R.id.iv_deletsound);

		 
		el_addr.setOnClickListener(this);
		iv_deletsound.setOnClickListener(this);
		gv_addphoto.setClickable(false);
		back.setOnClickListener(this);
		et_info.addTextChangedListener(mTextWatcher);
		ib_add.setOnClickListener(this);
		
		ll_add_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				voiceUtil.InitVoicePopup();
			}
		});

		iv_sound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays the clip under Recording in external storage, with the file name taken
				// from RecordHelper.file_my; reset clears any earlier source so one player can be
				// reused for repeated taps.
				String s = String.valueOf(Environment.getExternalStorageDirectory());
				voiceUtil.getmRecorder();
				String path = s + "/Recording/" + RecordHelper.file_my;
				try {
					// onStop leaves the player null, so a new one is made when playback is asked
					// for after returning to the screen.
					if (mediaPlayer == null) {
						mediaPlayer = new MediaPlayer();
					}
					mediaPlayer.reset();
					mediaPlayer.setDataSource(path);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (IllegalArgumentException | SecurityException
						| IllegalStateException | IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		getPhotoUpDate();
	}

	private void getIntentData(){
		// Defaults to 1 when the extra is missing; values outside 0 to 2 leave the title as the
		// layout set it.
		workType = getIntent().getIntExtra("workType", 1);
		switch (workType) {
		case 0:
			tv_title.setText("新增外出考勤");
			break;
		case 1:
			tv_title.setText("新增上班考勤");
			break;
			
		case 2:
			tv_title.setText("新增下班考勤");
			break;

		default:
			break;
		}
	}
	
	/**
	 * The client asks for GPS-assisted fixes in bd09ll coordinates with full address data every
	 * 2000 ms, but the listener stops it after its first usable fix, so one fix serves the whole
	 * screen.
	 */
	private void initMapView() {
		mCurrentMode = LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		//开启地图的定位图层
		mBaiduMap.setMyLocationEnabled(true);
		//定位初始化

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); //打开gps
		option.setCoorType("bd09ll"); //设置坐标类型
		option.setScanSpan(2000);
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();


	}

	@Override
	protected void onDestroy() {
		// Stops location first, then tears down the map; setting mMapView to null makes any fix
		// that still arrives return early in the listener.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		
		super.onDestroy();
	}

	/**
	 * Creates voiceUtil with a callback that, once a recording finishes, stores the clip length
	 * and file, shows the length as for example 12'' and swaps the record button for the player
	 * row.
	 */
	private void getMedia(){
		@SuppressWarnings("rawtypes")
		VoiceUtil.ListenerCallback callback = new VoiceUtil.ListenerCallback() {

			@Override
			public void successListener() {
				time = String.valueOf(voiceUtil.getTime());
				voiceUtil.getmRecorder();
				audioname = RecordHelper.file_my;
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/Recording/" + audioname);
				audiofile = file;
				tv_time_time.setText(time + "''");
				ll_add_record.setVisibility(View.GONE);
				rl_player_mic.setVisibility(View.VISIBLE);
			}
		};
		voiceUtil = new VoiceUtil(this, ll_add_record, callback);
	}
	
	/**
	 * Registers a listener on the shared UploadUtil: initUpload posts message 0, and onUploadDone
	 * posts message 1 and takes the fileid field of the JSON reply as picName.
	 */
	private void getPhotoUpDate(){
		OnUploadProcessListener onUploadProcessListener = new OnUploadProcessListener() {
			
			@Override
			public void onUploadProcess(int uploadSize) {
			}
			
			@Override
			public void onUploadDone(int responseCode, String message) {
				processHandler.sendEmptyMessage(1);
				Log.e("resultttttt", responseCode+":"+message);
				JSONObject jo;
				try {
					// A reply that is not JSON or lacks fileid leaves picName unchanged; message 1
					// has already been posted by then.
					jo = new JSONObject(message);
					picName = jo.getString("fileid");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void initUpload(int fileSize) {
				System.out.println("准备上传");
				processHandler.sendEmptyMessage(0);
			}
		};
		UploadUtil.getInstance().setOnUploadProcessListener(onUploadProcessListener);
	}
	
	/**
	 * Handles upload outcomes on the main thread: 0 does nothing, 1 adds the uploaded photo to the
	 * grid, and 2 shows the failure text carried in obj.
	 */
	Handler processHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				break;
			
			case 1:
				waitDialog.dismiss();
				Toast.makeText(AddAttendanceActivity.this, "上传完成", Toast.LENGTH_SHORT).show();

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "1");
				map.put("img", tmpBitmap);
				map.put("name", picName);

				// Below three entries the photo goes just before the trailing add tile; at three
				// the tile is dropped and the photo appended. Trace: [add] becomes [p1, add], then
				// [p1, p2, add], then [p1, p2, p3].
				if(mapList.size() < 3){
					mapList.add(mapList.size() - 1,map);
				}else{
					mapList.remove(mapList.size()-1);
					mapList.add(map);
				}
				adapter_photo.notifyDataSetChanged();

				break;
			case 2:
				waitDialog.dismiss();
				Toast.makeText(AddAttendanceActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	
	/**
	 * Seeds mapList with the add tile and attaches the grid adapter, whose add callback hides the
	 * keyboard and opens the photo-source popup.
	 */
	@SuppressWarnings("rawtypes")
	private void addPhotoFromGallery() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "0");

		mapList.add(map);
		ListenerCallback listenerCallback = new ListenerCallback() {
			
			@Override
			public void addListener() {
			  
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_info.getWindowToken(), 0);
				
				// The last entry is a photo only after the third photo has replaced the add tile,
				// so this test enforces the three-photo limit.
				if(mapList.get(mapList.size()-1).get("type").equals("1")){
					Toast.makeText(AddAttendanceActivity.this, "最多只允许添加3张照片", Toast.LENGTH_SHORT).show();
				}else{
					// The popup is rebuilt on each tap; its second row is hidden, the first row
					// opens the camera, the third the gallery and the fourth only closes it.
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					popupWindowView = inflater
							.inflate(R.layout.phone_call, null);
					popupWindow = new PopupWindow(popupWindowView,
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.MATCH_PARENT, true);
					
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.showAtLocation((View) findViewById(R.id.iv_addphoto),
							Gravity.NO_GRAVITY, 0, 0);
					popupWindow.setFocusable(true);
					popupWindow.update();
					textView1 = (TextView) popupWindowView
							.findViewById(R.id.textview1);
					textView2 = (TextView) popupWindowView
							.findViewById(R.id.textview2);
					textView3 = (TextView) popupWindowView
							.findViewById(R.id.textview3);
					textView4 = (TextView) popupWindowView
							.findViewById(R.id.textview4);
					textView1.setText("拍照");
					textView3.setText("相册选择");
					textView2.setVisibility(View.GONE);
					textView1.setOnClickListener(new ButtonsOnClickListener());
					textView3.setOnClickListener(new ButtonsOnClickListener());
					textView4.setOnClickListener(new ButtonsOnClickListener());
				}
			}
		};
		adapter_photo = new My_info_image_Adapter(this,
				mapList);
		adapter_photo.setAddphotoListener(listenerCallback);
		gv_addphoto.setAdapter(adapter_photo);
	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 100 and returns the bytes as Base64 text in DEFAULT
	 * mode, which inserts line breaks every 76 characters.
	 */
	public String Bitmap2StrByBase64(Bitmap bit){
	   ByteArrayOutputStream bos=new ByteArrayOutputStream();
	   bit.compress(CompressFormat.JPEG, 100, bos);//参数100表示不压缩
	   byte[] bytes=bos.toByteArray();
	   return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
	
	
	/**
	 * Inserts an empty row into the external MediaStore to get a uri for the camera app to write
	 * into; without mounted external storage it only shows a toast.
	 */
	private void CameraPic() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ContentResolver resolver = getContentResolver();
		// A cancelled or failed camera shot would leave the empty MediaStore row from CameraPic
		// behind, so it is deleted here.
		if (requestCode == CAMERA_WITH_DATA && resultCode != RESULT_OK && photoUri != null) {
			resolver.delete(photoUri, null, null);
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				waitDialog.show();

				try {
					// Reads the whole picture into memory and decodes a reduced copy as the grid
					// thumbnail; the upload itself sends the file found at picPath.
					byte[] mContent = read(resolver.openInputStream(Uri.parse(photoUri
							.toString())));
					bm = getPicFromBytes(mContent, null);
					tmpBitmap = bm;
					gv_addphoto.setAdapter(adapter_photo);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					waitDialog.dismiss();
					return;
				}

				String[] photoProjection = { MediaStore.Images.Media.DATA };
				// Maps the content uri back to a file path through the DATA column, because the
				// multipart upload takes a File.
				Cursor photoCursor = managedQuery(photoUri,
						photoProjection, null, null, null);
				if (photoCursor != null) {
					int columnIndex = photoCursor
							.getColumnIndexOrThrow(photoProjection[0]);
					photoCursor.moveToFirst();
					picPath = photoCursor.getString(columnIndex);
					// Cursors from managedQuery are closed here only below API 14; from that level
					// on the activity manages them.
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						photoCursor.close();
				}
				Log.e("TAG", "imagePath = " + picPath);
				// Camera shots must end in .png or .jpg in either case; a null path stops here as
				// well.
				if (picPath == null
						|| (!picPath.endsWith(".png")
								&& !picPath.endsWith(".PNG")
								&& !picPath.endsWith(".jpg") && !picPath
									.endsWith(".JPG"))) {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
					waitDialog.dismiss();
					return;
				}

				OpenApi openApi = new OpenApi();
				RequestParams params = new RequestParams();
				// The millisecond time and the random int are added as numbers before ".jpg" is
				// appended, so a time of 5000 and a random 42 give "5042.jpg".
				params.put("name", new Date().getTime()
						+ new Random().nextInt(1000) + ".jpg");
				File file = new File(picPath);
				try {
					params.put("file", file, "image/pjpeg");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					waitDialog.dismiss();
					return;
				}

				// Message 0 does nothing in processHandler; the dialog was already shown at the
				// start of this case.
				processHandler.sendEmptyMessage(0);
				openApi.post(URLConstant.MY_UPLOAD_FILE,
						params, new Wo2bResHandler<String>() {
							@Override
							public void onSuccess(int code, String result) {
								// The reply body is used as the photo id; message 1 then stores it
								// together with tmpBitmap.
								picName = result;
								processHandler.sendEmptyMessage(1);
							}

							@Override
							public void onFailure(int code, String msg,
									Throwable throwable) {
								Message failMsg = new Message();
								failMsg.what = 2;
								failMsg.obj = msg;
								processHandler.sendMessage(failMsg);
							}
						});

				break;
			case PHOTO_PICKED_WITH_DATA:
				waitDialog.show();
				
				// With no result intent the uri is null and uri.toString() throws, which the catch
				// below reports as a read error.
				Uri uri = data == null ? null : data.getData();
				try {
					byte[] mContent;
					mContent = read(resolver.openInputStream(Uri.parse(uri
							.toString())));
					bm = getPicFromBytes(mContent, null);
					tmpBitmap = bm;
				} catch (Exception e) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
							.show();
					waitDialog.dismiss();
					return;
				}

				if (data == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
							.show();
					
					waitDialog.dismiss();
					return;
				}
				photoUri = data.getData();

				Log.e("TAG", "photoUri = " + photoUri);
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
							.show();
					
					waitDialog.dismiss();
					return;
				}

				String[] projection = { MediaStore.Images.Media.DATA };
				Log.e("TAG", "photoUri = " + photoUri.toString());
				Cursor cursor = managedQuery(photoUri, projection, null, null,
						null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(projection[0]);
					cursor.moveToFirst();
					picPath = cursor.getString(column_index);
					if (android.os.Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				}
				if (photoUri.toString().startsWith("file:")) {
					picPath = photoUri.toString().substring(7,
							photoUri.toString().length());
				}
				if (picPath == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG)
							.show();
					
					waitDialog.dismiss();
					return;
				}
				Log.e("TAG", "imagePath = " + picPath);
				// Gallery picks also accept .jpeg and .JPEG.
				if (picPath != null
						&& (picPath.endsWith(".png")
								|| picPath.endsWith(".PNG")
								|| picPath.endsWith(".jpg")
								|| picPath.endsWith(".JPG")
								|| picPath.endsWith(".jpeg") || picPath
									.endsWith(".JPEG"))) {

				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
					
					waitDialog.dismiss();
					return;
				}

				OpenApi openApi2 = new OpenApi();
				RequestParams params2 = new RequestParams();
				params2.put("name", new Date().getTime()
						+ new Random().nextInt(1000) + ".jpg");
				File file2 = new File(picPath);
				try {
					params2.put("file", file2, "image/pjpeg");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					waitDialog.dismiss();
					return;
				}

				processHandler.sendEmptyMessage(0);
				openApi2.post(URLConstant.MY_UPLOAD_FILE,
						params2, new Wo2bResHandler<String>() {
							@Override
							public void onSuccess(int code, String result) {
								picName = result;
								processHandler.sendEmptyMessage(1);
							}

							@Override
							public void onFailure(int code, String msg,
									Throwable throwable) {
								Message failMsg = new Message();
								failMsg.what = 2;
								failMsg.obj = msg;
								processHandler.sendMessage(failMsg);
							}
						});
				break;
			// The address list returns the chosen address in the addr extra; it replaces both the
			// street line and the full line that is submitted. A missing result intent is ignored,
			// and this case falls through to default, which only breaks.
			case GET_ADDR:
				try {
					tv_address.setText(data.getStringExtra("addr"));
					tv_address_info.setText(data.getStringExtra("addr"));
					
				} catch (Exception e) {
					
				}
				Log.e("GET_ADDR", "1003");
			default:
				break;
			}
		}
	}

	/**
	 * 将二进制数据转化为Bitmap
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		// opts is tested only for null; both branches decode with ARGB_4444 and inSampleSize 4, so
		// a 4000x3000 image decodes to 1000x750. Null bytes give null.
		if (bytes != null)
			if (opts != null) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				options.inSampleSize = 4;// width，hight设为原来的四分一（该参数请使用2的整数倍）这也减小了位图占用的内存
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						options);
			} else {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				options.inSampleSize = 4;// width，hight设为原来的四分一（该参数请使用2的整数倍）这也减小了位图占用的内存
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						options);
			}
		return null;
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1, then closes it; an IO error
	 * propagates to the caller, which treats it as a bad pick.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_close:
		   finish();
			break;
			
		case R.id.ib_add:
			// Text over 141 characters is refused. tv_address is filled by the location listener,
			// which also sets ll, so the empty test keeps saveAttendance from reading a null ll
			// before the first fix.
			if((et_info.getText().length()> 141)){
			    Toast.makeText(getApplicationContext(), "输入的信息过多", Toast.LENGTH_LONG).show();
			    return;
			}
			if(tv_address.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "还未获取到GPS信息", Toast.LENGTH_LONG).show();
			}else{
				saveAttendance();
			}
			break;
		
			//考勤地点 el_addr
		case R.id.el_addr:
			// Opens the address list around the current fix, under the same empty-address guard so
			// that ll is set.
			if(!tv_address.getText().toString().equals("")){
				Intent addrIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putDouble("long", ll.longitude);
				bundle.putDouble("lat", ll.latitude);
				addrIntent.putExtras(bundle);
				addrIntent.setClass(this, AttendanceAddrListActivity.class);
				startActivityForResult(addrIntent, GET_ADDR);
			}
			break;
		
		case R.id.iv_deletsound:
			// Deleting the clip resets the audio fields, so the next submit sends audiosize "0",
			// an empty name and a null file.
			ll_add_record.setVisibility(View.VISIBLE);
			rl_player_mic.setVisibility(View.GONE);

			time = "0";
			audioname = "";
			audiofile = null;
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Fills the JSON with the logged-in user's org id, kind, full address, text, longitude as
	 * positionx and latitude as positiony, audio length and name, and photo ids; it travels as the
	 * json form field beside the audio file.
	 */
	private void saveAttendance() {
		RequestParams formParams = new RequestParams();

		JSONObject jo = new JSONObject();
		try {
			jo.put("orgid", UserManager.getInstance().getMemoryUser().getOrgid());
			jo.put("sinetype", workType+"");
			jo.put("sineaddress", tv_address_info.getText().toString());
			jo.put("sinecontent", et_info.getText());
			jo.put("positionx", ll.longitude+"");
			jo.put("positiony", ll.latitude+"");
			jo.put("audiosize", time);
			jo.put("audioname", audioname);
			// The ids of all uploaded photos, each followed by ";".
			String fileid = "";
			for (Map<String, Object> photo : mapList) {
				if ("1".equals(photo.get("type"))) {
					fileid += photo.get("name") + ";";
				}
			}
			jo.put("fileid", fileid);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		formParams.put("json", jo.toString());
		try {
			// A missing audio file is only logged; the form is posted anyway.
			formParams.put("file", audiofile,"file");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// mHandler shows the dialog now; on success it dismisses it and finishes the activity, on
		// failure it only dismisses it.
		mHandler.sendEmptyMessage(0);
		openApi.post(URLConstant.doAttendanceAdd, formParams,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int code, String result) {
						Toast.makeText(getApplicationContext(), "提交成功",
								Toast.LENGTH_LONG).show();
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void onFailure(int code, String msg,
							Throwable throwable) {
						mHandler.sendEmptyMessage(2);
					}
				});

	}

	/**
	 * Dialog and exit control for the submit: 0 shows the loading dialog, 1 hides it and closes
	 * the screen, 2 hides it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				waitDialog.show();
				break;
			case 1:
				waitDialog.dismiss();
				finish();
				break;
			case 2:
				waitDialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Caps the description at 140 characters and shows a counter such as 57/140 after every edit.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;
		private boolean flagtext = true;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// temp keeps the text reference seen before the edit; its length is tested after the
			// edit.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			int count = 140 - s.length();

			tv_count.setText(s.length() + "/" + 140);
			selectionStart = et_info.getSelectionStart();
			selectionEnd = et_info.getSelectionEnd();
			// Over the limit, the character before the cursor is removed and the text set again
			// with the cursor at its old end. The toast appears only while flagtext is true;
			// showing it clears the flag, as does reaching exactly 140 characters, and any shorter
			// length sets it again.
			if (temp.length() > 140) {
				s.delete(selectionStart - 1, selectionEnd);
				et_info.setText(s);
				et_info.setSelection(selectionEnd);
				if (flagtext) {
					Toast.makeText(getApplicationContext(), "超过140,无法输入",
							Toast.LENGTH_LONG).show();
					flagtext = false;
				}
			} else {
				if (count == 0) {
					flagtext = false;
				} else
					flagtext = true;
			}
		}
	};
	
	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or one arriving after onDestroy set mMapView to null, is ignored.
			if (location == null || mMapView == null)
				return;

			// The street goes to the short line that submit tests; the full address is what is
			// sent as sineaddress.
			tv_address.setText(location.getStreet());
			tv_address_info.setText(location.getAddrStr());

			Log.v("111", "tv_address--------->"+location.getStreet());
			Log.v("111", "tv_address--------->"+location.getStreetNumber());

			// The location layer takes the fix radius as its accuracy and a fixed direction of
			// 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			// Min and max zoom are both 18, which locks the map at that zoom.
			mBaiduMap.setMaxAndMinZoomLevel(18f, 18f);
			mBaiduMap.animateMapStatus(u);
			// Stopping after the first fix keeps ll and the address views from being overwritten
			// every 2000 ms.
			mLocClient.stop();

		}
	}
	@Override
	protected void onStop() {
		// Errors such as calling stop on a player that never started, or a null player on a second
		// onStop, are swallowed.
		try {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		} catch (Exception e) {
		}
		super.onStop();
	}

	/**
	 * Photo-source popup, built anew on each tap of the add tile and dismissed by the row handlers
	 * below.
	 */
	private PopupWindow popupWindow;

	private class ButtonsOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.textview1:
				popupWindow.dismiss();
				CameraPic();
				break;

			case R.id.textview2:
				break;

			case R.id.textview3:
				popupWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent,
						PHOTO_PICKED_WITH_DATA);
				break;

			case R.id.textview4:
				popupWindow.dismiss();
				break;

			}
		}

	}
	
	private String getLocationAddress(LatLng point) {
		String add = "";
		Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
		try {
			Address address = geoCoder.getFromLocation(point.latitude,
					point.longitude, 1).get(0);
			int maxLine = address.getMaxAddressLineIndex();
			if (maxLine >= 2) {
				add = address.getAddressLine(1) + address.getAddressLine(2);
			} else {
				add = address.getAddressLine(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return add;

	}

}
