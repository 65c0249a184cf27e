/*
 * Shows the user's discussion list in a fragment that loads pages of ten items from the server and
 * appends the next page on each pull up from the list end. A FinishRefresh task posts the request
 * off the main thread and passes the raw response to the handler as message 100. The handler
 * parses it through addData into the shared data list that the adapter displays. Message 0 shows
 * the loading dialog, and message 101, sent by the adapter's success callback, resets paging and
 * reloads from page zero. The page counter and the last response string are shared by the task,
 * the handler and addData.
 */
package com.allavio.mypublish;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.DiscussListAdapter;
import com.selnedor.discusslist.Invitedname;
import com.selnedor.discusslist.PullBean;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import opensource.component.pulltorefresh.ILoadingLayout;
import opensource.component.pulltorefresh.PullToRefreshBase;
import opensource.component.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishTalk extends Fragment implements View.OnClickListener{

	private DiscussListAdapter adapter;
	private LinearLayout lin_nomessage;
	private PullToRefreshListView pullToRefresh;
	private Dialog waitDialog;
	private OpenApi openApi=new OpenApi();
	private List<PullBean> data=new ArrayList<PullBean>();;
	/**
	 * Last response that was handled; an identical next response is taken to mean the list has no
	 * more pages.
	 */
	private String tempJsonResult="";
	/**
	 * Page index sent with the next request; addData advances it only when a response carries
	 * items.
	 */
	private int page=0;
	private String pageStr=null;
	private Handler handler= new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==100){
				String result=(String) msg.obj;
				JSONObject Jobject;
				waitDialog.dismiss();
				Log.e("All_result", result);
				try {
					Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						// Asking for a page past the end returns the same text again, so the toast
						// ends handling here and the empty-view check below is skipped.
						if(tempJsonResult.equals(result)){
							Toast.makeText(getActivity(), "已经到达底部!", Toast.LENGTH_SHORT).show();
							return;
						}
						addData(Jobject);
						tempJsonResult=result;
						Log.e("data.size", data.size()+"");
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Runs even when parsing failed, so the empty view reflects whatever the list
				// holds.
				if(data!=null){
					if(data.size()==0){
						lin_nomessage.setVisibility(View.VISIBLE);
					}else {
						lin_nomessage.setVisibility(View.GONE);
					}
				}
			}else if (msg.what==101) {
				Log.e("do", "do");
				// Resetting both page and tempJsonResult lets the reload of page zero not be
				// mistaken for a repeated response.
				page=0;
				tempJsonResult="";
				data.clear();
				adapter.notifyDataSetChanged();
				new FinishRefresh().execute();
			} else if(msg.what==0){
				waitDialog.show();
			}
			super.handleMessage(msg);
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View getImage= inflater.inflate(R.layout.fragment_publish_talk,  container, false);
		waitDialog = DialogingStart.createLoadingDialog(getActivity(), "拼命加载中...");	
		pullToRefresh = (PullToRefreshListView) getImage.findViewById(R.id.lv_talk_list);
		lin_nomessage = (LinearLayout) getImage .findViewById(R.id.lin_nomessage);
		// getData shows the dialog, starts the first load and returns a new empty list; that list
		// replaces the field and is the one the adapter shares with addData.
		data=getData();
		init();
		DiscussListAdapter.ListenerCallBack callBack = new DiscussListAdapter.ListenerCallBack() {
			
			@Override
			public void success() {
				handler.sendEmptyMessage(101);
				
			}
		};
		adapter=new DiscussListAdapter
		(data, getActivity(), callBack, true);
		pullToRefresh.setAdapter(adapter);
		
		// Only a pull from the list end triggers a load, so each pull fetches the next page rather
		// than refreshing the top.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				new FinishRefresh().execute();
			}
		});

		return getImage;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

		
	}
	private void init() {

		// The arguments select only the end loading layout, matching PULL_FROM_END.
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}

	
	public class FinishRefresh extends AsyncTask<Void, String, String> {
		@Override
		protected String doInBackground(Void... unused) {
			try {
				// Waits one second before building the request.
				Thread.sleep(1 * 1000);
				/* 利用handler刷新UI */
				pageStr=page+"";
				Log.e("pageStr=", pageStr);
				String path = URLConstant.getMyDiscussList;
				ValueInfo valueInfo = new ValueInfo();
				JSONObject jo = new JSONObject();
				jo.put("size", "10");
				jo.put("page", pageStr);
				jo.put("key", "0");
				// The request body is one form field named json holding size, page and key as
				// strings.
				valueInfo.addValue("json", jo.toString());
				HttpPostClient.setContext(getActivity());
				 // The response goes back through the handler so parsing and adapter updates run
				 // on the main thread.
				 handler.sendMessage(handler.obtainMessage(100,
						 HttpPostClient.post(path, valueInfo)));
				
		  
			} catch (InterruptedException e) {
			} catch (JSONException e) {

				e.printStackTrace();
			}
			return null;
		}
		public FinishRefresh() {
		}
		@Override
		protected void onPostExecute(String result) {
			// Stops the pull indicator after every attempt, including ones that threw.
			pullToRefresh.onRefreshComplete();
		}
	}
	private List<PullBean> getData() {
		List<PullBean> data = new ArrayList<PullBean>();
		handler.sendEmptyMessage(0);
		new FinishRefresh().execute();
		return data;
	}
	/**
	 * 
	 * @param Jobject
	 * @return 解析后的列表数据
	 * 
	 */
	private List<PullBean> addData(JSONObject Jobject){
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			ja = Jobject.getJSONArray("data");
			// A response for page zero replaces the list instead of appending to it.
			if(page==0){
				data.clear();
				}
			if (ja.length()>0) {
				// For example, a first response with ten items moves page from 0 to 1, so the next
				// pull requests "1"; an empty array leaves page unchanged.
				page+=1;
			}
			for (int i = 0; i < ja.length(); i++) {
				PullBean pb = new PullBean();
				jo = ja.getJSONObject(i);
				Log.e("i", i+"");

				try {
					JSONArray jsa = jo.getJSONArray("invitedname");
					int num = 0;
					// Counts invitees whose status does not contain "1"; only those are kept.
					for (int k = 0; k < jsa.length(); k++) {
						if (jsa.getJSONObject(k).getString("status")
								.contains("1")) {
						} else {
							num += 1;
						}
					}
					Log.e("num", num + "");
					// For statuses "1", "0", "2" the array has two slots, filled with the second
					// and third entries in order.
					Invitedname[] in = new Invitedname[num];
					int nums = -1;
					for (int j = 0; j < jsa.length(); j++) {
						Invitedname inS;
						if (jsa.getJSONObject(j).getString("status")
								.contains("1")) {
						} else {
							inS = new Invitedname();
							Log.e("jsapostion", j  + "");
							inS.setUserid(jsa.getJSONObject(j).getString("userid"));
							inS.setUsername(jsa.getJSONObject(j).getString("username"));
							inS.setStatus(jsa.getJSONObject(j).getString("status"));
							inS.setUserphoto(jsa.getJSONObject(j).getString("userphoto"));
							in[++nums] = inS;
						}
					}
					pb.setInvitedname(in);
				} catch (Exception e) {
					// A missing invitedname array or any missing invitee field replaces the whole
					// invitee list with one placeholder entry.
					Invitedname[] in = new Invitedname[1];

					Invitedname inS =new Invitedname();
					inS.setUserid(" ");
					inS.setUsername("无邀请人员");
					inS.setStatus("0");
					in[0]=inS;
					pb.setInvitedname(in);

				}
				// These fields are required; a missing one throws, and the outer catch stops the
				// remaining items, while items already added stay in the list.
				pb.setUserphoto(jo.getString("userphoto"));
				pb.setHfuser(jo.getString("hfuser"));
				pb.setDocid(jo.getString("docid"));
				pb.setCreatedate(jo.getString("createdate"));
				pb.setType(jo.getString("type"));
				pb.setCreateuser(jo.getString("createuser"));
				pb.setContents(jo.getString("contents"));
				pb.setProjectid(jo.getString("projectid"));
				pb.setStatus(jo.getString("status"));
				pb.setUsername(jo.getString("username"));

				try {
					// Only the first image URL is kept, trimmed; a missing or empty array gives
					// "".
					pb.setImgurl(jo.getJSONArray("imgurl").get(0).toString().trim());
				} catch (Exception e) {
					pb.setImgurl("");
				}

				try {
					pb.setNewInf(jo.getString("NewInf").toString().trim());
				} catch (Exception e) {
					pb.setNewInf("暂无人发言.");
				}
				try {
					pb.setYimgurl(jo.getJSONArray("yimgurl").get(0).toString().trim());
				} catch (Exception e) {
					pb.setYimgurl("");
				}
				pb.setUrl(jo.getString("url"));
				pb.setTopic(jo.getString("topic"));
				pb.setIstop(jo.getString("istop"));
				data.add(pb);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the shared field list; the handler ignores this value.
		return data;
	}


}
