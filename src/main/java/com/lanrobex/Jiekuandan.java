/*
 * Lists borrow records from the server and returns the chosen record's id and amounts to the
 * caller. A worker thread posts an empty "json" value and forwards the response, or an empty
 * string on failure, to handler on the main thread. The handler fills data_help, hides ll_jie once
 * at least one record is parsed, and sets the adapter. A row tap returns Docid, TOTALLOAN and
 * OPENCRELOAN with result code 1010.
 */
package com.lanrobex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velmerix.Contents;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类说明：借款单
 */
public class Jiekuandan extends Activity {
	private ImageButton back;
	private ListView lv;
	private Dialog loading;
	private GetSearchBorrow_adapter adapter;
	public List<Event_getSearchBorrow> data_help = new ArrayList<Event_getSearchBorrow>();
	private Context context;
	private LinearLayout ll_jie;

	/**
	 * Runs on the main thread because it was created there; msg.obj is the response string, or ""
	 * after a failed request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			Log.i("xx", result);

			loading.dismiss();
			try {
				// The "" sent on failure makes this constructor throw, so control goes to the
				// catch block with the list left empty.
				JSONObject bigObj = new JSONObject(result);
				JSONArray array = bigObj.getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {
					JSONObject smailobj = array.getJSONObject(i);
					Event_getSearchBorrow event = new Event_getSearchBorrow();
					// Each of the six keys is required; a missing key throws and skips the adapter
					// setup, even for rows already added.
					event.setDocid(smailobj.getString("docid"));
					event.setTOTALLOAN(smailobj.getString("totalloan"));
					event.setOPENCRELOAN(smailobj.getString("opencreloan"));
					event.setLoanUserid(smailobj.getString("loanuserid"));
					event.setEcshDate(smailobj.getString("ecshdate"));
					event.setUsername(smailobj.getString("username"));
					data_help.add(event);
				}
				// ll_jie is hidden only when at least one record was parsed; with zero rows it
				// keeps its layout visibility.
				if (data_help.size() != 0) {
					ll_jie.setVisibility(View.GONE);
				}
				adapter = new GetSearchBorrow_adapter(context, data_help);
				lv.setAdapter(adapter);
				Log.i("size", data_help.size() + "---");

			} catch (Exception e) {
				e.printStackTrace();

			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiekuandan);
		back = (ImageButton) findViewById(R.id.back);
		loading = DialogingStart.createLoadingDialog(this);
		MyActivityManager.getInstance().pushOneActivity(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_jie = (LinearLayout) findViewById(R.id.ll_jie);
		lv = (ListView) findViewById(R.id.lv);
		loading.show();

		new Thread() {
			public void run() {
				try {
					String path = Contents.getSearchBorrow_URL;
					ValueInfo valueInfo = new ValueInfo();
					valueInfo.addValue("json", "");
					handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(path, valueInfo)));

				} catch (Exception e) {
					e.printStackTrace();
					// A message is still sent on failure, so the handler runs and dismisses the
					// loading dialog.
					handler.sendMessage(handler.obtainMessage(100, ""));
				}
			};
		}.start();
		// Read only by the handler, which cannot run until onCreate has returned.
		context = this;

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				// These extras are the keys the caller reads from the 1010 result.
				intent.putExtra("Docid", data_help.get(position).getDocid());
				intent.putExtra("TOTALLOAN", data_help.get(position).getTOTALLOAN());
				intent.putExtra("OPENCRELOAN", data_help.get(position).getOPENCRELOAN());
				setResult(1010, intent);
				finish();

			}
		});
	}
}
