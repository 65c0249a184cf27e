/*
 * Lets the user prune a list of SortModel contacts passed in under "deletelist" and return what
 * remains. Each row shows a name and a photo, or a default icon when the photo URL is empty.
 * Tapping a row removes it at once, with no confirmation. Myadapter reads the outer list field
 * directly, so removing an item and then calling notifyDataSetChanged is all a refresh takes. The
 * addnewaddressbook button sends the edited list back to the caller as "xxxSer" with result code
 * 100 and finishes.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;
import com.dornezo.myview.ImageViewLoaderHttps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeleteUserChange extends Activity implements OnClickListener{
 private ListView deleteList ;
 /**
  * The initial empty list is replaced in onCreate by the list from the intent. The adapter and the
  * item-click handler both work on whatever list this field holds.
  */
 private List<SortModel> list = new ArrayList<SortModel>();
 private TextView addnewaddressbook;
 private Myadapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deleteuserchange);
		MyActivityManager.getInstance().pushOneActivity(this);
		list = (List<SortModel>) getIntent().getSerializableExtra("deletelist");
		deleteList  = (ListView) findViewById(R.id.deleteList);
		addnewaddressbook = (TextView) findViewById(R.id.addnewaddressbook);
		addnewaddressbook.setOnClickListener(this);
		adapter = new Myadapter();
		deleteList.setAdapter(adapter);
		deleteList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position equals the list index because getItem and getItemId map
				// positions one to one and the list has no header rows.
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
	}
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View lv, ViewGroup parent) {
			// a new row view is inflated every time; the recycled view is not reused
			View item_view = View.inflate(DeleteUserChange.this, R.layout.deleteuser_item, null);
			RoundImageview userphoto = (RoundImageview) item_view.findViewById(R.id.userphoto);
			TextView username = (TextView) item_view.findViewById(R.id.username);
			username.setText(list.get(position).getName());
			// An empty photo URL shows icon_user_head, and any other value is loaded as a remote
			// image.
			if("".equals(list.get(position).getUserphoto())){
				userphoto.setImageResource(R.drawable.icon_user_head);
			}else{
			    ImageViewLoaderHttps.getImageLoader().displayImage(list.get(position).getUserphoto(), userphoto,ImageViewLoaderHttps.mOptions);
			}
			return item_view;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addnewaddressbook:
			Intent intent = new Intent();
			// The same list instance that was edited in place is returned. The caller must check
			// for result code 100 to read it under "xxxSer".
			intent.putExtra("xxxSer", (Serializable)list);
	        setResult(100, intent);
	        finish();
			break;

		default:
			break;
		}
		
	}
}
