/*
 * Renders the application grid and routes taps on its entries either to other activities or to a
 * toast, while keeping a new-post indicator up to date. onCreateView binds every view and picks
 * which of two entries to show from the logged-in user's type. onResume then calls onFresh, which
 * fetches the latest post's docid and poster photo. It compares that docid with the one stored in
 * the "hpwds" preferences to decide whether the red dot and photo appear. Tapping the colleagues
 * entry hides both indicators locally.
 */
package com.ralsaro.main_fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belsara.ColleaguesListActivity;
import com.dorremex.constants.URLConstant;
import com.ralsaro.decision.Decision_Activity;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;
import com.lanrobex.AddNewTaskActivity;
import com.system.seeting.LoveDonateActivity;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.ImageViewLoaderHttps;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationFragment extends Fragment implements OnClickListener {
	
	private ImageView add_activity,icon_use_red;
	private RelativeLayout layout_workmate,layout_service,layout_decision,layout_salary,layout_my_ai ,layout_yun_email,layout_yunpan;
	private UserManager mUserManager;
	private RelativeLayout layout_find_kehu,layout_find_gys,layout_find_wuliu,layout_find_zijin,layout_find_rencai;
	private OpenApi openApi = new OpenApi();
	/**
	 * Holds NewBBsYes, the docid of the latest post already flagged as new; it is written only in
	 * onFresh.
	 */
	private SharedPreferences share;
	private RoundImageview iv_workmate_photo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View settingLayout = inflater.inflate(R.layout.application_layout, container, false);
		mUserManager = UserManager.getInstance();
		share = getActivity().getSharedPreferences("hpwds", Context.MODE_PRIVATE);
		add_activity = (ImageView)settingLayout.findViewById(R.id.iv_application_add);
		icon_use_red = (ImageView)settingLayout.findViewById(R.id.icon_use_red);
		add_activity.setOnClickListener(this);
		layout_workmate = (RelativeLayout)settingLayout.findViewById(R.id.layout_workmate);
		layout_workmate.setOnClickListener(this);
		layout_decision = (RelativeLayout)settingLayout.findViewById(R.id.layout_decision);
		layout_decision.setOnClickListener(this);
		layout_service = (RelativeLayout)settingLayout.findViewById(R.id.layout_service);
		layout_service.setOnClickListener(this);
		layout_yun_email = (RelativeLayout)settingLayout.findViewById(R.id.layout_yun_email);
		layout_yun_email.setOnClickListener(this);
		layout_yunpan = (RelativeLayout)settingLayout.findViewById(R.id.layout_yunpan);
		layout_yunpan.setOnClickListener(this);
		layout_find_kehu = (RelativeLayout)settingLayout.findViewById(R.id.layout_find_kehu);
		layout_find_gys = (RelativeLayout)settingLayout.findViewById(R.id.layout_find_gys);
		layout_find_wuliu = (RelativeLayout)settingLayout.findViewById(R.id.layout_find_wuliu);
		layout_find_zijin = (RelativeLayout)settingLayout.findViewById(R.id.layout_find_zijin);
		layout_find_rencai = (RelativeLayout)settingLayout.findViewById(R.id.layout_find_rencai);
		layout_salary = (RelativeLayout)settingLayout.findViewById(R.id.layout_salary);
		layout_my_ai = (RelativeLayout)settingLayout.findViewById(R.id.layout_my_ai);
		layout_salary.setOnClickListener(this);
		layout_my_ai.setOnClickListener(this);
		// Exactly one of the two entries is visible: the salary entry when the stored user's
		// odbctype is "98", layout_my_ai otherwise. Calling equals on the literal sends a null
		// type to the else branch.
		if("98".equals(mUserManager.getMemoryUser().getOdbctype())){
			layout_salary.setVisibility(View.VISIBLE);
			layout_my_ai.setVisibility(View.GONE);
		}
		else{
			layout_salary.setVisibility(View.GONE);
			layout_my_ai.setVisibility(View.VISIBLE);
		}
		layout_find_kehu.setOnClickListener(this);
		layout_find_gys.setOnClickListener(this);
		layout_find_wuliu.setOnClickListener(this);
		layout_find_zijin.setOnClickListener(this);
		layout_find_rencai.setOnClickListener(this);
		iv_workmate_photo = (RoundImageview)settingLayout.findViewById(R.id.iv_workmate_photo);// 同事头像
		iv_workmate_photo = (RoundImageview)settingLayout.findViewById(R.id.iv_workmate_photo);// 同事头像
		return settingLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the fragment, after onCreateView has bound the views that the
		// callbacks touch.
		onFresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_application_add:
			Intent intent1 = new Intent(getActivity(), AddNewTaskActivity.class);
			startActivity(intent1);
			break;
		case R.id.layout_workmate:
			Intent intent2 = new Intent(getActivity(), ColleaguesListActivity.class);
			startActivity(intent2);
			// Hides the indicators without saving anything; the next onFresh decides again from
			// the stored docid, so if that docid is saved and unchanged they stay hidden.
			icon_use_red.setVisibility(View.GONE);
			iv_workmate_photo.setVisibility(View.INVISIBLE);// 同事头像
			break;
			
		// This and the remaining entries below only show a toast and open nothing.
		case R.id.layout_service:
			Toast.makeText(getActivity(), "暂未开通,敬请期待", Toast.LENGTH_LONG).show();
			break;
			
		case R.id.layout_decision:
			Intent intent = new Intent(getActivity(), Decision_Activity.class);
			startActivity(intent);
			break;
		case R.id.layout_my_ai:
			Intent intent44 = new Intent(getActivity(), LoveDonateActivity.class);
			startActivity(intent44);
			break;
		case R.id.layout_salary:
			Intent intent444 = new Intent(getActivity(), SalaryActivityTo.class);
			startActivity(intent444);
			break;
		case R.id.layout_yun_email:
			Toast.makeText(getActivity(), "暂未开通,敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.layout_yunpan:
			Toast.makeText(getActivity(), "暂未开通,敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.layout_find_kehu:
			Toast.makeText(getActivity(), "暂未开通,敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.layout_find_gys:
			Toast.makeText(getActivity(), "暂未开通,敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.layout_find_wuliu:
			Toast.makeText(getActivity(), "暂未开通,敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.layout_find_zijin:
			Toast.makeText(getActivity(), "暂未开通,敬请期待", Toast.LENGTH_LONG).show();
			break;
		case R.id.layout_find_rencai:
			Toast.makeText(getActivity(), "暂未开通,敬请期待", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Posts an empty "json" parameter to URLConstant.getNewBBS and expects a JSON object carrying
	 * at least userphoto and docid.
	 */
	public void onFresh() {
		RequestParams params = new RequestParams();
		params.put("json", "");
		openApi.post(URLConstant.getNewBBS, params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", result+"---------");
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Both keys are read before any branch, so a reply missing either one throws
					// before any view changes.
					String usephoto = json.getString("userphoto");
					Log.i("xxx", "share---------->"+share.getString("NewBBsYes", ""));
					Log.i("xxx", "jsonObject---------->"+json.getString("docid"));
					// While nothing is stored, the dot and photo show on every refresh, the photo
					// is loaded and no docid is saved.
					if("".equals(share.getString("NewBBsYes", ""))){
						// 第一次进来的时候，红点和头像都显示
						icon_use_red.setVisibility(View.VISIBLE);
						iv_workmate_photo.setVisibility(View.VISIBLE);// 同事头像
						ImageViewLoaderHttps.getImageLoader().displayImage(usephoto, iv_workmate_photo, ImageViewLoaderHttps.mOptions);
					}else{
						// With "d1" stored and "d1" returned, both indicators hide. With "d1"
						// stored and "d2" returned, they show, the photo loads and "d2" is saved,
						// so the following refresh hides them again; each new docid shows the
						// indicators once.
						if(json.getString("docid").equals(share.getString("NewBBsYes", ""))){
							icon_use_red.setVisibility(View.GONE);
							iv_workmate_photo.setVisibility(View.INVISIBLE);// 同事头像
						}else{
							iv_workmate_photo.setVisibility(View.VISIBLE);// 同事头像
							icon_use_red.setVisibility(View.VISIBLE);
							ImageViewLoaderHttps.getImageLoader().displayImage(usephoto, iv_workmate_photo, ImageViewLoaderHttps.mOptions);
							Editor editor = share.edit();
							editor.putString("NewBBsYes", json.getString("docid"));//存入是否是新贴子
							editor.commit();
						}
					}
				} catch (JSONException e) {
					// Any exception, parse or otherwise, is only logged; the views keep whatever
					// state the previous refresh left.
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				// On request failure only the red dot hides; the photo keeps its last visibility
				// and the stored docid is untouched.
				icon_use_red.setVisibility(View.GONE);
			}
		});
	}
}
