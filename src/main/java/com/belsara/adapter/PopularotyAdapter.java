/*
 * Shows a ranked list of Popularoty entries. Each row has a rank badge, a name, the total with a
 * "人气" suffix and a round avatar loaded by ImageLoader. The list comes only from setList, and
 * getCount dereferences it, so setList has to be called before the adapter is attached to a view.
 * Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.belsara.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

public class PopularotyAdapter extends BaseAdapter {
	private List<Popularoty> list;
	private Context context;
	private ImageLoader imageLoader;// 图片加载类
	private SaveImageOptions mSaveOptions;// 图片保存
	private DisplayImageOptions mOptions;// 图片生成设置

	public PopularotyAdapter(Context context) {
		this.context = context;
		// 创建ImageLoader实例
		imageLoader = ImageLoader.getInstance();
		// 创建图片保存与显示配置
		mSaveOptions = new SaveImageOptions.Builder()
				.medule("img")
				.extraDir("image/").build();
		// A RoundedBitmapDisplayer radius of 180 rounds the avatars fully; the round head drawable
		// stands in while an image is loading, empty or failed.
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.popularoty_item, null);
			viewHolder.img_list = (ImageView) convertView
					.findViewById(R.id.img_list);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.userphoto = (ImageView) convertView
					.findViewById(R.id.userphoto);
			viewHolder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions 0–2 get the badges 1–3. Every other row sets INVISIBLE, which keeps the
		// badge's space so names stay aligned, and also hides a badge left on a recycled top-three
		// view.
		if (position == 0) {
			viewHolder.img_list.setVisibility(View.VISIBLE);
			viewHolder.img_list.setImageResource(R.drawable.icon_num_1);
		} else if (position == 1) {
			viewHolder.img_list.setVisibility(View.VISIBLE);
			viewHolder.img_list.setImageResource(R.drawable.icon_num_2);
		} else if (position == 2) {
			viewHolder.img_list.setVisibility(View.VISIBLE);
			viewHolder.img_list.setImageResource(R.drawable.icon_num_3);
		} else {
			viewHolder.img_list.setVisibility(View.INVISIBLE);
		}
		viewHolder.username.setText(list.get(position).getUsername());
		// A total of "12" is shown as "12人气".
		viewHolder.tv_count.setText(list.get(position).getTotal() + "人气");
		viewHolder.userphoto.setTag(position);

		imageLoader.displayImage(list.get(position).getUserphoto(),
				viewHolder.userphoto, mOptions);
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Popularoty getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the reference without calling notifyDataSetChanged; the caller must refresh the view
	 * after changing the list.
	 */
	public void setList(List<Popularoty> list) {
		this.list = list;
	}

	private class ViewHolder {
		ImageView img_list;
		ImageView userphoto;
		TextView username;
		TextView tv_count;
	}
}
