/*
 * Shows a pick list of code/name pairs loaded from the server and hands the tapped entry back to
 * the calling screen. onCreate reads the "in" extra to choose which dictionary to request, or to
 * switch to the organisation-list URL, and posts the request on a worker thread. The raw response
 * reaches handler on the main thread, which parses its "data" array into data_help and builds the
 * adapter from it. A row tap reads data_help by position and returns DIC_NAME and DIC_CODE with
 * result code 1010; the caller must start this screen with extras, since getExtras() is
 * dereferenced without a check.
 */
package com.lanrobex;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.Toast;

import com.velmerix.Contents;
import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Guihuanfangshi extends Activity {
	private ImageButton back;
	private ListView lv;
	private Dialog loading;
	private Guihuanfangshi_adapter adapter;
	/**
	 * Shared by the handler, which appends one entry per parsed row, and by the click listener,
	 * which indexes it by list position; both run on the main thread.
	 */
	public List<Event_guihuanfangshi> data_help = new ArrayList<Event_guihuanfangshi>();
	private Context context;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; msg.obj carries the response string posted by the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			// Dismissed before parsing so the loading dialog closes even when parsing throws.
			loading.dismiss();
			try {
				JSONObject bigObj = new JSONObject(result);
				// getString throws when "status" is absent, which sends control to the catch block
				// and its toast.
				bigObj.getString("status");
				JSONArray array = bigObj.getJSONArray("data");

				for (int i = 0; i < array.length(); i++) {
					JSONObject smailobj = array.getJSONObject(i);
					Event_guihuanfangshi event = new Event_guihuanfangshi();
					// Org-list rows carry orgid/orgname while dictionary rows carry code/text;
					// both are stored as DIC_CODE/DIC_NAME, so the adapter and the click listener
					// treat them the same way.
					if ("orglist".equals(getIntent().getExtras().getString("in", ""))) {
						event.setDIC_CODE(smailobj.getString("orgid"));
						event.setDIC_NAME(smailobj.getString("orgname"));
					} else {
						event.setDIC_CODE(smailobj.getString("code"));
						event.setDIC_NAME(smailobj.getString("text"));
					}
					data_help.add(event);

				}

				adapter = new Guihuanfangshi_adapter(context, data_help);
				lv.setAdapter(adapter);
				Log.i("size", data_help.size() + "---");

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(Guihuanfangshi.this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guihuanfangshi);
		loading = DialogingStart.createLoadingDialog(this);
		MyActivityManager.getInstance().pushOneActivity(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		loading.show();

		// The request runs off the main thread; its result is handed over as a message with what =
		// 100.
		new Thread() {
			public void run() {
				try {
					// Requests go to Contents.DIC with a dicname picked from "in"; for example
					// "leave" sends {"dicname":"DIC_LEAVETYPE1"}. A value matching no branch
					// leaves jo empty, so "{}" is sent.
					String path = Contents.DIC;
					ValueInfo value = new ValueInfo();
					JSONObject jo = new JSONObject();
					if ("huankuan".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_REPAYMENT");
					} else if ("chailv".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_LINKLEVEL");
					} else if ("chailvxiangmu".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_PROJECTORGID");
					} else if ("chailvlingkuan".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_PAYMENTMODE");
					} else if ("chailvxiangmu_".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_TRPROJECT");
					} else if ("feiyongsuoshu".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "OA_AFFCOMP");
					} else if ("fakuanleibie".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "OA_FINETYPE");
					} else if ("push_jiekuan".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_LOANTYPE");
					} else if ("rew_pen".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "OA_REWARDCAUSE");
					} else if ("goout_leixing".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_OUTREASON");
					} else if ("leave".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_LEAVETYPE1");
					} else if ("fukuanfangshi".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_PAYMENTMODE1");
					} else if ("fukuanleixing".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_PAYMENTTYPE");
					} else if ("fukuanleibie".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "DIC_COSTTYPE");
					} else if ("oaxztype".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "OA_XZTYPE");
					}else if ("oahdtype".equals(getIntent().getExtras().getString("in", ""))) {
						jo.put("dicname", "OA_HDTYPE");
					}
					else if ("orglist".equals(getIntent().getExtras().getString("in", ""))) {
						// "orglist" only swaps the URL; jo stays empty and is still sent as the
						// "json" value.
						path=URLConstant.URL+"/PsetAction/getOrgList";
					}
					
					value.addValue("json", jo.toString());

					handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(path, value)));

				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		// Assigned after the thread starts, yet it is read only in handleMessage, which can run
		// only after onCreate has returned on the main thread.
		context = this;

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent();
				intent.putExtra("DIC_NAME", data_help.get(position).getDIC_NAME());
				intent.putExtra("DIC_CODE", data_help.get(position).getDIC_CODE());
				// Positions match data_help because the adapter is built from that same list; 1010
				// is the result code the caller receives.
				setResult(1010, intent);
				finish();

			}
		});
	}
}
