/*
 * Renders image groups as a list of rows, each with a status icon, the group's creation date and a
 * grid of thumbnails. getView builds a fresh MyImageGridViewAdapter for each row from that row's
 * MyFile items. Thumbnails load from each item's url through the shared ImageLoader, while tapping
 * one opens ImageViewerActivity on the row's yurl values at that position. The list passed in is
 * kept by reference.
 */
package com.allavio.myfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.image.ImageViewerActivity;
import com.ralsaro.yytsalaryv3.R;
import com.dornezo.myview.MyGridView;

import java.util.ArrayList;
import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

public class MyImageFileAdapter extends BaseAdapter {

	private int type = 0;
	private Context context;
	private List<List<MyFile>> mList;
	private ImageLoader imageLoader;
	private SaveImageOptions mSaveOptions;
	private DisplayImageOptions mOptions; 

	public MyImageFileAdapter(Context context, List<List<MyFile>> list) {
		this.context = context;
		this.mList = list;
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img")
				.extraDir("image/").build();
		// All loads share these options. The upload drawable shows while loading, for an empty uri
		// and on failure. Bitmaps are cached in memory and on disc, drawn with corner radius 6,
		// and decoded as RGB_565 at 2 bytes per pixel instead of 4.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.upload)
				.showImageForEmptyUri(R.drawable.upload)
				.showImageOnFail(R.drawable.upload).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions).build();

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a new view and ViewHolder are made only when no convertView is
		// supplied. Otherwise the holder stored in the tag provides the child views without
		// another lookup.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_image_file, null);
			holder.tv_status = (ImageView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_image_time = (TextView) convertView
					.findViewById(R.id.tv_image_time);
			holder.gv_my_image  = (MyGridView) convertView
					.findViewById(R.id.gv_my_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final List<MyFile> myFile = mList.get(position);
		holder.tv_status.setImageDrawable(context.getResources().getDrawable(
				R.drawable.icon_round_blue));
		// All items in a group share one createdate, so the first item's date labels the row.
		holder.tv_image_time.setText(myFile.get(0).getCreatedate());
		// listImg keeps the same order as myFile, so a grid position points to the same picture in
		// both.
		final ArrayList<String> listImg = new ArrayList<String>();
		for(MyFile item : myFile){
			listImg.add(item.getYurl());
		}
		holder.gv_my_image.setAdapter(new MyImageGridViewAdapter(myFile,listImg));
		return convertView;
	}

	/**
	 * This is an inner, non-static class, so it uses the outer context, imageLoader and mOptions.
	 */
	class MyImageGridViewAdapter extends BaseAdapter{
		private List<MyFile> files ;
		private ArrayList<String> listImg;
		public MyImageGridViewAdapter(List<MyFile> files,ArrayList<String> listImg){
			this.files = files;
			this.listImg = listImg;
			
		}
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(null == convertView){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_my_image, null);
			}
			ImageView iv_my_image  = (ImageView) convertView.findViewById(R.id.iv_my_image);
			 
			 imageLoader.displayImage(files.get(position).getUrl(), iv_my_image, mOptions);
			 iv_my_image.setOnClickListener(new View.OnClickListener() {
				    //图片预览
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ImageViewerActivity.class);
						Bundle bundle = new Bundle();
						// The tapped grid position becomes the viewer's starting page within
						// listImg.
						bundle.putInt("pagerPosition", position);
						bundle.putStringArrayList("mPhotoList", listImg);
						bundle.putString("mExtraDirectory", "directory");
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
		    return convertView;  
		}
		
	}
	final class ViewHolder {
		public ImageView tv_status;
		public TextView tv_image_time;
		public MyGridView gv_my_image;
	}

}
