/*
 * Binds the group member grid, where the kind of each item (add tile, delete tile or member
 * avatar) is decided by its position and the list size. It keeps a reference to the caller's list
 * rather than a copy, and the caller appends blank placeholders so the last two positions become
 * add and delete. Members with an empty photo string get a text avatar whose background is picked
 * from the spelling of the name's last character. Other members have their image loaded through
 * ImageViewLoaderHttps.
 */
package com.ralsaro.addressbook;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;
import com.dornezo.myview.ImageViewLoaderHttps;

import java.util.List;

/**
 * 功能：群组修改，添加，删除功能适配器
 */
public class AddNewUserAdapter extends BaseAdapter {

	/**
	 * Must include the placeholders: a single item means only an add tile, otherwise the last two
	 * items are the add and delete tiles.
	 */
	private List<SortModel> list;
	private Context context;

	public AddNewUserAdapter(Context context, List<SortModel> addlist) {
		this.context = context;
		this.list = addlist;
	}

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
	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次都重新创建条目视图，不复用 convertView
		convertView = View.inflate(context, R.layout.addnews_item, null);

		RoundImageview add_user = (RoundImageview) convertView
				.findViewById(R.id.add_user);
		TextView tv_add = (TextView) convertView.findViewById(R.id.tv_add);
		// A one-item list is treated as an empty selection, so that item shows as the add tile
		// whatever it contains.
		if (list.size() == 1) {
			add_user.setImageResource(R.drawable.btn_addgroup);
			tv_add.setText("添加");
			tv_add.setTextColor(context.getResources().getColor(
					R.color.textblue));
		} else if (list.size() - 1 == position) {
			add_user.setImageResource(R.drawable.btn_delgroup);
			tv_add.setText("删除");
			tv_add.setTextColor(context.getResources().getColor(R.color.textred));
			Log.i("xxx", "...............dedededede");
		} else if (list.size() - 2 == position) {
			add_user.setImageResource(R.drawable.btn_addgroup);
			tv_add.setText("添加");
			tv_add.setTextColor(context.getResources().getColor(
					R.color.textblue));
		} else {
			TextView tv_userphoto = (TextView) convertView
					.findViewById(R.id.tv_userphoto);
			// An empty photo string switches to a text avatar: names shorter than 3 characters are
			// shown whole, and longer ones by their last two characters, so "abcd" shows "cd".
			if ("".equals(list.get(position).getUserphoto())) {
				add_user.setImageResource(R.drawable.icon_user_head);
				String name = list.get(position).getName();
				add_user.setVisibility(View.GONE);
				tv_userphoto.setVisibility(View.VISIBLE);
				if (name.length() < 3) {
					tv_userphoto.setText(list.get(position).getName());
				} else {
					tv_userphoto.setText(list.get(position).getName()
							.substring(name.length() - 2, name.length()));
				}
				// The background comes from PublicUtils.getSpells of the last character; branches
				// are tested in order, the first match wins, and anything unmatched falls back to
				// ab_user_bk.
				String lastSpell = PublicUtils.getSpells(name.substring(
						name.length() - 1, name.length()));
				Log.e("111", "lastSpell---------" + lastSpell);
				if ("a".equals(lastSpell) || "b".equals(lastSpell)
						|| "1".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.ab_user_bk));
				} else if ("c".equals(lastSpell) || "d".equals(lastSpell)
						|| "2".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.cd_user_bk));
				} else if ("e".equals(lastSpell) || "f".equals(lastSpell)
						|| "3".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.ef_user_bk));
				} else if ("g".equals(lastSpell) || "h".equals(lastSpell)
						|| "3".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.gh_user_bk));
				} else if ("i".equals(lastSpell) || "j".equals(lastSpell)
						|| "4".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.ij_user_bk));
				} else if ("k".equals(lastSpell) || "l".equals(lastSpell)
						|| "5".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.kl_user_bk));
				} else if ("m".equals(lastSpell) || "n".equals(lastSpell)
						|| "6".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.mn_user_bk));
				} else if ("o".equals(lastSpell) || "p".equals(lastSpell)
						|| "7".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.op_user_bk));
				} else if ("q".equals(lastSpell) || "r".equals(lastSpell)
						|| "8".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.qr_user_bk));
				} else if ("s".equals(lastSpell) || "t".equals(lastSpell)
						|| "9".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.st_user_bk));
				} else if ("u".equals(lastSpell) || "v".equals(lastSpell)
						|| "0".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.uv_user_bk));
				} else if ("w".equals(lastSpell) || "x".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.wx_user_bk));
				} else if ("y".equals(lastSpell) || "z".equals(lastSpell)) {

					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.yz_user_bk));
				} else {
					tv_userphoto.setBackground(context.getResources()
							.getDrawable(R.drawable.ab_user_bk));
				}
			} else {
				// With a photo URL the image view is shown and the text avatar hidden, so only one
				// of the two is visible in the freshly inflated item.
				add_user.setVisibility(View.VISIBLE);
				tv_userphoto.setVisibility(View.GONE);
				ImageViewLoaderHttps.getImageLoader().displayImage(
						list.get(position).getUserphoto(), add_user,
						ImageViewLoaderHttps.mOptions);
			}
			// Member tiles show the full name in black, unlike the blue and red labels of the add
			// and delete tiles.
			tv_add.setText(list.get(position).getName());
			tv_add.setTextColor(Color.BLACK);
		}
		return convertView;
	}
}
