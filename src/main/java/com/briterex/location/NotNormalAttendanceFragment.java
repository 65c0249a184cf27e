/*
 * Shows a paged list of abnormal attendance records fetched from a server and appends the next
 * page when the user pulls up at the end of the list. getData posts a page number with a page size
 * of 10, and the network callback hands the raw response to mHandler instead of touching the list
 * itself. The handler parses the response through addData into mList, which the adapter shares,
 * then refreshes the view. Message codes link the steps: 0 shows the loading dialog, 1 carries a
 * successful response and 2 reports a failure. Tapping a row opens a detail screen for that
 * record.
 */
package com.briterex.location;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briterex.model.MyAttendanceBean;
import com.dorremex.constants.URLConstant;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;

import opensource.component.pulltorefresh.ILoadingLayout;
import opensource.component.pulltorefresh.PullToRefreshBase;
import opensource.component.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotNormalAttendanceFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView mListView;
	private NotNromalListAdapter mAdapter;
	private LinearLayout lin_nomessage;

	private OpenApi openApi = new OpenApi();
	private String page;
	/**
	 * Index of the next page to request; it advances only when a non-null response reaches the
	 * handler, so a failed request asks for the same page again.
	 */
	private int num = 0;
	private Dialog waitDialog;
	/**
	 * Text of the last response that was appended; if the server returns the same body twice, the
	 * page counter still advances but no rows are duplicated.
	 */
	private String tempJsonResult="";

	private ArrayList<MyAttendanceBean> mList = new ArrayList<MyAttendanceBean>();
	/**
	 * Created with no looper argument, so messages run on the thread that built the fragment, and
	 * dialog and adapter updates happen there rather than in the network callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// waitDialog is assigned in onCreateView, and getData is only reached from there
				// or from the refresh listener, so the dialog exists by the time this runs.
				waitDialog.show();
				break;
			case 1:
				waitDialog.dismiss();
				String result = (String) msg.obj;
				JSONObject joa;
				if (result != null) {
					// The counter moves on before parsing, so a body that is not valid JSON still
					// skips to the next page.
					num++;
					try {
						joa = new JSONObject(result);
						// only add the data when the response differs from the previous one
						if(tempJsonResult.equals(result)){
							
						}else{
							tempJsonResult = result;
							addData(joa);
							mAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				waitDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View notNormalAttendance = inflater.inflate(
				R.layout.activity_attendance_list_fragment, container, false);

		// Built before the first getData call, because that call immediately posts message 0 to
		// show it.
		waitDialog = DialogingStart.createLoadingDialog(getActivity(), "拼命加载中...");

		mListView = (PullToRefreshListView) notNormalAttendance
				.findViewById(R.id.lv_attendance_list);
		// The adapter keeps this same list, so rows that addData appends show up once
		// notifyDataSetChanged is called.
		mAdapter = new NotNromalListAdapter(getActivity(), mList);
		lin_nomessage = (LinearLayout) notNormalAttendance
				.findViewById(R.id.lin_nomessage);
		init();
		mListView.setAdapter(mAdapter);
		// Only pulling up at the bottom triggers onRefresh, which loads the next page; there is no
		// pull-down reload of the first page.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	
				getData();
			}

		});

		mListView.setOnItemClickListener(this);
		// Requests page 0 as soon as the view is built.
		getData();
		return notNormalAttendance;
	}

	private void init() {
		ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	}

	private void getData() {

		// For example, after two non-null responses num is 2 and the request asks for page "2".
		page = num + "";
		RequestParams params = new RequestParams();

		JSONObject jo = new JSONObject();

		try {

			jo.put("page", page);
			jo.put("size", "10");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The whole request body is one form parameter named json holding the serialized object,
		// such as {"page":"0","size":"10"}.
		params.put("json", jo.toString());
		mHandler.sendEmptyMessage(0);
		openApi.post(URLConstant.getAbnormalAttdList, params,
				new Wo2bResHandler<String>() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							Log.e("result", response);
						} catch (Exception e) {
						}

						Message message = Message.obtain();
						message.what = 1;
						message.obj = response;
						mHandler.sendMessage(message);

						// Ends the pull indicator; the failure path does the same so the list does
						// not stay stuck in its refreshing state.
						mListView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, String errorMessage,
							Throwable error) {
						try {
							Log.e("fail:code", statusCode + "");
							Log.e("fail:msg", errorMessage);
						} catch (Exception e) {
						}
						mListView.onRefreshComplete();
						// Code 2 only dismisses the dialog; the list is left as it was.
						mHandler.sendEmptyMessage(2);
					}
				});

	}

	/**
	 * Reads the "list" array and turns each element into a bean, reading every field in its own
	 * try so that a missing key becomes an empty string without dropping the record. Rows are only
	 * appended and never cleared. If "list" itself is missing, nothing is added and the empty-view
	 * state is not updated.
	 */
	private void addData(JSONObject job) {

		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();

		try {

			ja = job.getJSONArray("list");

			for (int i = 0; i < ja.length(); i++) {
				MyAttendanceBean myBean = new MyAttendanceBean();

				jo = ja.getJSONObject(i);
				try {
					myBean.setSinedate(jo.getString("sinedate"));
				} catch (Exception e) {
					myBean.setSinedate("");
				}
				try {
					myBean.setStatus(jo.getString("status"));
				} catch (Exception e) {
					myBean.setStatus("");
				}
				try {
					myBean.setSinetype(jo.getString("sinetype"));
				} catch (Exception e) {
					myBean.setSinetype("");
				}
				try {
					myBean.setSineaddress(jo.getString("sineaddress"));
				} catch (Exception e) {
					myBean.setSineaddress("");
				}
				try {
					myBean.setSinecontent(jo.getString("sinecontent"));
				} catch (Exception e) {
					myBean.setSinecontent("");
				}
				try {
					myBean.setYimgurl(jo.getString("yimgurl"));
				} catch (Exception e) {
					myBean.setYimgurl("");
				}
				try {
					myBean.setImgurl(jo.getString("imgurl"));
				} catch (Exception e) {
					myBean.setImgurl("");
				}
				try {
					// The JSON key sineaudiosize feeds the bean's audiosize field.
					myBean.setAudiosize(jo.getString("sineaudiosize"));
				} catch (Exception e) {
					myBean.setAudiosize("");
				}
				try {
					myBean.setSineaudio(jo.getString("sineaudio"));
				} catch (Exception e) {
					myBean.setSineaudio("");
				}
				try {
					myBean.setPositionx(jo.getString("positionx"));
				} catch (Exception e) {
					myBean.setPositionx("");
				}
				try {
					myBean.setPositiony(jo.getString("positiony"));
				} catch (Exception e) {
					myBean.setPositiony("");
				}
				mList.add(myBean);
			}
			// Checks the accumulated total, so an empty later page keeps earlier rows visible and
			// the placeholder hidden.
			if (mList.size() == 0) {
				lin_nomessage.setVisibility(View.VISIBLE);
			} else {
				lin_nomessage.setVisibility(View.GONE);
			}
			Log.e("mList:Size", mList.size() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {

			Intent intent = new Intent(getActivity(),
					AttendanceContentActivity.class);
			// Tapping the first record arrives as position 1 and maps to index 0; an out-of-range
			// index throws, and the catch below ignores the tap.
			Bundle bundle = new Bundle();
			// the pull-to-refresh header occupies position 0
			bundle.putSerializable("model", mList.get(position - 1));
			intent.putExtras(bundle);
			startActivity(intent);

		} catch (Exception e) {
		}

	}
}
