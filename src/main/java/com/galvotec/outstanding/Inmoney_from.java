/*
 * Screen for entering a payment: date, payee, bank, account number, amount, a split flag and a
 * remark, returned to the caller as result extras. onCreate wires the views and prefills them from
 * the launching intent when the static Rewarding_from.is is non-empty. It also sets up the save
 * button, which requires every text field to be filled and the amount to be non-zero before it
 * sets result code 1010 and closes. The toggle keeps is_not in step as "1" or "0", and
 * onActivityResult copies any returned remark into the bei view.
 */
package com.galvotec.outstanding;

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
import com.lanrobex.Remarks;
import com.dornezo.myview.etNumberlister;

import java.util.Calendar;

/**
 * 加款申请
 */
@SuppressLint("NewApi")
public class Inmoney_from extends Activity {
	private ImageButton back;
	private TextView bei;//备注
	private LinearLayout ll_mounth;//汇款日期
	private LinearLayout ll_beizhu;//备注
	private ToggleButton splitbutton;//是否分摊

	private TextView leave_out_start_text;

	private Button leave_save;

	// 收款方、收款银行、银行账号、金额
	private EditText shoukuanfang, shoukuanrenbank, shoukuanren_num, money;

	private String time;// 汇款日期
	private String shoukuanfang_;// 收款方
	private String shoukuanren_bank;// 收款银行
	private String shoukuanren_num_;// 银行账号
	private String money_;// 金额

	private String year_ = "", month_ = "", day_ = "";
	private String beizhu = "";
	/**
	 * Starts as "1" and is changed only by the toggle listener, so a toggle that never changes
	 * state leaves "1" in the result.
	 */
	private String is_not = "1";
	private static final int DATA_PICKER_ID = 1;

	/** 监听日期 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// 需要参数 view ，年， 月， 日 四个参数
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Log.v("Test", "-------------?" + year);
			// 为时间控件控件赋值
			year_ = year + "";
			// Month and day are not zero padded here: month index 2 and day 7 produce "-3-7" after
			// the year.
			month_ = (monthOfYear + 1) + "";// 现象出来的月份比观察到的本月小1
			day_ = dayOfMonth + "";
			leave_out_start_text.setText(year_ + "-" + month_ + "-" + day_);
			System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inmoney);
		
		MyActivityManager.getInstance().pushOneActivity(this);
		// 返回键，返回上个页面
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
				// The date row passes the activity and leave_out_start_text to
				// Time_select.getdate. Save reads that view's text as the required date.
				Time_select.getdate(Inmoney_from.this, leave_out_start_text);
			}
		});
		
		splitbutton = (ToggleButton) findViewById(R.id.splitbutton);
		splitbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked maps to "1" and unchecked to "0"; these strings are what the result
				// carries under is_not.
				if(isChecked){
					is_not="1";
				}else{
					is_not="0";
				}
				Log.i("xxx", isChecked+"....check"+is_not);
			
				}
		});
		
		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);
		ll_beizhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到备注
				Intent intent = new Intent(Inmoney_from.this,
						Remarks.class);
				intent.putExtra("beizhu", bei.getText().toString()
						.trim());
				// Request code 100 is the only one this screen launches, and onActivityResult does
				// not look at it.
				startActivityForResult(intent, 100);
			}
		});
		shoukuanfang = (EditText) findViewById(R.id.shoukuanfang); // 收款方
		shoukuanrenbank = (EditText) findViewById(R.id.shoukuanrenbank); // 收款银行
		shoukuanren_num = (EditText) findViewById(R.id.shoukuanren_num); // 银行账号
		money = (EditText) findViewById(R.id.money); // 金额
		etNumberlister.setEtliSter(money);

		leave_save = (Button) findViewById(R.id.leave_save);
		leave_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				time = leave_out_start_text.getText().toString().trim();// 汇款日期
				shoukuanfang_ = shoukuanfang.getText().toString();// 收款方
				shoukuanren_bank = shoukuanrenbank.getText().toString();// 收款银行
				shoukuanren_num_ = shoukuanren_num.getText().toString(); // 银行账号
				money_ = money.getText().toString(); // 金额

				// All five text values must be non-empty. Only the date is trimmed before this
				// check; the other fields are tested exactly as typed.
				if (!time.isEmpty() && !shoukuanfang_.isEmpty()
						&& !shoukuanren_bank.isEmpty()
						&& !shoukuanren_num_.isEmpty() && !money_.isEmpty()) {

					// Any zero amount is rejected, such as "0", "00" or "0.00".
					if (money_.matches("0*\\.?0*")) {
						Toast.makeText(Inmoney_from.this, "请输入正确的金额", Toast.LENGTH_LONG).show();

					} else {
						// Reached for any amount with a non-zero digit; for example, "0.50" does
						// not fit the zero pattern because of the 5.
						Intent intent = new Intent();
						intent.putExtra("time", time);
						intent.putExtra("shoukuanfang_",
								shoukuanfang_);
						intent.putExtra("shoukuanren_bank",
								shoukuanren_bank);
						intent.putExtra("shoukuanren_num_",
								shoukuanren_num_);
						intent.putExtra("money_", money_);
						intent.putExtra("is_not", is_not);
						// The remark is read from the bei view, so a prefilled remark is returned
						// even when the remark screen was never opened.
						intent.putExtra("beizhu", bei.getText().toString().trim());
						Log.i("xxx", is_not);
						// Result code 1010 with these seven extras is the only result set; leaving
						// through back gives RESULT_CANCELED.
						setResult(1010, intent);
						finish();
					}
				} else {
					Toast.makeText(Inmoney_from.this,
							"表单未填写完整，请填写后再操作！", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Any non-empty Rewarding_from.is turns on prefill, and the launching intent must then
		// carry extras, including is_not.
		if(!Rewarding_from.is.equals("")){
			leave_out_start_text.setText(getIntent().getExtras().getString("time"));
			shoukuanfang.setText(getIntent().getExtras().getString("shoukuanfang_"));
			shoukuanrenbank.setText(getIntent().getExtras().getString("shoukuanren_bank"));
			shoukuanren_num.setText(getIntent().getExtras().getString("shoukuanren_num_"));
			money.setText(getIntent().getExtras().getString("money_"));
			String is = getIntent().getExtras().getString("is_not");
			bei.setText(getIntent().getExtras().getString("beizhu"));
			Log.i("xxx", is);
			// "1" checks the toggle and any other value unchecks it. The toggle's listener runs,
			// and so updates is_not, only if this call actually changes the checked state.
			if(is.equals("1")){
				splitbutton.setChecked(true);
			}else{
				splitbutton.setChecked(false);
			}
		}
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		/** 取得当前日期 */
		Calendar c;
		c = Calendar.getInstance();
		// Only DATA_PICKER_ID builds a dialog here, starting at today's date; other ids use the
		// platform default.
		switch (id) {
		case DATA_PICKER_ID:
			Log.v("Test", "--------start---------->");
			/** 创建一个 DatePickerDialog 对象并且返回所创建的对象 */
			dialog = new DatePickerDialog(this, onDateSetListener, c
					.get(Calendar.YEAR), c.get(Calendar.MONTH), c
					.get(Calendar.DAY_OF_MONTH));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null returned intent is treated as the remark reply, whatever its request or
		// result code.
		if(data!=null){
			beizhu = data.getExtras().getString("beizhu");
			bei.setText(beizhu);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
