/*
 * Shows one document as HTML. The fileid from the launching intent is wrapped in JSON and posted
 * to the toHtml endpoint on a background thread. The reply's htmlStr field goes through a Handler
 * to the main thread, which percent-encodes it and loads it into the WebView.
 */
package com.allavio.myfile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFileContentActivity extends Activity implements View.OnClickListener{
    
	private ImageView back;
	private WebView wv_file;
	private String fileid = "";
	private OpenApi openApi = new OpenApi();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_file_content);
		//把当前的activity添加到列表中
		MyActivityManager.getInstance().pushOneActivity(this);
		
		wv_file =(WebView) findViewById(R.id.wv_file);
		back  = (ImageView) findViewById(R.id.iv_back);
		back.setOnClickListener(this);
		// GetFileFragment sets this extra when a document row is tapped.
		fileid = getIntent().getStringExtra("fileid");
		getFileHtml();
	}		
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
   /**
    * The Handler is created as a field initializer on the main thread, so handleMessage runs where
    * the WebView may be touched; msg.what is not checked.
    */
   Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String htmlStr = msg.obj.toString();
			wv_file.loadData(fmtString(htmlStr), "text/html", "utf-8");
		};
	};
	
	public void getFileHtml(){
		JSONObject obj =new JSONObject(); 
	    final ValueInfo valueInfo = new ValueInfo();
		try {
			obj.put("fileid", fileid);
			valueInfo.addValue("json", obj.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new Thread() {
			@Override
			public void run() {
				try {
					// The network call runs off the main thread. A reply that is not JSON, or that
					// lacks htmlStr, ends in the catch and nothing is loaded.
					JSONObject Obj = new JSONObject(HttpPostClient.post(URLConstant.URL+"/MyfileAction/toHtml", valueInfo));
					Message msg=new Message();
					msg.obj = Obj.getString("htmlStr");
					msg.what = 101;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * loadData without base64 expects percent-encoded content, which is why the text is
	 * URL-encoded, with spaces as %20 (URLEncoder writes '+', which loadData would show). UTF-8 is
	 * always supported, so the empty fallback is not reached.
	 */
	private String fmtString(String str){ 
		String notice="";
		try {
			notice = URLEncoder.encode(str, "utf-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
		}
		return notice;
	}
}
