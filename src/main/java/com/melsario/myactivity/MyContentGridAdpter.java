/*
 * Feeds a grid with images whose URLs come from the list passed in, loading each through the
 * shared ImageLoader instance. The constructor builds one set of display options used for every
 * cell. These options show the upload drawable while loading, for an empty URI and on failure.
 * They also cache in memory and on disk, respect EXIF orientation, round the corners with radius 6
 * and decode to RGB_565. getView reuses cells and asks the loader to put the image for that
 * position into the cell's ImageView.
 */
package com.melsario.myactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;
import com.ralsaro.yytsalaryv3.R;

import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

public class MyContentGridAdpter extends BaseAdapter {

	private Context context;
	private List<String> list;
	List<byte[]> picBase;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private SaveImageOptions mSaveOptions;

	public MyContentGridAdpter(Context my_peer_info_send, List<String> list) {
		this.context = my_peer_info_send;
		this.list = list;
		queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
		imageLoader = ImageLoader.getInstance();
		// Save options with medule "img" and extraDir "image/" are attached to the display options
		// through saveImageOptions.
		mSaveOptions = new SaveImageOptions.Builder().medule("img")
				.extraDir("image/").build();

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
		// The list must not be null; its size is the number of grid cells.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycled cells are not cleared here; displayImage replaces the old picture and shows the
		// upload drawable until the new one loads.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_my_image_item, null);
		}
		ImageView net_gv = (ImageView) convertView
				.findViewById(R.id.iv_net_image_load);
		Log.i("xxx", "list.get(position)------------>" + list.get(position));
		imageLoader.displayImage(list.get(position), net_gv, mOptions);
		return convertView;
	}

}
