/*
 * Feeds a grid of group members from string maps, where the type key picks the cell: 0 is a
 * member, 1 the add button and 2 the remove button. A member shows its photo through the
 * ImageLoader or, when there is none, a text avatar made from the end of its name, with a
 * background picked by the spelling of its last character. The delete flag, set through setDelete
 * or cleared by clearDel, shows a delete icon on member cells. Tapping that icon removes the map
 * from the list passed to the constructor and refreshes the grid.
 */
package com.belsara.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.PullBean;

import java.util.ArrayList;
import java.util.HashMap;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

public class GroupPermissionAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> mList;
	private Context context;
	private TextView tv_group_name;
	private boolean delete = false;
	private ImageLoader imageLoader; // 获取管理对象
	private SaveImageOptions mSaveOptions;
	private DisplayImageOptions mOptions;
	private PullBean pb;

	public GroupPermissionAdapter(Context context, ArrayList<HashMap<String, String>> mList) {
		this.context = context;
		this.mList = mList;
		// 图片加载
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_user_head)
				.showImageForEmptyUri(R.drawable.icon_user_head).showImageOnFail(R.drawable.icon_user_head)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(8))
				.bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions).build();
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
	public long getItemId(int position) {
		// Positions double as ids, so the ids of later items shift after a removal.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final int pos = position;
		// Views are recycled, so every type branch below sets the visibility of pic and
		// tv_userphoto explicitly to clear what the previous row left.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gv_group_number, null);
			viewHolder.pic = (RoundImageview) convertView.findViewById(R.id.iv_userphoto);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_person_name);
			viewHolder.tv_userphoto = (TextView) convertView.findViewById(R.id.tv_userphoto);
			viewHolder.btnDel = (ImageView) convertView.findViewById(R.id.btn_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> mHashMap = mList.get(position);
		// type must be non-null, because a switch on a null String throws; any value other than 0,
		// 1 or 2 leaves the recycled row as it was.
		String type = (String) mHashMap.get("type");
		Log.i("xxx", "name----" + (String) mHashMap.get("name") + ",type=" + type + ",userphoto="
				+ (String) mHashMap.get("userphoto"));
		switch (type) {
		case "0":
			/**
			 * 如果头像为空，则显示名字的最后两个字，并按最后一个字的拼音选择背景
			 */
			if ("".equals(mHashMap.get("userphoto")) || mHashMap.get("userphoto") == null) {
				String name = mHashMap.get("name");
				viewHolder.pic.setVisibility(View.GONE);
				viewHolder.tv_userphoto.setVisibility(View.VISIBLE);
				// Names shorter than 3 are shown whole, longer ones by their last two characters:
				// "ABCD" shows "CD". An empty name gets the a/b background.
				if (name.length() < 3) {
					viewHolder.tv_userphoto.setText(name);
				} else {
					viewHolder.tv_userphoto.setText(name.substring(name.length() - 2, name.length()));
				}
				// The last character goes through PublicUtils.getSpells and the result is compared
				// with letter pairs; the empty-name guard keeps substring from getting a negative
				// index.
				String lastSpell = name.length() > 0 ? PublicUtils.getSpells(name.substring(name.length() - 1, name.length())) : "";

				Log.e("111", "lastSpell---------" + lastSpell);
				// Each pair of letters shares one drawable, and any other result, including the
				// empty string, falls back to ab_user_bk.
				if ("a".equals(lastSpell) || "b".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.ab_user_bk));
				} else if ("c".equals(lastSpell) || "d".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.cd_user_bk));
				} else if ("e".equals(lastSpell) || "f".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.ef_user_bk));
				} else if ("g".equals(lastSpell) || "h".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.gh_user_bk));
				} else if ("i".equals(lastSpell) || "j".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.ij_user_bk));
				} else if ("k".equals(lastSpell) || "l".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.kl_user_bk));
				} else if ("m".equals(lastSpell) || "n".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.mn_user_bk));
				} else if ("o".equals(lastSpell) || "p".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.op_user_bk));
				} else if ("q".equals(lastSpell) || "r".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.qr_user_bk));
				} else if ("s".equals(lastSpell) || "t".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.st_user_bk));
				} else if ("u".equals(lastSpell) || "v".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.uv_user_bk));
				} else if ("w".equals(lastSpell) || "x".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.wx_user_bk));
				} else if ("y".equals(lastSpell) || "z".equals(lastSpell)) {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.yz_user_bk));
				} else {
					viewHolder.tv_userphoto
							.setBackground(context.getResources().getDrawable(R.drawable.ab_user_bk));
				}
			} else {
				viewHolder.pic.setVisibility(View.VISIBLE);
				viewHolder.tv_userphoto.setVisibility(View.GONE);
				imageLoader.displayImage(mHashMap.get("userphoto"), viewHolder.pic, mOptions);
			}
			// Names longer than five characters are cut to the first four plus an ellipsis, so
			// "ABCDEF" shows "ABCD...", while a five-character name is shown whole.
			if (mHashMap.get("name").length() > 5) {
				viewHolder.name.setText(mHashMap.get("name").toString().substring(0, 4) + "...");
			} else {
				viewHolder.name.setText(mHashMap.get("name"));
			}
			if (delete) {
				viewHolder.btnDel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.btnDel.setVisibility(View.GONE);
			}
			break;
		case "1":
			// Add and remove cells use fixed drawables and never show the delete icon.
			viewHolder.pic.setVisibility(View.VISIBLE);
			viewHolder.tv_userphoto.setVisibility(View.GONE);
			viewHolder.pic.setImageResource(R.drawable.btn_addgroup);
			viewHolder.name.setText(mHashMap.get("name"));
			viewHolder.btnDel.setVisibility(View.GONE);
			break;
		case "2":
			viewHolder.pic.setVisibility(View.VISIBLE);
			viewHolder.tv_userphoto.setVisibility(View.GONE);
			viewHolder.pic.setImageResource(R.drawable.btn_delgroup);
			viewHolder.name.setText(mHashMap.get("name"));
			viewHolder.btnDel.setVisibility(View.GONE);
			break;
		}

		// Attached for every type, but the icon is visible only on member cells while delete is
		// on. pos is the position at bind time; remove shifts later items up, and the notify calls
		// rebind the rows so their captured positions match again.
		viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mList.remove(pos);
				GroupPermissionAdapter.this.notifyDataSetChanged();
				GroupPermissionAdapter.this.notifyDataSetInvalidated();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		RoundImageview pic;
		TextView name;
		ImageView btnDel;
		TextView tv_userphoto;
	}

	public void setTextView(TextView tv_group_name) {
		this.tv_group_name = tv_group_name;
	}

	/**
	 * Only stores the flag; unlike clearDel, the caller must call notifyDataSetChanged for visible
	 * cells to change.
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * Leaves delete mode and redraws so that every delete icon is hidden.
	 */
	public void clearDel() {
		this.delete = false;
		notifyDataSetChanged();
	}
}
