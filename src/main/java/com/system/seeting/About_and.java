/*
 * Shows the app's label and its version name and code on an about screen, with a back button that
 * closes it.
 */
package com.system.seeting;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

/**
 * 关于: the app's name and the version read from its package info.
 */
public class About_and extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_and);
		MyActivityManager.getInstance().pushOneActivity(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		TextView version = (TextView) findViewById(R.id.tv_version);
		try {
			// Flags 0 ask for the basic package info only, which is enough for versionName and
			// versionCode; for example 1.2.0 and 12 show as 版本号：V1.2.0（12）.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version.setText("版本号：V" + info.versionName + "（" + info.versionCode + "）");
		} catch (PackageManager.NameNotFoundException e) {
			// Reached if the package manager can't find the app's own package; the version then
			// reads 未知.
			version.setText("版本号：未知");
		}
	}
}
