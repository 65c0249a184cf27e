/*
 * Lets the user withdraw part of an available balance to a bank account. The balance and user id
 * arrive as intent extras, and the form collects an amount and three bank fields. The submit click
 * validates the input, then posts a JSON body to the withdrawal endpoint. A loading dialog covers
 * the screen from submission until a callback arrives, and a success response closes the screen.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneyToBank extends Activity implements View.OnClickListener {

	private EditText et_money, user_bank, user_bankname, et_bankname;
	private TextView moneyall;
	private Button btn_moneytobank;
	private String userID;
	private TextView tv_moneysaveinfo;
	Dialog loading;
	private ImageView iv_back;

	private OpenApi openApi = new OpenApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built once here and reused by every submission: it is shown before the
		// post and dismissed in both callbacks.
		loading = DialogingStart.createLoadingDialog(this, "提交中...");
		setContentView(R.layout.getmoneytobank);
		MyActivityManager.getInstance().pushOneActivity(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		moneyall = (TextView) findViewById(R.id.moneyall);
		// Shows the raw Moneyall extra with the currency suffix, so 100.5 becomes 100.5元; the same
		// extra is parsed again at submit time as the upper limit.
		moneyall.setText(getIntent().getStringExtra("Moneyall")+"元");
		userID = getIntent().getStringExtra("userid");
		et_money = (EditText) findViewById(R.id.et_money);
		
		user_bank = (EditText) findViewById(R.id.user_bank);
		user_bankname = (EditText) findViewById(R.id.user_bankname);
		et_bankname = (EditText) findViewById(R.id.et_bankname);
		
		btn_moneytobank = (Button) findViewById(R.id.btn_moneytobank);
		btn_moneytobank.setOnClickListener(this);
		tv_moneysaveinfo = (TextView) findViewById(R.id.tv_moneysaveinfo);
		tv_moneysaveinfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			GetMoneyToBank.this.finish();
			break;
		case R.id.tv_moneysaveinfo:
			startActivity(new Intent(this, MoneyTouserInfo.class));
			break;
		case R.id.btn_moneytobank:
			final String moneytobank = et_money.getText().toString().trim();
			final String banknums = user_bank.getText().toString().trim();
			final String banknames = user_bankname.getText().toString().trim();
			final String banknamemust = et_bankname.getText().toString().trim();
			
			// Fields are trimmed first, so input of only spaces counts as empty and blocks
			// submission.
			if (moneytobank.isEmpty() || banknums.isEmpty() || banknames.isEmpty() || banknamemust.isEmpty()) {
				Toast.makeText(getApplicationContext(), "请您输入完整信息!", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// Validation runs in this order: number format, then zero, then the limit. For
			// example, with Moneyall 100.5, input abc fails parsing, 0.00 parses to 0.0 and is
			// rejected, 120 exceeds 100.5 and is rejected, and 50 passes.
			double maxMoney = Double.parseDouble(getIntent().getStringExtra("Moneyall"));
			double inputMoney;
			try {
				inputMoney = Double.parseDouble(moneytobank);
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "请您输入正确的金额!", Toast.LENGTH_LONG).show();
				return;
			}
					
			if(inputMoney==0){
				Toast.makeText(getApplicationContext(), "请您输入正确的金额!", Toast.LENGTH_LONG).show();
				return;
			}
			if(inputMoney>maxMoney){
				Toast.makeText(getApplicationContext(), "输入金额不能大于可体现金额!", Toast.LENGTH_LONG).show();
				return;
			}
			
			loading.show();
			
			RequestParams params = new RequestParams();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("Docid", userID);
				jsonObject.put("BankUser",banknames);
				jsonObject.put("BankName",banknamemust);
				jsonObject.put("BankNum",banknums);
				// The amount is sent as the trimmed text the user typed, not as the parsed double,
				// so 50.0 goes out as 50.0.
				jsonObject.put("WithSale", moneytobank);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The whole object goes under a single json parameter rather than as separate form
			// fields.
			params.put("json", jsonObject);

			openApi.post("/PromAction/doPromWithdrawal", params,
					new Wo2bResHandler<String>() {

						// 请求成功回调
						@Override
						public void onSuccess(int code, String result) {
							loading.dismiss();
							Log.i("xxx", result);
							// Only code 1 counts as success and closes the screen; any other code
							// leaves the form filled so the user can retry.
							if (code ==1) {
								Toast.makeText(getApplicationContext(),"提现请求成功!", Toast.LENGTH_LONG).show();
								GetMoneyToBank.this.finish();
							} else {
								Toast.makeText(getApplicationContext(),"提现请求失败!", Toast.LENGTH_LONG).show();
							}
						}

						// 请求失败回调
						@Override
						public void onFailure(int code, String msg,Throwable throwable) {
							// Transport failures also dismiss the dialog, so the form becomes
							// usable again.
							loading.dismiss();
							Toast.makeText(getApplicationContext(), "数据请求失败!", Toast.LENGTH_LONG).show();
						}
					});

			break;
		default:
			break;
		}
	}
}
