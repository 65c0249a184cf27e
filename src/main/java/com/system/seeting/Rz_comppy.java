/*
 * Runs a company verification form. The user enters a company name, a contact name and a phone
 * number, and picks an image from the gallery or takes one with the camera. The image is uploaded
 * first, and the name the server returns is kept in picName. The submit button checks that all
 * three fields and picName are filled, then posts everything as one JSON string. Gallery uploads
 * go through OpenApi and camera uploads through UploadUtil. Both report back through
 * processHandler, which closes the wait dialog and shows tmpBitmap as the preview.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.dorremex.utils.UploadUtil;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * @类描述：企业认证
 */
public class Rz_comppy extends Activity implements View.OnClickListener {

	ImageButton btn_del;// 返回按钮

	EditText comppy_name;// 企业名字

	EditText username;// 联系人

	EditText userphone;// 联系电话

	Button btn_ok;// 确认

	LinearLayout ll_addimage;

	// 照片显示
	ImageView add_image;

	// 添加图片弹出窗口
	private PopupWindow popupWindow;
	private View popupWindowView;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;

	/**
	 * Holds the logged-in user whose dbcid goes into the submitted JSON.
	 */
	private UserManager mUserManager;

	// 服务器返回的图片名称
	private String picName = "";

	// 本地图片路径
	private String picPath;

	/**
	 * Decoded preview of the chosen image. It is shown in add_image only when processHandler
	 * receives message 1, after an upload succeeds.
	 */
	private Bitmap tmpBitmap;

	private LayoutInflater inflater;

	public Bitmap bm;

	// 认证类型，cp为营业执照
	private String istyep = "";

	private TextView text_type;

	/**
	 * For the camera, this is the MediaStore row created before capture, which the camera app
	 * writes into. For the gallery, it is later replaced by the picked URI.
	 */
	private Uri photoUri;

	private OpenApi openApi = new OpenApi();

	private static final int CAMERA_WITH_DATA = 1002;
	private static final int GET_NEXTUSER = 1003;
	private static final int PHOTO_PICKED_WITH_DATA = 1001;

