/*
 * Screen for entering one item of a travel request, either blank or prefilled from the launching
 * intent, and handing it back to the caller as a result. onCreate wires the views. The project row
 * and the remark row each open another screen for a result, and onActivityResult copies what comes
 * back into the project name, its code and the remark text. The save button reads every field and
 * checks the required ones; if they pass, it returns them as extras with result code 1010 and
 * closes. docid_cod is shared state, filled either by the prefill or by a project pick, and it is
 * returned under the key code.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.Time_select;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.Guihuanfangshi;
import com.lanrobex.Remarks;
import com.dornezo.myview.etNumberlister;

import java.util.Calendar;

/**
 * 添加出差申请项页面
 */
@SuppressLint("NewApi")
public class Add_travelling_item_from extends Activity {
	private ImageButton back;
	private TextView beizhuu;//备注
	private LinearLayout ll_beizhu;//备注
	private LinearLayout ll_xiangmu;//项目
	private LinearLayout ll_data;//选择日期

	private TextView xiangmu, xiaoji;//项目,小计
	private EditText et_address, et_people, shuliang, shenpijine, shijijine,
			piaojushuliang;//地点,人员,数量,审批金额,实际金额,票据张数

	private Button leave_save;

	private String beizhu = "";
	private String xiangmu_ = "";
	private String shuliang_ = "";
	private String piaojushuju_ = "";
	private String xiaoji_ = "";
	private String shenpijine_ = "";
	private String shijijine_ = "";
	private String address_ = "";
	private String people_ = "";
	private String docid_cod ="";

