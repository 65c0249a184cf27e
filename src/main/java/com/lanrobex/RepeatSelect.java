/*
 * Shows a fixed set of option rows and returns which one was tapped. Each child of ll_pop gets its
 * index as view id and a label from the types array, so the shared onClick can map a tap back to
 * an index. The choice comes back under the key type with result code 1001.
 */
package com.lanrobex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

public class RepeatSelect extends Activity implements View.OnClickListener {
	private Intent intent;
	private Intent intent1;
	private LinearLayout ll_pop;
	private ImageView back;
	private String[] repeatTypes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeat_select);
		MyActivityManager.getInstance().pushOneActivity(this); 
		ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
		back = (ImageView) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		intent = getIntent();
		// The types extra is required and must have at least as many entries as ll_pop has
		// children, or the loop below fails.
		repeatTypes = intent.getStringArrayExtra("types");
		// 子视图的ID设为其下标，点击时据此识别所选项
		for (int i = 0; i < ll_pop.getChildCount(); i++) {
			TextView tv = (TextView) ll_pop.getChildAt(i);
			tv.setId(i);
			tv.setText(repeatTypes[i]);
			tv.setOnClickListener(this);
		}
		intent1 = new Intent();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ib_back){
			// Back returns the first label as a string, while a row tap returns its index as an
			// int under the same key.
			intent1.putExtra("type", repeatTypes[0]);
			setResult(1001, intent1);
		}
		else{
			for (int i = 0; i < ll_pop.getChildCount(); i++) {
				if(v.getId() == i)
				{
					intent1.putExtra("type", i);
					setResult(1001, intent1);
				}
			}
		}
		finish();
	}

}
