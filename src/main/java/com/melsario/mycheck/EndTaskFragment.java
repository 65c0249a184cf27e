/*
 * Shows the completed-items list. Each request posts a zero-based page and a size of 10 to
 * URLConstant.getCompletedList, then appends the returned "list" rows to mList behind the adapter.
 * Refresh resets page and empties mList, load-more raises page, and a failed request lowers page
 * again. A response that fails to parse is cut back to the row count held before it arrived,
 * before the adapter is notified. Tapping a row opens FormInfo with status "3", its docid and
 * mentid, and a title from mentid.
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
 * 已办理fragment
 */
public class EndTaskFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private MyWatingTaskAdapter adapter;
	private List<WaitingTask> mList;
	private OpenApi openApi = new OpenApi();
	/**
	 * Zero-based page index sent with each request. onRefresh sets it to 0, onLoadMore raises it,
	 * and onFailure lowers it.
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
			// page travels as a string, and size stays at 10 to match the (page+1)*10 check in
			// onSuccess.
			jsonObject.put("page", page + "");
			jsonObject.put("size", "10");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
		params.put("json", jsonObject.toString());
		openApi.post(URLConstant.getCompletedList, params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int statusCode, String error_msg,
							Throwable arg2) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
						// A failed load-more undoes its page++, so the next load-more asks for the
						// same page; page 0 stays at 0.
						if (page > 0) {
							page--;
						}
						onLoad();
					}

					@Override
					public void onSuccess(int code, String data) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Log.i("xxx", data);
						// Row count before this response; a failed parse trims mList back to this
						// size.
						final int start = mList.size();
						try {
							JSONObject jsonData = new JSONObject(data);
							JSONArray jsonArray = jsonData
									.getJSONArray("list");
							// A missing key makes getString throw partway through; rows added
							// before that point are removed again in the catch.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item=jsonArray.getJSONObject(i);
								WaitingTask wtTask=new WaitingTask();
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
							// Pull-to-load stops when the total row count is below (page+1)*10, the
							// size asked for. For example, on page 0 with 7 rows, 7 < 10.
							if(mList.size()<(page+1)*10){
								mListView.setPullLoadEnable(false);
							}
							onLoad();
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							// Example: 10 rows are shown and the third new item lacks a key. Two
							// rows were added, so the size is 12, and subList(10, 12).clear()
							// leaves the original 10.
							mList.subList(start, mList.size()).clear();
							onLoad();
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
	/**
	 * Runs after both success and failure, so neither outcome leaves the refresh or load-more
	 * indicator running.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	@Override
	public void onClick(View v) {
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
				// Re-enabled because a short earlier page may have switched it off; onSuccess
				// switches it off again if the new first page is short.
				mListView.setPullLoadEnable(true);
			}
		}, 20);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// page rises before the request. With 20 rows shown, page goes from 1 to 2, and
				// page 2 of size 10 is requested.
				page++;
				initData();

			}
		}, 20);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		try{
		// The position is shifted down by one before indexing mList. Position 0 gives index -1,
		// and that exception, like any other here, is swallowed, so nothing opens.
		String mentid = mList.get(position - 1).getMentid();
		String docid = mList.get(position - 1).getDocid();
		String title = chooseTitle(mentid);
		// 根据docid、mentid和状态值打开表单详情
		Log.e("title", title);
		Intent intent = new Intent(getActivity(), FormInfo.class);
		// This list passes status 3; the approved list passes 2.
		intent.putExtra("status", "3");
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
		// A known mentid maps to its form name, e.g. 2040012 gives 借款申请单. An unlisted id, such as
		// 2050001, becomes the title unchanged.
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
