/*
 * Shows a discussion list that loads the next page on pull-up from the end. Each FinishRefresh
 * task waits a second, posts size, page and key off the UI thread, and passes the raw response to
 * handler as message 100. Message 0 shows the wait dialog. On the UI thread handler parses the
 * response, and addData appends PullBean rows to data, which backs the adapter, and advances page
 * after a non-empty page. onResume and isResume restart from page 0, onResume only while the
 * static onResumeFalg is true, which it then clears.
 */
package com.selnedor.discusslist;

import android.app.Dialog;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;
import java.util.List;

import opensource.component.pulltorefresh.ILoadingLayout;
import opensource.component.pulltorefresh.PullToRefreshBase;
import opensource.component.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllDelDiscussListFragment extends Fragment implements View.OnClickListener{
	/**
	 * Static, so one value is shared by all instances; onResume sets it back to false after
	 * checking it.
	 */
	static public boolean onResumeFalg=false;//true：onResume时重新加载列表
	/**
	 * addData changes this list in place, so notifyDataSetChanged is enough for the adapter to
	 * show new rows.
	 */
	private List<PullBean>  data = new ArrayList<PullBean>();
	private PullToRefreshListView pullToRefresh;
	private DiscussListAdapter adapter;
	/**
	 * Next page to request; only addData advances it, so an empty or failed page is asked for
	 * again.
	 */
	private int page = 0;
	private String pageStr=null;
	private Dialog waitDialog;
	/**
	 * Holds the last response with status "1"; reloads reset it to "".
	 */
	private String tempJsonResult="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View startTask = inflater.inflate(R.layout.activity_discuss_list, container, false);
		waitDialog=DialogingStart.createLoadingDialog(getActivity(), "拼命加载中...");
		pullToRefresh = (PullToRefreshListView) startTask.findViewById(R.id.lv_discuss_list);
		// The request's result only arrives through handler after onCreateView returns, so the
		// empty list returned here is already data when addData fills it.
		data = getData();
		init();
		adapter = new DiscussListAdapter(data, getActivity(),1,false);
		pullToRefresh.setAdapter(adapter);
		// Each pull from the end fetches the page held in page.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置手势为上拉加载更多
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new FinishRefresh().execute();
			}
		});
		
		return startTask;
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		 if(onResumeFalg){
			page=0;
			tempJsonResult="";
			handler.sendEmptyMessage(0);
			new FinishRefresh().execute();
			pullToRefresh.setAdapter(adapter);
		 }
		onResumeFalg=false;
	}
	private void init() {
		// The (false, true) arguments select only the end loading layout, the one this
		// pull-from-end list uses.
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");// 上拉的时候
		endLabels.setRefreshingLabel("正在载入...");// 刷新的时候
		endLabels.setReleaseLabel("放开刷新...");// 下拉到超出一定范围的时候
	}

	private List<PullBean> getData() {
		List<PullBean> list = new ArrayList<PullBean>();
		
		// Message 0 shows the wait dialog before the request starts.
		handler.sendEmptyMessage(0);
		new FinishRefresh().execute();

		return list;
	}
	private List<PullBean> addData(JSONObject Jobject) {
		JSONArray jsa = new JSONArray();
		JSONObject jsonObject=new JSONObject();
		try {
			JSONArray ja=Jobject.getJSONArray("data");
			if(page==0){
				data.clear();
			}
			// Example: page 0 returns 10 rows, so page becomes 1 and the next pull asks for page
			// 1; an empty page leaves page unchanged.
			if (ja.length() > 0)
				page++;
			for (int i = 0; i < ja.length(); i++) {
				PullBean pb = new PullBean();
				jsonObject = (JSONObject)ja.getJSONObject(i);
				// Keys read with getString throw when missing, ending the loop at the outer catch;
				// rows added before that stay.
				pb.setUserphoto( jsonObject.getString("userphoto"));
				try{
					JSONArray jsa2 = jsonObject.getJSONArray("invitedname");
					Invitedname inArry[] =new Invitedname[jsa2.length()];
					if(jsa2.length() > 0){
						for(int j=0;j<jsa2.length();j++){
							Invitedname in=new  Invitedname();
							Log.e("jsapostion", i+"");
			 				in.setUserid(jsa2.getJSONObject(j).getString("userid"));
		 					in.setUsername(jsa2.getJSONObject(j).getString("username"));
		 					in.setStatus(jsa2.getJSONObject(j).getString("status"));
		 					in.setUserphoto(jsa2.getJSONObject(j).getString("userphoto"));
		 					inArry[j]=in;
		 			   }
						pb.setInvitedname(inArry);
					}else{
						Log.e("jsapostion2", i+"");
						Invitedname in=new  Invitedname();
		 				in.setUserid(" ");
		 				in.setUsername(" ");
		 				in.setStatus("0");
		 				inArry[0]=in;
		 				pb.setInvitedname(inArry); 		
					}
				} catch(Exception e){
					Invitedname inArry2[] =new Invitedname[1];
					Invitedname in=new  Invitedname();
	 				in.setUserid(" ");
 					in.setUsername(" ");
 					in.setStatus("0");
 					inArry2[0]=in;
	 				pb.setInvitedname(inArry2); 	
				}	
				pb.setHfuser(jsonObject.getString("hfuser"));
				pb.setDocid(jsonObject.getString("docid"));
				pb.setCreatedate(jsonObject.getString("createdate"));
				pb.setType(jsonObject.getString("type"));
				pb.setCreateuser(jsonObject.getString("createuser"));
				pb.setContents(jsonObject.getString("contents"));
				pb.setProjectid(jsonObject.getString("projectid"));
				pb.setStatus(jsonObject.getString("status"));
				pb.setUsername(jsonObject.getString("username"));
				try{
					// Keeps only the first image URL, trimmed; a missing or empty array gives "".
					pb.setImgurl(jsonObject.getJSONArray("imgurl").get(0).toString().trim());
					Log.e("imgurl", jsonObject.getJSONArray("imgurl").get(0).toString());
				}catch(Exception e){
					pb.setImgurl("");
					Log.e("imgurl", jsonObject.optString("imgurl"));
				}
				try{
					pb.setNewInf(jsonObject.getString("NewInf").toString().trim());
				}catch(Exception e){
					pb.setNewInf("暂无人发言.");
				}
				try{
					pb.setYimgurl(jsonObject.getJSONArray("yimgurl").get(0).toString().trim());
				}catch(Exception e){
					pb.setYimgurl("");
				}
				pb.setUrl(jsonObject.getString("url"));
				pb.setTopic(jsonObject.getString("topic"));
				// Every row loaded here is marked as not pinned.
				pb.setIstop("0");
				data.add(pb);	
			}			
 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("data:size", data.size() + "");
		return data;
	}
	private class FinishRefresh extends AsyncTask<Void, String, String> {
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Runs on the worker thread, so the one-second wait does not block the UI.
				Thread.sleep(1000);
				pageStr=page+"";
				Log.e("pageStr=", pageStr);
				final String path =URLConstant.getDiscussList;
				ValueInfo valueInfo=new ValueInfo();
				JSONObject jo=new JSONObject();
				jo.put("size", "10");
				jo.put("page", pageStr);
				jo.put("key", "1");
				valueInfo.addValue("json", jo.toString());
				HttpPostClient.setContext(getActivity());
				// The post runs on this worker thread; handler carries its result to the UI thread
				// as message 100.
				handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(path,valueInfo )));
			} catch (InterruptedException e) {
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pullToRefresh.onRefreshComplete();
		}
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==100){/**网络连接 获取数据*/
				// The dialog closes on every response, whatever its status.
				waitDialog.dismiss();
				String result=(String)msg.obj;
				Log.e("getlist+1", result);
				try {
					JSONObject Jobject=new JSONObject(result);
					// Only status "1" adds rows; any other status leaves data and page as they
					// were.
					if("1".equals(Jobject.getString("status"))){
						addData(Jobject);
						tempJsonResult=result;
						Log.e("data.size",data.size()+"");
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(msg.what==0){
                waitDialog.show();
			}
			super.handleMessage(msg);
		}
		
	};
	@Override
	public void onClick(View v) {		
	}
	/**
	 * Restarts from page 0 like onResume, but does not check onResumeFalg or reset the adapter.
	 */
	public void  isResume(){			
		handler.sendEmptyMessage(0);
		page=0;
		tempJsonResult="";
		new FinishRefresh().execute();
	}
}
