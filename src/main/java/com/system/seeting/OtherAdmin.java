/*
 * Lists organization members sorted by pinyin initial and, in "zr" mode, lets the user hand the
 * creator role to a chosen member. onCreate reads the istype extra, and getList then fetches all
 * users, parses them into list_all, rebuilds them through filledData with sort letters, sorts them
 * and attaches a SortAdapter whose mode depends on istype. In "zr" mode a row tap opens a
 * confirmation popup, and confirming calls exitCom, which posts the transfer and on success
 * returns result code 1033. The "exitOrg" mode only changes the title and the adapter mode, and
 * taps do nothing.
 */
package com.system.seeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.addressbook.CharacterParser;
import com.ralsaro.addressbook.PinyinComparator;
import com.ralsaro.addressbook.SortAdapter;
import com.ralsaro.addressbook.SortModel;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 转让创始人--列表
 */

public class OtherAdmin extends Activity {
	private ImageView back;
	private TextView title;
	private ListView list_otheradmin;
	private UserManager manager;
	/**
	 * selecttype "11" is the adapter mode used for "zr". istype comes from the launching intent;
	 * when it matches neither value, no adapter is created.
	 */
	private String selecttype = "11",istype;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private OpenApi openApi = new OpenApi();
	/**
	 * list_all holds the parsed rows and SourceDateList the sorted copy the adapter shows; click
	 * positions index the adapter, so they follow the sorted order.
	 */
	private List<SortModel> list_all=new ArrayList<SortModel>();
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otheradmin);
		MyActivityManager.getInstance().pushOneActivity(this);//生命周期管理
		 back = (ImageView) findViewById(R.id.back);
		 inflater = this.getLayoutInflater();
		 manager = UserManager.getInstance();
		 back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 title = (TextView) findViewById(R.id.title);
		 istype=this.getIntent().getStringExtra("istype");
		 characterParser = CharacterParser.getInstance();
		 pinyinComparator = new PinyinComparator();
		 list_otheradmin = (ListView) findViewById(R.id.list_otheradmin);
		 // The "zr" branch keeps the layout's title.
		 if ("zr".equals(istype)) {
			//转让创始人
		} else if("exitOrg".equals(istype)){
			//移出通讯录
			title.setText("组织账户管理");
		}
		 getList();
		 list_otheradmin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// adapter.getItem returns the sorted SortModel at the tapped position; its userid
				// goes to the request and its name to the prompt.
				if ("zr".equals(istype)) {
					//转让创始人
					exitpop(((SortModel) adapter.getItem(arg2)).getUserid(),((SortModel) adapter.getItem(arg2)).getName());		
				}
			}
		});
	}
	
	void exitpop(final String id,String names) {
		popupWindowView = inflater.inflate(R.layout.exit_application, null);
		// A full-screen popup with focus; a background drawable is set so that outside touches and
		// the back key can dismiss it.
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.list_otheradmin), Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();
		TextView tv_type=(TextView) popupWindowView.findViewById(R.id.tv_type);
		tv_type.setText("确定转让给\""+names+"\"为创始人吗?");
		Button exit = (Button) popupWindowView.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button success = (Button) popupWindowView.findViewById(R.id.success);
		success.setOnClickListener(new View.OnClickListener() {//确认转让
			@Override
			public void onClick(View v) {
				// The request is asynchronous, so the popup closes at once while the result is
				// still pending.
				exitCom(id);
				popupWindow.dismiss();
			}
		});
	}

	//转让用户权限
	private void exitCom(String id) {
		RequestParams params=new RequestParams();
		JSONObject object=new JSONObject();
		try {
			// JSONObject.put declares JSONException even for a plain string value.
			object.put("useridx", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", object.toString());
		openApi.post("/PersonSetAction/company/assignment", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				// Only code 1 counts as success. It clears the creator flag on the in-memory user,
				// returns result 1033 with extra xx set to "exitok", and closes the screen.
				if (code==1) {
					Toast.makeText(getApplicationContext(),"公司转让成功", Toast.LENGTH_LONG).show();
					manager.getMemoryUser().setIsCreator("0");
					Intent intent=new Intent();
					intent.putExtra("xx","exitok");
					setResult(1033, intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(),"公司转让失败,请联系系统管理员", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				Toast.makeText(getApplicationContext(),"公司转让失败", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	
	private void getList() {
		RequestParams params=new RequestParams();
		params.put("json", "");
		openApi.post("/PloginAction/getUserAllList", params, new Wo2bResHandler<String>() {

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", result);
				try {
					JSONArray array=new JSONArray(result);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object=array.getJSONObject(i);
						SortModel sortModel = new SortModel();
						// Email is optional, so a missing key is ignored. The other fields use
						// getString, so any missing key throws, the outer catch abandons the
						// parse, and no adapter is set.
						try {
							sortModel.setEmail(object.getString("email"));
						} catch (Exception e) {
						}
						sortModel.setMobile(object.getString("mobile"));//电话
						sortModel.setName(object.getString("username"));//名字
						sortModel.setOrgid(object.getString("orgid"));//团队组织id
						sortModel.setUserid(object.getString("userid"));//成员用户id
						sortModel.setUserphoto(object.getString("userphoto"));//头像
						sortModel.setPostname(object.getString("postname"));//职位
						sortModel.setOrgname(object.getString("orgname"));//团队名
						list_all.add(sortModel);
					}
					// filledData builds new models that carry sort letters; the pinyin comparator
					// then orders them by those letters.
					SourceDateList = filledData(list_all);
					Collections.sort(SourceDateList, pinyinComparator);//排序
					if ("zr".equals(istype)) {
						//转让创始人
						adapter = new SortAdapter(OtherAdmin.this, SourceDateList,selecttype);
					} else if("exitOrg".equals(istype)){
						//移出通讯录
						adapter = new SortAdapter(OtherAdmin.this, SourceDateList,"sc");
					}
					list_otheradmin.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	@SuppressLint("DefaultLocale") private List<SortModel> filledData(List<SortModel> date) {
		// Copies name, orgname, userid, mobile, userphoto and postname into new models; email and
		// orgid are not carried over.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			// Takes the first pinyin character in upper case; for example, "li" gives "L", which
			// matches and becomes the sort letter, while "3a" gives "3", which falls back to "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			// 添加下其他字段的set方法
			sortModel.setOrgname(date.get(i).getOrgname());
			sortModel.setUserid(date.get(i).getUserid());
			sortModel.setMobile(date.get(i).getMobile());
			sortModel.setUserphoto(date.get(i).getUserphoto());
			sortModel.setPostname(date.get(i).getPostname());
			mSortList.add(sortModel);
		}
		return mSortList;
	}
	
}
