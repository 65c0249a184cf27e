/*
 * Shows a paged task list from /PapproveAction/getPendingList on an XListView with pull-to-refresh
 * and pull-to-load-more. It follows the same flow as StartTaskFragment: onCreateView sets up
 * mList, an adapter over that same list, and the dialog, then fetches page 0; refresh clears the
 * list and restarts at page 0; load-more fetches the next page and appends it. Requests are
 * delayed 20 ms through mHandler, and each response path ends in onLoad. A tapped row opens
 * FormInfo with status "0".
 */
package com.melsario.mycheck;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.listview.pulltorefresh.XListView;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.waitwork.FormInfo;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingTaskFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private List<WaitingTask> mList;
	private MyWatingTaskAdapter adapter;
	private Dialog loading;
	private Handler mHandler;
	private OpenApi openApi = new OpenApi();
	
	/**
	 * Page requested next, starting at 0 with 10 rows per page; a failed request steps it back so
	 * a later load-more retries the same page.
	 */
	private int page = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View waitTask = inflater.inflate(R.layout.fragment_wait_task, container,
				false);
		mListView = (XListView) waitTask.findViewById(R.id.lv_waiting_task);
		mList = new ArrayList<WaitingTask>();
		adapter = new MyWatingTaskAdapter(getActivity(), mList);
		loading = DialogingStart.createLoadingDialog(getActivity(), "加载中...");
		mHandler = new Handler();
		initData();
		adapter = new MyWatingTaskAdapter(getActivity(), mList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);

		mListView.setPullLoadEnable(true);
		mListView.setOnItemClickListener(this);
		
		
		return waitTask;
	}

	private void initData() {

		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page+""); 
			jsonObject.put("size", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		// The paging object travels as one string under the form key json, holding page and size
		// as strings, so the first request carries page "0" and size "10".
		params.put("json", jsonObject.toString());
		// On failure the dialog closes and the list indicators stop. mList keeps its current
		// values, and a failed load-more steps page back to the last loaded page.
		openApi.post("/PapproveAction/getPendingList", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onFailure(int errorCode, String content,
							Throwable error) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
						if (page > 0) {
							page--;
						}
						onLoad();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Log.i("xxx", content);
						// Rows append to mList rather than replacing it, so load-more keeps
						// earlier pages; a missing key makes getString throw and leaves only the
						// rows parsed before it.
						try {
							JSONArray array = new JSONObject(content)
									.getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								WaitingTask wtTask = new WaitingTask();
								wtTask.setCreatedate(obj.getString("createdate"));
								wtTask.setCreateuser(obj.getString("createuser"));
								wtTask.setDocid(obj.getString("docid"));
								wtTask.setMentid(obj.getString("mentid"));
								wtTask.setMentname(obj.getString("mentname"));
								wtTask.setMenuid(obj.getString("menuid"));
								wtTask.setProcid(obj.getString("procid"));
								wtTask.setTitle(obj.getString("title"));
								wtTask.setUsername(obj.getString("username"));
								mList.add(wtTask);
							}
							// Pull-to-load is switched off once the total row count falls short of
							// (page+1)*10, the size asked for. For example, page 0 with 7 rows gives
							// 7 < 10, so it is disabled. Page 1 with 20 rows leaves it on.
							if(mList.size()<(page+1)*10){
								mListView.setPullLoadEnable(false);
							}
							onLoad();
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							onLoad();
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Ends both the header and footer loading states and labels the refresh time with fixed text.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page must be reset before initData builds its request; clearing mList and
				// notifying first removes old rows before the new page arrives.
				page = 0;
				mList.clear();
				adapter.notifyDataSetChanged();
				initData();
				mListView.setPullLoadEnable(true);
			}
		}, 20);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page advances before the request; for example, after page 0 has loaded this asks
				// for page 1, and onFailure returns it to 0.
				page++;
				initData();
			}
		}, 20);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// One is subtracted to map the list position to an mList index; a bad index throws and
			// the catch below drops the click.
			String mentid = mList.get(position-1).getMentid();
			String docid = mList.get(position-1).getDocid();
			String title = chooseTitle(mentid);
			Log.e("title", title);
			Intent myIntent = new Intent(getActivity(), FormInfo.class);
			// Status "0" marks rows from this list to FormInfo, where StartTaskFragment passes
			// "1".
			myIntent.putExtra("status", "0");
			myIntent.putExtra("docid", docid);
			myIntent.putExtra("mentid", mentid);
			myIntent.putExtra("formName", title);
			startActivity(myIntent);
		} catch (Exception e) {
		}

	}

	/**
	 * Looks up a fixed form name for known mentid codes and falls back to the code string itself
	 * for any other value.
	 */
	private String chooseTitle(String s){
		String title = s;
		switch (s) {
		case "2010005":
			title = "通用审批单";
			break;
		case "2040006":
			title = "付款申请单";
			break;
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
		case "2040002":
			title = "费用申请单";
			break;
		case "2040003":
			title = "差旅费报销单";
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
}
