/*
 * Shows the full discussion list, ten rows per request, with pull-down to reload and pull-up to
 * load the next page. Each load runs FinishRefresh, which hands the raw server reply to the
 * fragment's handler as message 100. The handler parses the reply through addData into the data
 * list that the adapter shares, then notifies the adapter. The page counter and tempJsonResult are
 * shared by all load paths. Message 0 shows the wait dialog, and message 101, sent from the
 * adapter callback, clears the list and reloads it.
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
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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

public class AllDiscussListFragment extends Fragment implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private TextView failView;
	private PullToRefreshListView pullToRefresh;
	/**
	 * This is the same list object the adapter displays, and addData changes it in place, so
	 * replacing it after the adapter is built would leave the adapter showing the old list.
	 */
	private List<PullBean> data = new ArrayList<PullBean>();
	private DiscussListAdapter adapter;
	private Dialog waitDialog;

	/**
	 * Next page number to request. It starts at 0, and addData raises it by one only when a reply
	 * has rows.
	 */
	private int page = 0;
	private String pageStr = null;
	/**
	 * Raw text of the last reply that was applied; a reply identical to it is rejected as the end
	 * of the list. Only onResume, isResume and message 101 empty it.
	 */
	private String tempJsonResult = "";

	/**
	 * Static, so it is shared by every instance. When it is set before this fragment resumes,
	 * onResume reloads from page 0, and every resume clears it.
	 */
	public static boolean onResumeFalg = false;

	@Override
	public android.view.View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View allTask = inflater.inflate(R.layout.activity_discuss_list,
				container, false);
		waitDialog = DialogingStart.createLoadingDialog(getActivity(), "拼命加载中...");

		failView = (TextView) allTask.findViewById(R.id.tv_fail);
		pullToRefresh = (PullToRefreshListView) allTask
				.findViewById(R.id.lv_discuss_list);
		// getData queues the dialog and a fetch and returns an empty list. The reply is handled on
		// the main thread only after this method returns, when the adapter below already exists.
		data = getData();
		init();
		failView.setOnClickListener(this);
		// 自定义的一个接口回调。实现成功删除列表后，刷新listview
		DiscussListAdapter.ListenerCallBack callBack = new DiscussListAdapter.ListenerCallBack() {

			@Override
			public void success() {
				// Message 101 resets paging, clears the list and reloads without showing the wait
				// dialog.
				handler.sendEmptyMessage(101);
			}
		};
		adapter = new DiscussListAdapter(data, getActivity(), callBack, false);
		pullToRefresh.setAdapter(adapter);
		// BOTH turns on pull-down (onPullDownToRefresh) and pull-up (onPullUpToRefresh) for the
		// same list.
		pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);

		pullToRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down restarts from page 0 and replaces the list.
						page = 0;
						// Only page is reset here, not tempJsonResult, so a first page identical
						// to the last applied reply is still rejected by the duplicate check.
						new FinishRefresh().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up asks for the page after the last non-empty one.
						new FinishRefresh().execute();
					}
				});
		return allTask;
	}

	@Override
	public void onResume() {
		if (onResumeFalg) {
			page = 0;
			tempJsonResult = "";
			handler.sendEmptyMessage(0);
			new FinishRefresh().execute();

			pullToRefresh.setAdapter(adapter);

		}
		onResumeFalg = false;
		super.onResume();
	}

	private void init() {

		// The (false, true) arguments select only the end-side loading layout, so these labels
		// apply to the pull-up indicator.
		ILoadingLayout endLabels = pullToRefresh.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉刷新...");// 刚下拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
	}

	private List<PullBean> getData() {

		List<PullBean> list = new ArrayList<PullBean>();
		// The dialog is shown through a queued message, so it appears after onCreateView returns;
		// message 100 dismisses it.
		handler.sendEmptyMessage(0);
		new FinishRefresh().execute();
		return list;

	}

	@SuppressWarnings("deprecation")
	private List<PullBean> addData(JSONObject Jobject) {

		PullBean pb = null;
		@SuppressWarnings("unused")
		JSONArray invitedname = new JSONArray();
		JSONObject jo = new JSONObject();
		try {
			JSONArray ja = Jobject.getJSONArray("data");
			// Page 0 means a fresh load, so earlier rows are dropped first. Example: after two
			// pages data holds 20 rows and page is 2. A pull-down sets page to 0, this reply's 10
			// rows replace them, and page becomes 1.
			if (page == 0) {
				data.clear();
			}
			// A reply with no rows leaves page unchanged, so the next pull-up asks for the same
			// page again.
			if (ja.length() > 0) {
				page++;
			}
			for (int i = 0; i < ja.length(); i++) {

				pb = new PullBean();
				jo = ja.getJSONObject(i);
				Log.e("i", i + "");
				int num = 0;
				// Any failure while reading invitees, such as a missing invitedname array or a
				// missing field in one entry, goes to the catch below. That catch stores one
				// placeholder invitee with status "0" instead.
				try {
					JSONArray jsa = jo.getJSONArray("invitedname");
					for (int j = 0; j < jsa.length(); j++) {
						num++;
					}
					Log.e("num", num + "");
					// num equals jsa.length(). For 3 invitees the array has 3 slots, and nums
					// steps through 0, 1, 2 as they are filled.
					Invitedname inArry[] = new Invitedname[num];
					int nums = -1;
					for (int j = 0; j < jsa.length(); j++) {
						Invitedname in = new Invitedname();
						Log.e("jsapostion", j + "");
						in.setUserid(jsa.getJSONObject(j).getString("userid"));
						in.setUsername(jsa.getJSONObject(j).getString(
								"username"));
						in.setStatus(jsa.getJSONObject(j).getString("status"));
						in.setUserphoto(jsa.getJSONObject(j).getString(
								"userphoto"));
						nums++;
						inArry[nums] = in;
					}
					pb.setInvitedname(inArry);
				} catch (Exception e) {
					Invitedname inArryLast[] = new Invitedname[1];
					Invitedname in = new Invitedname();
					in.setUserid(" ");
					in.setUsername("无邀请人员");
					in.setStatus("0");
					inArryLast[0] = in;
					pb.setInvitedname(inArryLast);
				}

				// These fields are required. A missing one throws JSONException to the outer
				// catch, which ends the loop: rows added so far are kept, and this row and later
				// rows are dropped. page has already been raised by then.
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
				// Only the first image url is kept; a missing or empty array gives an empty
				// string.
				try {
					pb.setImgurl(jo.getJSONArray("imgurl").get(0).toString()
							.trim());
				} catch (Exception e) {
					pb.setImgurl("");
				}
				try {
					pb.setNewInf(jo.getString("NewInf").toString().trim());
				} catch (Exception e) {
					pb.setNewInf("暂无人发言.");
				}
				try {
					pb.setYimgurl(jo.getJSONArray("yimgurl").get(0).toString()
							.trim());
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

		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_fail:

			break;

		default:
			break;
		}
	}

	// 从其他界面回来时，刷新
	public void isResume() {
		// Reloads from page 0 with the wait dialog. DiscussListMainActivity calls this when its
		// isResume flag is set and this tab is shown again.
		handler.sendEmptyMessage(0);
		page = 0;
		tempJsonResult = "";
		new FinishRefresh().execute();
	}

	/**
	 * Fetches one page in the background and hands the raw reply to the handler as message 100;
	 * the task's own result is always null.
	 */
	public class FinishRefresh extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The pause comes before page is read, so a reset made during the pause is used in
				// the request.
				Thread.sleep(1000);
				pageStr = page + "";
				Log.e("pageStr=", pageStr);
				String path = URLConstant.getDiscussList;
				ValueInfo valueInfo = new ValueInfo();
				JSONObject jo = new JSONObject();
				// The request is a JSON object sent as the form value "json". It holds size 10,
				// the current page as text (page 2 is sent as "2") and key "0".
				jo.put("size", "10");
				jo.put("page", pageStr);
				jo.put("key", "0");
				valueInfo.addValue("json", jo.toString());
				HttpPostClient.setContext(getActivity());
				String jsonResult = HttpPostClient.post(path, valueInfo);
				// Only the raw string crosses threads; parsing and all list and dialog changes
				// happen in the handler on the main thread.
				handler.sendMessage(handler.obtainMessage(100, jsonResult));

			} catch (InterruptedException e) {
				return null;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Ends the pull indicator once the task finishes, whether or not a reply was posted.
			pullToRefresh.onRefreshComplete();
		}

	}

	/**
	 * Runs on the looper of the thread that constructs the fragment. Message 0 shows the dialog,
	 * 100 applies a reply, and 101 clears and reloads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String result = (String) msg.obj;
				// The dialog is dismissed as soon as a reply arrives, before parsing, so an
				// unparsable reply still hides it.
				waitDialog.dismiss();
				Log.e("All_result", result);
				try {
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						// A reply equal to the last applied one shows this toast and leaves data,
						// page and the adapter untouched.
						if (tempJsonResult.equals(result)) {
							Toast.makeText(getActivity(), "已经到达底部!",
									Toast.LENGTH_SHORT).show();
							return;
						}
						addData(Jobject);
						// Stored only after a status "1" reply has been applied, so rejected
						// replies never become the comparison value.
						tempJsonResult = result;
						Log.e("data.size", data.size() + "");
						adapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 101:
				Log.e("do", "do");
				page = 0;
				tempJsonResult = "";
				// The list is cleared now and the adapter is notified at once; the new reply
				// fills it again.
				data.clear();
				adapter.notifyDataSetChanged();
				new FinishRefresh().execute();
				break;
			case 0:
				waitDialog.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Writes each scroll state to standard output; nothing else changes.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			System.out.println("正在滑动...");
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			System.out.println("开始滚动...");
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			System.out.println("停止...");
			break;
		default:
			break;
		}
	}
}
