/*
 * Lists a post's likes as rows of round avatar and user name, using maps from BaseListAdapter's
 * list. Each map has to carry "userphoto" and "username", which are read with toString. Display
 * options are built once per adapter, and rows are recycled through a ViewHolder.
 */
package com.belsara.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.util.Map;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

/**
 * 同事圈点赞适配器
 *
 */
public class PraiseAdapter extends BaseListAdapter {
	private ImageLoader imageLoader;// 图片加载类
	private SaveImageOptions mSaveOptions;// 图片保存
	private DisplayImageOptions mOptions;// 图片生成设置

	public PraiseAdapter(Context context) {
		super(context);
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder()
				.medule("img")
				.extraDir("image/").build();
		// Same avatar setup as the other adapters: round head placeholder for loading, empty and
		// failure, memory and disk cache, full rounding at radius 180, and RGB_565 decoding.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bk_head_round)
				.showImageForEmptyUri(R.drawable.bk_head_round)
				.showImageOnFail(R.drawable.bk_head_round).cacheInMemory(true)// 内存
				.cacheOnDisc(true)// sdcard
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.praise_item, null, false);
			viewHolder.praiseIv = (ImageView) convertView
					.findViewById(R.id.iv_praise);
			viewHolder.praiseTv = (TextView) convertView
					.findViewById(R.id.tv_praise);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Map<String, Object> map = list.get(position);
		imageLoader.displayImage(map.get("userphoto").toString(),viewHolder.praiseIv,mOptions);
		viewHolder.praiseTv.setText(map.get("username").toString());
		return convertView;
	}

	static class ViewHolder {
		ImageView praiseIv;
		TextView praiseTv;
	}

}
