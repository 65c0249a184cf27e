/*
 * Feeds a list of SortModel contacts into a sectioned list view, one row per item. Each row shows
 * an avatar, a name, an organisation name, a selection icon and, on the first row of each sort
 * letter, a letter header. getView reuses recycled rows through ViewHolder, then picks the avatar:
 * the logged-in user's own photo, a loaded photo address, or a text badge whose background comes
 * from the spelling of the name's last character. The header depends on getSectionForPosition and
 * getPositionForSection agreeing on the first character of getSortLetters. updateListView swaps
 * the backing list and asks the view to redraw.
 */
package com.ralsaro.work_time_check;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.ralsaro.addressbook.SortModel;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.ImageViewLoaderHttps;
import com.dornezo.myview.RoundImageviewHttpLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpPersonAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Backing data; getCount, getItem, getView and both section lookups index into it, so a
	 * position is only valid for the list currently held.
	 */
	private List<SortModel> list = null;
	private Context mContext;
    /**
     * One false flag per item of the list given to the constructor; updateListView replaces the
     * list without resizing these flags.
     */
    List<Boolean> mChecked;
    HashMap<Integer, View> map = new HashMap<Integer, View>();
	public SpPersonAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
        mChecked = new ArrayList<Boolean>();
        for(int i=0; i < list.size(); i++){
        	mChecked.add(false);
        }
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<SortModel> list){
		// The new list is held by reference, so later changes to it show up at the next redraw
		// without another call.
		this.list = list;
		notifyDataSetChanged();
	}


	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取序列ID
	 */
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes whenever items shift after
		// updateListView.
		return position;
	}
	
	
	public View getView(final int position, View view, ViewGroup arg2) {
		final SortModel mContent = list.get(position);
		ViewHolder viewHolder;
		// A null view means there is nothing to recycle: item1 is inflated and its child views are
		// cached in a ViewHolder stored as the tag. A recycled view hands back that holder, so
		// every field below must be set on every call or values from an older row would show.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item1, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvti = (TextView) view.findViewById(R.id.ti);
			viewHolder.selected = (ImageView) view.findViewById(R.id.rb_choose);
			viewHolder.userPhoto = (ImageView) view.findViewById(R.id.iv_userphoto);
			viewHolder.tv_userphoto = (TextView) view.findViewById(R.id.tv_userphoto);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The row whose userid matches the logged-in user shows the photo held by the in-memory
		// user rather than this row's own photo field; a row with a null userid would throw here.
		if(mContent.getUserid().equals(UserManager.getInstance().getMemoryUser().getUserid())){
			viewHolder.userPhoto.setVisibility(View.VISIBLE);
			viewHolder.tv_userphoto.setVisibility(View.GONE);
			ImageViewLoaderHttps.getImageLoader().displayImage(
					UserManager.getInstance().getMemoryUser().getUserphoto(),
					viewHolder.userPhoto, ImageViewLoaderHttps.mOptions);
		}else{
			Log.v("111","name------>"+list.get(position).getName()+","+list.get(position).getUserphoto());
			// 判断是否是自定义头像，如果是，隐藏名字，否则显示名字
			if("".equals(list.get(position).getUserphoto())){
				String  name = list.get(position).getName();
				viewHolder.userPhoto.setVisibility(View.GONE);
				viewHolder.tv_userphoto.setVisibility(View.VISIBLE);
				// An empty photo field means a text badge instead of a picture: a name shorter
				// than 3 characters is shown whole, while "Anna Li" (length 7) becomes
				// substring(5, 7) = "Li".
				if(name.length() < 3){
					viewHolder.tv_userphoto.setText(list.get(position).getName());
				}else{
			         viewHolder.tv_userphoto.setText(list.get(position).getName().substring(name.length()-2, name.length()));
				}
		         // The badge colour keys on PublicUtils.getSpells of the last character only; an
		         // empty name skips the call and yields "", which matches none of the letters
		         // below.
		         String lastSpell = name.length() > 0 ? PublicUtils
							.getSpells(name.substring(name.length() - 1,
									name.length())) : "";
					Log.e("111","lastSpell---------"+lastSpell);
		         // Lowercase letters are paired a/b, c/d through y/z onto thirteen backgrounds;
		         // any other result, including "" or an uppercase letter, falls to the final else
		         // and reuses the a/b background.
		         if("a".equals(lastSpell)||"b".equals(lastSpell)){
		        	 viewHolder.tv_userphoto.setBackground(mContext
								.getResources().getDrawable(
										R.drawable.ab_user_bk));

		         }else if("c".equals(lastSpell)||"d".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.cd_user_bk));

		         }else if("e".equals(lastSpell)||"f".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.ef_user_bk));


		         }else if("g".equals(lastSpell)||"h".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.gh_user_bk));


		         }else if("i".equals(lastSpell)||"j".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.ij_user_bk));


		         }else if("k".equals(lastSpell)||"l".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.kl_user_bk));


		         }else if("m".equals(lastSpell)||"n".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.mn_user_bk));


		         }else if("o".equals(lastSpell)||"p".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.op_user_bk));


		         }else if("q".equals(lastSpell)||"r".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.qr_user_bk));


		         }else if("s".equals(lastSpell)||"t".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.st_user_bk));


		         }else if("u".equals(lastSpell)||"v".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.uv_user_bk));


		         }else if("w".equals(lastSpell)||"x".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.wx_user_bk));


		         }else if("y".equals(lastSpell)||"z".equals(lastSpell)){
		        	 
							viewHolder.tv_userphoto.setBackground(mContext
									.getResources().getDrawable(
											R.drawable.yz_user_bk));


		         }else{
		        	 
							viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.ab_user_bk));
		         }
				
			}else{
				// A non-empty photo field is treated as an image address and loaded into the image
				// view through the round-image loader.
				viewHolder.userPhoto.setVisibility(View.VISIBLE);
				viewHolder.tv_userphoto.setVisibility(View.GONE);
				RoundImageviewHttpLoader.getImageLoader().displayImage(mContent.getUserphoto(), viewHolder.userPhoto,  RoundImageviewHttpLoader.mOptions);
			}
		}
 		// Selection state lives on the model, so changing an item's select type and redrawing is
 		// what changes this icon.
 		if(mContent.isSelectType()){
 			viewHolder.selected.setImageResource(R.drawable.icon_select_active);
 		}else{
 			viewHolder.selected.setImageResource(R.drawable.icon_noselect);
 		}
 		
		// The header shows only on the first row of its section: sortLetters "B" gives section 66,
		// and only the lowest index whose uppercased first letter is 'B' gets a visible catalog
		// text.
		int section = getSectionForPosition(position);
		
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.getName());
		viewHolder.tvti.setText(mContent.getOrgname());
		return view;

	}
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tv_userphoto;
		ImageView userPhoto;
		TextView tvti;
		ImageView selected;
	}

	public int getSectionForPosition(int position) {
		// The section is the char code of the first character of sortLetters as stored, not
		// uppercased; an empty sortLetters throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan from the top, comparing each uppercased first character with the section
		// code; it returns the first match or -1 when none matches, and getView runs it for every
		// row it binds.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Takes the first non-blank character, uppercased, and returns it when it is A to Z,
		// otherwise "#", so digits and non-Latin characters share one bucket; a blank or empty
		// string throws on substring.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}


	@Override
	public Object[] getSections() {
		return null;
	}

}
