/*
 * Lists the devices bound to the signed-in account and lets the user unbind one. onCreate builds
 * the list and calls load, which posts to /PsetAction/getEquipmentList and refills the rows list
 * that the SimpleAdapter reads. A tap asks for confirmation and then calls unbind, which posts to
 * /PsetAction/deleteEquipment and runs load again on success. The one loading dialog is shown
 * before each request and dismissed in both callbacks.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dorremex.utils.MyActivityManager;
import com.dorremex.utils.MyPhoneContants;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理: the devices bound to the account (/PsetAction/getEquipmentList); a tap unbinds one
 * (/PsetAction/deleteEquipment, as ForgetPasswordActivity does).
 */
public class Decivice_Manager extends Activity {

	/**
	 * Backing list of the adapter. Each map holds name and text for the two lines, plus epdid for
	 * unbinding. load clears and refills it in place, so the adapter keeps pointing at the same
	 * list.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	private Dialog loading;
	private OpenApi openApi = new OpenApi();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_decivice_manager);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv_device);
		lv.setEmptyView(findViewById(R.id.tv_empty));
		adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "text" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(Decivice_Manager.this).setMessage("确定解除该设备的绑定？")
						.setNegativeButton("取消", null)
						.setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Looks up the row when the button is pressed; position is final
								// so the dialog's listener can use it.
								unbind(rows.get(position).get("epdid"));
							}
						}).show();
			}
		});
		load();
	}

	private void load() {
		loading.show();
		RequestParams params = new RequestParams();
		params.put("json", "{}");
		openApi.post("/PsetAction/getEquipmentList", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				loading.dismiss();
				// Cleared before parsing so that a reload after unbinding does not duplicate rows.
				rows.clear();
				// The device's own IMEI, compared with each epdid so the matching row is tagged
				// 本机.
				String mine = new MyPhoneContants(Decivice_Manager.this).getlocalIMEI();
				try {
					JSONArray ja = new JSONArray(result);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject o = ja.getJSONObject(i);
						Map<String, String> row = new HashMap<String, String>();
						String epdid = o.getString("epdid");
						row.put("epdid", epdid);
						// An eqname of "4" shows as 平板, and any other value, a missing one
						// included, shows as 手机; for example eqname 4 with the local epdid gives
						// 平板（本机）.
						row.put("name", ("4".equals(o.optString("eqname")) ? "平板" : "手机")
								+ (epdid.equals(mine) ? "（本机）" : ""));
						row.put("text", "设备号：" + epdid + "    绑定时间：" + o.optString("createdate"));
						rows.add(row);
					}
				} catch (JSONException e) {
					// A parse error stops the loop but keeps the rows added before it, and the
					// list is still refreshed below.
					Toast.makeText(Decivice_Manager.this, "数据解析出错", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(Decivice_Manager.this, "获取设备列表失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void unbind(String epdid) {
		loading.show();
		JSONObject jo = new JSONObject();
		try {
			// The request names the account by the mobile number of the user that UserManager
			// holds in memory, together with the device id.
			jo.put("user", UserManager.getInstance().getMemoryUser().getMobile());
			jo.put("epdid", epdid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("json", jo.toString());
		openApi.post("/PsetAction/deleteEquipment", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				loading.dismiss();
				Toast.makeText(Decivice_Manager.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
				// Reloads from the server instead of removing the row locally, so the list shows
				// what the server now holds.
				load();
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(Decivice_Manager.this, "解除绑定失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
