/*
 * Lists documents fetched from a server for the category code passed in as "objid", and lets the
 * user open or delete one. onCreate reads the extras and starts Asytask, which posts the code and
 * fills list from the returned "data" array. It then sets up the item listeners: a tap uses the
 * code to choose a detail activity, and a long press asks for confirmation and runs asyDelTask.
 * The docid and deldocid fields carry the chosen row's id from the listeners to those steps. Any
 * result that comes back with data also closes this screen.
 */
package com.lanrobex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velmerix.Contents;
import com.galvotec.outstanding.Goout_my_from;
import com.galvotec.outstanding.Leave_from_from;
import com.galvotec.outstanding.Leave_my_from;
import com.galvotec.outstanding.PayMoney_my_from;
import com.galvotec.outstanding.Penalty_my_from;
import com.galvotec.outstanding.Reward_my_from;
import com.galvotec.outstanding.Rewarding_from;
import com.galvotec.outstanding.Travelling_from;
import com.galvotec.outstanding.Tysp_ActivityFrom;
import com.galvotec.outstanding.Work_overtime_from;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class No_from_No extends Activity {

	private ImageButton back;
	private ListView list_from;
	private LinearLayout ll_from;
	/**
	 * Rows shown by adapter; created empty in onCreate, appended to by Asytask and shrunk by
	 * deletions, so indexes here match list positions.
	 */
	private List<from_no_info_bean> list;
	private From_no adapter;
	/**
	 * Category code from the launching intent; it picks the detail screen on tap and is sent as
	 * "mentid" in both server requests.
	 */
	private String objid;
	private Dialog dialog;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * docid is set on each tap before it is passed to a detail screen; deldocid is set just before
	 * asyDelTask runs, since the task reads the field rather than a parameter.
	 */
	private String docid,deldocid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_from_no);
		MyActivityManager.getInstance().pushOneActivity(No_from_No.this);
		dialog = DialogingStart.createLoadingDialog(No_from_No.this, "玩命加载中....");
		
		
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		
		list_from=(ListView)findViewById(R.id.list_from);
		ll_from=(LinearLayout)findViewById(R.id.lin_nomessage);
		
		// getExtras() returns null when the intent carries no extras, so the launcher must supply
		// at least "objid".
		objid = getIntent().getExtras().getString("objid");
		String title=getIntent().getExtras().getString("title", "");
		// An absent title falls back to "" through the getString default, which keeps the layout's
		// own heading text.
		if(!title.equals("")){
			tv_title.setText(title);
		}
		// The list must exist before the task starts, since its onPostExecute appends to it.
		list=new ArrayList<from_no_info_bean>();
		
		// The dialog shown next is dismissed at the start of onPostExecute, whether or not parsing
		// succeeds.
		new Asytask().execute(new String[0]);
		dialog.show();
		list_from.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list directly, which holds because the adapter is built on this
				// same list.
				docid=list.get(position).getDocid();
				try {

					Log.e("objid", objid + "");
				} catch (Exception e) {

				}
				// Each recognised code opens its own detail activity with the row's docid and the
				// code as "mentid", under request code 10000; a code with no activity here leaves
				// the tap without effect.
				if ("2040010".equals(objid)) {
					Intent intent = new Intent(No_from_No.this,
							Penalty_my_from.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);
					startActivityForResult(intent, 10000);

				} else if ("2040009".equals(objid)) {

					Intent intent = new Intent(No_from_No.this,
							Reward_my_from.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);
					startActivityForResult(intent, 10000);

				} else if ("2040008".equals(objid) || "2040012".equals(objid)) {

				} else if ("2040006".equals(objid)) {
					Intent intent = new Intent(No_from_No.this,
							PayMoney_my_from.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);

					startActivityForResult(intent, 10000);

				} else if ("2040003".equals(objid)) {

					Intent intent = new Intent(No_from_No.this,
							Travelling_from.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);
					startActivityForResult(intent, 10000);
				} else if ("2040002".equals(objid)) {
					Intent intent = new Intent(No_from_No.this,
							Rewarding_from.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);
					startActivityForResult(intent, 10000);
				} else if ("2030012".equals(objid)
						|| "2030011".equals(objid)) {

				} else if ("2030006".equals(objid)) {
					Intent intent = new Intent(No_from_No.this,
							Leave_from_from.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);
					startActivityForResult(intent, 10000);
				} else if ("2030007".equals(objid)) {
					Intent intent = new Intent(No_from_No.this,
							Work_overtime_from.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);
					startActivityForResult(intent, 10000);

				} else if ("2030005".equals(objid)) {
					Intent intent = new Intent(No_from_No.this,
							Goout_my_from.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);
					startActivityForResult(intent, 10000);

				} else if ("2030004".equals(objid)) {
					Intent intent = new Intent(No_from_No.this,
							Leave_my_from.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);
					startActivityForResult(intent, 10000);
				} else if ("2030008".equals(objid)) {

				} else if ("2080001".equals(objid)) {

				} else if ("2080002".equals(objid)) {

				} else if ("2080003".equals(objid)) {

				} else if ("2080004".equals(objid)) {

				} else if ("2080005".equals(objid)) {

				} else if ("2010005".equals(objid)) {
					Intent intent = new Intent(No_from_No.this,
							Tysp_ActivityFrom.class);
					intent.putExtra("docid", docid);
					intent.putExtra("mentid", objid);
					startActivityForResult(intent, 10000);

				}
			}
		});
		
		list_from.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					final View view, final int position, long id) {
				inflater = (LayoutInflater) No_from_No.this
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				// A new full-screen popup is inflated on every long press; passing true as the
				// last argument makes it focusable so it takes touches.
				popupWindowView = inflater.inflate(R.layout.my_dialog_zhao_out,
						null);
				popupWindow = new PopupWindow(popupWindowView,
						LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置允许在外点击消失
				popupWindow.showAtLocation((View) findViewById(R.id.list_from),
						Gravity.NO_GRAVITY, 0, 0);
				popupWindow.setFocusable(true);
				popupWindow.update();
				TextView content = (TextView) popupWindowView
						.findViewById(R.id.content);
				content.setText("是否删除该条单据?");
				Button exit = (Button) popupWindowView.findViewById(R.id.exit);
				exit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v)
					{
						  popupWindow.dismiss();
					}
				});
				Button success = (Button) popupWindowView
						.findViewById(R.id.success);
				success.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						// position was captured as final when the popup opened; the id is copied
						// into deldocid before the task starts because asyDelTask reads that
						// field.
						deldocid=list.get(position).getDocid();
						dialog.show();
						new asyDelTask().execute(new String[0]);
						// The row leaves the list and the view right away; the server's reply only
						// decides whether the deleted toast appears.
						list.remove(position);
						adapter.notifyDataSetChanged();
						popupWindow.dismiss();
						
					
					}
				});

                 return true;
			}
			
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		
		       // Any returned result that carries an Intent, whatever its request or result code,
		       // makes this screen pass result 10000 with a "finish" extra to its own caller and
		       // close.
		       if(data!=null)
		       {
		    	   Intent intent = new Intent();
		        	intent.putExtra("finish", "");
		            setResult(10000, intent);
		            finish();
		       }
		       
		       
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
	 * returns the collected bytes.
	 */
	private byte[] read(InputStream is) throws Exception {
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;

		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}

		baos.close();
		is.close();

		return baos.toByteArray();
	}

	
	
	/**
	 * Fetches the document list for objid; it must run after list is created, and on completion it
	 * builds the adapter that the listeners rely on.
	 */
	public class Asytask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// result stays null if building the request body throws JSONException.
			String result = null;
			try {
				String path = Contents.getOrderList;
				ValueInfo vi = new ValueInfo();
				JSONObject json = new JSONObject();
				// The request sends one form field named "json" whose value is the object text,
				// for example {"mentid":"<objid>"}.
				json.put("mentid", objid);
				vi.addValue("json", json.toString());
				result = HttpPostClient.post(path, vi);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Each element needs "docid" and "createdate"; a missing key throws JSONException,
				// leaving rows already added in list while no adapter is set.
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject smailobj = array.getJSONObject(i);

					from_no_info_bean info = new from_no_info_bean();
					info.setDocid(smailobj.getString("docid"));
					info.setCreateDate(smailobj.getString("createdate"));
					list.add(info);
				}

				// ll_from is the empty-state layout: hidden when rows came back, shown when "data"
				// is an empty array.
				if (array.length() != 0) {
					ll_from.setVisibility(View.GONE);

				} else {
					ll_from.setVisibility(View.VISIBLE);
				}
				adapter = new From_no(No_from_No.this, list);
				list_from.setAdapter(adapter);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

	}
	
	
	
	
	/**
	 * Posts the deletion of deldocid under objid; started once per confirmed long press.
	 */
	class asyDelTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			
			String result=null;
			try {
				String path = Contents.getDeleteOrder;
				ValueInfo vi = new ValueInfo();
				JSONObject json = new JSONObject();
				json.put("docid", deldocid);
				json.put("mentid", objid);
				vi.addValue("json", json.toString());
				result = HttpPostClient.post(path, vi);
			} catch (Exception e) {
			}
		
			// result is null when any exception occurred, and onPostExecute then only closes the
			// dialog.
			return result;
			
		
		}
		
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			
			if (result == null) {
				super.onPostExecute(result);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				String status=jsonObject.getString("status");
				// Only a status of "1" shows the toast; other statuses or a reply that fails to
				// parse show nothing.
				if("1".equals(status)){
					Toast.makeText(No_from_No.this, "已删除!", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
			
		}
	
	
	}
	
	
	
	
}
