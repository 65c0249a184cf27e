/*
 * Edits one free-text note for the caller. It shows the passed beizhu text under an optional title
 * and, on save, returns the new text under the same key with result code 1010. The back button
 * closes without setting a result.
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
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

public class Remarks extends Activity {


	/**返回*/
	private ImageButton back;
	private EditText leave_beacuse_text ;
	/**保存*/
	private Button save_beacuse;
	/**标题*/
	private TextView title;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		MyActivityManager.getInstance().pushOneActivity(this);
		title = (TextView)findViewById(R.id.title);
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without a title extra, the layout's own title (备注) stays.
		try {
			if (getIntent().getStringExtra("title") != null) {
				title.setText( getIntent().getStringExtra("title"));
			}
		} catch (Exception e) {
		}
		leave_beacuse_text = (EditText)findViewById(R.id.leave_beacuse_text);
		// The caller must pass an extras bundle; a missing beizhu value leaves the field empty.
		leave_beacuse_text.setText(getIntent().getExtras().getString("beizhu"));
		save_beacuse = (Button)findViewById(R.id.save_beacuse);
		save_beacuse.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Empty text is refused; whitespace-only text passes because it is not trimmed.
				if(leave_beacuse_text.getText().toString().isEmpty()){
					Toast.makeText(Remarks.this, "你还没有输入内容", Toast.LENGTH_LONG).show();
				}else{
				Intent intent = new Intent();
				intent.putExtra("beizhu", leave_beacuse_text.getText().toString());
				// Penalty_my does not check this code and reads the beizhu extra whenever data
				// comes back.
				Remarks.this.setResult(1010,intent);
				Remarks.this.finish();
				}
			}
		});
	}

}
