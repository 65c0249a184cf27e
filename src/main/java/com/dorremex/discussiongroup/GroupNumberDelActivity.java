/*
 * Shows the members who can be removed from a discussion and posts the removal to the server.
 * getContentData turns the "InvitePerson" extra into Invitedname rows, skipping the two trailing
 * button entries and the owner. GroupNumberDelAdapter then marks rows as the user taps them. On
 * confirm, DelNumber sends the docid, type 1 and the collected user ids in the background. The
 * handler reads the reply on the main thread and closes the screen. On status "1" it returns
 * RESULT_OK with the removed positions.
 */
package com.dorremex.discussiongroup;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.Invitedname;
import com.selnedor.discusslist.PullBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;

import org.json.JSONObject;

//删除讨论组人员
public class GroupNumberDelActivity extends Activity implements View.OnClickListener{
	private TextView addnewaddressbook; 
	private ImageButton back;
	private ListView delList;
	private GroupNumberDelAdapter adapter;
	private Invitedname[] invitedName;
	/**
	 * The same list instance is passed to the adapter, which removes rows from it as they are
	 * tapped.
	 */
	private List<Invitedname> list = new ArrayList<Invitedname>();
	private ArrayList<HashMap<String, String>> mList;
	private PullBean pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deleteuserchange_f);
		MyActivityManager.getInstance().pushOneActivity(this);
		
		// Must run before the adapter is built, because it fills list and pb.
		getContentData();
		addnewaddressbook = (TextView) findViewById(R.id.addnewaddressbook);
		addnewaddressbook.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.ib_close);
		back.setOnClickListener(this);
		delList = (ListView) findViewById(R.id.deleteList);
		adapter = new GroupNumberDelAdapter(getApplicationContext(), list);
		delList.setAdapter(adapter);

	}


	/**
	 * Example: an "InvitePerson" list of 5 entries yields 3 members; if one of them is the owner,
	 * 2 rows remain.
	 */
	private void getContentData() {
		Intent intent=getIntent();
		Bundle bundle = intent.getExtras();
		pb = (PullBean) bundle.getSerializable("data");
		mList = (ArrayList<HashMap<String, String>>) bundle.getSerializable("InvitePerson");
		// The size - 2 bound skips the add and delete entries that GroupNumberAdapter appends.
		for(int i = 0 ;i < (mList.size()-2);i++){
			Invitedname inv = new Invitedname();
			inv.setUsername(mList.get(i).get("name"));
			inv.setUserid(mList.get(i).get("userid"));
			inv.setStatus(mList.get(i).get("status"));
			inv.setUserphoto(mList.get(i).get("userphoto"));
			list.add(inv);
			// Logging only; any failure here is ignored.
			try {
				Log.e("gnsa.photo", mList.get(i).get("userphoto")+"");
				Log.e("list.photo", list.get(i).getUserphoto()+"");
			} catch (Exception e) {
				
			}

		}
		Log.e("list.size", list.size()+"");
		// Only the first row whose name equals the owner's is dropped. The break stops the loop
		// right after the removal has shifted the indexes.
		for(int i = 0;i<list.size();i++){
			if( list.get(i).getUsername().equals(pb.getUsername())){
				list.remove(i);
				break;
			}
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_close://返回讨论组
			finish();
			break;
		case R.id.addnewaddressbook:
			try {
				// With nothing marked, adapter.getPosition() throws when it reads the first
				// element. The catch then closes the screen without sending a request.
				if(adapter.getPosition()!= null){
					new DelNumber().execute();
				} else {
					finish();
				}
			} catch (Exception e) {
				finish();
			}
			break;
		default:
			break;
		} 
	}

	/**
	 * 点击删除按钮
	 */
	private class DelNumber extends AsyncTask<Void, String, String>{

		@Override
		protected String doInBackground(Void... paramas) {
			// Uses the absolute doDiscussCloseURL rather than the relative doDiscussClose path.
			String path = URLConstant.doDiscussCloseURL;
			// Reads the adapter's static id list, so the ids are whatever the most recent taps
			// recorded.
			JSONArray res = GroupNumberDelAdapter.getJSONArray();
			String docid = pb.getDocid();
			ValueInfo valueInfo = new ValueInfo();
			// The form field "json" carries {"docid":…, "type":1, "userids":[…]}, built with
			// net.sf.json. The reply is parsed with org.json.
			net.sf.json.JSONObject jo = new net.sf.json.JSONObject();
			jo.put("docid", docid);
			jo.put("type", 1);
			jo.element("userids", res);
			valueInfo.addValue("json", jo.toString());
			HttpPostClient.setContext(getApplicationContext());
			// The reply goes to the main-thread handler under what 100; the task itself returns
			// null and has no onPostExecute.
			handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(path, valueInfo)));
			return null;
		}

	}


	private Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value only reach the superclass.
			if(msg.what == 100){
				String result = (String) msg.obj;
				Log.e("All_result", result);
				try {
					JSONObject jo = new JSONObject(result);
					// Only status "1" returns RESULT_OK with "position"; on any other status or a
					// parse error the screen still closes.
					if("1".equals(jo.getString("status"))){
						Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Carries the adapter's sorted tap positions back to the caller.
						bundle.putSerializable("position", (Serializable) adapter.getPosition());
						intent.putExtras(bundle);
						setResult(Activity.RESULT_OK, intent);
					} else {
						Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_LONG).show();
					finish();
				}
			}
			super.handleMessage(msg);
		};
	};
}
