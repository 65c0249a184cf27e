/*
 * Opens one report page in a WebView. The title comes from the "name" extra and the address from
 * the "url" extra. JavaScript and pinch zoom are enabled, and the page is scaled to fit the screen
 * width.
 */
package com.ralsaro.decision;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.waitwork.MyWebChromeClient;

/**
 * One report of Decision_Activity: the page at the "url" extra under the title "name".
 */
public class Decision_WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_decision_web_view);
		MyActivityManager.getInstance().pushOneActivity(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web = (WebView) findViewById(R.id.web_decision);
		web.setWebChromeClient(new MyWebChromeClient());
		// Links of the report open in this view, not in a browser.
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		// Overview mode together with the wide viewport shows the page zoomed out to the screen
		// width.
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);
		String url = getIntent().getStringExtra("url");
		// Without a url the view stays blank instead of being given null.
		if (url != null) {
			web.loadUrl(url);
		}
	}
}
