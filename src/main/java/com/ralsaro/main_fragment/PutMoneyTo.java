/*
 * Shows the donation screen. On creation it starts two POST requests through OpenApi: one for the
 * running total, drawn as a row of single-character boxes, and one for the welfare list that fills
 * list_love. Each request posts an empty JSON object under the json key and handles its reply in a
 * Wo2bResHandler callback; the loading dialog is shown only for the total request. The parsed list
 * is kept in listlove so item taps can read the same entry by position and pass its fields to
 * LoveInformation. Other taps open related activities.
 */
package com.ralsaro.main_fragment;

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
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.AddNewTaskActivity;
import com.system.seeting.LoveAdapter;
import com.system.seeting.LoveDate;
import com.system.seeting.LoveInformation;
import com.system.seeting.Money_List;
import com.system.seeting.PlanChunleiActivity;
import com.system.seeting.PublishPromotionActivity;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PutMoneyTo extends Fragment implements View.OnClickListener
{
	private RelativeLayout layout_chunlei, layout_ankang, layout_ertong,
			rl_title;
	private ImageView iv_application_add;
	/**
	 * A single client instance, used for both requests.
	 */
	private OpenApi openApi = new OpenApi();
	private Dialog loading;
	private LinearLayout ll_num,love_my;
	private Button iv_Publish_yq;
	/**
	 * Filled by the success callback in getLoveList and read by the item click listener. It stays
	 * null until that reply arrives.
	 */
	private List<LoveDate> listlove;
	private ScrollView love_scroll;
	private ListView list_love;
	private UserManager mUserManager;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Inflated with no parent, so the root element's layout parameters are not resolved
		// against container.
		View view = inflater.inflate(R.layout.activity_love, null);
		mUserManager = UserManager.getInstance();
		loading = DialogingStart.createLoadingDialog(getActivity(), "玩命加载中...");
		iv_application_add = (ImageView) view.findViewById(R.id.iv_application_add);
		iv_application_add.setVisibility(View.VISIBLE);
		iv_application_add.setOnClickListener(this);
		iv_Publish_yq = (Button) view.findViewById(R.id.iv_Publish_yq);
		iv_Publish_yq.setVisibility(View.VISIBLE);
		iv_Publish_yq.setOnClickListener(this);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		layout_chunlei = (RelativeLayout) view
				.findViewById(R.id.layout_chunlei);
		layout_ankang = (RelativeLayout) view.findViewById(R.id.layout_ankang);
		layout_ertong = (RelativeLayout) view.findViewById(R.id.layout_ertong);
		love_scroll = (ScrollView) view.findViewById(R.id.love_scroll);
		list_love = (ListView) view.findViewById(R.id.list_love);
		layout_chunlei.setOnClickListener(this);
		layout_ankang.setOnClickListener(this);
		layout_ertong.setOnClickListener(this);
		ll_num = (LinearLayout) view.findViewById(R.id.ll_num);
		// ll_num and list_love are assigned above, before the requests whose callbacks fill them
		// are started.
		getDonation();
		getLoveList();
		love_my = (LinearLayout) view.findViewById(R.id.love_my);
		love_my.setOnClickListener(this);
		list_love.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						LoveInformation.class);
				// position indexes listlove directly, which lines up because the adapter was built
				// from this same list.
				intent.putExtra("createuser",listlove.get(position).getCreateuser());
				intent.putExtra("nums",listlove.get(position).getNumber());
				intent.putExtra("content",listlove.get(position).getRemark());
				intent.putExtra("logo",listlove.get(position).getLogophoto());
				intent.putExtra("docid", listlove.get(position).getDbcid());
				intent.putExtra("compID",listlove.get(position).getCompanycode());
				startActivity(intent);
			}
		});
		return view;
	}

	private void getLoveList() 
	{
		// The reply body is parsed as a JSON array of objects, each carrying the seven keys read
		// below.
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		params.put("json", jsonObject);
		openApi.post("/PromAction/getPublicWelfareList", params, new Wo2bResHandler<String>()
		{
			@Override
			public void onSuccess(int resultCode, String data) {
				Log.i("xxx", data);
				// Each reply replaces the previous list. getString throws JSONException when any
				// key is missing; that ends the loop, skips setting the adapter and shows the
				// failure toast.
				listlove = new ArrayList<LoveDate>();
				JSONArray array;
				try {
					array = new JSONArray(data);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						LoveDate loveDate = new LoveDate();
						loveDate.setCompanycode(object.getString("companycode"));
						loveDate.setCompanyname(object.getString("companyname"));
						loveDate.setCreateuser(object.getString("createuser"));
						loveDate.setDbcid(object.getString("dbcid"));
						loveDate.setLogophoto(object.getString("logophoto"));
						loveDate.setNumber(object.getString("number"));
						loveDate.setRemark(object.getString("remark"));
						listlove.add(loveDate);
					}

					list_love.setAdapter(new LoveAdapter(getActivity(),
							listlove));
					// Moves the enclosing scroll view back to the top once the list has content.
					love_scroll.scrollTo(0, 0);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "数据请求失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int resultCode, String info, Throwable error)
			{
				Toast.makeText(getActivity(), "数据请求失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void getDonation() 
	{
		// The dialog is shown here and dismissed in both callbacks.
		loading.show();
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		params.put("json", jsonObject);
		openApi.post("/PromAction/ComUnic/sum", params,new Wo2bResHandler<String>() 
		{
			@Override
			public void onSuccess(int resultCode, String data)
			{
				loading.dismiss();
				Log.i("xxx", data+"");
				try {
					// The body is parsed only when resultCode is 1. Any other code leaves ll_num
					// unchanged, with the dialog already dismissed.
					if (resultCode == 1) {
						JSONObject object = new JSONObject(data);
						String sum = object.getString("sum");
						// These two reads still throw JSONException if either key is absent, and
						// then no boxes are drawn.
						object.getString("loginSum");
						object.getString("loginUNSum");
						// Splits the total into one-character strings. Depending on the runtime,
						// the array may start with an empty string, which the digit loop skips.
						String[] sums = sum.split("");
						// 不足十位时在前面补0
						for (int i = 9; i > sums.length-1; i--) {
							// With three entries, i runs from 9 down to 3, adding seven zero boxes
							// before the three digits, ten boxes in all. A total with ten or more
							// entries gets no padding.
							View view = View.inflate(getActivity(),R.layout.love_item, null);
							TextView textView = (TextView) view.findViewById(R.id.tv_num);
							textView.setText("0");
							ll_num.addView(view);
						}
						for (int i = 0; i < sums.length; i++) {
							Log.i("111", "sums--->" + sums[i]+","+i);
							// Skips empty strings so that only real characters become boxes.
							if (!"".equals(sums[i])) {
								View view = View.inflate(getActivity(),R.layout.love_item, null);
								TextView textView = (TextView) view.findViewById(R.id.tv_num);
								textView.setText(sums[i]);
								ll_num.addView(view);
							}
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int resultCode, String info, Throwable error) {
				loading.dismiss();
				Toast.makeText(getActivity(), "获取支付链接失败!", Toast.LENGTH_LONG).show();
			}
		});
	}

	final class InJavaScriptLocalObj 
	{
		@JavascriptInterface
		public void showSource(String html) 
		{
			Log.d("HTML", html);
			Message msg = new Message();
			msg.obj = html;
			msg.what = 100;
			showSourceHandler.sendMessage(msg);
		}
	}

	/**
	 * Receives the HTML as msg.obj and searches it for the div-head marker.
	 */
	Handler showSourceHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			msg.obj.toString().indexOf("<div class=\"div-head\">");
		}
	};

	/**
	 * Dismisses the loading dialog whenever it handles a message.
	 */
	Handler getDonationHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loading.dismiss();
		}
	};

	@Override
	public void onClick(View v) 
	{
		// Prepared up front for PlanChunleiActivity and used only by the three layout cases, which
		// differ only in the title extra 1, 2 or 3.
		Intent intent = new Intent();
		intent.setClass(getActivity(), PlanChunleiActivity.class);
		switch (v.getId()) {
		case R.id.iv_Publish_yq:
			// Opens PublishPromotionActivity with the boolean extra showAll set to false.
			startActivity(new Intent(getActivity(),PublishPromotionActivity.class).putExtra("showAll",false));
			break;
		case R.id.iv_application_add:// 新增
			startActivity(new Intent(getActivity(), AddNewTaskActivity.class));
			break;
		case R.id.love_my:
			startActivity(new Intent(getActivity(), Money_List.class));
			break;
		case R.id.layout_chunlei:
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
