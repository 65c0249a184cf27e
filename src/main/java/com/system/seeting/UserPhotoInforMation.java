/*
 * Screen that shows a grid of user photos. onCreate shows a loading dialog and posts a request
 * that carries the "docid" intent extra as "dbcid" and a fixed "number" value. The server's JSON
 * array is turned into UserPhontData items in listuser, which then back an AdapterMy on the grid.
 * Any failure closes the dialog and shows a toast.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户更多头像展示
 *
 */
public class UserPhotoInforMation extends Activity {
    private OpenApi openApi=new OpenApi();
	private GridView gridview_user;
   private Dialog loading;
   /**
    * Only the success callback fills this list, and the adapter reads from it.
    */
   private List<UserPhontData> listuser=new ArrayList<UserPhontData>();
   private ImageButton back;// 返回
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userphotoinformation);
		back = (ImageButton) findViewById(R.id.back);
	    // Must be created before getUserPhoto runs at the end of onCreate, because that method
	    // shows it straight away.
	    loading = DialogingStart.createLoadingDialog(UserPhotoInforMation.this, "玩命加载中...");
		back.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridview_user = (GridView) findViewById(R.id.gridview_user);
		getUserPhoto();
	}
	
	private void getUserPhoto() {
		loading.show();
		 RequestParams params= new RequestParams();
			JSONObject obj=new JSONObject();
			try {
				obj.put("number", "9999");
				// If the intent has no "docid" extra, org.json drops the "dbcid" key instead of
				// storing null.
				obj.put("dbcid",getIntent().getStringExtra("docid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.put("json", obj);
			openApi.post("/PromAction/getUserPhotoList", params,new Wo2bResHandler<String>(){
				@Override
				public void onSuccess(int status, String data) {
					Log.i("xxx", data);
					loading.dismiss();
					JSONArray array;
					try {
						// The reply must be a top-level JSON array. Each element needs "userid",
						// "username" and "userphoto", or getString throws.
						array = new JSONArray(data);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj=array.getJSONObject(i);
							 UserPhontData userPhontData=new UserPhontData();
							 userPhontData.setUserid(obj.getString("userid")); 
							 userPhontData.setUsername(obj.getString("username"));
							 userPhontData.setUserphoto(obj.getString("userphoto"));
							 listuser.add(userPhontData);
						}
						// The adapter is set only after every element has parsed. If the second of
						// three elements lacks "userphoto", the first stays in listuser but the
						// grid gets no adapter.
						gridview_user.setAdapter(new AdapterMy(UserPhotoInforMation.this,listuser));
					
					} catch (JSONException e) {
						
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								"数据请求失败", Toast.LENGTH_LONG).show();
					}

				}
				@Override
				public void onFailure(int code, String msg, Throwable throwable) {
					// Unlike the name screen, this dismisses without checking isShowing.
					loading.dismiss();
					Toast.makeText(getApplicationContext(),
							"数据请求失败", Toast.LENGTH_LONG).show();
				}
				
				
				
			});
	}
	
	
	
}
