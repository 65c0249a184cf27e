/*
 * Lists report entries fetched from the server and opens the tapped one in
 * Decision_WebViewActivity. onCreate binds the views, creates the loading dialog and calls
 * getDate, whose success callback rebuilds the list field from a JSON array and attaches a fresh
 * MyadapterDec. The adapter and the item-click listener read that same list, so a row's position
 * is also the index of its entry.
 */
package com.ralsaro.decision;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Decision_Activity extends Activity implements OnClickListener {
	private ImageButton back;
	private OpenApi openApi = new OpenApi();
	private ListView list_dec;
	private List<DataDecision> list;
	private Dialog loading;
	private LinearLayout lin_nomessage;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.decision_activity);
		MyActivityManager.getInstance().pushOneActivity(this);
		// Created before getDate, which shows it immediately; both request callbacks dismiss it.
		loading = DialogingStart.createLoadingDialog(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		list_dec = (ListView) findViewById(R.id.list_dec);
		lin_nomessage = (LinearLayout) findViewById(R.id.lin_nomessage);
		getDate();

		// 传递name，url到下一页面

		list_dec.setOnItemClickListener(new OnItemClickListener() {

			// The new page receives the tapped entry's name and url as the "name" and "url"
			// extras.
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Decision_Activity.this,
						Decision_WebViewActivity.class);
				intent.putExtra("name", list.get(position).getName());
				intent.putExtra("url", list.get(position).getUrl());
				startActivity(intent);

			}
		});
	}

	private void getDate() {
		loading.show();
		RequestParams params = new RequestParams();
		params.put("json", "");
		openApi.post("/PofromAction/getUserReport", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onSuccess(int code, String result) {
						Log.i("cc", result);
						loading.dismiss();
						try {
							list = new ArrayList<DataDecision>();
							// Expects a JSON array such as [{"name":"A","url":"u"}]; each object
							// becomes one DataDecision, so that reply yields a one-row list.
							JSONArray jason = new JSONArray(result);
							for (int i = 0; i < jason.length(); i++) {
								DataDecision d = new DataDecision();
								JSONObject obj = jason.getJSONObject(i);
								d.setName(obj.getString("name"));
								d.setUrl(obj.getString("url"));
								list.add(d);
							}
							list_dec.setAdapter(new MyadapterDec());
							// The adapter is attached even for an empty array; a reply of [] then
							// hides the list and shows the lin_nomessage panel instead.
							if (list.size() == 0) {
								list_dec.setVisibility(View.GONE);
								lin_nomessage.setVisibility(View.VISIBLE);

							} else {
								list_dec.setVisibility(View.VISIBLE);
								lin_nomessage.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							// Malformed JSON or an object lacking name or url ends up here: the
							// empty panel shows, but no new adapter is attached and the list's
							// visibility is left unchanged.
							lin_nomessage.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
						// On failure only a toast appears; the list and the empty panel keep their
						// current state.
						loading.dismiss();
						Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	class MyadapterDec extends BaseAdapter {

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates decison_listitem only when the ListView has no recycled row to reuse; each row
		 * shows just the entry's name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.decison_listitem, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.decname);
			name.setText(list.get(position).getName());
			return convertView;
		}
	}
}
