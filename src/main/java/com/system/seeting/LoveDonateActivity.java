/*
 * Shows the charity screen. On creation it sends two POST requests through OpenApi: the "sum"
 * reply is drawn as a row of one-character cells in ll_num, and the list reply fills list_love
 * with LoveDate rows. The loading dialog is shown before the sum request and dismissed in both of
 * that request's callbacks. Tapping a list row passes that row's fields to LoveInformation as
 * extras. The three category tiles open PlanChunleiActivity with a title code, and love_my opens
 * Money_List.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveDonateActivity extends Activity implements View.OnClickListener{
	private LinearLayout love_my;
	private RelativeLayout rl_title;
	private RelativeLayout layout_chunlei;
	private RelativeLayout layout_ankang;
	private RelativeLayout layout_ertong;
	private OpenApi openApi = new OpenApi();
	private UserManager mUserManager;
	private ListView list_love;
	private Dialog loading;
	private List<LoveDate> listlove;
	private LinearLayout ll_num;
	private ScrollView love_scroll;
	private ImageView iv_back;
	/**
	 * Built on the main thread when the activity is constructed, so messages sent from the script
	 * bridge are handled on the main thread; it reads msg.obj as a string and searches it for the
	 * div-head marker.
	 */
	Handler showSourceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String string = msg.obj.toString();
			String index = "<div class=\"div-head\">";
			string.indexOf(index);
		}
	};
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			Log.d("HTML", html);
			Message msg = new Message();
			msg.obj = html;
			msg.what = 100;
			showSourceHandler.sendMessage(msg);
		}
	}
	Handler getDonationHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			loading.dismiss();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_donate);
		
		MyActivityManager.getInstance().pushOneActivity(this);
		
		mUserManager = UserManager.getInstance();
		
		// The dialog must exist before getDonation runs below, because getDonation calls
		// loading.show() straight away.
		loading = DialogingStart.createLoadingDialog(LoveDonateActivity.this, "玩命加载中...");
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_title = (RelativeLayout)findViewById(R.id.rl_title);
		
		layout_chunlei = (RelativeLayout)findViewById(R.id.layout_chunlei);
		layout_ankang = (RelativeLayout)findViewById(R.id.layout_ankang);
		layout_ertong = (RelativeLayout)findViewById(R.id.layout_ertong);
		
		love_scroll = (ScrollView)findViewById(R.id.love_scroll);
		
		list_love = (ListView) findViewById(R.id.list_love);
		
		layout_chunlei.setOnClickListener(this);
		layout_ankang.setOnClickListener(this);
		layout_ertong.setOnClickListener(this);
		
		// ll_num and list_love are looked up before the two requests start, because their
		// callbacks add cells to ll_num and set the adapter on list_love.
		ll_num = (LinearLayout) findViewById(R.id.ll_num);
		getDonation();
		getLoveList();
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		love_my = (LinearLayout) findViewById(R.id.love_my);
		love_my.setOnClickListener(this);
		
		// The position arg2 indexes listlove, the same list the adapter was built from in
		// getLoveList; docid carries dbcid and compID carries companycode, which LoveInformation
		// uses for its member request and its join request.
		list_love.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(LoveDonateActivity.this, LoveInformation.class);
				intent.putExtra("createuser", listlove.get(arg2).getCreateuser());
				intent.putExtra("nums", listlove.get(arg2).getNumber());
				intent.putExtra("content", listlove.get(arg2).getRemark());
				intent.putExtra("logo", listlove.get(arg2).getLogophoto());
				intent.putExtra("docid", listlove.get(arg2).getDbcid());//组织
				intent.putExtra("compID", listlove.get(arg2).getCompanycode());
				startActivity(intent);
			}
		});
	}
	private void getLoveList() {
		RequestParams params = new RequestParams();
		final JSONObject jsonObject = new JSONObject();
		params.put("json", jsonObject);
		// Posts an empty JSON object as the "json" parameter and expects a JSON array of
		// organisations back.
		openApi.post("/PromAction/getPublicWelfareList", params, new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						Log.i("xxx", arg1);
						// Each successful reply builds a fresh list, so rows from an earlier reply
						// are not kept.
						listlove = new ArrayList<LoveDate>();
						try {
							JSONArray array = new JSONArray(arg1);
							for(int i = 0; i<array.length(); i++){
								JSONObject jsonObject1 = array.getJSONObject(i);
								LoveDate ld = new LoveDate();
								// getString throws JSONException when a key is absent, which ends
								// the loop and skips setAdapter; the error is only printed.
								ld.setCompanycode(jsonObject1.getString("companycode"));
								ld.setCompanyname(jsonObject1.getString("companyname"));
								ld.setCreateuser(jsonObject1.getString("createuser"));
								ld.setDbcid(jsonObject1.getString("dbcid"));
								ld.setLogophoto(jsonObject1.getString("logophoto"));
								ld.setNumber(jsonObject1.getString("number"));
								ld.setRemark(jsonObject1.getString("remark"));
								listlove.add(ld);
							}
							list_love.setAdapter(new LoveAdapter(LoveDonateActivity.this, listlove));
							// The list sits inside love_scroll, so the outer view is scrolled back
							// to the top once the rows are set.
							love_scroll.scrollTo(0, 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_LONG).show();
					}
				});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void getDonation() {
		loading.show();
		RequestParams params = new RequestParams();
		final JSONObject jsonObject = new JSONObject();
		params.put("json", jsonObject);
		openApi.post("/PromAction/ComUnic/sum",
				params, new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						loading.dismiss();
						Log.i("xxx", ""+arg1);
						try {
							// Only status 1 draws the counter; any other status just leaves the
							// dialog dismissed.
							if(arg0 == 1){
				            	JSONObject jsonObject1 = new JSONObject(arg1);
				            	String sum = jsonObject1.getString("sum");
				            	// These two reads throw JSONException if either key is absent,
				            	// which skips drawing the counter.
				            	jsonObject1.getString("loginSum");
				            	jsonObject1.getString("loginUNSum");
								// Splitting on the empty pattern gives one element per character.
								// For "123" with three elements, the padding loop runs i = 9 down
								// to 3 and adds seven "0" cells, then three digit cells follow,
								// ten in all. An empty element still counts in sums.length and so
								// removes one padding cell, and ten or more elements add no
								// padding.
								String[] sums = sum.split("");
								
								// pad the counter with leading zero digits
								for(int i = 9; i > sums.length-1; i--){
									View view = getLayoutInflater().inflate(R.layout.love_item, null);
									TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
									tv_num.setText("0");
									ll_num.addView(view);
								}
								
								for(int i = 0; i < sums.length; i++ ){
									Log.i("111", "sums--->"+sums[i]+","+i);
									// Empty elements from the split are skipped, so only real
									// characters get a cell.
									if(!"".equals(sums[i])){
										View view = getLayoutInflater().inflate(R.layout.love_item, null);
										TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
										tv_num.setText(sums[i]);
										ll_num.addView(view);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						// Dismissing here as well means a failed request does not leave the dialog
						// on screen.
						loading.dismiss();
						Toast.makeText(getApplicationContext(), "数据获取失败!", Toast.LENGTH_LONG).show();
					}
				});
	}
	@Override
	public void onClick(View v) {
		// This intent is shared by the three category tiles; love_my builds its own intent for
		// Money_List instead.
		Intent intent = new Intent();
		intent.setClass(LoveDonateActivity.this, PlanChunleiActivity.class);
		switch (v.getId()) {
		case R.id.love_my:
			
			 Class class1 = Money_List.class;
			
		     Intent intent2 = new Intent(LoveDonateActivity.this, class1);
		    
		     startActivity(intent2);
			break;
		case R.id.layout_chunlei:
			// The title extra "1", "2" or "3" tells PlanChunleiActivity which tile was tapped.
			intent.putExtra("title", "1");
			startActivity(intent);
			break;
		case R.id.layout_ankang:
			intent.putExtra("title", "2");
			startActivity(intent);
			break;
		case R.id.layout_ertong:
			intent.putExtra("title", "3");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
}
