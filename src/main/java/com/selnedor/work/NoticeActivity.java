/*
 * Pages through the notice list from the server, 20 per request with a zero-based page index,
 * appending each page into NoticeListDate, the list the adapter displays. Pull to refresh resets
 * the page to 0 and clears the list before fetching; pull-up load more advances the page, and a
 * failed request steps it back. Tapping a notice opens NoticeInformation for its docid, marks the
 * row read locally and writes a click counter to the "saveNums" preferences.
 */
package com.selnedor.work;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorremex.utils.MyActivityManager;
import com.listview.pulltorefresh.XListView;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageButton ib_back;
	private XListView noticeList;
	private NoticeAdapter adapter;
	private  LinearLayout lin_nomessage;
	private OpenApi openApi = new OpenApi();
	private int page = 0;
	private Handler mHandler;
	/**
	 * The adapter holds this same list, so every change here must be followed by
	 * notifyDataSetChanged to show up.
	 */
	private List<NoticeDate> NoticeListDate = new ArrayList<NoticeDate>();
	private SharedPreferences share;
	/**
	 * Starts at 1 for each new instance of the screen; putInt("Nums", nums++) writes 1 on the
	 * first click and 2 on the second, so the stored value restarts with every new instance.
	 */
	private int nums = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.noticeactivity);
		share = getSharedPreferences("saveNums", 0);
		MyActivityManager.getInstance().pushOneActivity(this);
		findView();
		getHttpNotice();
	}

	private void getHttpNotice() {

		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			jo.put("page", page);
			// page is sent as a number, but size is sent as the string "20".
			jo.put("size", "20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jo.toString());
		openApi.post("/PtrendsAction/getNotiList", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				System.out.println(result);
				Log.i("xxx", result);
				try {
					// The body must be a JSON array of notice objects; a missing required field
					// throws part-way through, so items parsed before it stay in the list while
					// the empty view is shown.
					JSONArray jsonArr = new JSONArray(result);
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject jsonObject = jsonArr.getJSONObject(i);
						NoticeDate noticeDate = new NoticeDate();
						noticeDate.setAltid(jsonObject.getString("altid"));
						noticeDate.setCreatedate(jsonObject.getString("createdate"));
						noticeDate.setCreateuser(jsonObject.getString("createuser"));
						noticeDate.setDocid(jsonObject.getString("docid"));
						noticeDate.setIsread(jsonObject.getString("isread"));
						noticeDate.setObjid(jsonObject.getString("objid"));
						noticeDate.setTitle(jsonObject.getString("title"));
						// username is optional: if it is missing, the notice is kept without it.
						try {
							noticeDate.setUsername(jsonObject.getString("username"));
						} catch (Exception e) {
						}
						NoticeListDate.add(noticeDate);
					}
					// Decided on the accumulated list, so an empty later page still leaves earlier
					// notices visible.
					if (NoticeListDate.size() == 0) {
						lin_nomessage.setVisibility(View.VISIBLE);
						noticeList.setVisibility(View.GONE);
					} else {
						lin_nomessage.setVisibility(View.GONE);
						noticeList.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					lin_nomessage.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				System.out.println(code);
				// Page 0 is never decremented, so a failed first load retries page 0.
				if (page > 0) {
					page = page - 1;
				}
				lin_nomessage.setVisibility(View.VISIBLE);
			}
		});
	}

	private void findView() {
		lin_nomessage = (LinearLayout) findViewById(R.id.lin_nomessage);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		noticeList = (XListView) findViewById(R.id.noticeList);
		noticeList.setPullLoadEnable(true);
		adapter = new NoticeAdapter(this, NoticeListDate);
		noticeList.setAdapter(adapter);
		noticeList.setXListViewListener(this);
		mHandler = new Handler();
		noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(NoticeActivity.this, NoticeInformation.class);
				// Row positions are shifted by one because the list's header row sits at position
				// 0, so position 1 is the first notice.
				intent.putExtra("docid", NoticeListDate.get(arg2 - 1).getDocid());
				startActivity(intent);
				// The read flag changes only locally; the server is not told.
				NoticeListDate.get(arg2 - 1).setIsread("1");
				adapter.notifyDataSetChanged();
				SharedPreferences.Editor editor = share.edit();
				editor.putInt("Nums", nums++);
				// commit writes synchronously on the UI thread.
				editor.commit();
			}
		});

	}

	/**
	 * Called right after the request is issued rather than from its callbacks, so the refresh and
	 * load indicators stop without waiting for the response.
	 */
	private void onLoad() {
		noticeList.stopRefresh();
		noticeList.stopLoadMore();
		noticeList.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying before the fetch removes stale rows at once, and resetting page
		// to 0 makes the next load-more request page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 0;
				NoticeListDate.clear();
				adapter.notifyDataSetChanged();
				getHttpNotice();
				onLoad();
			}
		}, 20);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page advances before the request; a failed load steps it back so that page
				// is requested again next time.
				page = page + 1;
				getHttpNotice();
				onLoad();
			}
		}, 20);
	}
}
