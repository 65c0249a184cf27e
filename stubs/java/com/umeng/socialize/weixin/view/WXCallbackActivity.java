// Stand-in for the Umeng share SDK's WeChat callback screen
// (com.umeng.socialize.weixin.view.WXCallbackActivity): WeChat would start it to report a share;
// with no WeChat behind the stand-in there is nothing to report, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
