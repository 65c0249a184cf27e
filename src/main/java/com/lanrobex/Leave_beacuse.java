/*
 * Edits one piece of text for the calling screen. The title and starting text come from the
 * "title" and "beizhu" extras, which must be present. Saving returns the trimmed text under
 * "leave_beacuse" with result code 101, while the back button finishes without setting a result.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

public class Leave_beacuse extends Activity {

	private ImageButton back;
	private Button save_beacuse;
	private SharedPreferences shared;
	private TextView leave_beacuse_text, title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leave_beacuse);
		MyActivityManager.getInstance().pushOneActivity(this);
		String title_ = getIntent().getExtras().getString("title");
		shared = getSharedPreferences("xx", MODE_PRIVATE);
		back = (ImageButton) findViewById(R.id.back_leave);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leave_beacuse_text = (TextView) findViewById(R.id.leave_beacuse_text);
		leave_beacuse_text.setText(getIntent().getExtras().getString("beizhu"));
		save_beacuse = (Button) findViewById(R.id.save_beacuse);
		save_beacuse.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty; the same trimmed value is checked and
				// returned.
				if (leave_beacuse_text.getText().toString().trim().isEmpty()) {
					Toast.makeText(Leave_beacuse.this, "你还没有输入内容", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("leave_beacuse", leave_beacuse_text.getText().toString().trim());
					// Code 101 tells the caller the text was saved; leaving through back sets no
					// result, so the caller gets RESULT_CANCELED.
					setResult(101, intent);
					finish();
				}
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText(title_);

	}
}
