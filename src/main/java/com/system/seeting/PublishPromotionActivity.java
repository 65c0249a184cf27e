/*
 * Offers several ways to spread an invitation: copying a link, inviting from phone contacts,
 * opening a QR-code screen, and sharing to WeChat friends or Moments. onCreate first builds the
 * loading dialog, then wires the views and picks the share text from the "showAll" extra (default
 * true). It then requests a value that is appended to the static PublicUtils.erwei_content link,
 * and seeds the shared Umeng controller with that text and the app logo. Each WeChat click
 * registers handlers and per-platform content through AddWeiXin before shareResult posts.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONObject;

/**
 * <发布推广界面>
 */
public class PublishPromotionActivity extends Activity implements View.OnClickListener {
	/**返回箭头*/
	private ImageView iv_back;
	/**微信好友*/
	private RelativeLayout rl_share_wx_friend;
	/**朋友圈*/
	private RelativeLayout rl_share_wx;
	private RelativeLayout rl_share_qq_zone;
	private RelativeLayout rl_share_qq_friend;
	private RelativeLayout rl_erwei_pro;
	private RelativeLayout rl_phone_pro;
	private RelativeLayout rl_copy;
	private TextView tv_org_id;
	private TextView tv_phone_pro;
	private TextView tv_title;
	/**
	 * Umeng social service obtained under a fixed descriptor; AddWeiXin and shareResult work on
	 * this same instance, so the content set there is what postShare sends.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String shareContent = "";
	private OpenApi openApi = new OpenApi();
	private Dialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypublish_pro);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this, "玩命加载中...");
		initView();
		// Runs asynchronously, so erwei_content may still lack the appended value if a share or
		// copy happens before the response arrives.
		doPromUrl();
		localImage = new UMImage(this, R.drawable.icon_v3logo);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Must follow initView, because shareContent is only chosen there from the showAll flag.
		mController.setShareContent(shareContent);
		mController.setShareMedia(localImage);
	}
	
	boolean isShowAll;
	UMImage localImage;
	private IWXAPI api;
	private void doPromUrl () {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObj = new JSONObject();
		// The body is sent as an empty "json" parameter; the request needs no input.
		params.put("json", "");
		openApi.post(URLConstant.doPromUrl, params, new Wo2bResHandler<String>() {

			@Override
			public void onFailure(int arg0, String arg1, Throwable arg2) {
				// On failure only the dialog closes; erwei_content is left unchanged and no
				// message is shown.
				loading.dismiss();
			}

			@Override
			public void onSuccess(int arg0, String result) {
				Log.i("xxx", "--------------getCheckInList" + result);
				// erwei_content is static, so the check keeps repeat visits from appending twice.
				// For example, "...refe=" with result abc becomes "...refe=%27abc%27" (URL-encoded
				// quotes), which no longer ends with "refe=".
				if (PublicUtils.erwei_content.endsWith("refe=")) {
					PublicUtils.erwei_content += "%27"+result+"%27";
				}
				loading.dismiss();
			}
		});
	}
	
	private void initView() {
		// Missing extra means the full promotion layout; false switches the screen to the narrower
		// "invite colleagues" mode.
		isShowAll = getIntent().getBooleanExtra("showAll", true);
		tv_org_id = (TextView) findViewById(R.id.tv_org_id);
		tv_phone_pro = (TextView) findViewById(R.id.tv_phone_pro);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		rl_copy = (RelativeLayout) findViewById(R.id.rl_copy);
		rl_copy.setOnClickListener(this);
		rl_phone_pro = (RelativeLayout) findViewById(R.id.rl_phone_pro);
		rl_phone_pro.setOnClickListener(this);
		rl_erwei_pro = (RelativeLayout) findViewById(R.id.rl_erwei_pro);
		rl_erwei_pro.setOnClickListener(this);
		rl_share_wx = (RelativeLayout) findViewById(R.id.rl_share_wx);
		rl_share_wx.setOnClickListener(this);
		rl_share_wx_friend = (RelativeLayout) findViewById(R.id.rl_share_wx_friend);
		rl_share_wx_friend.setOnClickListener(this);
		rl_share_qq_zone = (RelativeLayout) findViewById(R.id.rl_share_qq_zone);
		rl_share_qq_zone.setOnClickListener(this);
		rl_share_qq_friend = (RelativeLayout) findViewById(R.id.rl_share_qq_friend);
		rl_share_qq_friend.setOnClickListener(this);
		// Colleague-invite mode hides copy, QR code, Moments and QQ Zone, shows the organisation
		// ID and uses the invitation text. The full mode hides the ID and uses the general
		// promotion text.
		if (!isShowAll) {
			rl_copy.setVisibility(View.GONE);
			rl_erwei_pro.setVisibility(View.GONE);
			rl_share_wx.setVisibility(View.GONE);
			rl_share_qq_zone.setVisibility(View.GONE);
			/**设置标题*/
			tv_title.setText("邀请同事");
			tv_phone_pro.setText("手机通讯录邀请");
			tv_org_id.setText(PublicUtils.organizeID);
			shareContent = PublicUtils.InvitInfo;
		} else {
			shareContent = PublicUtils.content;
			tv_org_id.setVisibility(View.GONE);
		}
		tv_org_id.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				copy(tv_org_id.getText().toString(), PublishPromotionActivity.this);
				// Returning false leaves the long click unconsumed, so other long-press handling
				// on the view can still run after the copy.
				return false;
			}
		});
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_copy:
			copy(PublicUtils.erwei_content, this);
			break;
		case R.id.rl_phone_pro:
			Intent toPhone = new Intent(this, PhoneAddressPro.class);
			// Passes the mode on so the contact-invite screen matches this screen's mode.
			toPhone.putExtra("showAll", isShowAll);
			startActivity(toPhone);
			break;
		case R.id.rl_erwei_pro:
			Intent intentErWei = new Intent(this, ErWeiProActivity.class);
			startActivity(intentErWei);
			break;
		case R.id.rl_share_wx:
			// AddWeiXin must run before each share so the handlers and content reflect the current
			// shareContent and link.
			AddWeiXin();
			shareResult(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.rl_share_wx_friend:
			AddWeiXin();
			shareResult(SHARE_MEDIA.WEIXIN);
			break;
		default:
			break;
		}
	}
	
	/** 微信 */
	 private void AddWeiXin() {
		    // App ID and secret come from static PublicUtils fields and are shared by both
		    // handlers.
		    String appId = PublicUtils.AppID;
			String appSecret = PublicUtils.AppSecret;
			UMWXHandler wxHandler = new UMWXHandler(this,appId,appSecret);
			UMWXHandler wxCircleHandler = new UMWXHandler(this,appId,appSecret);
			// Same credentials as the friend handler; only this flag routes the second handler to
			// Moments.
			wxCircleHandler.setToCircle(true);

			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(shareContent);
			weixinContent.setTitle("微工资，轻松办公");
			if (!isShowAll) {
				weixinContent.setTargetUrl("http://www.salary-app.example/");
			} else {
				weixinContent.setTargetUrl(PublicUtils.erwei_content);
			}
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(shareContent);
			circleMedia.setTitle("微工资，轻松办公");
			circleMedia.setTargetUrl(PublicUtils.erwei_content);
			wxHandler.addToSocialSDK();
			wxCircleHandler.addToSocialSDK();
			mController.setShareMedia(weixinContent);
			mController.setShareMedia(circleMedia);

		}
	
	/**
	 * copy string to paste board
	 * @param content
	 * @param context
	 */
	public void copy(String content, Context context) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Surrounding whitespace is trimmed before the text is placed on the clipboard, and a
		// toast confirms the copy.
		cmb.setText(content.trim());
		Toast.makeText(context, "内容已复制到粘贴板", Toast.LENGTH_SHORT).show();
	}
	private void shareResult(SHARE_MEDIA s) {
		mController.postShare(this,s, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
				// A success toast appears only for status 200; any other status ends silently.
				if(arg1==200){
            		Toast.makeText(PublishPromotionActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
            	}
			}
		});
	}
}
