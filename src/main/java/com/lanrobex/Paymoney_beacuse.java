/*
 * Edits a free-text reason: the screen opens with the text from the "beizhu" extra, and saving
 * returns the edited text under the same key with result code 1010, refusing an empty entry with a
 * toast. The back button closes without setting a result.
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

public class Paymoney_beacuse extends Activity {
	private Button save_beacuse;
	private EditText leave_beacuse_text;
	private TextView title;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		
		back=(ImageButton)findViewById(R.id.back);
		MyActivityManager.getInstance().pushOneActivity(Paymoney_beacuse.this);
		
	
		title=(TextView)findViewById(R.id.title);
		title.setText("申请事由");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		leave_beacuse_text = (EditText) findViewById(R.id.leave_beacuse_text);
		// getExtras() requires the launcher to pass extras; a missing "beizhu" key gives null,
		// which leaves the field empty.
		String bzIit = getIntent().getExtras().getString("beizhu");
		leave_beacuse_text.setText(bzIit);
		save_beacuse = (Button) findViewById(R.id.save_beacuse);
		save_beacuse.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Only a zero-length string is rejected; whitespace-only text is accepted and
				// returned.
				if (leave_beacuse_text.getText().toString().isEmpty()){
					Toast.makeText(Paymoney_beacuse.this, "你还没有输入内容",Toast.LENGTH_LONG).show();
				}
				else{
				    Intent intent = new Intent();
				    intent.putExtra("beizhu", leave_beacuse_text.getText().toString());
					setResult(1010,intent);
					finish();
				}
				
			}
		});
		

	}
}
