/*
 * Shows a list of pending items handed over in the launching intent and sends a tap to one of two
 * screens. getData reads the serialized AllFormBean list, sets the header and copies each bean
 * into a WaitingTask for the adapter, so mList and tempList hold the same items at the same
 * positions. Rows whose title contains 加入申请 open SaveSyuser for a result; the other rows open
 * FormInfo. When SaveSyuser returns, the matching rows are dropped from both lists and the adapter
 * is refreshed.
 */
package com.selnedor.outitems;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;
import com.melsario.mycheck.MyWatingTaskAdapter;
import com.melsario.mycheck.WaitingTask;
import com.selnedor.model.AllFormBean;
import com.selnedor.waitwork.FormInfo;
import com.selnedor.waitwork.SaveSyuser;

import java.util.ArrayList;
import java.util.List;

public class OutItemsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView title;
	private ImageButton back;
	private ListView mListView;
	private List<WaitingTask> mList;
	private MyWatingTaskAdapter adapter;
	private List<AllFormBean> tempList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_notice_out_item);
		MyActivityManager.getInstance().pushOneActivity(this);
		
		title = (TextView) findViewById(R.id.tv_title);
		
		back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.lv_item);
		mList = new ArrayList<WaitingTask>();
		
		// getData must run before the adapter is built, because it fills mList and needs title to
		// be bound already.
		getData();
		adapter = new MyWatingTaskAdapter(getApplicationContext(),mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	private void getData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		tempList = (List<AllFormBean>) bundle.getSerializable("item");
		
		
		// An empty list keeps the layout's default header; otherwise the first item's title
		// decides which header is shown.
		if(tempList.size()!=0){
			if(tempList.get(0).getTitle().contains("加入申请")){
				title.setText("审核新用户");
			}else{
				title.setText(bundle.getString("title"));
			}
		}
		// On an empty list get(0) throws, and this catch absorbs it so startup continues.
		try {
			Log.e("tempList", tempList.get(0).getMentname());
		} catch (Exception e) {
		}
		
		listTransform(tempList);
	}

	/**
	 * 将从上个界面传过来的数据整理好放到对应的List中
	 * @param ob
	 */
	private void listTransform(List<AllFormBean> ob) {
		// Items are copied one by one in order, so index i of mList always matches index i of
		// tempList; onItemClick and onActivityResult both rely on this pairing.
		for(int i =0;i<ob.size();i++){
			WaitingTask wt = new WaitingTask();
			wt.setCreatedate(ob.get(i).getCreatedate());
			wt.setCreateuser(ob.get(i).getCreateuser());
			wt.setDocid(ob.get(i).getDocid());
			wt.setMentid(ob.get(i).getMentid());
			wt.setMentname(ob.get(i).getMentname());
			wt.setMenuid(ob.get(i).getMenuid());
			wt.setProcid(ob.get(i).getProcid());
			wt.setTitle(ob.get(i).getTitle());
			wt.setUsername(ob.get(i).getUsername());
			mList.add(wt);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// userid and mobile are not copied into WaitingTask, so they are read from the same
		// position in tempList.
		if(mList.get(position).getTitle().contains("加入申请")){				
			intent.putExtra("userId", tempList.get(position).getUserid());//用户ID
			intent.putExtra("name", tempList.get(position).getUsername());//用户姓名
			intent.putExtra("tel", tempList.get(position).getMobile());//用户电话号码
			intent.setClass(this, SaveSyuser.class);
			// Request code 10010 is the value that onActivityResult checks for.
			startActivityForResult(intent,10010);
		}else{
			intent.putExtra("status", "0");// 0 从待办应用跳转，1查看历史
			intent.putExtra("docid", mList.get(position).getDocid());
			intent.putExtra("mentid", mList.get(position).getMentid());
			intent.putExtra("formName", mList.get(position).getMentname());
			intent.setClass(getApplicationContext(), FormInfo.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Removes every row whose mobile equals the returned id extra. After a removal the
			// next item shifts into slot i, so i is stepped back to check it again: with mobiles
			// [a,b,b] and id b, i=1 removes, i drops to 0 and then rises to 1, and the second b is
			// removed too. Any exception is swallowed.
			if(requestCode == 10010&&data!=null){
				for(int i = 0;i<mList.size();i++){
					if(data.getStringExtra("id").equals(tempList.get(i).getMobile())){
						// 两个列表按位置对应，需同时移除
						mList.remove(i);
						tempList.remove(i);
						i--;
					}
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
		
	}
	
	
}
