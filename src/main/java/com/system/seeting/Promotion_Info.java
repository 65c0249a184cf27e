/*
 * Shows the static page that explains promotion, whose text comes entirely from its layout, and
 * closes on the back button.
 */
package com.system.seeting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

/**
 * 推广说明: how promotion works (the text is in the layout).
 */
public class Promotion_Info extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_promotion_info);
		// Registered with MyActivityManager right after the layout is set, in the same order the
		// other setting screens use.
		MyActivityManager.getInstance().pushOneActivity(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
