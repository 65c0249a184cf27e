/*
 * Edits the reward reason as free text. The field starts with the caller's "beacuse" extra, and a
 * non-empty entry goes back under the same key with result code 1010.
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
public class Reward_because extends Activity {

	private ImageButton back_leave;
	private EditText beacuse;
	private Button save_beacuse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_because);
		MyActivityManager.getInstance().pushOneActivity(this);

		back_leave = (ImageButton) findViewById(R.id.back_leave);
		back_leave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		beacuse = (EditText) findViewById(R.id.beacuse);
		// getExtras() must not be null here. Reward_addnewspersonActivity always puts "beacuse"
		// when it starts this screen.
		beacuse.setText(getIntent().getExtras().getString("beacuse"));
		save_beacuse = (Button) findViewById(R.id.save_beacuse);
		save_beacuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check uses the untrimmed text, so an entry of only spaces is accepted. The
				// caller trims the reason when it reads it from its own view.
				if (beacuse.getText().toString().isEmpty()) {
					Toast.makeText(Reward_because.this, "你还没有输入内容", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("beacuse", beacuse.getText().toString());
					setResult(1010, intent);
					finish();
				}
			}
		});

	}
}
