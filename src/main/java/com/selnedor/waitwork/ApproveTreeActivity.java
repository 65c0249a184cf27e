/*
 * Shows an approval process page in a WebView. onCreate binds the views, reads docid and mentid
 * from the intent, and then posts them as a JSON string to the process-view endpoint, using the
 * response body as the page URL. The callback hands the result to mHandler, which loads it on the
 * UI thread or shows a failure toast.
 */
package com.selnedor.waitwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.constans.NoticeURLConstant;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看审批流程界面
 *
 */
public class ApproveTreeActivity extends Activity implements View.OnClickListener {
	
	private ImageButton back;//返回
	private String docid="";// 单据ID
	private String objid="";
	private WebView web;
	
	private OpenApi openApi = new OpenApi();
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there; what 1
	 * carries the URL string and what 0 signals failure.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				Log.e("result", result);
				web.loadUrl(result);
				// Links clicked inside the page load in this same WebView instead of an outside
				// browser.
				web.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return false;
					}
				});
				break;

			case 0:
				Toast.makeText(getApplicationContext(), "获取流程失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_approve_tree);
		MyActivityManager.getInstance().pushOneActivity(this);
			
		// Order matters: web must be bound before a response reaches the handler, and the ids must
		// be read before getUrl builds the request.
		initView();
		getdate();
		getUrl();
	}
	
	/**
	 * 控件绑定
	 */
	@SuppressLint("SetJavaScriptEnabled") private void initView() {
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		web = (WebView)findViewById(R.id.wv_view);
		MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
		web.setWebChromeClient(myWebChromeClient);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setSupportMultipleWindows(true);
	}
	/**
	 * 从上一个界面获得Intent 
	 */
	private void getdate() {
		// getStringExtra returns null for a missing extra, which replaces the empty-string
		// defaults.
		docid = getIntent().getStringExtra("docid");
		objid = getIntent().getStringExtra("mentid");
	}
	
	/**
	 * 获取url地址
	 */
	private void getUrl() {
		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			// org.json drops a key whose value is null, so a missing id is left out of the request
			// rather than sent empty.
			jo.put("docid", docid);
			jo.put("mentid", objid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jo.toString());
		openApi.post(NoticeURLConstant.getViewProcess, params, new Wo2bResHandler<String>() {
			Message massage;

			@Override
			public void onSuccess(int code, String result) {
				Log.i("cc", result);
				try {
					// Passing the result through mHandler keeps the WebView call on the main
					// thread, whatever thread this callback runs on.
					mHandler.sendMessage(mHandler.obtainMessage(1, result));
				} catch (Exception e) {
					
				}
			}

			/** 获取失败 **/
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				mHandler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
