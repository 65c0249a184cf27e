/*
 * Shows the user's documents as a tappable list. When the view is created, it posts a getFileList
 * request with type "2", page "0" and size "20" through OpenApi. The success callback parses the
 * JSON array into MyFile objects in fileList, binds them to a MyFileListAdapter, and switches
 * between the list and the no-message panel. Tapping a row opens MyFileContentActivity with that
 * row's fileid, so the adapter and fileList must keep the same order.
 */
package com.allavio.myfile;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class GetFileFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ListView mListView;
	private MyFileListAdapter adapter;
	private LinearLayout lin_nomessage;
	//openAPI 封装类
	private OpenApi openApi = new OpenApi();
	private List<MyFile> fileList = new ArrayList<MyFile>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {  
		View view = inflater.inflate(R.layout.fragment_get_file, container,false); 
        mListView = (ListView) view.findViewById(R.id.lv_get_file);
        
        lin_nomessage  = (LinearLayout) view.findViewById(R.id.lin_nomessage);
        
        // The request starts before the view is returned, so the list and no-message panel must
        // already be looked up, because the callback writes to both.
        getFileList();
        return view;
	}
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(getActivity(),MyFileContentActivity.class);
		// MyFileContentActivity reads the extra named "fileid" to fetch the document.
		intent.putExtra("fileid",fileList.get(position).getFileid());
		startActivity(intent);
	}
	
	/**
	 * 获取文档列表（type：1图片、2文档）
	 */
	public void getFileList(){
		RequestParams params = new RequestParams();
		JSONObject obj=new JSONObject();
		try {
			obj.put("type", "2");
			obj.put("page", "0");
			obj.put("size", "20");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The JSON object is sent as a string under the single form field "json".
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
					// getString throws on any missing key, which jumps to the catch before the
					// adapter is set, so only the empty notice is displayed.
					jsonArray = new JSONArray(content);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jso = jsonArray.getJSONObject(i);
						MyFile active = new MyFile();
						active.setCreatedate(jso.getString("createdate"));
						active.setFileid(jso.getString("fileid"));
						active.setFilename(jso.getString("filename"));
						active.setUrl(jso.getString("url"));
						active.setFiletype(jso.getString("filetype"));
						fileList.add(active);
					}
					// The adapter is rebuilt from the whole list after parsing has finished, so a
					// parse error never reaches this line.
					adapter = new MyFileListAdapter(getActivity(), fileList);
					mListView.setAdapter(adapter);
					mListView.setOnItemClickListener(GetFileFragment.this);
					
					// An empty JSON array still reaches this point and shows the no-message panel
					// instead of an empty list.
					if(fileList.size()==0){
						mListView.setVisibility(View.GONE);
						lin_nomessage.setVisibility(View.VISIBLE);
					} else{
						mListView.setVisibility(View.VISIBLE);
						lin_nomessage.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Entries parsed before the failing one stay in fileList but are not seen,
					// because the list is hidden.
					mListView.setVisibility(View.GONE);
					lin_nomessage.setVisibility(View.VISIBLE);
				}
			}

		});
	}
}
