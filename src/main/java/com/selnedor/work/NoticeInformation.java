/*
 * Shows one notice: it posts the docid from the launching intent to the notice-detail endpoint,
 * treats the response body itself as a URL, and loads it into a WebView with JavaScript enabled. A
 * failed request shows only the numeric error code in a toast, and the back button closes the
 * screen.
 */
package com.selnedor.work;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInformation extends Activity implements View.OnClickListener {
	private ImageButton ib_back;
	private WebView webview;
	String docid;
	private TextView tv_title;
	private OpenApi openApi = new OpenApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.noticeinformation);
		MyActivityManager.getInstance().pushOneActivity(this);
		// Set by NoticeActivity when a row is tapped; if it is null, org.json drops the key from
		// the request.
		docid = getIntent().getStringExtra("docid");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The WebView id comes from another package's R class, so the layout must contain a view
		// with that id.
		webview = (WebView) findViewById(com.calrovel.wrapper.R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		getUrl();
	}

	private void getUrl() {

		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("docid", docid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jo.toString());
		openApi.post("/PtrendsAction/getNotiDetal", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", result);
				try {
					// The response string is passed straight to loadUrl without any parsing or
					// check.
					webview.loadUrl(result);
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				System.out.println(code);
				Toast.makeText(NoticeInformation.this, String.valueOf(code), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}
}
