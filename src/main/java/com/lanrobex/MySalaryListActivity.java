/*
 * Lists the signed-in user's salary slips, fetched by one POST when the screen opens. The reply is
 * flattened into slips, one String array per month, which the inner adapter binds to rows. opened
 * holds the positions whose detail text is expanded; a tap toggles a position and every bind reads
 * the set.
 */
package com.lanrobex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的工资单: the user's salary slips, one row a month with the net pay; a tap opens the slip's
 * items under it.
 */
public class MySalaryListActivity extends Activity {
	private ListView lv_salary;
	private TextView tv_empty;
	private Dialog loading;
	private OpenApi openApi = new OpenApi();
	/** Each slip: month, total, then its detail lines. */
	private List<String[]> slips = new ArrayList<String[]>();
	/**
	 * Positions of rows whose detail lines are shown; because it is a set, a second tap on the
	 * same row collapses it.
	 */
	private Set<Integer> opened = new HashSet<Integer>();
	private SalaryAdapter adapter = new SalaryAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_salary_list);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this, "玩命加载中...");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_salary = (ListView) findViewById(R.id.lv_salary);
		lv_salary.setAdapter(adapter);
		lv_salary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// remove returns false when the row was closed, so a closed row is added (opened)
				// and an open one is only removed (closed).
				if (!opened.remove(position)) {
					opened.add(position);
				}
				adapter.notifyDataSetChanged();
			}
		});
		getWageDetail();
	}

	/**
	 * 获取工资明细列表: an array of {month "yyyy-MM", total, details:[{name, value}]}, newest first.
	 */
	private void getWageDetail() {
		loading.show();
		RequestParams params = new RequestParams();
		params.put("json", "");
		openApi.post(URLConstant.getWageDetail, params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", "getWageDetail " + result);
				loading.dismiss();
				// Cleared before parsing so that a reply replaces the earlier slips instead of
				// appending to them.
				slips.clear();
				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject slip = array.getJSONObject(i);
						StringBuilder lines = new StringBuilder();
						JSONArray details = slip.getJSONArray("details");
						for (int j = 0; j < details.length(); j++) {
							JSONObject item = details.getJSONObject(j);
							// Lines are joined by newlines with none before the first, so two
							// items give "A：1\nB：2".
							if (j > 0) {
								lines.append("\n");
							}
							lines.append(item.getString("name")).append("：").append(item.getString("value"));
						}
						// Index 0 is the month, 1 the net total and 2 the joined detail text,
						// which is the layout the adapter reads back.
						slips.add(new String[] { slip.getString("month"), slip.getString("total"), lines.toString() });
					}
				} catch (JSONException e) {
					// A malformed slip ends the loop; slips parsed before it are kept and shown.
					e.printStackTrace();
				}
				tv_empty.setVisibility(slips.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				// On failure the empty hint shows, but slips keeps whatever an earlier success
				// left in it.
				tv_empty.setVisibility(View.VISIBLE);
				Toast.makeText(MySalaryListActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	class SalaryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return slips.size();
		}

		@Override
		public Object getItem(int position) {
			return slips.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MySalaryListActivity.this, R.layout.item_my_salary_list, null);
			}
			String[] slip = slips.get(position);
			((TextView) convertView.findViewById(R.id.tv_month)).setText(slip[0]);
			((TextView) convertView.findViewById(R.id.tv_total)).setText("实发：" + slip[1]);
			TextView details = (TextView) convertView.findViewById(R.id.tv_details);
			details.setText(slip[2]);
			// Visibility is set on every bind because row views are recycled. A view that showed
			// an expanded slip must be hidden again when it is reused for a closed one.
			details.setVisibility(opened.contains(position) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
