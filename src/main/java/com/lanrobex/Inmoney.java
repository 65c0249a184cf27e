/*
 * Collects a receiving-account entry (date, payee, bank, account number, amount, an on/off flag
 * and a remark) and returns it to the calling screen. The date is picked through Time_select when
 * ll_mounth is tapped, and the remark is edited in Remarks and comes back through
 * onActivityResult. Saving requires all five text fields and a non-zero amount, then returns every
 * value as an extra with result code 1010. When Rewarding.is is non-empty, the form is first
 * filled from the launching intent's extras, which use the same keys it returns, so an existing
 * entry can be edited.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.alltools.Time_select;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.dornezo.myview.etNumberlister;

import java.util.Calendar;

@SuppressLint("NewApi")
public class Inmoney extends Activity {

	private ImageButton back;
	private TextView bei, leave_out_start_text;
	private EditText shoukuanfang, shoukuanrenbank, shoukuanren_num, money;
	private Button leave_save;
	private String time, shoukuanfang_, shoukuanren_bank, shoukuanren_num_, money_;
	private LinearLayout ll_mounth, ll_beizhu;
	private String year_ = "";// 年
	private String month_ = "";// 月
	private String day_ = "";// 日

	private static final int DATA_PICKER_ID = 1;// 显示时间的Dialog的id
	private ToggleButton splitbutton;
	/**
	 * "1" when the toggle is checked, "0" otherwise; "1" is what gets returned if the listener
	 * never fires.
	 */
	private String is_not = "1";
	/**
	 * Holds the last remark returned by Remarks; saving reads the text of bei rather than this
	 * field.
	 */
	private String beizhu = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inmoney);
		MyActivityManager.getInstance().pushOneActivity(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bei = (TextView) findViewById(R.id.bei);
		leave_out_start_text = (TextView) findViewById(R.id.leave_out_start_text);
		ll_mounth = (LinearLayout) findViewById(R.id.ll_mounth);
		ll_mounth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Time_select.getdate(Inmoney.this, leave_out_start_text);
			}
		});

		splitbutton = (ToggleButton) findViewById(R.id.splitbutton);
		splitbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					is_not = "1";
				} else {
					is_not = "0";
				}
				Log.i("xxx", "" + isChecked + "....check" + is_not);
			}
		});
		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);
		ll_beizhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent inten = new Intent(Inmoney.this, Remarks.class);
				inten.putExtra("beizhu", bei.getText().toString().trim());
				// Request code 100; the reply is handled in onActivityResult, which does not check
				// the code.
				startActivityForResult(inten, 100);

			}
		});

		shoukuanfang = (EditText) findViewById(R.id.shoukuanfang);
		shoukuanrenbank = (EditText) findViewById(R.id.shoukuanrenbank);
		shoukuanren_num = (EditText) findViewById(R.id.shoukuanren_num);
		money = (EditText) findViewById(R.id.money);
		etNumberlister.setEtliSter(money);
		leave_save = (Button) findViewById(R.id.leave_save);
		leave_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				time = leave_out_start_text.getText().toString().trim();
				shoukuanfang_ = shoukuanfang.getText().toString().trim();
				shoukuanren_bank = shoukuanrenbank.getText().toString().trim();
				shoukuanren_num_ = shoukuanren_num.getText().toString().trim();
				money_ = money.getText().toString().trim();

				// All five fields are required; the remark and the toggle are optional.
				if (time.isEmpty() || shoukuanfang_.isEmpty() || shoukuanren_bank.isEmpty() || shoukuanren_num_.isEmpty()
						|| money_.isEmpty()) {
					Toast.makeText(Inmoney.this, "表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
				} else {
					// Any zero amount is rejected, such as "0", "00" or "0.00".
					if (money_.matches("0*\\.?0*")) {
						Toast.makeText(Inmoney.this, "请输入正确的金额", Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("time", time);
						intent.putExtra("shoukuanfang_", shoukuanfang_);
						intent.putExtra("shoukuanren_bank", shoukuanren_bank);
						intent.putExtra("shoukuanren_num_", shoukuanren_num_);
						intent.putExtra("money_", money_);
						intent.putExtra("is_not", is_not);
						intent.putExtra("beizhu", bei.getText().toString().trim());
						Log.i("xxx", is_not);
						setResult(1010, intent);
						finish();
					}
				}

			}
		});
		// The prefill path expects every extra to be present, since is_not is dereferenced by
		// is.equals.
		if (!Rewarding.is.equals("")) {
			leave_out_start_text.setText(getIntent().getExtras().getString("time"));
			shoukuanfang.setText(getIntent().getExtras().getString("shoukuanfang_"));
			shoukuanrenbank.setText(getIntent().getExtras().getString("shoukuanren_bank"));
			shoukuanren_num.setText(getIntent().getExtras().getString("shoukuanren_num_"));
			money.setText(getIntent().getExtras().getString("money_"));
			String is = getIntent().getExtras().getString("is_not");
			bei.setText(getIntent().getExtras().getString("beizhu"));
			Log.i("xxx", is);
			// setChecked calls the change listener when the state actually changes, and the
			// listener updates is_not to match.
			if (is.equals("1")) {
				splitbutton.setChecked(true);
			} else {
				splitbutton.setChecked(false);
			}
		}

	}

	// 初始化DatePicker的监听器
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Log.v("Test", "-------------?" + year);
			year_ = year + "";
			// monthOfYear is zero-based, so it gets +1; with no zero padding, monthOfYear 2 and
			// dayOfMonth 7 give "-3-7" after the year.
			month_ = (monthOfYear + 1) + "";
			day_ = dayOfMonth + "";
			leave_out_start_text.setText(year_ + "-" + month_ + "-" + day_);

			System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DATA_PICKER_ID builds a DatePickerDialog, opened on today's date taken from
		// Calendar; any other id goes to the superclass.
		Dialog dialog = null;
		Calendar c = Calendar.getInstance();
		switch (id) {
		case DATA_PICKER_ID:
			Log.v("Test", "--------start---------->");
			dialog = new DatePickerDialog(this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 如果Intent有返回值时 */
		if (data != null) {
			// Any non-null reply, whatever its request or result code, replaces the remark; the
			// reply must carry an extras bundle.
			beizhu = data.getExtras().getString("beizhu");
			bei.setText(beizhu);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
