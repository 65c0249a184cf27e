/*
 * Shows one organisation from the extras LoveDonateActivity sends (logo, createuser, nums,
 * content, docid, compID). It loads member photos into a grid with a request keyed by docid, and a
 * second request keyed by compID lets the user join. Every grid cell opens UserPhotoInforMation
 * with the same docid. A successful join shows the server's tip and closes the screen.
 */
package com.system.seeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.ImageLoader1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveInformation extends Activity implements View.OnClickListener{
	
	private ImageButton back;
	private TextView username;
	private TextView usernums;
	private TextView content;
	private ImageView logoimage;
	private Button addorganize;
	private OpenApi openApi = new OpenApi();
	/**
	 * Created once and only appended to, so each successful photo reply adds to the rows already
	 * held before the adapter is rebuilt.
	 */
	private List<UserPhontData> listuser  = new ArrayList<UserPhontData>();
	GridView gridview_user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loveinformation);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		logoimage = (ImageView) findViewById(R.id.logoimage);
		username = (TextView) findViewById(R.id.username);
		usernums = (TextView) findViewById(R.id.usernums);
		content = (TextView)findViewById(R.id.content);
		gridview_user = (GridView) findViewById(R.id.gridview_user);
		addorganize = (Button) findViewById(R.id.addorganize);
		addorganize.setOnClickListener(this);
		ImageLoader1.getImageLoader().displayImage(getIntent().getStringExtra("logo"), logoimage,ImageLoader1.mOptions);
		username.setText("创始人:"+getIntent().getStringExtra("createuser"));
		// The member count is wrapped in a red font tag, and Html.fromHtml turns that markup into
		// styled text.
		usernums.setText(Html.fromHtml("组织成员"+"<font color='red'>"+getIntent().getStringExtra("nums")+"</font>"+"位"));
		getUserPhoto();
		// The tapped position is not used; every cell sends the organisation's docid, not a member
		// id.
		gridview_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(LoveInformation.this, UserPhotoInforMation.class);
				intent.putExtra("docid", getIntent().getStringExtra("docid"));
				startActivity(intent);
			}
		});
		content.setText(getIntent().getStringExtra("content"));
	}
	private void getUserPhoto() {
		RequestParams params = new RequestParams();
		final JSONObject jsonObject = new JSONObject();
		try {
			// The request sends the string "5" as number and the docid extra as dbcid.
			jsonObject.put("number", "5");
			jsonObject.put("dbcid", getIntent().getStringExtra("docid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonObject);
		openApi.post("/PromAction/getUserPhotoList", params, new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						Log.i("xxx", arg1);
						try {
							// The reply must be a JSON array. A missing key throws and shows the
							// failure toast; rows parsed before the error stay in listuser, but no
							// adapter is set.
							JSONArray array = new JSONArray(arg1);
							for(int i = 0; i < array.length(); i++){
								JSONObject jsonObject2 = array.getJSONObject(i);
								UserPhontData td = new UserPhontData();
								td.setUserid(jsonObject2.getString("userid"));
								td.setUsername(jsonObject2.getString("username"));
								td.setUserphoto(jsonObject2.getString("userphoto"));
								listuser.add(td);
							}
							gridview_user.setAdapter(new AdapterMy(LoveInformation.this, listuser));
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						Toast.makeText(getApplicationContext(), "数据请求失败", Toast.LENGTH_LONG).show();
						
					}
				});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.addorganize:
			addToCom();
			break;
		default:
			break;
		}
	}
	private void addToCom() {
		RequestParams params = new RequestParams();
		final JSONObject jsonObject = new JSONObject();
		try {
			// dbcidx carries the compID extra, which is the companycode of the row tapped in
			// LoveDonateActivity.
			jsonObject.put("dbcidx", getIntent().getStringExtra("compID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("json", jsonObject);
		openApi.post("/PersonSetAction/addCompany", params, new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						Log.i("xxx", arg1);
						// Status 1 counts as joined. finish() runs even when the tip cannot be
						// parsed, while any other status keeps the screen open and shows a generic
						// message.
						if(arg0 == 1){
							try {
								JSONObject jsonObject2 = new JSONObject(arg1);
								Toast.makeText(getApplicationContext(), jsonObject2.getString("tip"),Toast.LENGTH_LONG).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							finish();
						}else {
							Toast.makeText(getApplicationContext(), "加入失败,请联系管理员",Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
						// On a transport failure the server's message arg1 is shown as it is.
						Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_LONG).show();
					}
				});
	}
}