	/**
	 * Shown when an upload starts. It is closed by processHandler messages 1 and 2, or by an early
	 * return in onActivityResult.
	 */
	private Dialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comppy_toyz);
		// Restores the camera target URI so that onActivityResult can still read the photo if the
		// activity was recreated while the camera was open.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		MyActivityManager.getInstance().pushOneActivity(this);
		try {
			// "cp" selects the business-licence prompt and odbctype "2". Any other value,
			// including a missing extra, selects the other prompt and odbctype "98".
			istyep = this.getIntent().getStringExtra("type");
		} catch (Exception e) {
		}

		mUserManager = UserManager.getInstance();

		text_type = (TextView) findViewById(R.id.text_type);
		// 根据认证类型显示上传提示
		if ("cp".equals(istyep)) {

			text_type.setText("上传营业执照图片");
		} else {

			text_type.setText("上传组织机构代码证图片或创始人身份证");
		}

		btn_del = (ImageButton) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);

		// 企业名称
		comppy_name = (EditText) findViewById(R.id.comppy_name);

		// 联系人
		username = (EditText) findViewById(R.id.username);

		// 联系电话
		userphone = (EditText) findViewById(R.id.userphone);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		ll_addimage = (LinearLayout) findViewById(R.id.ll_addimage);
		ll_addimage.setOnClickListener(this);

		// 添加图片显示
		add_image = (ImageView) findViewById(R.id.add_image);

		waitDialog = DialogingStart.createLoadingDialog(this, "上传中...");

		// Registers the UploadUtil listener at creation, so camera uploads started later already
		// have a listener that can set picName.
		getPhotoUpDate();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			Rz_comppy.this.finish();
			break;

		case R.id.ll_addimage:
			// Hides the keyboard before the full-screen popup covers the form.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// 添加图片
			addPop();
			break;
		case R.id.btn_ok:
			// Values are trimmed, so a field holding only spaces counts as empty and blocks
			// submission.
			String cmname = comppy_name.getText().toString().trim();
			String name = username.getText().toString().trim();
			String phone = userphone.getText().toString().trim();
			// 判断是否为空
			if (cmname.isEmpty() || name.isEmpty() || phone.isEmpty()) {
				Toast.makeText(getApplicationContext(), "请填写完整企业认证信息", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// 判断图片
			if (picName.isEmpty()) {
				Toast.makeText(getApplicationContext(), "请重新上传图片", Toast.LENGTH_LONG).show();
				break;
			}
			RequestParams params = new RequestParams();
			JSONObject jo = new JSONObject();
			try {
				jo.put("dbcid", mUserManager.getMemoryUser().getDbcid());
				jo.put("companyName", cmname);
				jo.put("userName", name);
				jo.put("telephone", phone);
				jo.put("businessPhoto", picName);
				if ("cp".equals(istyep)) {
					jo.put("odbctype", "2");
				} else {
					jo.put("odbctype", "98");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The whole object travels as one form field named "json".
			params.put("json", jo.toString());
			openApi.post("/PloginAction/doComVerifi", params,
					new Wo2bResHandler<String>() {

						@Override
						public void onSuccess(int type, String entity) {

							// Only type 1 counts as success. The result code 1011 with an extra is
							// set for whoever started this screen; then Qy_Information opens with
							// an empty type and this screen closes.
							if (type == 1) {
								Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG)
										.show();
								Intent intent = new Intent();
								intent.putExtra("xx", "xx");
								setResult(1011, intent);
								Intent i = new Intent(Rz_comppy.this,
										Qy_Information.class);
								i.putExtra("type", "");
								startActivity(i);

								Rz_comppy.this.finish();
							} else {
								Toast.makeText(getApplicationContext(),
										"提交业认证信息失败", Toast.LENGTH_LONG).show();
							}

						}

						@Override
						public void onFailure(int errorCode, String errorMsg,
								Throwable e) {

							Toast.makeText(getApplicationContext(),
									"提交业认证信息失败", Toast.LENGTH_LONG).show();
						}
					});
			break;
		}

	}

	/**
	 * 选择图片来源的弹出窗口
	 */
	private void addPop() {

		// Builds a new popup on every tap, sized to fill the screen and focusable, anchored at the
		// top-left of the window.
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.phone_call, null);
		popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.ll_addimage), Gravity.NO_GRAVITY, 0, 0); /* 设置弹出窗口的位置 */
		popupWindow.setFocusable(true);
		popupWindow.update();
		textView1 = (TextView) popupWindowView.findViewById(R.id.textview1);
		textView2 = (TextView) popupWindowView.findViewById(R.id.textview2);
		textView3 = (TextView) popupWindowView.findViewById(R.id.textview3);
		textView4 = (TextView) popupWindowView.findViewById(R.id.textview4);
		// textview1 opens the camera and textview3 opens the gallery. textview2 is hidden, and
		// textview4 only dismisses the popup.
		textView1.setText("拍照");
		textView3.setText("相册选择");
		textView2.setVisibility(View.GONE);
		// 设置监听事件
		textView1.setOnClickListener(new ButtonsOnClickListener());
		textView3.setOnClickListener(new ButtonsOnClickListener());
		textView4.setOnClickListener(new ButtonsOnClickListener());

	}

	// 弹出窗口按钮监听
	private class ButtonsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview1:

				popupWindow.dismiss();
				// 打开相机
				CameraPic();
				break;

			case R.id.textview3:

				// 关闭
				popupWindow.dismiss();

				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

				break;
			case R.id.textview4:// 关闭

				popupWindow.dismiss();
				break;
			}
		}
	}

	/***
	 * 方法描述：打开系统相机拍照上传
	 */
	private void CameraPic() {
		// Requires mounted external storage. An empty MediaStore row is inserted first, so the
		// camera writes the full image to a known URI instead of returning a thumbnail.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ContentValues values = new ContentValues();
			photoUri = this.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		ContentResolver resolver = getContentResolver();
		// When the camera is cancelled or fails, the placeholder row inserted in CameraPic is
		// deleted so no empty image entry remains.
		if (requestCode == CAMERA_WITH_DATA && resultCode != RESULT_OK
				&& photoUri != null) {
			resolver.delete(photoUri, null, null);
		}
		if (resultCode == RESULT_OK) {
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA: {// 相册选择图片上传

			// The gallery path decodes a preview first and aborts with a message if the image
			// cannot be read or decoded. It then resolves a file path, because the upload needs a
			// File.
			waitDialog.show();

			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
				return;
			}

			Uri uri = data.getData();
			try {
				byte[] mContent = read(resolver.openInputStream(Uri
						.parse(uri.toString())));

				bm = getPicFromBytes(mContent, null);

				tmpBitmap = bm;
				if (bm != null) {
					bm.isRecycled();
				}
			} catch (Exception e) {
				bm = null;
			}
			if (bm == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
				return;
			}

			// 解析获取图片地址

			if (data == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
				return;
			}

			// photoUri now holds the gallery URI. The camera placeholder is not involved in this
			// path.
			photoUri = data.getData();
			Log.e("TAG", "photoUri = " + photoUri);
			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
				return;
			}

			// Asks the media provider for the file path in the DATA column. If the cursor is null,
			// picPath keeps its previous value.
			String[] pojo = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
			if (cursor != null) {
				int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
				cursor.moveToFirst();
				picPath = cursor.getString(columnIndex);
				// Below API 14 the cursor is closed here; otherwise it is left to the activity,
				// which manages cursors from managedQuery.
				if (android.os.Build.VERSION.SDK_INT < 14) {
					cursor.close();
				}
			}

			Log.e("TAG", "imagePath = " + picPath);

			// Only the exact suffixes .png, .PNG, .jpg and .JPG pass. For example, "a.Jpg" or
			// "a.jpeg" is rejected.
			if (picPath == null
					|| (!picPath.endsWith(".png") && !picPath.endsWith(".PNG")
							&& !picPath.endsWith(".jpg") && !picPath
								.endsWith(".JPG"))) {

				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
				return;
			}

			OpenApi openApi = new OpenApi();
			RequestParams params = new RequestParams();
			// The long and the int are added as numbers before the string is joined. For example,
			// time 1000 plus random 5 gives "1005.jpg".
			params.put("name", new Date().getTime()
					+ new Random().nextInt(1000) + ".jpg");

			File file = new File(picPath);

			try {
				// The file is sent with type image/pjpeg even when it is a PNG.
				params.put("file", file, "image/pjpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
				return;
			}

			processHandler.sendEmptyMessage(0);

			openApi.post(URLConstant.MY_UPLOAD_FILE, params,
					new Wo2bResHandler<String>() {

						@Override
						public void onSuccess(int type, String files) {
							// The raw response string becomes picName. The camera path instead
							// parses a "fileid" field from JSON.
							picName = files;

							processHandler.sendEmptyMessage(1);
						}

						@Override
						public void onFailure(int errorCode,
								final String errorMsg, Throwable e) {
							// The error text is attached to the message, but the handler's case 2
							// shows only a fixed message.
							Message msg = new Message();
							msg.what = 2;
							msg.obj = errorMsg;// 发送数据
							processHandler.sendMessage(msg);
						}
					});
		}

			break;

		case CAMERA_WITH_DATA: {// 调用相机拍照上传

			// If reading or decoding the camera file fails, the exception is only logged. The path
			// and extension check below still decides whether the upload goes ahead.
			waitDialog.show();
			
			try {
				byte[] mContent = read(resolver.openInputStream(Uri
						.parse(photoUri.toString())));

				bm = getPicFromBytes(mContent, null);

				tmpBitmap = bm;
			} catch (Exception e) {

				e.printStackTrace();
			}
			String[] pojos = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			Cursor cursors = managedQuery(photoUri, pojos, null, null, null);
			if (cursors != null) {
				int columnIndex = cursors.getColumnIndexOrThrow(pojos[0]);
				cursors.moveToFirst();
				picPath = cursors.getString(columnIndex);
				if (android.os.Build.VERSION.SDK_INT < 14) {
					cursors.close();
				}
			}

			Log.e("TAG", "imagePath = " + picPath);
			if (picPath == null
					|| (!picPath.endsWith(".png") && !picPath.endsWith(".PNG")
							&& !picPath.endsWith(".jpg") && !picPath
								.endsWith(".JPG"))) {
				Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
				return;

			}

			// The upload runs through UploadUtil. Its result arrives in the listener registered by
			// getPhotoUpDate, which sets picName from the response.
			Map<String, String> params = new HashMap<String, String>();
			params.put("name", new Date().getTime()
					+ new Random().nextInt(1000) + ".jpg");

			UploadUtil.getInstance().uploadFile(picPath, "file",
					URLConstant.UPLOAD_FILE, params);

		}

			break;
		}
		}
	}

	/**
	 * 图片文件转换
	 * 
	 * @Title: getPicFromBytes
	 * @param bytes
	 * @param opts
	 * @return Bitmap 返回类型
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		// Both branches use the same options, so any opts passed in is never applied. The image is
		// decoded at a quarter of its width and height in ARGB_4444; for example, 4000x3000
		// becomes 1000x750. Null bytes return null.
		Bitmap bitmap = null;
		if (bytes != null) {
			if (opts != null) {
				BitmapFactory.Options optionss = new BitmapFactory.Options();
				optionss.inPreferredConfig = Bitmap.Config.ARGB_4444;
				optionss.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						optionss);
			} else {
				BitmapFactory.Options optionss = new BitmapFactory.Options();
				optionss.inPreferredConfig = Bitmap.Config.ARGB_4444;
				optionss.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						optionss);
			}
		}
		return bitmap;
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1, then closes both streams. Read
	 * errors are thrown to the caller before the streams are closed.
	 */
	private byte[] read(InputStream inSream) throws Exception {
		byte[] buff = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = inSream.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		baos.close();
		inSream.close();
		return baos.toByteArray();
	}

	/***
	 * 方法描述：获取上传进度
	 */
	private void getPhotoUpDate() {

		// 定义上传监听器
		UploadUtil.OnUploadProcessListener uploadDoneListener = new UploadUtil.OnUploadProcessListener() {
			@Override
			public void initUpload(int fileSize) {
				System.out.println("准备上传");
				processHandler.sendEmptyMessage(0);
			}

			@Override
			public void onUploadProcess(int uploadSize) {

			}

			@Override
			public void onUploadDone(int responseCode, String message) {

				Log.e("resultttttt", responseCode + ":" + message);

				try {
					JSONObject jo = new JSONObject(message);
					picName = jo.getString("fileid");
					processHandler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					processHandler.sendEmptyMessage(2);
				}

			}
		};
		UploadUtil.getInstance().setOnUploadProcessListener(uploadDoneListener);
	}

	/**
	 * Created on the main thread together with the activity, so upload callbacks post here and the
	 * views are changed on that thread.
	 */
	Handler processHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 closes the wait dialog and shows tmpBitmap as the preview; message 2 (a
			// failed upload) closes it with a message. Message 0 reaches no case.
			switch (msg.what) {
			case 1:
				waitDialog.dismiss();
				Toast.makeText(Rz_comppy.this, "上传完成", Toast.LENGTH_SHORT).show();
				add_image.setImageBitmap(tmpBitmap);
				break;
			case 2:
				waitDialog.dismiss();
				Toast.makeText(Rz_comppy.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
