/*
 * Shows an editable reason text, prefilled from the launching intent's "beizhu" extra, and hands
 * it back to the caller. The back button closes the screen without a result. Save rejects blank
 * input with a toast; otherwise it returns the text under "beacuse" with result code 1010 and
 * finishes.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

@SuppressLint("NewApi")
public class Work_bacauseActivity extends Activity {

	private ImageButton work_overtime_because_backbtn;
	private EditText et_beacuse;
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_bacause);
		MyActivityManager.getInstance().pushOneActivity(this);
		work_overtime_because_backbtn = (ImageButton) findViewById(R.id.work_overtime_because_backbtn);
		work_overtime_because_backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Work_bacauseActivity.this.finish();
			}
		});
		et_beacuse = (EditText) findViewById(R.id.et_beacuse);
		// Expects the launching intent to carry extras; the caller passes its current reason so
		// earlier text reappears for editing.
		et_beacuse.setText(this.getIntent().getExtras().getString("beizhu"));
		
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming is used only for this check, so whitespace-only input is rejected, but
				// the text returned below keeps its spaces: " late " is returned as " late ".
				if(Work_bacauseActivity.this.et_beacuse.getText().toString().trim().isEmpty()){
					Toast.makeText(Work_bacauseActivity.this,"还没有输入内容",Toast.LENGTH_LONG).show();
				}else{
					Intent intent=new Intent();
					intent.putExtra("beacuse", Work_bacauseActivity.this.et_beacuse.getText().toString());
					// The caller matches on its request code and a non-null intent, not on this
					// result code.
					Work_bacauseActivity.this.setResult(1010, intent);
					Work_bacauseActivity.this.finish();
				}
			}
		});
		
	}
	
	
}
