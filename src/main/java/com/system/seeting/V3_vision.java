/*
 * Shows a server-supplied page in a WebView. onCreate sets the layout, starts getProductInfo and
 * sets up the WebView. getProductInfo posts on a new thread and passes the reply text to handler
 * on the main thread, which toasts on an empty reply and otherwise loads the reply as a URL.
 */
package com.system.seeting;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.waitwork.MyWebChromeClient;

public class V3_vision extends Activity implements OnClickListener{
	private ImageView back;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.v3contentopen);
		getProductInfo();
		MyActivityManager mana = MyActivityManager.getInstance();
        mana.pushOneActivity(V3_vision.this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		web = (WebView) findViewById(R.id.web_v3_vision);

		MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
		web.setWebChromeClient(myWebChromeClient);

		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setJavaScriptEnabled(true);
		// 设置可以支持缩放
		web.getSettings().setSupportZoom(true);
		web.getSettings().setSupportMultipleWindows(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * @Description: 获取ProductInfo
	 */
	public void getProductInfo()	{
		// Keeps the network post off the UI thread; the reply reaches the views only through
		// handler.
		new Thread() {
			@Override
			public void run() {
				String path = URLConstant.URL+"/PsetAction/getProductInfo";
				ValueInfo info=new ValueInfo();
				info.addValue("json", "");
				Message msg = handler.obtainMessage(101, HttpPostClient.post(path,info));
				handler.sendMessage(msg);

			}
		}.start();
	}

	/**创建Handler*/
	Handler handler = new Handler(){
		// Built by a field initializer while the activity is constructed on the main thread, so
		// messages run there and may touch web.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only the exact empty string counts as failure; whitespace or error text is still
			// passed to loadUrl.
			if("".equals(msg.obj.toString())){
				Toast.makeText(getApplicationContext(), "获取版本信息失败", Toast.LENGTH_LONG).show();
			}else{
				try {
					web.loadUrl(msg.obj.toString());
				} catch (Exception e) {
				}
			}
		};
	};
}
