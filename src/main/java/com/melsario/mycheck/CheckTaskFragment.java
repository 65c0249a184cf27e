/*
 * Shows the approved-items list. Each request posts a JSON object with a zero-based page and a
 * size of 10 to URLConstant.getApprovedList, then appends the returned "list" rows to mList, which
 * backs the adapter. Pull-to-refresh resets page to 0 and empties the list before reloading, while
 * load-more raises page and fetches the next slice. After each response, onLoad ends the
 * XListView's refresh or load-more state. Tapping a row opens FormInfo with that row's docid and
 * mentid, status "2", and a title chosen from mentid.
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

import com.dorremex.constants.URLConstant;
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

/**
 * 已审批fragment
 */
public class CheckTaskFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListView;
	private MyWatingTaskAdapter adapter;
	/**
	 * Rows shown by the list. The adapter is built over this list and notified after each change,
	 * and onItemClick reads it by position.
	 */
	private List<WaitingTask> mList;
	private OpenApi openApi = new OpenApi();
	/**
	 * Zero-based page index sent with each request: reset to 0 by onRefresh, raised by onLoadMore,
	 * and lowered again by onFailure so the same page is asked for on the next load-more.
	 */
	private int page = 0;
	private Dialog loading;
	private Handler mHandler;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view2 = inflater.inflate(R.layout.fragment_wait_task, container,
				false);

		mListView = (XListView) view2.findViewById(R.id.lv_waiting_task);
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

		return view2;
	}
	
	private void initData() {
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// page is sent as a string, and size is fixed at 10, the same 10 used by the
			// end-of-list check in onSuccess.
			jsonObject.put("page", page + "");
			jsonObject.put("size", "10");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());
		openApi.post(URLConstant.getApprovedList, params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int statusCode, String error_msg,
							Throwable arg2) {
						// On failure the dialog is closed, the list's refresh state ends and the
						// page goes back so the same page is asked for again; mList is left as it was.
						if (loading.isShowing()) {
							loading.dismiss();
						}
						onLoad();
						if (page > 0) {
							page--;
						}
					}

					@Override
					public void onSuccess(int code, String data) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Log.i("xxx", data);
						try {
							JSONObject jsonData = new JSONObject(data);
							// If the response has no list array, getJSONArray throws before any
							// row is added, so the catch below leaves mList unchanged.
							JSONArray jsonArray = jsonData
									.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item=jsonArray.getJSONObject(i);
								WaitingTask wtTask=new WaitingTask();
								// getString throws when a key is absent. Rows added in earlier
								// iterations stay in mList, and the catch still refreshes the
								// view.
								wtTask.setCreatedate(item.getString("createdate"));
								wtTask.setCreateuser(item.getString("createuser"));
								wtTask.setDocid(item.getString("docid"));
								wtTask.setMentid(item.getString("mentid"));
								wtTask.setMentname(item.getString("mentname"));
								wtTask.setMenuid(item.getString("menuid"));
								wtTask.setProcid(item.getString("procid"));
								wtTask.setTitle(item.getString("title"));
								wtTask.setUsername(item.getString("username"));
								mList.add(wtTask);
							}
							// Pull-to-load turns off once the total row count is below (page+1)*10,
							// the size asked for. For example, on page 1 with 17 rows in total,
							// 17 < 20, so loading stops.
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
	 * Called on both success and failure, so neither outcome leaves the refresh or load-more
	 * indicator running.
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
				page = 0;
				mList.clear();
				adapter.notifyDataSetChanged();
				initData();
				// Pull-load is re-enabled because a short earlier page may have switched it off;
				// onSuccess turns it off again if the new first page is short.
				mListView.setPullLoadEnable(true);
			}
		}, 20);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// page is raised before the request. Example: with 10 rows shown, page becomes 1
				// and page 1 of size 10 is requested; onFailure lowers it back to 0.
				page++;
				initData();

			}
		}, 20);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try{
		// The position is shifted down by one before indexing mList. Position 0 gives index -1,
		// and that exception, like any other here, is swallowed, so no screen opens.
		String mentid = mList.get(position - 1).getMentid();
		String docid = mList.get(position - 1).getDocid();
		String title = chooseTitle(mentid);
		// 根据docid、mentid和状态值打开表单详情
		Log.e("title", title);
		Intent intent = new Intent(getActivity(), FormInfo.class);
		// This list passes status 2; the completed list passes 3.
		intent.putExtra("status", "2");
		intent.putExtra("docid", docid);
		intent.putExtra("mentid", mentid);
		intent.putExtra("formName", title);
		startActivity(intent);
		}catch(Exception e){}
	}
	/**
	 * 判断模块
	 */
	private String chooseTitle(String mentid) {
		String title = "";
		// A known mentid maps to its form name, e.g. 2030004 gives 请假单. Any other id, such as
		// 2050001, is returned unchanged as the title.
		switch (mentid) {
			case "2010005": title = "通用审批单";break;
			case "2030004": title = "请假单";break;
			case "2030005": title = "外出单";break;
			case "2030006": title = "出差单";break;
			case "2030007": title = "加班单";break;
			case "2040002": title = "费用申请单";break;
			case "2040003": title = "差旅费报销单";break;						
			case "2040006": title = "付款申请单";break;							
			case "2040008": title = "还款申请单";break;							
			case "2040009": title = "奖励单";break;							
			case "2040010": title = "罚款单";break;							
			case "2040012": title = "借款申请单";break;
			default:
				title = mentid;	
		}
		return title;
	}
}
