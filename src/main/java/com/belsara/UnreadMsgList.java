package com.belsara;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsara.adapter.UnreadMsgAdapter;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unread replies to the user's own posts (ColleaguesListActivity's banner). Once they are
 * shown it returns RESULT_OK, so the caller marks them read (doBBSRead).
 */
public class UnreadMsgList extends Activity {
	private OpenApi openApi = new OpenApi();
	private Dialog loading;
	private UnreadMsgAdapter adapter;
	private TextView tv_empty;
	private static final String[] KEYS = { "touser", "contents", "userphoto", "username",
			"createdate", "audio", "audiosize" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_unread_msg_list);
		MyActivityManager.getInstance().pushOneActivity(this);
		loading = DialogingStart.createLoadingDialog(this, "玩命加载中...");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new UnreadMsgAdapter(this, loading);
		((ListView) findViewById(R.id.lv_unread)).setAdapter(adapter);
		getUnreadReplyList();
	}

	/** 获取我发送过的广播的未读评论记录: an array of reply rows with the KEYS fields. */
	private void getUnreadReplyList() {
		loading.show();
		RequestParams params = new RequestParams();
		params.put("json", "");
		openApi.post(URLConstant.getUnreadReplyList, params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", "getUnreadReplyList " + result);
				loading.dismiss();
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				try {
					JSONArray array = new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = array.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						for (String key : KEYS) {
							map.put(key, jo.optString(key, ""));
						}
						list.add(map);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The replies have been shown: they count as read.
				setResult(RESULT_OK);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(UnreadMsgList.this, "数据请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
