/*
 * Shows a list of MyActive schedule entries in one of two modes, chosen by the launching Intent.
 * With a date extra, it filters the in-memory SalaryFragment.calendarList to the entries that
 * start on that day and makes no network call. Without it, commitActiva fetches pages of 20 from
 * the server and appends them to mList, which the adapter shares by reference. Pull-to-refresh
 * resets page to 0 and fetches again, load-more advances page, and each response decides whether
 * load-more stays enabled. Tapping an item opens MyActiveContentActivity for a result, and a
 * returned index removes that item from the list.
 */
package com.melsario.myactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.listview.pulltorefresh.XListView;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.main_fragment.SalaryFragment;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.AddNewActiveActivity;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日程
 * */
@SuppressLint("SimpleDateFormat") 
public class MyActiveActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView mListView;
	private ImageButton back;
	private Button btn_add;
	private LinearLayout ll_wuhuodong;
	private Handler mHandler;
	/**
	 * Backing list shared by reference with the adapter, so every change must be followed by
	 * notifyDataSetChanged before the list view shows it.
	 */
	private List<MyActive> mList;
	private MyActiveListAdapter adapter;
	private OpenApi openApi = new OpenApi();
	/**
	 * Zero-based page index sent to the server. Load-more raises it before a request, a failed
	 * request lowers it again, and refresh sets it back to 0.
	 */
	private int page = 0;
	private Button btn_add_huodong;
	/**
	 * One pattern serves both to parse a start date and to reformat it, which reduces a start time
	 * to its day for comparison with the date extra.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private Dialog loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the platform rejects window feature requests
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_activity);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading=DialogingStart.createLoadingDialog(this,"加载中...");
		mListView = (XListView) findViewById(R.id.lv_activity);
		ll_wuhuodong = (LinearLayout) findViewById(R.id.ll_wuhuodong);
		btn_add_huodong = (Button) findViewById(R.id.btn_add_huodong);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add_huodong.setOnClickListener(this);
		btn_add.setOnClickListener(this);

		// Load-more starts off and is turned on only by a server page that comes back full.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mHandler = new Handler();
		mList = new ArrayList<MyActive>();
		adapter = new MyActiveListAdapter(getApplicationContext(), mList);
		mListView.setAdapter(adapter);

		Intent intent = getIntent();
		Log.e("xxx", "传过来的参数----date------"+intent.getStringExtra("date"));
		// The boolean type extra decides whether the top add button is shown; onClick forwards it
		// to the add screen, together with the date when it is true.
		if (intent.getBooleanExtra("type", false)) {
			btn_add.setVisibility(View.VISIBLE);
		} else {
			btn_add.setVisibility(View.GONE);
		}
		
		// With a date extra, the screen lists only entries already held in
		// SalaryFragment.calendarList and never contacts the server. Without it, the list is
		// fetched page by page.
		if (intent.getStringExtra("date")!=null) {
			for (MyActive myActive : SalaryFragment.calendarList) {
				try {
					// parse reads the date from the start of the text, so the reformatted value is
					// just the day, and only entries whose start day equals the extra are added. A
					// start that cannot be parsed is logged and skipped.
					if ( intent.getStringExtra("date").equals(format.format(format.parse(myActive.getStartdate())))) {
						Log.i("xxx", "hasEventDate--------"+format.format(format.parse(myActive.getStartdate())));
						mList.add(myActive);
						if (mList.size()<20) {
							//有活动，但不到20条
							mListView.setPullLoadEnable(false);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			Log.i("xxx", "111----mList.size()----"+mList.size());
			if (mList.size()==0) {
				//无活动
				ll_wuhuodong.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}else {
				//有活动
				ll_wuhuodong.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		}else {
			//日历过来的没有传值日期，此页面不显示日历活动
			commitActiva();
		}

		// 返回键
		back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		// 给listview设置点击监听事件
		mListView.setOnItemClickListener(this);
	}

	// button 点击监听事件
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ib_back:
			this.finish();
			break;
		case R.id.btn_add:
		// Both add buttons open the add screen, but only the empty-state button also closes this
		// one.
		case R.id.btn_add_huodong:
			intent.setClass(MyActiveActivity.this, AddNewActiveActivity.class);
			intent.putExtra("type", getIntent().getBooleanExtra("type", false));
			if (getIntent().getBooleanExtra("type", false)) {
				intent.putExtra("date", getIntent().getStringExtra("date"));
			}
			startActivity(intent);
			if (v.getId()==R.id.btn_add_huodong) {
				finish();
			}
			break;
		}
	}

	// listview项目的监听事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List position n maps to mList index n-1. The index is sent to the detail screen so that
		// a returned result can remove the same item.
		Log.e("position", (position - 1) + mList.get(position - 1).getTopic()
				+ "");
		Intent intent = new Intent();
		intent.putExtra("active", mList.get(position - 1));
		intent.putExtra("index", position-1);
		// Request code 100 is sent, but onActivityResult does not check it.
		intent.setClass(MyActiveActivity.this, MyActiveContentActivity.class);
		// 从里面返回数据回来
		startActivityForResult(intent, 100);
	}

	// 分页获取日程列表
	private void commitActiva() {
		// Posts the page number and a fixed size of 20 as a JSON string under the json parameter.
		// Results are appended to mList rather than replacing it, which is why refresh clears the
		// list first.
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", page + "");
			jsonObject.put("size", "20");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("xxxx", "jsonObject.toString()--------->"+jsonObject.toString());
		params.put("json", jsonObject.toString());
		openApi.post("/PformAction/getActivityList", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onFailure(int code, String msg, Throwable throwable) {
						// The loading dialog is dismissed on both paths. On failure, page steps
						// back by one (but not below 0), so the next load-more asks for the same
						// page again.
						if (loading.isShowing()) {
							loading.dismiss();
						}
						if (page > 0) {
							page--;
						}
						onLoad();
					}

					@Override
					public void onSuccess(int code, String result) {
						if (loading.isShowing()) {
							loading.dismiss();
						}
						Log.i("xxx", result);
						try {
							// The result must be a JSON array of objects. A missing key or a wrong
							// type throws JSONException and stops the parse at that item.
							JSONArray jsonArray = new JSONArray(result);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								MyActive myActive = new MyActive();
								myActive.setDocid(obj.getString("docid"));
								myActive.setTopic(obj.getString("topic"));
								JSONArray jsonArray2 = obj.getJSONArray("invitedname");
								List<String> strings = new ArrayList<String>();
								for (int j = 0;j<jsonArray2.length();j++) {
									// Only the username of each invited object is kept.
									strings.add(jsonArray2.getJSONObject(j).getString("username"));
								}
								myActive.setInvitedname(strings);
								JSONArray jsonArray3 = obj.getJSONArray("image");
								List<String> stringsimage = new ArrayList<String>();
								for (int j = 0;j<jsonArray3.length();j++) {
									Log.e("xxx", "images-------j--"+obj.getString("topic")+"---"+jsonArray3.getString(j));
									stringsimage.add(jsonArray3.getString(j));
								}
								myActive.setImage(stringsimage);
								JSONArray jsonArray4 = obj.getJSONArray("yimage");
								List<String> stringsyimage = new ArrayList<String>();
								for (int j = 0;j<jsonArray4.length();j++) {
									stringsyimage.add(jsonArray4.getString(j));
								}
								myActive.setYimage(stringsyimage);

								myActive.setIsrepeat(obj.getString("isrepeat"));
								myActive.setIsrepeatname(obj.getString("isrepeatname"));
								myActive.setPlace(obj.getString("place"));
								myActive.setRemark(obj.getString("remark"));
								myActive.setStartdate(obj.getString("starttime"));
								myActive.setEnddate(obj.getString("endtime"));
								myActive.setTopic(obj.getString("topic"));
								myActive.setUsername(obj.getString("username"));
								myActive.setCreateuser(obj.getString("createuser"));
								myActive.setWarn(obj.getString("warn"));
								myActive.setWarnname(obj.getString("warnname"));
								myActive.setIsprivate(obj.getString("isprivate"));
								myActive.setIsprivatename(obj.getString("isprivatename"));
								
								mList.add(myActive);
							}
							
							// Load-more stays on only while the list fills every requested page.
							// After page 1, the limit is (1+1)*20 = 40, so 35 items turn it off
							// and 40 keep it on.
							if (mList.size()<(page+1)*20) {
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							
							Log.i("xxx", "111----mList.size()----"+mList.size());
							if (mList.size()==0) {
								//无活动
								ll_wuhuodong.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}else {
								//有活动
								ll_wuhuodong.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							
							onLoad();
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Ends both the pull-down and the load-more indicators and sets the refresh label to text
	 * meaning "just now".
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// In date mode there is nothing to reload, so the indicator is simply stopped.
		if (getIntent().getStringExtra("date")!=null) {
			onLoad();
			return;
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Resets to the first page and clears the shared list before fetching. Load-more
				// is enabled right after the request is sent, and the response then sets it again
				// from the page-size check.
				page = 0;
				mList.clear();
				adapter.notifyDataSetChanged();
				commitActiva();
				mListView.setPullLoadEnable(true);
			}
		}, 20);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// page is raised before the request so that commitActiva asks for the next page;
				// the failure handler lowers it again.
				page++;
				commitActiva();
			}
		}, 20);
	}
	
	/**返回页面需要刷新列表
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned Intent, whatever the request or result code, is treated as the deletion of
		// the item at its index. A missing index defaults to -2, whose remove call throws; the
		// exception is swallowed and no toast is shown.
		if (data!=null) {
		try {
			int index = data.getIntExtra("index", -2);
			mList.remove(index);
			adapter.notifyDataSetChanged();
			Toast.makeText(MyActiveActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			
		} catch (Exception e) {
			// 无效下标时不做处理
			}
		}
	}
}
