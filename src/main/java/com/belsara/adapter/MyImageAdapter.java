/*
 * Drives a photo grid from the caller's list of maps, where an entry whose "type" is "1" is a
 * photo cell and any other type is the "add photo" cell. A photo cell shows a Bitmap from "img",
 * or loads "url" through ImageLoader when "img" is the empty string. The delete icon changes the
 * shared list in place and refreshes the grid. Tapping the add cell goes to the ListenerCallback
 * registered through setAddphotoListener, so that callback has to be set before the add cell can
 * be tapped.
 */
package com.belsara.adapter;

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

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

/**
 * gridview适配器
 */
public class MyImageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list itself, not a copy, so deletions here are visible to the caller; every
	 * entry needs a "type" key, and photo entries also need "img" plus "url" when "img" is "".
	 */
	private List<Map<String, Object>> mapList;
	/**
	 * Receives add-cell taps; it stays null until setAddphotoListener is called.
	 */
	public ListenerCallback callback;
	private ImageLoader imageLoader;
	private SaveImageOptions mSaveOptions;
	private DisplayImageOptions mOptions;
	private List<Bitmap> list;
	
	public MyImageAdapter(Context context,List<Map<String, Object>> obj) {
		super();
		this.context = context;
		this.mapList = obj;
		//创建ImageLoader实例
		imageLoader = ImageLoader.getInstance();
		//创建图片保存与显示配置
		mSaveOptions = new SaveImageOptions.Builder()
						.medule("img")
						.extraDir("image/")
						.build();
		// Loading, empty-URI and failure all show the same upload drawable; images are cached in
		// memory and on disk, drawn with corners of radius 6 and decoded as RGB_565.
		mOptions = new DisplayImageOptions.Builder()
		                                  .showImageOnLoading(R.drawable.upload)
		                                  .showImageForEmptyUri(R.drawable.upload)
		                                  .showImageOnFail(R.drawable.upload)
						                  .cacheInMemory(true)//内存
						                  .cacheOnDisc(true)//sdcard
						                  .considerExifParams(true)
						                  .displayer(new RoundedBitmapDisplayer(6))
	 					                  .bitmapConfig(Bitmap.Config.RGB_565)
	 					                  .saveImageOptions(mSaveOptions)
	 					                  .build();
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
		
		// Inflates only when there is no recycled view; since no holder is kept, the findViewById
		// lookups below run on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.colleagues_gridview_layout, null);
		}
		final RelativeLayout rl_add = (RelativeLayout) convertView.findViewById(R.id.rl_add);
		RelativeLayout rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
		
		ImageView iv_gv =   (ImageView) convertView.findViewById(R.id.iv_gv);
		ImageView delet =   (ImageView) convertView.findViewById(R.id.delet);
		ImageView addphotoIv = (ImageView) convertView.findViewById(R.id.iv_addphoto);
		TextView  tv_addphoto = (TextView) convertView.findViewById(R.id.tv_addphoto);
		
		Map<String, Object> map = mapList.get(position);
		if (map.get("type").toString().equals("1")) {
			rl_add.setVisibility(convertView.GONE);
			rl_img.setVisibility(convertView.VISIBLE);
			// A remote load happens only when "img" is exactly ""; any other value is cast to
			// Bitmap.
			if ("".equals(map.get("img"))) {
				imageLoader.displayImage(map.get("url").toString(), iv_gv, mOptions);
			}else{
				iv_gv.setImageBitmap((Bitmap) map.get("img"));
			}
			delet.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// When the last entry is a photo, the grid has no add cell, so one is appended
					// before the removal. For example, [p,p,p] with position 1 deleted becomes
					// [p,p,p,add] and then [p,p,add]. Appending at the end leaves position
					// pointing at the same photo.
					if(mapList.get(mapList.size()-1).get("type").equals("1")){
						Map<String, Object> tmpMap = new HashMap<String, Object>();
						tmpMap.put("type", "0");
						mapList.add(tmpMap);
					}
					// position is the one captured when this row was bound; notifyDataSetChanged
					// rebinds every cell so the captured positions match the list again.
					mapList.remove(position);
					notifyDataSetChanged();
				}
			});
			
		}else {
			rl_add.setVisibility(convertView.VISIBLE);
			rl_img.setVisibility(convertView.GONE);
			// The hint text appears only when the add cell is the sole item, meaning no photos
			// exist yet.
			if(getCount()>1){
				tv_addphoto.setVisibility(convertView.GONE);
			}else{
				tv_addphoto.setVisibility(convertView.VISIBLE);
			}
			rl_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					callback.addListener();
				}
			});
		}
		
		return convertView;
	}
	
	public interface ListenerCallback {  
        void addListener();  
    }  
      
    public void setAddphotoListener(ListenerCallback addListener) {  
        callback = addListener;  
    } 
}
