/*
 * Shows a paged attendance list that grows by one page of ten records each time the user pulls up
 * at the bottom. getData posts the page number and size as a JSON string to the attendance
 * endpoint. The network callback hands the reply to mHandler, which parses it, appends beans to
 * mList through addData and refreshes the adapter. The page counter num is shared state and
 * advances only when a reply arrives. Tapping a row opens a detail screen for that record's bean.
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

public class AllAttendanceFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private OpenApi openApi = new OpenApi();
	private PullToRefreshListView mListView;
	/**
	 * Next page index to request. It starts at 0 and goes up by one per non-null reply, so the
	 * first load asks for page 0 and the next pull asks for page 1.
	 */
	private int num = 0;
	private String page, tempJsonResult = "";
	/**
	 * Backing list shared with mAdapter. Here records are only appended, so each new page
	 * accumulates below the earlier ones.
	 */
	private ArrayList<MyAttendanceBean> mList = new ArrayList<MyAttendanceBean>();
	private AttendanceListAdapter mAdapter;
	private Dialog waitDialog;
	private LinearLayout lin_nomessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View allAttendance = inflater.inflate(
				R.layout.activity_attendance_list_fragment, container, false);
		waitDialog = DialogingStart.createLoadingDialog(getActivity(),
				"拼命加载中...");
		mListView = (PullToRefreshListView) allAttendance
				.findViewById(R.id.lv_attendance_list);
		mAdapter= new AttendanceListAdapter(getActivity(),mList);
		// init must run after mListView is found, because it configures that view's bottom loading
		// labels.
		init();
		mListView.setAdapter(mAdapter);
		// Only pulling up past the last row triggers onRefresh, which loads the next page rather
		// than reloading the first.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置上拉加载回调
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
		mListView.setOnItemClickListener(this);
		lin_nomessage = (LinearLayout) allAttendance
				.findViewById(R.id.lin_nomessage);
		getData();
		return allAttendance;
	}

	private void init() {
		// The arguments (false, true) select only the end loading layout, which matches the
		// PULL_FROM_END mode.
		ILoadingLayout endLabels = mListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");
	}

	private void getData() {
		page = String.valueOf(num);
		Log.e("page", page);

		RequestParams params = new RequestParams();
		JSONObject jo = new JSONObject();
		try {
			// Both values are sent as strings, for example page "2" and size "10" for the third
			// page, wrapped in the single form field named json.
			jo.put("page", page);
			jo.put("size", "10");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		params.put("json", jo.toString());
		// What 0 shows the wait dialog before the request starts. Each callback later sends 1 or
		// 2, and both of those dismiss it.
		mHandler.sendEmptyMessage(0);
		openApi.post(URLConstant.getAttdList, params,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int status, String content) {
						try {
							Log.e("result", content);
						} catch (Exception e) {
						}

						// The body is passed to mHandler rather than parsed here, so the list
						// changes and the adapter notification run on the handler's thread.
						Message message = Message.obtain();
						message.what = 1;
						message.obj = content;
						mHandler.sendMessage(message);
						mListView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, String msg,
							Throwable error) {
						mListView.onRefreshComplete();
						try {
							Log.e("fail:code", statusCode + "");
							Log.e("fail:msg", msg);
						} catch (Exception e) {

						}
						// num is left unchanged on failure, so the next pull retries the same
						// page.
						mHandler.sendEmptyMessage(2);
					}

				});

	}

	/**
	 * Code 1 carries the reply body in obj, and code 2 only closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String result;
			switch (msg.what) {
			case 0:
				waitDialog.show();
				break;
			case 1:
				waitDialog.dismiss();
				result = (String) msg.obj;
				if (result != null) {
					// The counter advances before parsing, so a reply that is not valid JSON still
					// moves on to the next page.
					num = num + 1;
					try {
						JSONObject joa = new JSONObject(result);
						tempJsonResult = result;
						addData(joa);
						mAdapter.notifyDataSetChanged();//系统通知适配器数据变化
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				waitDialog.dismiss();
				break;
			}
		}

	};

	/**
	 * Appends one bean per element of the top-level list array. Each field is read on its own, so
	 * a missing key becomes an empty string instead of dropping the record. If list itself is
	 * absent, the JSONException is caught and nothing is appended.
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
			// The empty notice depends on the accumulated list, so it shows only when no page so
			// far has returned any record.
			if (mList.size() == 0) {
				lin_nomessage.setVisibility(View.VISIBLE);
			} else {
				lin_nomessage.setVisibility(View.GONE);
			}
			Log.e("mList:Size", String.valueOf(mList.size()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {
			Intent intent = new Intent(getActivity(),
					AttendanceContentActivity.class);
			Bundle bundle = new Bundle();

			// The clicked position is shifted down by one before indexing mList. Any exception
			// here, such as an out-of-range index, is swallowed and nothing opens.
			bundle.putSerializable("model", mList.get(position - 1));

			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception e) {

		}

	}

}
