/*
 * Shows a paged, pull-to-refresh list of waiting tasks fetched by POST from a URL given in the
 * launching Intent, and opens a form screen for a tapped task. onCreate reads the title, url and
 * status extras, builds the views, wires the refresh listeners and requests the first page.
 * initInfo sends size and page, and its callback parses the "list" array into WaitingTask rows in
 * mList, which backs the adapter. The page and mList fields are shared by every caller: pull-down,
 * onResume and a returned form reset page to 0 and clear the rows, pull-up increments page, and a
 * failed request steps it back.
 */
package com.selnedor.backlog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.melsario.mycheck.MyWatingTaskAdapter;
import com.melsario.mycheck.WaitingTask;
import com.selnedor.waitwork.FormInfo;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import opensource.component.pulltorefresh.PullToRefreshBase;
import opensource.component.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 待办活动
 */
public class BackLogActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Client for every list request; initInfo posts to the url extra through it.
	 */
	private OpenApi openApi = new OpenApi();
	private Context context;
	private ImageButton back;
	private PullToRefreshListView listView;
	private TextView tv_title;
	private LinearLayout lin_nomessage;//没有数据
	private MyWatingTaskAdapter adapter;
	
	/**
	 * Rows shown by the adapter; pull-down swaps in a new list, while onResume and
	 * onActivityResult clear it in place.
	 */
	private List<WaitingTask> mList;
	private Dialog loading;
	private boolean isFirst ;
	
	
	private int size = 10;
	private int page = 0;
	/**
	 * status is overwritten in getData by the Intent extra, so it is null when that extra is
	 * absent; it is only forwarded to the form screen.
	 */
	private String url,title,status = "0";
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backlog_activity);
		MyActivityManager.getInstance().pushOneActivity(BackLogActivity.this);
        context = this;  
        loading = DialogingStart.createLoadingDialog(this);
        // Must run before initView, which shows the title, and before initInfo, which posts to
        // url.
        getData();
        initView();
        bindEvent();
		initInfo();
    }
    //得到数据
    private void getData(){
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        status = getIntent().getStringExtra("status");
    }
	private void initView(){
		lin_nomessage = (LinearLayout)findViewById(R.id.lin_nomessage);
		mList = new ArrayList<WaitingTask>();
		back = (ImageButton)findViewById(R.id.btn_del);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(title);
		listView = (PullToRefreshListView)findViewById(R.id.listView);
		// Pull-up stays off until a response brings at least 10 items.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setDividerPadding(0);
		listView.setDividerDrawable(null);
		// onItemClick subtracts one from the position before indexing mList.
		listView.setOnItemClickListener(this);
	}
	private void bindEvent(){
	   back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 0 with a fresh list; the callback then builds a new
				// adapter over it.
				page = 0;
				mList = new ArrayList<WaitingTask>();
				initInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				 // page is advanced before the request; onFailure steps it back so the same page
				 // is asked for again.
				 page ++;
				 initInfo();
			}
		});
	}
	private void initInfo(){
		// Dismissed in both onSuccess and onFailure.
		loading.show();
		RequestParams params=new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("size", size);
			jo.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The server gets one form field "json", e.g. {"size":10,"page":2} on the third page.
		params.put("json", jo.toString());
		openApi.post(url, params, new Wo2bResHandler<String>() {
			
			@Override
			public void onSuccess(int code, String result) {
				loading.dismiss();
				// A page-0 response replaces all rows instead of appending.
				if(page  == 0){
					mList.clear();
				}
				
				try {
					JSONObject jo1 = new JSONObject(result);					 
					JSONArray listja = jo1.getJSONArray("list");
					// With 7 items only pull-down stays, so no further page is asked for; with 10
					// items BOTH lets pull-up request page+1.
					if(listja.length()<10){
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}else {						
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					int num = listja.length();
					for(int i = 0;i<listja.length();i++){
				    	JSONObject joMap= listja.getJSONObject(i);
				    	WaitingTask waitingTask = new WaitingTask();
				    	// A missing key makes getString throw, and the field becomes "" instead,
				    	// so one bad row does not stop the loop.
				    	try {
				    		waitingTask.setCreateuser(joMap.getString("createuser"));
						} catch (Exception e) {
							waitingTask.setCreateuser("");
						}
				    	  try {
				    		  waitingTask.setDocid(joMap.getString("docid"));
						} catch (Exception e) {
							waitingTask.setDocid("");
						}
				    	  try {
				    		  waitingTask.setMentid(joMap.getString("mentid"));
						} catch (Exception e) {
							waitingTask.setMentid("");
						}
				    	  try {
				    		  waitingTask.setMentname(joMap.getString("mentname"));
						} catch (Exception e) {
							waitingTask.setMentname("");
						}
				    	  // procid is left unset when the key is missing.
				    	  try {
				    		  waitingTask.setProcid(joMap.getString("procid"));
						} catch (Exception e) {
						}
				    	  try {
				    		  waitingTask.setUsername(joMap.getString("username"));
						} catch (Exception e) {
							waitingTask.setUsername("");
						}
				    	  try {
				    		  waitingTask.setTitle(joMap.getString("title"));
						} catch (Exception e) {
							waitingTask.setTitle("");
						}
				    	  // optString gives "" for a missing key without throwing.
				    	  waitingTask.setCreatedate(joMap.optString("createdate"));
				    	  try {
				    		  waitingTask.setUserphoto(joMap.getString("userphoto"));
						} catch (Exception e) {
							waitingTask.setUserphoto("");
						}
				    	  mList.add(waitingTask); 
					}
			    	// An empty result swaps the list for the no-message view.
			    	if(mList.size() == 0){
			    		lin_nomessage.setVisibility(View.VISIBLE);
			    		listView.setVisibility(View.GONE);
			    	}else{
			    		lin_nomessage.setVisibility(View.GONE);
			    		listView.setVisibility(View.VISIBLE);
			    	}
			        // Ends the refresh spinner half a second later rather than at once.
			        listView.postDelayed(new Runnable() {  
			            @Override  
			            public void run() {  
			            	listView.onRefreshComplete(); 
			            }  
			        }, 500); 
			    	// A new adapter is built for the first page, so a list replaced by pull-down or
			    	// a cleared list is always what gets shown; later pages keep the scroll position.
			    	if(adapter == null || page == 0){
			    		adapter = new MyWatingTaskAdapter(context, mList);
			    		listView.setAdapter(adapter);
			    	}else{
			    		adapter.notifyDataSetChanged();
			    	}
				} catch (JSONException e) {
					// A body without a "list" array, or one that is not JSON, ends here; rows
					// added before the error stay in mList.
					Toast.makeText(getApplicationContext(),"数据解析出错", Toast.LENGTH_SHORT).show();
					lin_nomessage.setVisibility(View.VISIBLE);
					e.printStackTrace();
					listView.onRefreshComplete();
				}			    	
				System.out.println(result);
			}
			
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				// Code -3 gets its own message; any other code gets the generic one.
				if(code==-3){
					System.out.println(msg+"");
					Toast.makeText(getApplicationContext(), "该账号已在其他设备登录", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), "数据请求出错", Toast.LENGTH_SHORT).show();	
				}
				// Undoes the increment from pull-up; page 0 stays at 0.
				if(page > 0){
					page --;
				}
				listView.onRefreshComplete();	

			}
		});
	}
	/**
	 * Maps each known mentid code to a fixed form name; any other code is returned unchanged as
	 * the title, so "" stays "".
	 */
	private String chooseTitle(String mentid ){
		String title = mentid;
		 switch (mentid) {
     	case "2030004":
     		title = "请假单";
     		break;
     	case "2030005":
     		title = "外出单";
     		break;
     	case "2030006":
     		title = "出差单";
     		break;
     	case "2030007":
     		title = "加班单";
     		break;
     	case "2020003":
     		title = "转正单";
     		break;
     	case "2020000":
     		title = "异常单";
     		break;
     	case "2010005":
     		title = "通用审批单";
     		break;
     	case "2040002":
     		title = "费用申请单";
     		break;
     	case "2040003":
     		title = "差旅费报销单";
     		break;
     	case "2040006":
     		title = "付款申请单";
     		break;
     	case "2040008":
     		title = "还款申请单";
     		break;
     	case "2040009":
     		title = "奖励单";
     		break;
     	case "2040010":
     		title = "罚款单";
     		break;
     	case "2040012":
     		title = "借款申请单";
     		break;
		}
		return title;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Any exception here, such as a position outside mList, is swallowed and the tap does
			// nothing.
			String mentid = mList.get(position-1).getMentid();
			String docid = mList.get(position-1).getDocid();
			String title = chooseTitle(mentid);
			Log.e("title",title);
			Intent intent = new Intent(getApplicationContext(), FormInfo.class);
			intent.putExtra("status", status);
			intent.putExtra("docid", docid);
			intent.putExtra("mentid", mentid);
			intent.putExtra("formName", title);
			intent.putExtra("createuserid", mList.get(position - 1).getCreateuser());
			// Request code 1010 is the one onActivityResult checks.
			startActivityForResult(intent, 1010);
		} catch (Exception e) {
		}
	}
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Reloads from the first page only when the form returned a result Intent. onResume
			// also reloads after this.
			if(data!=null){
				if(requestCode == 1010){
					page = 0;
					mList.clear();
					initInfo();
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	 
	 @Override
	 protected void onResume(){
	    	super.onResume();	
			// This runs after onCreate too, so the first display sends two requests. It reloads
			// from the first page, as the pull-down refresh does.
			page = 0;
			mList.clear();
		    initInfo();
	    }
}
