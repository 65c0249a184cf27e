/*
 * Lets the user add or edit one reward entry: a person picked from a chooser screen, a reward
 * amount, and a reason written on a separate screen. The chooser (request 200) and the reason
 * editor (request 100) are started for a result, and onActivityResult copies their answers into
 * the id, name and reason views. On save, the id, name and amount are checked, and all four values
 * go back to the caller with result code 1010. When Reward_my.is is non-empty, the form opens
 * filled from the launching intent's extras and is retitled for editing.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.work_time_check.ChooseSpPerson;
import com.ralsaro.yytsalaryv3.R;
import com.dornezo.myview.etNumberlister;

@SuppressLint("NewApi")
public class Reward_addnewspersonActivity extends Activity {

	private TextView titletv;
	private ImageButton back_leave;
	private TextView help_username;
	private LinearLayout addnews_because_ll;
	private EditText money;
	private TextView addnews_person_id;
	private TextView addnews_person_name;
	private LinearLayout ll_user_id;
	/**
	 * Holds the last reason returned by Reward_because. Save reads the reason from help_username,
	 * not from this field.
	 */
	private String beacuse = "";
	private Button save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_addnewsperson);
		MyActivityManager.getInstance().pushOneActivity(this);

		titletv = (TextView) findViewById(R.id.titletv);
		back_leave = (ImageButton) findViewById(R.id.back_leave);
		back_leave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		help_username = (TextView) findViewById(R.id.help_username);
		addnews_because_ll = (LinearLayout) findViewById(R.id.addnews_because_ll);
		addnews_because_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Reward_addnewspersonActivity.this, Reward_because.class);
				// The current reason is passed along so the editor opens with it already filled
				// in.
				intent.putExtra("beacuse", help_username.getText().toString().trim());
				startActivityForResult(intent, 100);
			}
		});

		addnews_person_id = (TextView) findViewById(R.id.addnews_person_id);
		addnews_person_name = (TextView) findViewById(R.id.addnews_person_name);
		money = (EditText) findViewById(R.id.money);
		etNumberlister.setEtliSter(money);
		ll_user_id = (LinearLayout) findViewById(R.id.ll_user_id);
		ll_user_id.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Reward_addnewspersonActivity.this, ChooseSpPerson.class);
				intent.putExtra("type", "getzg");
				intent.putExtra("mentid", "");
				intent.putExtra("typeselect", "选择奖励人");
				// An empty id text still gives an array of one empty string, so the log shows a
				// length of 1 and not 0.
				String[] persons = addnews_person_id.getText().toString().split(",");
				Log.i("111","persons.length------->"+persons.length);
				intent.putExtra("persons", persons);
				startActivityForResult(intent, 200);
			}
		});

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取信息
				String id = addnews_person_id.getText().toString();
				String name = addnews_person_name.getText().toString();
				String mon = money.getText().toString();
				// 判断是否填写完整
				if (id.isEmpty() || name.isEmpty() || mon.isEmpty()) {
					Toast.makeText(Reward_addnewspersonActivity.this, "请填写完整的信息", Toast.LENGTH_LONG).show();
				} else if("0".equals(mon)){
					Toast.makeText(Reward_addnewspersonActivity.this, "请输入正确的奖励金额", Toast.LENGTH_LONG).show();
				}else {
					Intent intent = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("name", name);
					intent.putExtra("money", mon);
					intent.putExtra("beacuse", help_username.getText().toString().trim());
					// The caller receives the id, name, amount and reason under these keys with
					// result code 1010.
					setResult(1010, intent);
					finish();
				}

			}
		});

		// Edit mode calls getExtras() on the launching intent, so that intent must carry the id,
		// name, money and beacuse extras.
		if (!Reward_my.is.equals("")) {
			titletv.setText("修改奖励人信息");
			addnews_person_id.setText(getIntent().getExtras().getString("id"));
			addnews_person_name.setText(getIntent().getExtras().getString("name"));
			money.setText(getIntent().getExtras().getString("money"));
			help_username.setText(getIntent().getExtras().getString("beacuse"));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Backing out of a child screen finishes it without a result, so data is null and the
		 // form stays as it was. resultCode is not checked.
		 if (data != null) {
		if (requestCode == 100) {
			// The key "beacuse" matches the extra that Reward_because puts on its result.
			beacuse = data.getExtras().getString("beacuse");
			help_username.setText(beacuse);
		} else if(requestCode == 200){
			addnews_person_name.setText(data.getStringExtra("personname"));
        	addnews_person_id.setText(data.getStringExtra("personid"));
		}
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
}
