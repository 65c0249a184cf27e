/*
 * Reopens a saved expense application draft for editing. onCreate hides the number selector and
 * starts a background fetch of the document by the intent's "mentid" and "docid". onPostExecute
 * then copies the header fields and codes into the inherited form and appends each child row to
 * the inherited list before calling refresh. The overrides supply the row editor class, store the
 * add or edit flag in the static field, and leave the after-save step empty.
 */
package com.galvotec.outstanding;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.lanrobex.Ben_info_shoukuan;
import com.lanrobex.Rewarding;
import com.ralsaro.yytsalaryv3.R;
import com.velmerix.Contents;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 费用申请单 draft (2040002) reopened from No_from_No ("docid", "mentid"): the form of Rewarding
 * filled from Contents.getDetal; rows are edited in Inmoney_from. A submit returns result 10000.
 */
public class Rewarding_from extends Rewarding {

	/** "" when Inmoney_from adds a row, "xx" when it edits one (Inmoney_from reads it). */
	public static String is = "";
	private Rewarding_from_info info = new Rewarding_from_info();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The number selector is hidden because the document number comes from the loaded draft
		// (Docia below), not from a choice.
		findViewById(R.id.select_no).setVisibility(View.GONE);
		loading.show();
		// Argument order matters: mentid becomes ids[0] and docid becomes ids[1] in
		// doInBackground.
		new Asytask().execute(getIntent().getExtras().getString("mentid"), getIntent().getExtras().getString("docid"));
	}

	@Override
	protected Class<?> itemEditor() {
		return Inmoney_from.class;
	}

	@Override
	protected void setIs(String value) {
		is = value;
	}

	@Override
	protected void afterSaveOnly() {
	}

	/** Loads the draft: data.list for the header, data.子表 for the payment rows. */
	private class Asytask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... ids) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("mentid", ids[0]);
				jo.put("docid", ids[1]);
				ValueInfo valueInfo = new ValueInfo();
				valueInfo.addValue("json", jo.toString());
				return HttpPostClient.post(Contents.getDetal, valueInfo);
			} catch (Exception e) {
				// An empty reply makes the JSON parse in onPostExecute throw, so a failed request
				// ends in the toast.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			loading.dismiss();
			try {
				JSONObject data = new JSONObject(result).getJSONObject("data");
				JSONObject o = data.getJSONObject("list");
				info.set单据号(o.getString("单据号"));
				info.set所属公司(o.getString("所属公司"));
				info.set月份(o.getString("月份"));
				info.set费用类别(o.getString("费用类别"));
				info.set备注(o.getString("备注"));
				info.set状态(o.getString("状态"));
				Docia = info.get单据号();
				// The code fields keep the server codes, while the text views show only the names.
				comp_code = o.getString("affcomp");
				cost_code = o.getString("costtype");
				suoshugongsi.setText(info.get所属公司());
				month.setText(info.get月份());
				feiyongleibie.setText(info.get费用类别());
				beizhuu.setText(info.get备注());
				zhuangtai.setText(info.get状态());
				JSONArray rows = data.getJSONArray("子表");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject r = rows.getJSONObject(i);
					list.add(new Ben_info_shoukuan(r.getString("日期"), r.getString("收款方"), r.getString("收款银行"),
							r.getString("银行账号"), r.getString("是否有合同"), r.getString("金额"), r.getString("备注")));
				}
				refresh();
			} catch (Exception e) {
				// A missing key stops the fill partway, and the fields set before it stay on
				// screen.
				Toast.makeText(Rewarding_from.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
