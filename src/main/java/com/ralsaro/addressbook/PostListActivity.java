/*
 * Lets the user pick several posts. getDate posts an empty JSON object to the post-list endpoint
 * and stores each returned post as a map of postid, postName and a choose flag that starts false.
 * An inline BaseAdapter draws each row from those maps and shows the check image only when choose
 * is true. A row tap flips the flag and redraws. The confirm button joins the chosen names and ids
 * into two comma-separated strings, returns them with RESULT_OK and closes.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostListActivity extends Activity {

	/**
	 * Single store for both the adapter rows and the selection state. A row position equals its
	 * list index.
	 */
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private ImageButton back;
	private Button btn_new_org;
	private ListView listview_og ;
	private Dialog loading;
	private OpenApi openApi = new OpenApi();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postlistactivity);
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
				// return the chosen posts as comma-separated names and ids
				Intent intent = new Intent();
				String name="";
				String id="";
				// Walks in list order, so names and ids line up pair by pair. Example: with posts
				// Sales (id 4) and Audit (id 9) chosen, name becomes "Sales,Audit" and id becomes
				// "4,9".
				for(int i = 0 ; i < list.size() ; i++){
					// The Boolean cast works because every map gets a choose value when it is
					// parsed.
					if((Boolean) list.get(i).get("choose")){
						if("".equals(name))
						{
							name = list.get(i).get("postName").toString();
							id = list.get(i).get("postid").toString();
						}
						else
						{
							name = name + ","+list.get(i).get("postName").toString();
							id = id + ","+list.get(i).get("postid").toString();
						}
					}
				}
				// If nothing was chosen, or the data has not arrived yet, both extras are still
				// returned with RESULT_OK.
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				setResult(-1,intent);
				finish();
			}
		});
		listview_og = (ListView) findViewById(R.id.listview_post);
		getDate();
		listview_og.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the map changes here. notifyDataSetChanged then makes getView redraw the
				// check marks from it.
				if((Boolean) list.get(position).get("choose")){
					list.get(position).put("choose", false);
				}else{
				   list.get(position).put("choose", true);	
				}
				
				((BaseAdapter)listview_og.getAdapter()).notifyDataSetChanged();
			}
		});
		
	}

	private void getDate(){
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		params.put("json", json.toString());
		openApi.post("/OrgAction/getPostList",params, new Wo2bResHandler<String>(){
			@Override
			public void onSuccess(int statusCode,
					String result) {
				loading.dismiss();
				try {
				JSONArray jsonArray = new JSONArray(result);
				for(int i = 0 ; i < jsonArray.length() ; i++){
					JSONObject smallObj = jsonArray.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("postid",smallObj.get("postid"));
					map.put("postName",smallObj.get("postName"));
					// Every post starts unchosen, so no earlier selection is restored when the
					// screen is created again.
					map.put("choose",false);
					list.add(map);
				}
				listview_og.setAdapter(new BaseAdapter() {
					
					@Override
					public long getItemId(int position) {
						return position;
					}
					
					@Override
					public Object getItem(int position) {
						return list.get(position);
					}
					
					@Override
					public int getCount() {
						return list.size();
					}
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// ListView recycles rows, so inflation happens only for a new row. The
						// text and check are rewritten below for every position.
						if(convertView==null){
							  convertView = LinearLayout.inflate(PostListActivity.this,
									R.layout.user_permission_item, null);
						}
						
						TextView orgname =(TextView)convertView.findViewById(R.id.orgname);
						orgname.setText(list.get(position).get("postName").toString());
						ImageView iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
						// Both branches are needed because a recycled view may still carry the
						// previous row's visibility.
						if((Boolean)list.get(position).get("choose") ){
							iv_choose.setVisibility(View.VISIBLE);
						}else{
							iv_choose.setVisibility(View.GONE);
						}
						return convertView;
					}
				});
				} catch (JSONException e) {
					// A missing postid or postName ends parsing before setAdapter, so the list
					// stays empty and taps on the confirm button return empty strings.
					e.printStackTrace();
					Toast.makeText(PostListActivity.this, "数据请求出错", Toast.LENGTH_SHORT).show();
				}
				
			}
			@Override
			public void onFailure(int statusCode,
					String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(PostListActivity.this, "数据请求出错", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
