/*
 * Shows a second discussion list, loaded only by pulling up from the end, ten rows per request
 * with key "2". Creating the view resets page and starts FinishRefresh, whose reply reaches the
 * handler as message 100. addData then appends the rows to the list shared with the adapter.
 * Tapping a row opens DiscussionGroupActivity with that row's PullBean. Rows are never cleared
 * here, so each pull grows the list until the view is created again.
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

public class EndDiscussListFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView pullToRefresh;
	/**
	 * Replaced by getData's empty list on each onCreateView, before the adapter is built around
	 * it; addData appends to this same list.
	 */
	private List<PullBean> data = new ArrayList<PullBean>();
	private DiscussListAdapter adapter;

	/**
	 * Reset when the view is created; each pull then asks for the following page and appends it.
	 */
	private int page = 0;
	private String pageStr = null;

	@Override
	public android.view.View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View endTask = inflater.inflate(R.layout.activity_discuss_list,
				container, false);

		pullToRefresh = (PullToRefreshListView) endTask
				.findViewById(R.id.lv_discuss_list);
		// Resetting page before the first fetch makes a recreated view start again from page 0.
		page = 0;
		// getData starts the first fetch and returns an empty list. The reply is handled on the
		// main thread after this method returns, when the adapter exists.
		data = getData();
		init();

		// The adapter's success callback is empty, so nothing the adapter reports reloads this
		// list.
		adapter = new DiscussListAdapter(data, getActivity(),
				new DiscussListAdapter.ListenerCallBack() {

					@Override
					public void success() {

					}
				}, false);
		pullToRefresh.setAdapter(adapter);
		// Only pull-up is enabled, so the single onRefresh listener always means loading the next
		// page.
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

		return endTask;
	}

	private void init() {

		// Labels only the end-side indicator, which is the one this list uses.
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

	}

	private List<PullBean> getData() {

		List<PullBean> list = new ArrayList<PullBean>();
		new FinishRefresh().execute();
		return list;

	}

	@SuppressWarnings("deprecation")
	private List<PullBean> addData(JSONObject Jobject) {
		PullBean pb = null;
		JSONArray invitedname = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			JSONArray ja = Jobject.getJSONArray("data");

			// A reply with no rows leaves page unchanged, so the same page is requested
			// again.
			if (ja.length() > 0) {
				page++;
			}
			for (int i = 0; i < ja.length(); i++) {
				pb = new PullBean();

				jo = ja.getJSONObject(i);

				// Every field read here is required, including invited, typename and both image
				// urls as plain strings. A missing one throws to the outer catch, which keeps the
				// rows already added and drops this row and later ones; page has already been
				// raised by then.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("position", position + "");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// List positions run one ahead of data indexes, so tapping position 1 opens data.get(0).
		// The PullBean is passed as a Serializable under the key "data".
		bundle.putSerializable("data", data.get(position - 1));
		intent.putExtras(bundle);
		intent.setClass(getActivity(), DiscussionGroupActivity.class);
		startActivity(intent);

	}

	private class FinishRefresh extends AsyncTask<Void, String, String> {

		String jsonResult;

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The request uses page as it stands after the one-second wait.
				Thread.sleep(1000);
				pageStr = page + "";
				Log.e("pageStr=", pageStr);
				String path = URLConstant.getDiscussList;
				ValueInfo valueInfo = new ValueInfo();
				JSONObject jo = new JSONObject();
				jo.put("size", "10");
				jo.put("page", pageStr);
				// This request matches the all-discussions request except for key "2"; page is
				// sent as text, for example "3".
				jo.put("key", "2");
				valueInfo.addValue("json", jo.toString());
				HttpPostClient.setContext(getActivity());
				String jsonResult = HttpPostClient.post(path, valueInfo);

				// Only the raw reply crosses threads; parsing and list changes run in the handler.
				handler.sendMessage(handler.obtainMessage(100, jsonResult));
			} catch (InterruptedException e) {
				return null;

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Ends the pull indicator once the task finishes.
			pullToRefresh.onRefreshComplete();
		}

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Runs on the looper of the thread that constructs the fragment and handles only message 100.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String result = (String) msg.obj;

				Log.e("getlist+1", result);
				try {
					JSONObject Jobject = new JSONObject(result);
					// Any reply with status "1" shows the toast, including one with no rows.
					if ("1".equals(Jobject.getString("status"))) {
						Toast.makeText(getActivity(), "请求成功", Toast.LENGTH_LONG)
								.show();
						addData(Jobject);
						// addData has already raised page for a non-empty reply, so page is 0 here
						// only when every reply so far had no rows. Both branches notify the
						// adapter; only this one logs the size.
						if (page != 0) {
							adapter.notifyDataSetChanged();
						} else {

							Log.e(EndDiscussListFragment.this.getActivity()
									.getClass().getName() + "data.size",
									data.size() + "");
							adapter.notifyDataSetChanged();

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
