/*
 * Shows one contact's details and offers call, SMS, mail and photo-viewing actions for that
 * contact. onCreate binds the views, reads the "userid" extra, shows the loading dialog and posts
 * the id to "/PloginAction/getUserDetal". The response callback fills the text views and shows
 * either the remote photo or a lettered text avatar. The displayed text views act as shared state,
 * since the SMS, mail and call handlers build their URIs from whatever text they hold when
 * clicked. userP carries the photo URL from the callback to onClick, which opens the image viewer
 * only once it is non-empty.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.image.ImageViewerActivity;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.ImageViewLoaderHttps;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressBooksInformation extends Activity implements OnClickListener{
	private UserManager mUserManager;
	private ImageButton back;
	private TextView tv_user_name,tv_user_position,tv_ydphone,tv_bgphone,tv_jtphone,tv_email,tv_orgname,tv_user,tv_work,tv_lsjg;
	private OpenApi openApi = new OpenApi();
	private String userid;
	private ImageView iv_phone,iv_email,iv_information,iv_workmate_photo,bk_title;
	private PopupWindow  popupWindow;
	private View popupWindowView;
	private LayoutInflater inflater;
	private Dialog loading;
	/**
	 * Stays "" unless the response carries a non-empty userphoto, so clicking the photo does
	 * nothing until then.
	 */
	String userP="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserManager =UserManager.getInstance();
		// Created before the content view; it is shown just before the request is sent and
		// dismissed in both the success and failure callbacks.
		loading = DialogingStart.createLoadingDialog(this, "玩命加载中...");
		setContentView(R.layout.addressbookinformation);
		MyActivityManager.getInstance().pushOneActivity(this);
		inflater = getLayoutInflater();
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_user_position = (TextView) findViewById(R.id.tv_user_position);
		tv_ydphone = (TextView) findViewById(R.id.tv_ydphone);
		tv_bgphone = (TextView) findViewById(R.id.tv_bgphone);
		tv_jtphone = (TextView) findViewById(R.id.tv_jtphone);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_orgname = (TextView) findViewById(R.id.tv_orgname);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_work = (TextView) findViewById(R.id.tv_work);
		tv_lsjg = (TextView) findViewById(R.id.tv_lsjg);
		// The caller must supply this extra, because the own-profile check below calls equals on
		// it.
		userid = getIntent().getStringExtra("userid");
		iv_email = (ImageView) findViewById(R.id.iv_email);
		iv_information = (ImageView) findViewById(R.id.iv_information);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		iv_email.setOnClickListener(this);
		iv_information.setOnClickListener(this);
		iv_workmate_photo = (ImageView) findViewById(R.id.iv_workmate_photo);
		bk_title = (ImageView) findViewById(R.id.bk_title);
		iv_workmate_photo.setOnClickListener(this);
		Log.i("xxx", userid);
		loading.show();
		// The response is handled later in the handler's callbacks, so the check below runs
		// without it and compares against the in-memory logged-in user. bk_title becomes visible
		// only when the user is viewing their own entry and that user's getBbsphoto is non-empty.
		getuserInformation();
		if(userid.equals(mUserManager.getMemoryUser().getUserid())){
			if(!"".equals(mUserManager.getMemoryUser().getBbsphoto())){
				bk_title.setVisibility(View.VISIBLE);
				ImageViewLoaderHttps.getImageLoader().displayImage(mUserManager.getMemoryUser().getBbsphoto(), bk_title,ImageViewLoaderHttps.mOptions);	
			}
		}
	}
	/**
	 * Sends a single form field "json" whose value is an object holding only the "userid" key.
	 */
	private void getuserInformation() {
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("userid", userid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("json", jo.toString());
		openApi.post("/PloginAction/getUserDetal",params, new Wo2bResHandler<String>() {
			@Override	
			public void onSuccess(int code, String result) {
				Log.i("xxx",result);
				loading.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					tv_user_name.setText(jsonObject.getString("username"));
					tv_ydphone.setText(jsonObject.getString("mobile"));
					tv_bgphone.setText(jsonObject.getString("telof"));
					tv_jtphone.setText(jsonObject.getString("telho"));
					// email is the only key whose absence is ignored, leaving tv_email with its
					// previous text, which the mail action then uses.
					try {
						tv_email.setText(jsonObject.getString("email"));
					} catch (Exception e) {
						
					}
					// orgname fills both the position line and the organisation line, and if it is
					// missing both are blanked together.
					try {
						tv_user_position.setText(jsonObject.getString("orgname"));
						tv_orgname.setText(jsonObject.getString("orgname"));
					} catch (Exception e) {
						tv_orgname.setText("");
						tv_user_position.setText("");
					}
					tv_work.setText(jsonObject.getString("postname"));
					tv_lsjg.setText(jsonObject.getString("namepath"));

					// With no photo URL, a text avatar of the name's last two characters replaces
					// the image. For example, a three-character name shows its last two
					// characters, while names under three characters show in full. An empty name
					// gets the a/b drawable.
					if("".equals(jsonObject.getString("userphoto"))){
						 String name = jsonObject.getString("username");
						 iv_workmate_photo.setVisibility(View.GONE);
						 tv_user.setVisibility(View.VISIBLE);
						 if (name.length() < 3) {
							  tv_user.setText(name);
						 } else {
							  tv_user.setText(name.substring(name.length() - 2, name.length()));
						 }
						 // The length guard keeps substring from being called with a negative
						 // start on an empty name. PublicUtils.getSpells receives only the last
						 // character, and its result, compared as a single lowercase letter, picks
						 // one of thirteen paired-letter backgrounds, a/b through y/z.
						 String lastSpell = name.length() > 0 ? PublicUtils.getSpells(name.substring(name.length() - 1, name.length())) : "";
						 Log.e("111", "lastSpell---------"+ lastSpell);
						 if ("a".equals(lastSpell) || "b".equals(lastSpell)) {
							 tv_user.setBackground(getResources().getDrawable(R.drawable.ab_user_bk));
						 } else if ("c".equals(lastSpell) || "d".equals(lastSpell)) {
							 tv_user.setBackground(getResources().getDrawable(R.drawable.cd_user_bk));
						 } else if ("e".equals(lastSpell) || "f".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.ef_user_bk));
						 } else if ("g".equals(lastSpell) || "h".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.gh_user_bk));
						 } else if ("i".equals(lastSpell) || "j".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.ij_user_bk));
						 } else if ("k".equals(lastSpell) || "l".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.kl_user_bk));
						 } else if ("m".equals(lastSpell) || "n".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.mn_user_bk));
						 } else if ("o".equals(lastSpell) || "p".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.op_user_bk));
						 } else if ("q".equals(lastSpell) || "r".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.qr_user_bk));
						 } else if ("s".equals(lastSpell) || "t".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.st_user_bk));
						 } else if ("u".equals(lastSpell) || "v".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.uv_user_bk));
						 } else if ("w".equals(lastSpell) || "x".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.wx_user_bk));
						 } else if ("y".equals(lastSpell) || "z".equals(lastSpell)) {
							tv_user.setBackground(getResources().getDrawable(R.drawable.yz_user_bk));
						 } else {
							tv_user.setBackground(getResources().getDrawable(R.drawable.ab_user_bk));
						 }
					 }else{
						// userP is assigned only on this branch. In the text-avatar branch the
						// image view is hidden, so the photo viewer can only open for users with a
						// photo URL.
						iv_workmate_photo.setVisibility(View.VISIBLE);
						tv_user.setVisibility(View.GONE);
						ImageViewLoaderHttps.getImageLoader().displayImage(jsonObject.getString("userphoto"),iv_workmate_photo, ImageViewLoaderHttps.mOptions);
						userP = jsonObject.getString("userphoto");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
	
			@Override
			public void onFailure(int code, String msg, Throwable ex) {
				// The views keep their layout text and userP stays "", so the action buttons still
				// work but use that text.
				loading.dismiss();
				Toast.makeText(getApplicationContext(), "数据请求失败!", Toast.LENGTH_LONG)
						.show();
			}
		});
 }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_workmate_photo:
			// The viewer receives a one-element list, starting at position 0, under the keys
			// pagerPosition, mPhotoList and mExtraDirectory.
			if(!"".equals(userP)){
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.add(userP);
				 Intent intent = new Intent(AddressBooksInformation.this, ImageViewerActivity.class);
				 Bundle bundle = new Bundle();
				 bundle.putInt("pagerPosition", 0);
				 bundle.putStringArrayList("mPhotoList", arrayList);
				 bundle.putString("mExtraDirectory","directory");
				 intent.putExtras(bundle);
				 startActivity(intent);
			}
			break;
		case R.id.iv_phone:
			pop();	
			break;
		case R.id.iv_information://移动号码
			// The number is read from tv_ydphone at click time, and the message body starts empty.
			Uri smsToUri = Uri.parse("smsto:"+tv_ydphone.getText().toString());    
	        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);    
	        intent.putExtra("sms_body", "");    
	        startActivity(intent); 
			break;
		case R.id.iv_email:
			   // The same tv_email text is used both as the mailto recipient and as the CC entry.
			   // The subject and body are fixed strings, and createChooser lets the user pick the
			   // mail app.
			   Uri uri = Uri.parse("mailto:"+tv_email.getText().toString());   
			   String[] email = {""+tv_email.getText().toString()};   
			   Intent intent3 = new Intent(Intent.ACTION_SENDTO, uri);   
			   intent3.putExtra(Intent.EXTRA_CC, email); // 抄送人   
			   intent3.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分"); // 主题   
			   intent3.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分"); // 正文   
			   startActivity(Intent.createChooser(intent3, "请选择邮件类应用"));
			break;
		}
	}
	/**
	 * Each call inflates a new view and PopupWindow and overwrites the fields. The inner listeners
	 * dismiss through the field, which holds the most recent window.
	 */
	private void pop() {
		popupWindowView = inflater.inflate(R.layout.phone_call, null);
		// The popup fills the screen and is focusable. It is placed at 0,0 in the window that
		// contains iv_phone.
		popupWindow = new PopupWindow(popupWindowView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow .setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(
				(View) AddressBooksInformation.this.findViewById(R.id.iv_phone),
				Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();
		
		TextView textview1 = (TextView) popupWindowView.findViewById(R.id.textview1);
		TextView textview2 = (TextView) popupWindowView.findViewById(R.id.textview2);
		TextView textview3 = (TextView) popupWindowView.findViewById(R.id.textview3);
		TextView textview4 = (TextView) popupWindowView.findViewById(R.id.textview4);
		// The labels copy the numbers when the popup opens, but each click listener reads its text
		// view again at click time.
		textview1.setText("移动电话:"+tv_ydphone.getText().toString());
		textview2.setText("办公电话:"+tv_bgphone.getText().toString());
		textview3.setText("家庭电话:"+tv_jtphone.getText().toString());
		textview1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials immediately without the dialer's confirmation and needs the
				// CALL_PHONE permission. Starting the call comes before dismissing the popup.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"+tv_ydphone.getText().toString())); // 直接拨号：ACTION_CALL
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		textview2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"+tv_bgphone.getText().toString())); // 直接拨号：ACTION_CALL
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		textview3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:"+tv_jtphone.getText().toString())); // 直接拨号：ACTION_CALL
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		// textview4 only closes the popup and starts no intent.
		textview4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
}
