/*
 * Collects feedback text and acknowledges it. The back button closes the screen. The submit button
 * trims the input and shows a prompt when it is empty; otherwise it shows a thank-you message and
 * closes, with no further use of the text in this class.
 */
package com.system.seeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

public class OpinionCommit extends Activity {

	private ImageButton back;

	private TextView title;
	private SharedPreferences shared;
	private Button save_beacuse;
	private TextView leave_beacuse_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_activity);
		MyActivityManager.getInstance().pushOneActivity(this);
		back = (ImageButton) findViewById(R.id.back_leave);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		leave_beacuse_text=(TextView) findViewById(R.id.leave_beacuse_text);
		save_beacuse=(Button) findViewById(R.id.save_beacuse);
		save_beacuse.setOnClickListener(new View.OnClickListener() {
						// Suppresses the lint API-level warning for the String call inside this
						// handler.
						@SuppressLint("NewApi")
						@Override
			public void onClick(View v) {
							// Trimming first makes input made only of whitespace count as empty.
							String opinions = leave_beacuse_text.getText().toString().trim();
							if (opinions.isEmpty()) {
								Toast.makeText(OpinionCommit.this, "你还没有输入内容", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(OpinionCommit.this, "提交成功，谢谢您的宝贵意见", Toast.LENGTH_LONG).show();
								// Closing right after the thank-you toast returns the user to the
								// previous screen.
								finish();
							}
			}
		});
	}

}