	private String year_ = "", month_ = "", day_ = "";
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
			// DatePicker months count from 0, so one is added and single digits are zero padded:
			// monthOfYear 8 gives "09" and monthOfYear 9 gives "10". Days below 10 are padded the
			// same way, so day 5 becomes "05".
			if (monthOfYear < 9) {
				month_ = "0" + (monthOfYear + 1);// 现象出来的月份比观察到的本月小1
			} else {
				month_ = (monthOfYear + 1) + "";
			}
			if (dayOfMonth < 10) {
				day_ = "0" + dayOfMonth;
			} else {
				day_ = dayOfMonth + "";
			}
			// The picked date goes into the xiaoji view, which save later reads as a required
			// value.
			xiaoji.setText(year_ + "-" + month_ + "-" + day_);
			System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_travlling_item);

		MyActivityManager.getInstance().pushOneActivity(this);
		// 返回键，返回上个页面
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 备注标题
				beizhuu = (TextView) findViewById(R.id.beizhuu);
		// 选择项目
		ll_xiangmu = (LinearLayout) findViewById(R.id.ll_xiangmu);
		xiangmu = (TextView) findViewById(R.id.xiangmu);// 项目
		ll_xiangmu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Add_travelling_item_from.this,
						Guihuanfangshi.class);
				// The extra in, with value chailvxiangmu_, is passed to the picker screen. Request
				// code 100 is what onActivityResult matches to read DIC_NAME and DIC_CODE back.
				intent.putExtra("in", "chailvxiangmu_");
				startActivityForResult(intent, 100);
			}
		});
		et_address = (EditText) findViewById(R.id.et_address); // 地点
		et_people = (EditText) findViewById(R.id.et_people); // 人员
		shuliang = (EditText) findViewById(R.id.shuliang); // 数量
		shenpijine = (EditText) findViewById(R.id.shenpijine); // 审批金额
		etNumberlister.setEtliSter(shenpijine);
		shijijine = (EditText) findViewById(R.id.shijijine); // 实际金额
		 etNumberlister.setEtliSter(shijijine);
		piaojushuliang = (EditText) findViewById(R.id.piaojushuliang); // 票据张数
		xiaoji = (TextView) findViewById(R.id.xiaoji); // 小计

		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);
		ll_beizhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到备注
				Intent intent = new Intent(Add_travelling_item_from.this,
						Remarks.class);
				// The current remark text is sent to the remark screen so it can be edited there;
				// its answer comes back under request code 103.
				intent.putExtra("beizhu", beizhuu.getText().toString()
						.trim());
				startActivityForResult(intent, 103);
			}
		});

		ll_data = (LinearLayout) findViewById(R.id.ll_data);
		ll_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This row passes the activity and the xiaoji view to Time_select.getdate.
				// onCreateDialog and the listener above are a separate path that fills the same
				// view.
				Time_select.getdate(Add_travelling_item_from.this, xiaoji);
			}
		});

		leave_save = (Button) findViewById(R.id.leave_save);
		leave_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xiangmu_ = xiangmu.getText().toString();// 项目
				shuliang_ = shuliang.getText().toString();// 数量
				piaojushuju_ = piaojushuliang.getText().toString(); // 票据张数
				xiaoji_ = xiaoji.getText().toString();// 小计
				shenpijine_ = shenpijine.getText().toString(); // 审批金额
				shijijine_ = shijijine.getText().toString(); // 实际金额
				address_ = et_address.getText().toString().trim(); // 地点
				people_ = et_people.getText().toString().trim(); // 人员
				
				// Project, date, approved amount and actual amount are required, while quantity,
				// ticket count, place, people and remark may be empty. The next check rejects only
				// the exact text "0", so an amount written as "0.00" gets through.
				if (xiangmu_.isEmpty() || xiaoji_.isEmpty()
						|| shenpijine_.isEmpty() || shijijine_.isEmpty()) {
					Toast.makeText(Add_travelling_item_from.this, "请填写完整的表单项目", Toast.LENGTH_LONG)
							.show();
				} else if ("0".equals(shenpijine_) || "0".equals(shijijine_)) {
					Toast.makeText(Add_travelling_item_from.this, "请输入正确的金额", Toast.LENGTH_LONG)
							.show();
				} else {
					// 添加出差项目
					Intent intent = new Intent();
					intent.putExtra("xiangmu_", xiangmu_);
					intent.putExtra("shuliang_", shuliang_);
					intent.putExtra("piaojushuju_", piaojushuju_);
					intent.putExtra("xiaoji_", xiaoji_);
					intent.putExtra("shenpijine_", shenpijine_);
					intent.putExtra("shijijine_", shijijine_);
					// The remark is taken from the visible view, not from the beizhu field, so a
					// prefilled remark is still returned when the remark screen was never opened.
					intent.putExtra("beizhu", beizhuu.getText().toString().trim());
					intent.putExtra("address_", address_);
					intent.putExtra("people_", people_);
					intent.putExtra("code", docid_cod);
					// This is the only result the screen sets. Leaving through the back button
					// calls finish without setResult, so the caller then gets RESULT_CANCELED and
					// no data.
					setResult(1010, intent);
					finish();
				}
			}
		});
		// Edit mode is chosen when the static Travelling_from.is equals "xx", and then each field
		// is prefilled from the launching intent. The prefill reads the keys address and people,
		// while save writes address_ and people_.
		if(Travelling_from.is.equals("xx")){
			
			xiangmu.setText(getIntent().getExtras().getString("xiangmu_"));
			shuliang.setText(getIntent().getExtras().getString("shuliang_"));
			piaojushuliang.setText(getIntent().getExtras().getString("piaojushuju_"));
			xiaoji.setText(getIntent().getExtras().getString("xiaoji_"));
			shenpijine.setText(getIntent().getExtras().getString("shenpijine_"));
			shijijine.setText(getIntent().getExtras().getString("shijijine_"));
			et_address.setText(getIntent().getStringExtra("address"));
			et_people.setText(getIntent().getStringExtra("people"));
			docid_cod = getIntent().getStringExtra("code");
			beizhuu.setText(getIntent().getExtras().getString("beizhu"));
			
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is never checked: any returned intent is applied according to its request
		// code, and a null intent leaves the form as it was.
		if(data!=null){
			if (requestCode == 100) {// 项目名称返回TextView
				xiangmu.setText(data.getExtras().getString("DIC_NAME"));
				docid_cod = data.getExtras().getString("DIC_CODE");
			}else if (requestCode == 103) {// 备注返回
				beizhu = data.getExtras().getString("beizhu");
				beizhuu.setText(beizhu);

			}
		}
		
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		/** 取得当前日期 */
		Calendar c;
		c = Calendar.getInstance();
		// Only DATA_PICKER_ID builds a dialog here, opened at today's date taken from Calendar;
		// every other id falls back to the platform default.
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

}
