/*
 * Shows the user's images grouped by creation date. It posts the same getFileList request as the
 * document tab, but with type "1". It then walks the returned JSON array and packs the MyFile
 * entries into a list of groups, one inner list per run of matching createdate values.
 * MyImageFileAdapter draws one row per group, and the view switches between the list and the
 * no-message panel.
 */
package com.allavio.myfile;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetImageFragment extends Fragment  implements View.OnClickListener{
	
	private LinearLayout lin_nomessage;
	//openAPI 封装类
	private OpenApi openApi = new OpenApi();
	private ListView lv_get_image;
	/**
	 * Each inner list is one row of the image list, and it is added only after its first item, so
	 * no group is empty.
	 */
	private List<List<MyFile>> fileList = new ArrayList<List<MyFile>>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View getImage = inflater.inflate(R.layout.fragment_get_image, container,false); 
		lv_get_image = (ListView) getImage.findViewById(R.id.lv_get_image);
		lin_nomessage  = (LinearLayout) getImage.findViewById(R.id.lin_nomessage);
		getFileList();
		return getImage;
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * 获取文档列表（type：1图片、2文档）
	 */
	public void getFileList(){
		RequestParams params = new RequestParams();
		JSONObject obj=new JSONObject();
		try {
			obj.put("type", "1");
			obj.put("page", "0");
			obj.put("size", "20");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.put("json", obj.toString());  
		openApi.post("/MyfileAction/getFileList", params,new Wo2bResHandler<String>() {

			@Override
			public void onFailure(int ErrorCode, String content, Throwable throwable) {
			}
			@Override
			public void onSuccess(int status, String content) {
				Log.i("xxx", "--------------getActiveList"+content);
				JSONArray jsonArray;
				try { 
					jsonArray = new JSONArray(content);
					// Holds the group currently being filled; it stays null until the first entry.
					List<MyFile> activeList = null;
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jso = jsonArray.getJSONObject(i);
						boolean istrue = false;
						// Only the most recent group is searched, so an entry joins a group only
						// while its createdate matches an item already in it. For dates A, A, B, A
						// the result is three groups: [A, A], [B], [A].
						if(activeList!=null){
							for(MyFile item:activeList ){
								if(jso.getString("createdate").equals(item.getCreatedate())){
									istrue = true;
									break;
								}
							}
						}
						if(!istrue){
							activeList = new ArrayList<MyFile>();
						}
						MyFile active = new MyFile();
						active.setCreatedate(jso.getString("createdate"));
						active.setFileid(jso.getString("fileid"));
						active.setFilename(jso.getString("filename"));
						active.setUrl(jso.getString("url"));
						active.setYurl(jso.getString("yurl"));
						active.setFiletype(jso.getString("filetype"));
						activeList.add(active);
						// A new group is appended right after its first item. Later matching
						// entries go into the same list object, which fileList already holds.
						if(!istrue){
							fileList.add(activeList);
						}
						if(fileList.size()==0){
							lv_get_image.setVisibility(View.GONE);
							lin_nomessage.setVisibility(View.VISIBLE);
						} else{
							lv_get_image.setVisibility(View.VISIBLE);
							lin_nomessage.setVisibility(View.GONE);
						}
					} 
					MyImageFileAdapter adapter = new MyImageFileAdapter(getActivity(),fileList);
					lv_get_image.setAdapter(adapter);
				} catch (JSONException e) {
					// The list is hidden on any parse failure, including a missing yurl, a key the
					// document tab does not read.
					Log.e("xxx", "getFileList parse failed", e);
					lv_get_image.setVisibility(View.GONE);
					lin_nomessage.setVisibility(View.VISIBLE);
				}
			}
		});
	} 

}
