/*
 * Lets the user pick one organization. getDate shows the loading dialog and posts an empty JSON
 * object to the org-list endpoint. On success, each returned entry becomes a map of orgid and
 * orgname in the shared list, which is then bound to the ListView through UserPerrsionAdapter.
 * Tapping a row reads that row's map back from the same list, returns its name and id with
 * RESULT_OK, and closes the screen.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.belsara.adapter.UserPerrsionAdapter;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizeList extends Activity {

	/**
	 * Backing data for the adapter. ListView positions index straight into this list, so the click
	 * handler relies on it holding the parsed entries in server order.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private ImageButton back;
	private Button btn_new_org;
	private UserPerrsionAdapter adapter;
	private ListView listview_og ;
	private Dialog loading;
	private OpenApi openApi = new OpenApi();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organizelistactivity);
		MyActivityManager.getInstance().pushOneActivity(this);
		back = (ImageButton) findViewById(R.id.back);
		loading = DialogingStart.createLoadingDialog(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_new_org = (Button) findViewById(R.id.btn_new_org);
		btn_new_org.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		listview_og = (ListView) findViewById(R.id.listview_og);
		getDate();
		listview_og.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Both values come from the JSON through get, so toString turns a numeric orgid
				// into its decimal text.
				intent.putExtra("name", list.get(position).get("orgname").toString());
				intent.putExtra("id", list.get(position).get("orgid").toString());
				// -1 is Activity.RESULT_OK, so the caller sees a successful pick carrying the
				// extras name and id.
				setResult(-1,intent);
				finish();
			}
		});
		
	}

	private void getDate(){
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		params.put("json", json.toString());
		loading.show();
		// The request is asynchronous, so onCreate goes on and installs the row listener before
		// any rows exist.
		openApi.post("/OrgAction/getOrgList",params, new Wo2bResHandler<String>(){
			@Override
			public void onSuccess(int statusCode,
					String result) {
				// Dismissed before parsing, so a parse error does not leave the dialog on screen.
				loading.dismiss();
				try {
				JSONArray jsonArray = new JSONArray(result);
				for(int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject smallObj = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					// get throws JSONException when a key is absent. The catch below then ends the
					// loop and shows a toast, and no adapter is set.
					map.put("orgid",smallObj.get("orgid"));
					map.put("orgname",smallObj.get("orgname"));
					list.add(map);
				}
				adapter = new UserPerrsionAdapter(OrganizeList.this, list);
				
				listview_og.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(OrganizeList.this, "数据请求出错", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode,
					String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(OrganizeList.this, "数据请求出错", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
