/*
 * Lets the user write a titled form with up to three attached pictures, choose approvers, and
 * either save it or save and then submit it for approval. Pictures come from the camera or the
 * gallery through onActivityResult and are uploaded at once. processHandler then adds the returned
 * file id and a downscaled bitmap to mapList, the grid adapter's backing list, which ends with a
 * type "0" placeholder while it holds fewer than three photos. Saving calls from(), which joins
 * the file ids and posts the form. In submit mode the returned document id goes to saveT, which
 * posts the approval request with the approvers picked through ChooseSpPerson.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsara.adapter.MyImageAdapter;
import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.dorremex.utils.UploadUtil;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.bus.GBus;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Tysp_Activity extends Activity implements OnClickListener{
	private OpenApi openApi ;
	private ImageButton btn_del;
	private Button btn_save;
	private RelativeLayout rel_selectper;
	private TextView add_person;
	private GridView gv_addphoto;
	private LinearLayout ll_add;
	private MyImageAdapter adapter_photo;
	/**
	 * Backing list shared with MyImageAdapter: an uploaded photo is an entry with "type" "1", an
	 * "img" bitmap and a "name" file id, and the add-photo slot is an entry with "type" "0", kept
	 * last while fewer than three photos are held.
	 */
	private List<Map<String, Object>> mapList =new ArrayList<Map<String,Object>>();
	private PopupWindow popupWindow;
	private View popupWindowView;
	private LayoutInflater inflater;
	/**
	 * MediaStore Uri the camera writes to, or the picked image's Uri; saved in onSaveInstanceState
	 * so a camera result can still find it if the Activity is recreated while the camera is open.
	 */
	private Uri photoUri;
	/**
	 * Request codes that let onActivityResult tell a camera capture from a gallery pick; 101 and
	 * 10000 are used inline for the approver and list screens.
	 */
	private final static int CAMERA_WITH_DATA = 1002;
	private final static int PHOTO_PICKED_WITH_DATA = 1001;
	/**
	 * Last decoded bitmap; processHandler reads it when an upload finishes, so it pairs with
	 * picName for the same image.
	 */
	private Bitmap tmpBitmap;
	private String content;	
	private EditText et_content;
	private EditText et_title;
	private String title ;
	private Button btn_wq;
	/**
	 * File id of the most recently uploaded image, set by the upload callbacks just before message
	 * 1 is sent.
	 */
	private String picName;
	/**
	 * Comma-separated approver ids from ChooseSpPerson; empty means none chosen, which saveT maps
	 * to submittype 2.
	 */
	private String userid="";
	/**
	 * Empty for a new form; set from the response of the form post before saveT sends it.
	 */
	private String docid = "";
	private String MBid = "";
	private String picList;
	/**
	 * 1 means save only and 2 means save then submit; the save popup buttons set it just before
	 * from() runs, and its success callback reads it.
	 */
	private int from = 0;
	private Dialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tyspd_activity);
		// Restores the camera output Uri, since onActivityResult may arrive after the Activity was
		// recreated.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		openApi = new OpenApi();
		MyActivityManager.getInstance().pushOneActivity(this);
		loading=DialogingStart.createLoadingDialog(this);
		// findView also seeds mapList with the placeholder entry and attaches the grid adapter.
		findView();
		initUp();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onDestroy() {
		// Clears the upload listener and any queued handler messages so no callback reaches the
		// views or the loading dialog after destruction.
		UploadUtil.getInstance().setOnUploadProcessListener(null);
		processHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Handler on the main thread that the upload callbacks post to: 0 shows the loading dialog, 1
	 * adds the uploaded photo, 2 shows the error text carried in msg.obj.
	 */
	Handler processHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				loading.show();
				break;
			case 1:
				loading.dismiss();
				Toast.makeText(Tysp_Activity.this, "上传完成", Toast.LENGTH_SHORT).show();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", "1");
				map.put("img", tmpBitmap);
				map.put("name", picName);
				// Below three entries the last one is the placeholder, so the photo goes just
				// before it: [placeholder] becomes [photo, placeholder]. At three entries, [photo,
				// photo, placeholder], the placeholder is dropped and the photo appended, leaving
				// three photos and no add slot.
				if(mapList.size()< 3){
					mapList.add(mapList.size()-1, map);
				}else{
					mapList.remove(mapList.size()-1);
					mapList.add(map);
				}
				adapter_photo.notifyDataSetChanged();
				break;
			case 2:
				loading.dismiss();
				Toast.makeText(Tysp_Activity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	UserManager manager = UserManager.getInstance();
		/**
		 * Registers a listener on the shared UploadUtil instance that maps upload start, success
		 * and failure to handler messages 0, 1 and 2.
		 */
		private void initUp() {
			UploadUtil.OnUploadProcessListener onUploadProcessListener = new UploadUtil.OnUploadProcessListener() {

				@Override
				public void onUploadProcess(int uploadSize) {
				}

				@Override
				public void onUploadDone(int responseCode, String message) {
					// A responseCode of 1 counts as success, and the body is JSON whose fileid
					// becomes picName; a JSON error is only printed and sends no message.
					if(responseCode == 1){
						JSONObject jo;
						try {
							jo = new JSONObject(message);
							picName = jo.getString("fileid");
							processHandler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// Any other code sends message 2 with the server message as the toast
						// text.
						Message msg = new Message();
						msg.what = 2;
						msg.obj = message;
						processHandler.sendMessage(msg);
					}
					
				}

				@Override
				public void initUpload(int fileSize) {
					System.out.println("准备上传");
					processHandler.sendEmptyMessage(0);
				}
			};
			UploadUtil.getInstance().setOnUploadProcessListener(
					onUploadProcessListener);
			
		}
	private void findView() {
		btn_del=(ImageButton) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		btn_wq=(Button) findViewById(R.id.btn_wq);
		btn_wq.setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		rel_selectper=(RelativeLayout) findViewById(R.id.rel_selectper);
		rel_selectper.setOnClickListener(this);
		add_person=(TextView) findViewById(R.id.add_person);
		gv_addphoto=(GridView) findViewById(R.id.gv_addphoto);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ll_add.setOnClickListener(this);
		btn_save=(Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		// Seeds mapList with the placeholder so the grid starts with a single add-photo cell.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "0");
		mapList.add(map);
		final MyImageAdapter.ListenerCallback listenerCallback = new MyImageAdapter.ListenerCallback() {
			
			@Override
			public void addListener() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        	 	imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);  
        	 	imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);  
        	 	// A last entry of type "1" means three photos are held and the placeholder is
        	 	// gone, so only a toast is shown.
        	 	if(mapList.get(mapList.size()-1).get("type").equals("1")){
        	 		Toast.makeText(Tysp_Activity.this, getResources().getString(R.string.photo_toast_content),Toast.LENGTH_LONG).show();
        	 	}else{
        	 		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    				View popupWindowView = inflater.inflate(R.layout.popupwindow,
    						null);
    				popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
    				
    				popupWindow.setBackgroundDrawable(new BitmapDrawable());
    				popupWindow.showAtLocation((View) findViewById(R.id.iv_addphoto),
    						Gravity.NO_GRAVITY, 0, 0);  
    				popupWindow.setFocusable(true);  
    				popupWindow.update();
    				Button button1 = (Button) popupWindowView
    						.findViewById(R.id.button1);
    				Button button2 = (Button) popupWindowView
    						.findViewById(R.id.button2);
    				Button button3 = (Button) popupWindowView
    						.findViewById(R.id.button3);
    				// Each option button gets its own ButtonsOnClickListener, which dismisses this
    				// popup before acting.
    				button1.setOnClickListener(new ButtonsOnClickListener());
    				button2.setOnClickListener(new ButtonsOnClickListener());
    				button3.setOnClickListener(new ButtonsOnClickListener());
        	 	}
					
			}
		};
		adapter_photo = new MyImageAdapter(Tysp_Activity.this, mapList);
		adapter_photo.setAddphotoListener(listenerCallback);
		gv_addphoto.setAdapter(adapter_photo);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_del:
			finish();
			break;
		case R.id.btn_save:
			// Both fields are trimmed, so input made only of whitespace counts as empty.
			title = et_title.getText().toString().trim();
			content = et_content.getText().toString().trim();
			if(title.isEmpty() || content.isEmpty()){
				Toast.makeText(getApplicationContext(),
						"请输入完整的表单内容", Toast.LENGTH_LONG).show();
			}else{
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				popupWindowView = inflater.inflate(R.layout.my_dialog_from_save, null);
				// A second popup asks how to save; both choices set from and then call from(),
				// which reads it when the post returns.
				popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.showAtLocation((View) findViewById(R.id.btn_save),  Gravity.NO_GRAVITY, 0, 0);  
				popupWindow.setFocusable(true);  
				popupWindow.update();
				Button exit = (Button) popupWindowView.findViewById(R.id.exit);
				exit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						from =1;
						from();
						popupWindow.dismiss();
					}
				});
				Button success = (Button) popupWindowView.findViewById(R.id.success);
				success.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						from =2;
						from();
						popupWindow.dismiss();
					}
				});
				
			}
			break;
		case R.id.rel_selectper:
			Intent intent = new Intent(Tysp_Activity.this,ChooseSpPerson.class);
			intent.putExtra("type", "ChooseSP");
			intent.putExtra("mentid", "2010005");
			// Passes the current approver ids to the chooser; while userid is still empty, split
			// yields one empty string, so persons.length is 1.
			String[] persons = userid.split(",");
			Log.i("111", "persons.length------->"+persons.length);
			intent.putExtra("persons", persons);
			// The chooser's result comes back in onActivityResult under code 101 with personname,
			// personid and mbid.
			startActivityForResult(intent, 101);
			
			break;
			case R.id.btn_wq:
				Intent wqIntent = new Intent(Tysp_Activity.this,No_from_No.class);
				wqIntent.putExtra("objid", "2010005");
				startActivityForResult(wqIntent, 10000);
				break;
		}
	}
	
	/**
	 * Builds and posts the form, taking the attachment ids from mapList. The placeholder is
	 * removed first so it is not joined, then put back if fewer than three photos remain, so the
	 * grid still gets a valid list.
	 */
	private void from() {
		loading.show();
		picList = "";
		Log.i("xxx",mapList.size()+".......");
		// the trailing "type" 0 entry is the add-photo placeholder
		if(mapList.get(mapList.size()-1).get("type").toString().equals("0")){
			mapList.remove(mapList.size()-1);
		}
		// Joins the photo names with ";": entries named a and b give "a;b", and no photos give an
		// empty string.
		for(int i = 0;i<mapList.size();i++){
			if(i !=0){
				picList +=";";
			}
			Map<String, Object> map = mapList.get(i);
			picList += map.get("name");
		}
		
		if(mapList.size()<3){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("type", "0");
			mapList.add(map);
		}
		RequestParams params = new RequestParams();
		JSONObject jo=new JSONObject();
		try {
			jo.put("docid", docid);
			jo.put("title", title);
			// orgid comes from the user that UserManager holds in memory.
			jo.put("orgid", manager.getMemoryUser().getOrgid());
			jo.put("contents", content);
			jo.put("fileid", picList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jo.toString());
		Log.i("xxx", params.toString());
		openApi.post("/PformAction/doGeneralSubmitAdd", params, new Wo2bResHandler<String>() {

			@Override
			public void onSuccess(int code, String response) {
				Log.i("xxx", response);
				loading.dismiss();
				// Save-only mode shows a toast, opens the list screen with the same objid and
				// closes this screen.
				if(from==1){
					Toast.makeText(getApplicationContext(),
							"单据已保存成功", Toast.LENGTH_LONG).show();
					Intent listIntent = new Intent(Tysp_Activity.this,No_from_No.class);
					listIntent.putExtra("objid", "2010005");
					startActivity(listIntent);
					finish();
				}else{
					
					// In submit mode the response body is taken as the new document id, which
					// saveT sends.
					docid = response;
					saveT();
					
				}
				// Runs after either branch, so the bus event goes out even while saveT's request
				// is still pending.
				GBus.post(1);
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				Toast.makeText(getApplicationContext(),
						msg, Toast.LENGTH_LONG).show();
				loading.dismiss();
			}
			
			
		});
	}
	/**
	 * Sends the approval request for docid and runs only from from()'s success in submit mode.
	 * Success finishes the Activity; failure only shows a toast, so the form stays open with docid
	 * already set.
	 */
	private void saveT (){
		RequestParams params = new RequestParams();
		JSONObject jo=new JSONObject();
		try{
			jo.put("mentid", "2030007");
			jo.put("mentid", "2010005");
			jo.put("docid", docid);
			// With no approvers chosen, submittype is 2 and returntype is empty; otherwise they
			// are 5 and "0", dynamicuser carries the chosen ids and wftid the mbid from the
			// chooser.
			if("".equals(userid)){
				jo.put("submittype", "2");
				jo.put("returntype", "");
			}else{
				jo.put("submittype", "5");
				jo.put("returntype", "0");
			}
			jo.put("wftid", MBid);
			jo.put("dynamicuser", userid);
			jo.put("rejectproc", "");
			jo.put("submitproc", "1");
			jo.put("nextuser", "");
			jo.put("opinion", "请审批");
			jo.put("audiosize", "0");
			jo.put("audioname", "");
			jo.put("arrayfileid", "");
		}catch(Exception e){
			
		}
		params.put("json", jo.toString());
		openApi.post("/PapproveAction/getApproveyessub", params, new Wo2bResHandler<String>() {

			@Override
			public void onSuccess(int code, String response) {
				Log.i("xxx", response);
				Toast.makeText(getApplicationContext(),
						"提交成功", Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				Toast.makeText(getApplicationContext(),
						"提交失败", Toast.LENGTH_LONG).show();
			}
			
			
		});
	}
/**
 * Handles the add-photo popup: button1 starts a camera capture through ImageChoose, button2 a
 * gallery pick through CameraChoose, and button3 only closes the popup.
 */
private class ButtonsOnClickListener implements OnClickListener {

		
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

			default:
				break;
			}
		}

	}
	/**
	 * Starts a camera capture into a new MediaStore row whose Uri is kept in photoUri, so the
	 * result code can read the file or delete the row if the capture is cancelled; without mounted
	 * external storage it only shows a toast.
	 */
	private void ImageChoose() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();
			photoUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);

		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Opens the image picker; the chosen Uri comes back in data under PHOTO_PICKED_WITH_DATA.
	 */
	private void CameraChoose() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	/**
	 * Handles approvers under 101, a gallery pick and a camera capture. Both picture paths decode
	 * a downscaled bitmap into tmpBitmap, get the file path from the MediaStore DATA column,
	 * accept only .png or .jpg names in either case, and upload the file, after which
	 * processHandler adds the entry.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String imagePath;
		ContentResolver resolver = getContentResolver();
		if(data != null){
			// The approver result is applied without checking resultCode; it only needs data to be
			// present.
			if (requestCode == 101 ) {
				add_person.setText(data.getStringExtra("personname"));
				userid=data.getStringExtra("personid");
				MBid=data.getStringExtra("mbid");
			} else {
			// Any other cancelled result stops here; a camera capture, which is not in the switch
			// below, still reaches the block after it.
			if (resultCode != RESULT_OK){
				return;
			}
			switch (requestCode) {
			
			case PHOTO_PICKED_WITH_DATA:
				imagePath = "";
				Uri uri = data.getData();
				try {

					// Decodes the picked image from its stream for the grid thumbnail; a failure
					// is only printed, and tmpBitmap keeps its previous value.
					Bitmap bm = getPicFromBytes(
							read(resolver.openInputStream(Uri  
		                            .parse(uri.toString()))), null);
					tmpBitmap = bm;
					if (null != bm && !bm.isRecycled()) {
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (data == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				String[] pojo = { MediaStore.Images.Media.DATA };
				// Looks up the file path in the DATA column; with no cursor, imagePath stays empty
				// and the extension check rejects it.
				Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					imagePath = cursor.getString(columnIndex);
					// managedQuery leaves the cursor to the Activity, so it is closed by hand only
					// below API 14.
					if (android.os.Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				}
				Log.i("TAG", "imagePath = " + imagePath);
				if (imagePath != null
						&& (imagePath.endsWith(".png")
								|| imagePath.endsWith(".PNG")
								|| imagePath.endsWith(".jpg") || imagePath
									.endsWith(".JPG"))) {
					Map<String, String> params = new HashMap<String, String>();
					// The timestamp and a random number below 1000 are added as numbers before
					// ".jpg" is appended: 1000 ms plus 42 gives "1042.jpg".
					params.put("name", new Date().getTime()+new Random().nextInt(1000)+".jpg");
					OpenApi openApi = new OpenApi();
					RequestParams params2= new RequestParams();
					params2.put("name", new Date().getTime()+new Random().nextInt(1000)+".jpg");
					File file = new File(imagePath);
					try {
						params2.put("file", file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
					processHandler.sendEmptyMessage(0);
					// Uploads the file; the response body becomes picName and message 1 adds the
					// entry, while failure sends message 2 with the error text.
					openApi.post(URLConstant.MY_UPLOAD_FILE, params2,
							new Wo2bResHandler<String>() {

								@Override
								public void onSuccess(int code, String response) {
									picName = response;
									processHandler
											.sendEmptyMessage(1);
								}

								@Override
								public void onFailure(int code, String msg, Throwable throwable) {
									Message msg2 = new Message();
									msg2.what = 2;
									msg2.obj = msg;
									processHandler.sendMessage(msg2);
								}

							});
				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				}
				break;
			}
			}

		}
		// Camera results are handled outside the data check, since a capture with EXTRA_OUTPUT may
		// return no Intent; a cancelled capture deletes the empty MediaStore row inserted by
		// ImageChoose.
		if (requestCode == CAMERA_WITH_DATA) {
			if (resultCode != RESULT_OK) {
				if (photoUri != null) {
					resolver.delete(photoUri, null, null);
				}
				return;
			}

			imagePath = "";
			try {
				// Reads the captured image back through photoUri, the same Uri that was handed to
				// the camera.
				Bitmap bm = getPicFromBytes(
						read(resolver.openInputStream(Uri.parse(photoUri
								.toString()))), null);
				tmpBitmap = bm;
			} catch (Exception e) {
				e.printStackTrace();
			}

			String[] pojo = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor
						.getColumnIndexOrThrow(pojo[0]);
				cursor.moveToFirst();
				imagePath = cursor.getString(columnIndex);
				if (android.os.Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
			}
			Log.i("TAG", "imagePath = " + imagePath);
			if (imagePath != null
					&& (imagePath.endsWith(".png")
							|| imagePath.endsWith(".PNG")
							|| imagePath.endsWith(".jpg") || imagePath
								.endsWith(".JPG"))) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", new Date().getTime()+new Random().nextInt(1000)+".jpg");
				OpenApi openApi = new OpenApi();
				RequestParams params2= new RequestParams();
				params2.put("name", new Date().getTime()+new Random().nextInt(1000)+".jpg");
				File file = new File(imagePath);
				try {
					// Unlike the gallery path, this sends the file part with the image/pjpeg
					// content type.
					params2.put("file", file, "image/pjpeg");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				processHandler.sendEmptyMessage(0);
				openApi.post(URLConstant.MY_UPLOAD_FILE, params2,
						new Wo2bResHandler<String>() {

							@Override
							public void onSuccess(int code, String response) {
								picName = response;
								processHandler
										.sendEmptyMessage(1);
							}

							@Override
							public void onFailure(int code, String msg, Throwable throwable) {
								Message msg2 = new Message();
								msg2.what = 2;
								msg2.obj = msg;
								processHandler.sendMessage(msg2);
							}

						});
			} else {
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
    /**
     * Decodes at a quarter of each dimension with ARGB_4444 for either value of opts, so 4000x3000
     * becomes 1000x750; returns null for null bytes, and BitmapFactory returns null for data it
     * cannot decode.
     */
    public static Bitmap getPicFromBytes(byte[] bytes,  
            BitmapFactory.Options opts) {  
        if (bytes != null) {
        	
        	if (opts != null) {  
        		opts = new BitmapFactory.Options();  
        		opts.inSampleSize = 4;  
        		opts.inPreferredConfig = Bitmap.Config.ARGB_4444;  
        		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);  
        	} else {  
        		opts = new BitmapFactory.Options();  
        		opts.inSampleSize = 4;  
        		opts.inPreferredConfig = Bitmap.Config.ARGB_4444;  
        		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);  
        	}
        
        }  
        return null;  
    }  
    
    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1, then closes
     * both streams and returns the full bytes.
     */
    private byte[] read(InputStream is) throws Exception {  
        byte[] buff = new byte[1024];  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        while (true) {  
            int len = is.read(buff);  
            if (len == -1) {  
                break;  
            }  
            baos.write(buff, 0, len);  
        }  
        baos.close();  
        is.close();  
        return baos.toByteArray();  
    }  
}
