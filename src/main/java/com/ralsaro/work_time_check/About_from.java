/*
 * Shows the layout activity_about_from and looks up its back image and its list view. Neither view
 * is given a click listener or an adapter here, so the screen only displays the inflated layout.
 */
package com.ralsaro.work_time_check;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.openapi.OpenApi;

public class About_from extends Activity {
	private ImageView iv_back;
	private ListView lv_from_list;
	private OpenApi openApi = new OpenApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_from);
		initView();

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_from_list = (ListView) findViewById(R.id.lv_form_list);

	}
}
