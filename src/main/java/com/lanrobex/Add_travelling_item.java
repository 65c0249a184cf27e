/*
 * Form for one travel expense item, returned to the screen that started it. The item is chosen on
 * a picker screen (request 100), the remark on a remarks screen (request 103), and the date is
 * written into the xiaoji view. On save the form checks the required fields and amounts, then
 * returns every value as extras with result code 1010 and finishes. When the static Travelling.is
 * equals "xx", the fields are first filled from the launching intent, so an existing item can be
 * edited. docid_cod carries the picked item's code through to the result under "code".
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.Time_select;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.dornezo.myview.etNumberlister;

import java.util.Calendar;

@SuppressLint("NewApi")
public class Add_travelling_item extends Activity {

	private TextView beizhuu;
	private ImageButton back;
	private LinearLayout ll_xiangmu;
	private LinearLayout ll_beizhu;
	private LinearLayout ll_data;
	private Button leave_save;
	private TextView xiangmu;
	private EditText shuliang;
	private EditText piaojushuliang;
	private TextView xiaoji;
	private EditText et_address;
	private EditText et_people;
	
	/**
	 * The last remark returned under request 103. On save the beizhuu view's text is sent, not
	 * this field.
	 */
	private String beizhu="";
	private EditText shenpijine;
	private EditText shijijine;
	
	private String xiangmu_="";//项目
	private String shuliang_="";//住宿的数量
	private String piaojushuju_="";//票据数据
	private String xiaoji_="";//小计
	private String shenpijine_="";//审批金额
	private String shijijine_="";//实际金额
	private String address_="";//出差地点
	private String people_="";//陪同人员
	/**
	 * Empty until an item is picked or the form is prefilled. It is sent back unchanged on save,
	 * so an edited item keeps its old code unless a new item is picked.
	 */
	private String docid_cod="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_travlling_item);
		
		MyActivityManager.getInstance().pushOneActivity(this);
		
		back=(ImageButton)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Add_travelling_item.this.finish();
			}
		});
		
		beizhuu=(TextView)findViewById(R.id.beizhuu);
		ll_xiangmu=(LinearLayout)findViewById(R.id.ll_xiangmu);
		xiangmu=(TextView)findViewById(R.id.xiangmu);
		ll_xiangmu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Add_travelling_item.this,Guihuanfangshi.class);
				// Request code 100 is matched in onActivityResult, which reads DIC_NAME and
				// DIC_CODE from the reply.
				intent.putExtra("in", "chailvxiangmu_");
				startActivityForResult(intent, 100);
			}
		});
		
		et_address=(EditText)findViewById(R.id.et_address);//出差地点
		et_people=(EditText)findViewById(R.id.et_people);//陪同人员
		shuliang=(EditText)findViewById(R.id.shuliang);
		shenpijine=(EditText)findViewById(R.id.shenpijine);
		etNumberlister.setEtliSter(shenpijine);	
		shijijine=(EditText)findViewById(R.id.shijijine);
		etNumberlister.setEtliSter(shijijine);
		piaojushuliang=(EditText)findViewById(R.id.piaojushuliang);
		xiaoji=(TextView)findViewById(R.id.xiaoji);
		
		
		ll_beizhu=(LinearLayout)findViewById(R.id.ll_beizhu);
		ll_beizhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Add_travelling_item.this,Remarks.class);
				// Passes the current remark so the remarks screen can start from it; its reply
				// comes back under request code 103.
				intent.putExtra("beizhu", beizhuu.getText().toString().trim());
				startActivityForResult(intent,103);
			}
		});
		
		
		
		ll_data=(LinearLayout)findViewById(R.id.ll_data);
		ll_data.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked date is written straight into the xiaoji view by Time_select; this
				// path does not use onCreateDialog.
				Time_select.getdate(Add_travelling_item.this,xiaoji);
			}
		});
		
		leave_save=(Button)findViewById(R.id.leave_save);
		leave_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// All values are read at click time, so earlier edits need no listeners.
				xiangmu_=xiangmu.getText().toString();
				shuliang_=shuliang.getText().toString();
				piaojushuju_=piaojushuliang.getText().toString();
				xiaoji_=xiaoji.getText().toString();
				shenpijine_=shenpijine.getText().toString();
				shijijine_=shijijine.getText().toString();
				address_=et_address.getText().toString().trim();
				people_=et_people.getText().toString().trim();
				// Only the item, xiaoji and the two amount fields are required; quantity, receipt
				// count, address and people may be empty. The first six fields are not trimmed, so
				// an amount of only spaces counts as filled.
				if(!xiangmu_.isEmpty()&&!xiaoji_.isEmpty()&&!shijijine_.isEmpty()&&!shenpijine_.isEmpty()){
					// Only the exact text "0" is refused: "0" shows the amount toast, while "0.0"
					// or "00" pass.
					if(!"0".equals(shenpijine_)&&!"0".equals(shijijine_)){
					Intent intent=new Intent();
					intent.putExtra("xiangmu_", xiangmu_);
					intent.putExtra("shuliang_", shuliang_);
					intent.putExtra("piaojushuju_", piaojushuju_);
					intent.putExtra("xiaoji_", xiaoji_);
					intent.putExtra("shenpijine_", shenpijine_);
					intent.putExtra("shijijine_", shijijine_);
					intent.putExtra("beizhu", beizhuu.getText().toString().trim());
					intent.putExtra("address_", address_);
					intent.putExtra("people_", people_);
					intent.putExtra("code", docid_cod);
					// The caller must check for 1010. The back button finishes without setResult,
					// so the caller gets RESULT_CANCELED and no data.
					setResult(1010, intent);
					Add_travelling_item.this.finish();
					}else{
						Toast.makeText(Add_travelling_item.this, "请输入正确的金额", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(Add_travelling_item.this, "请填写完整的表单项目", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// Prefill reads address and people under "address" and "people", not under the "address_"
		// and "people_" keys this screen returns, so the caller must map them.
		if(Travelling.is.equals("xx")){
			xiangmu.setText(getIntent().getExtras().getString("xiangmu_"));
			shuliang.setText(getIntent().getExtras().getString("shuliang_"));
			piaojushuliang.setText(getIntent().getExtras().getString("piaojushuju_"));
			xiaoji.setText(getIntent().getExtras().getString("xiaoji_"));
			shenpijine.setText(getIntent().getExtras().getString("shenpijine_"));
			shijijine.setText(getIntent().getExtras().getString("shijijine_"));
			et_address.setText(getIntent().getStringExtra("address"));
			et_people.setText(getIntent().getStringExtra("people"));
			beizhuu.setText(getIntent().getExtras().getString("beizhu"));
			// The code is restored here, so saving an unchanged item returns the same code it came
			// with.
			docid_cod = getIntent().getStringExtra("code");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the picker or remarks screen closes without a reply; then nothing
		// changes. resultCode is not checked.
		if(data!=null){
			if(requestCode == 100){
				xiangmu.setText(data.getExtras().getString("DIC_NAME"));
				docid_cod=data.getExtras().getString("DIC_CODE");
			}else if(requestCode == 103){
				beizhu=data.getExtras().getString("beizhu");
				beizhuu.setText(beizhu);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	

	/**
	 * Hold the parts of the last date chosen in the dialog, as zero-padded text.
	 */
	private String year_ = "", month_ = "", day_ = "";
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			Log.v("Test", "-------------?" + year);
			year_ = year+"";
			// monthOfYear is zero-based, so 8 becomes "09" and 9 becomes "10"; a day of 5 becomes
			// "05", giving for example "2020-09-05" in the xiaoji view.
			if (monthOfYear < 9) {
				month_ = "0" + (monthOfYear + 1);
			} else {
				month_ = (monthOfYear + 1)+"";
			}
			if (dayOfMonth < 10) {
				day_ = "0" + dayOfMonth ;
			} else {
				day_ = dayOfMonth+"" ;
			}
			xiaoji.setText(year_ + "-" + month_ + "-" + day_);
			System.out.print(year + " " + monthOfYear + "  " + dayOfMonth);
		}
	};

	/**
	 * For DATA_PICKER_ID, builds a date dialog that opens on today's date and reports back through
	 * onDateSetListener. Any other id is handled by the Activity default.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Calendar c = Calendar.getInstance();
		Dialog dialog;
		switch (id) {
		case DATA_PICKER_ID:
			Log.v("Test", "--------start---------->");
			dialog = new DatePickerDialog(this, onDateSetListener,
					c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
			);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * The dialog id that onCreateDialog matches to build the date picker.
	 */
	private static final int DATA_PICKER_ID = 1;
	
}
