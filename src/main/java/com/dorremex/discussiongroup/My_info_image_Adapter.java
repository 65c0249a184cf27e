/*
 * Backs a grid of picked photos in which each item map has a "type" of "1" for an image, with its
 * bitmap under "img", or any other value for an "add" tile. getView shows either the image pane
 * with a delete button or the add pane. Deleting edits the shared mapList in place and refreshes
 * the grid, while tapping the add tile calls the registered ListenerCallback. The caller's list is
 * held directly, so the caller and the adapter see the same changes.
 */
package com.dorremex.discussiongroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class My_info_image_Adapter extends BaseAdapter {

	private List<Bitmap> list;
	private Context context;
	/**
	 * Same list object the caller passed in, not a copy; getCount, getItem and the delete handler
	 * all read or change it.
	 */
	private List<Map<String,Object>> mapList;
	public My_info_image_Adapter(Context my_peer_info_send,List<Map<String,Object>>mapList) {
		context=my_peer_info_send;
		this.mapList=mapList;
	}

	@Override
	public int getCount() {
		
		return mapList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, so every visibility and listener below is set
		// again on each bind rather than only on first inflation.
		if (convertView == null) { 
			convertView = LayoutInflater.from(context).inflate(R.layout.colleagues_gridview_layout, null);
		}
		
		RelativeLayout rl_add= (RelativeLayout) convertView.findViewById(R.id.rl_add);
		RelativeLayout rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
		ImageView iv_gv= (ImageView) convertView.findViewById(R.id.iv_gv);
		ImageView delet = (ImageView) convertView.findViewById(R.id.delet);
		
		
		ImageView iv_addphoto = (ImageView) convertView.findViewById(R.id.iv_addphoto);
		TextView tv_addphoto = (TextView) convertView.findViewById(R.id.tv_addphoto);
		
		
		Map<String,Object> map = mapList.get(position);
		
		
		
		// Calls toString on "type", so an item map without that key throws here.
		if (map.get("type").toString().equals("1")) {
			rl_add.setVisibility(View.INVISIBLE);
			rl_img.setVisibility(View.VISIBLE);
			iv_gv.setImageBitmap((Bitmap)map.get("img"));
			
			

			delet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// when the last item is an image, append the "add" tile again
					if(mapList.get(mapList.size()-1).get("type").equals("1")){
						Map<String,Object> tmpMap = new HashMap<String,Object>();
						tmpMap.put("type","0");
						mapList.add(tmpMap);
					}
					// The add tile is appended at the end before removing, so position still
					// points at the tapped item. For example, [img, img] with item 0 tapped
					// becomes [img, img, add] and then [img, add].
					mapList.remove(position);
					notifyDataSetChanged();
					
				}
			});
		}else {
			rl_add.setVisibility(View.VISIBLE);
			rl_img.setVisibility(View.GONE);
			
			// The "add photo" icon and label show only when the add tile is the sole item, that
			// is, when no image has been picked yet.
			if(getCount() >1){
				tv_addphoto.setVisibility(View.GONE);
				iv_addphoto.setVisibility(View.GONE);
			} else {
				tv_addphoto.setVisibility(View.VISIBLE);
				iv_addphoto.setVisibility(View.VISIBLE);
			}
			rl_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// setAddphotoListener must be called before the add tile is tapped, since the
					// click goes straight to callback.
					callback.addListener();
				}
			});
		}
		return convertView;
	}
	
	
	public interface ListenerCallback
    {
        abstract void addListener();
    }
	public ListenerCallback callback;

	public void setAddphotoListener(ListenerCallback addListener) {
		callback = addListener;
	}


}
