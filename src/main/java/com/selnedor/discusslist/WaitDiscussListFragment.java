/*
 * Shows a paged discussion list that grows by up to ten entries each time the user pulls up at the
 * end. onCreateView starts paging from zero and runs the first FinishRefresh. That task waits a
 * second, then posts a JSON body of size, page and key "0" to the discussion list address. It
 * sends the raw reply to handler as message 100. On the main thread, handler parses the reply, and
 * for status "1" addData appends entries to data and advances page before the adapter is
 * refreshed. Selecting a row starts DiscussionGroupActivity with the matching PullBean.
 */
package com.selnedor.discusslist;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.discussiongroup.DiscussionGroupActivity;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;
import java.util.List;

import opensource.component.pulltorefresh.ILoadingLayout;
import opensource.component.pulltorefresh.PullToRefreshBase;
import opensource.component.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitDiscussListFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView pullToRefresh;
	private DiscussListAdapter adapter;
	/**
	 * The adapter's backing list. It is replaced by getData's result before the adapter is built,
	 * and addData and onItemClick then work on that same list.
	 */
	private List<PullBean> data = new ArrayList<PullBean>();
	/**
	 * Page to request next: zeroed in onCreateView, read by doInBackground, advanced by addData
	 * after a non-empty reply.
	 */
	private int page = 0;
	private String pageStr = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View waitTask = inflater.inflate(R.layout.activity_discuss_list,
				container, false);
		pullToRefresh = (PullToRefreshListView) waitTask
				.findViewById(R.id.lv_discuss_list);
		page = 0;
		// Starts the fetch and returns an empty list right away. The entries are appended later by
		// handler on the main thread, after this method has attached the adapter.
		data = getData(); // 从后台获取数据
		init(); // 上拉刷新初始化
		adapter = new DiscussListAdapter(data, getActivity(),
				new DiscussListAdapter.ListenerCallBack() {
					@Override
					public void success() {

					}
				}, false);
		pullToRefresh.setAdapter(adapter);
		// Restricts refresh to pulling at the bottom, so each pull loads the following page rather
		// than reloading the first.
		pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new FinishRefresh().execute();
					}

				});
		pullToRefresh.setOnItemClickListener(this);
		return waitTask;
	}

	/** 上拉刷新初始化 */
	private void init() {
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	private List<PullBean> getData() {
		List<PullBean> list = new ArrayList<PullBean>();
		new FinishRefresh().execute();
		return list;
	}

	/**
	 * Bound to the main thread where the fragment creates it, so the background task's reply is
	 * applied to views and data on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = null;
			if (msg.what == 100) {
				result = (String) msg.obj;
				Log.e("getlist+1", result);
				try {
					JSONObject Jobject = new JSONObject(result);
					// Anything but status "1", including a missing status or an unparsable reply
					// caught below, leaves the list as it was.
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(getActivity(), "请求成功", Toast.LENGTH_LONG)
								.show();
						addData(Jobject);
						// Because addData has already run, page is 0 here only if the first reply
						// was empty. With 10 entries it is 1 and the else branch runs; both
						// branches redraw.
						if (page == 0) {
							Log.e(getActivity().getClass().getName()
									+ "data.size", data.size() + "");
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Creates a PullBean for each element of "data", appends it to the field data and returns that
	 * list. getString throws if any key is absent, so the loop stops with earlier items kept and
	 * page already raised. If the fourth element lacks "imgurl", three are added.
	 */
	private List<PullBean> addData(JSONObject Jobject) {
		PullBean pb = null;
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			ja = Jobject.getJSONArray("data");
			// The page advances whenever one or more items arrive; with 0 the next pull
			// sends the same page. Example: 10 items at page 0 make the next request page "1".
			if (ja.length() > 0) {
				page++;
			}
			for (int i = 0; i < ja.length(); i++) {
				pb = new PullBean();
				jo = ja.getJSONObject(i);
				pb.setUserphoto(jo.getString("userphoto"));
				pb.setHfuser(jo.getString("hfuser"));
				pb.setDocid(jo.getString("docid"));
				pb.setInvited(jo.getString("invited"));
				pb.setCreatedate(jo.getString("createdate"));
				pb.setType(jo.getString("type"));
				pb.setCreateuser(jo.getString("createuser"));
				pb.setContents(jo.getString("contents"));
				pb.setProjectid(jo.getString("projectid"));
				pb.setTypename(jo.getString("typename"));
				pb.setStatus(jo.getString("status"));
				pb.setUsername(jo.getString("username"));
				pb.setImgurl(jo.getString("imgurl"));
				pb.setYimgurl(jo.getString("yimgurl"));
				pb.setUrl(jo.getString("url"));
				pb.setTopic(jo.getString("topic"));
				Log.e("data", jo.getString("contents"));
				data.add(pb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private class FinishRefresh extends AsyncTask<Void, String, String> {
		String jsonResult;

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Sleeping happens before page is read. An interrupt skips the post entirely,
				// leaving only the indicator to be closed in onPostExecute.
				Thread.sleep(1000);
				pageStr = page + ""; // 当前页数
				Log.e("pageStr=", pageStr);
				String path = URLConstant.getDiscussList;// 请求地址
				ValueInfo valueInfo = new ValueInfo();
				JSONObject jo = new JSONObject();
				jo.put("size", "10");
				jo.put("page", pageStr);// 当前页数
				// This key is the only request value that differs from the other two fragments'
				// requests, which use "3" and "1".
				jo.put("key", "0");
				valueInfo.addValue("json", jo.toString());
				HttpPostClient.setContext(getActivity()); // 设置上下文
				handler.sendMessage(handler.obtainMessage(100,
						HttpPostClient.post(path, valueInfo))); // 发送post请求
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("position", position + "");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// position minus one selects the entry: a tap reported at position 1 passes data.get(0).
		bundle.putSerializable("data", data.get(position - 1));
		intent.putExtras(bundle);
		intent.setClass(getActivity(), DiscussionGroupActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

	}

}
