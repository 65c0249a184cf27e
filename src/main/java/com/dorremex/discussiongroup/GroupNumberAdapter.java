/*
 * Fills a grid that shows a discussion group's members, followed by two action cells. Each entry
 * is a map with the keys "name" and "userphoto"; the first entry may also carry "topic". The last
 * two entries are the add and delete buttons. getView draws a member either as a loaded photo or
 * as a text avatar coloured by the pinyin of the last character of the name. It hides the delete
 * cell unless the current user is the owner named in the PullBean. setTextView supplies the title
 * view that the first cell updates.
 */
package com.dorremex.discussiongroup;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.PullBean;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.dornezo.myview.ImageViewLoaderHttps;

import java.util.ArrayList;
import java.util.HashMap;

import opensource.component.imageloader.core.SaveImageOptions;

public class GroupNumberAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Caller-owned list, used without a copy; its final two entries must be the add and delete
	 * buttons.
	 */
	private ArrayList<HashMap<String, String>> mList;
	/**
	 * Supplies the owner's username that decides whether the delete cell stays visible.
	 */
	private PullBean pb;
	/**
	 * Overwritten on every getView call; it only holds the entry currently being drawn.
	 */
	private HashMap<String, String> mHashMap;
	private SaveImageOptions mSaveOptions;//缓存设置
	/**
	 * Null until setTextView is called.
	 */
	private TextView tv_group_name;
	public GroupNumberAdapter(Context context,ArrayList<HashMap<String, String>> mList,PullBean pb){
		this.context = context;
		this.mList = mList;
		this.pb = pb;
		mSaveOptions=new SaveImageOptions.Builder().medule("img").extraDir("image/").build();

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
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new cell.
		View view = null;
		if (null == view) {
			view = LayoutInflater.from(context).inflate(R.layout.gv_group_number, null);
		}
		TextView tv_userphoto = (TextView) view.findViewById(R.id.tv_userphoto);
		ImageView userPhoto = (ImageView) view.findViewById(R.id.iv_userphoto);
		TextView userName = (TextView) view.findViewById(R.id.tv_person_name);
		mHashMap = mList.get(position);
		// Example: with 5 entries, positions 0–2 are members, 3 is the add button and 4 is the
		// delete button.
		if(position<mList.size()-2){//最后两项是添加和删除按钮，其余为成员
			// Names longer than 5 characters show their first 4 plus "...": a 6-character name
			// shows 4 characters and the ellipsis, while a 5-character name is shown whole.
			if(mHashMap.get("name").length()>5){
				userName.setText(mHashMap.get("name").toString().substring(0, 4)+"...");
			}else{
				userName.setText(mHashMap.get("name"));
			}
			// Only an empty string selects the text avatar. A missing userphoto fails this test
			// and is passed to the image loader as null.
			if("".equals(mHashMap.get("userphoto"))){ 
				String str = mHashMap.get("name").toString();
				userPhoto.setVisibility(View.GONE);
				tv_userphoto.setVisibility(View.VISIBLE);

				// Names shorter than 3 characters are shown whole; otherwise only the last two
				// show, so "ABCD" becomes "CD".
				if(str.length()<3){
					tv_userphoto.setText(mHashMap.get("name").toString());
				}else{
					tv_userphoto.setText(mHashMap.get("name").toString().substring(str.length()-2	, str.length()));
				}
				//按名字最后一个字的拼音选择背景
				String spell = str.length()>0 ? PublicUtils.getSpells(str.substring(str.length()-1	, str.length())) : "";
				Log.e("111", "lastSpell---------"+spell);
					// Only a result that equals a single lowercase letter picks a paired
					// background, such as "c" or "d" giving cd_user_bk. Any other value, including
					// "" from an empty name, falls back to ab_user_bk.
					if("a".equals(spell)|| "b".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ab_user_bk));
					}else if("c".equals(spell)|| "d".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.cd_user_bk));
					}else if("e".equals(spell)|| "f".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ef_user_bk));					
					}else if("g".equals(spell)|| "h".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.gh_user_bk));						
					}else if("i".equals(spell)|| "j".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ij_user_bk));						
					}else if("k".equals(spell)|| "l".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.kl_user_bk));						
					}else if("m".equals(spell)|| "n".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.mn_user_bk));						
					}else if("o".equals(spell)|| "p".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.op_user_bk));						
					}else if("q".equals(spell)|| "r".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.qr_user_bk));						
					}else if("s".equals(spell)|| "t".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.st_user_bk));						
					}else if("u".equals(spell)|| "v".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.uv_user_bk));						
					}else if("w".equals(spell)|| "x".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.wx_user_bk));						
					}else if("y".equals(spell)|| "z".equals(spell)){
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.yz_user_bk));						
					}else{
						tv_userphoto.setBackground(context.getResources().getDrawable(R.drawable.ab_user_bk));						
					}
			}else{
				userPhoto.setVisibility(View.VISIBLE);
				tv_userphoto.setVisibility(View.GONE);
				ImageViewLoaderHttps.getImageLoader().displayImage(mHashMap.get("userphoto"), userPhoto, ImageViewLoaderHttps.mOptions);
			}
		} else if(position==mList.size()-2) {
			userPhoto.setImageResource(R.drawable.btn_addgroup);
			userName.setText(mHashMap.get("name"));
		} else if(position==mList.size()-1) {
			userPhoto.setImageResource(R.drawable.btn_delgroup);
			userName.setText(mHashMap.get("name"));
		} 
		//讨论组主题变化
		if(position == 0){
			// The topic is read from the first entry. If setTextView was never called, the
			// resulting exception is swallowed and the title stays unchanged.
			try {
				String topic = mHashMap.get("topic");
				tv_group_name.setText(topic);
			} catch (Exception e) {
				
			}
			
		}
		// The delete cell is found by its display name "删除", not by its position. Non-owners get
		// it set to GONE, but it still occupies an adapter slot.
		if (!UserManager.getInstance().getMemoryUser().getUsername().equals(pb.getUsername())) {
			if (mHashMap.get("name").equals("删除")) {
				view.setVisibility(View.GONE);
			}
		}
		return view;
	}
	/**
	 * Must be called before the grid draws position 0 for the topic to reach the title.
	 */
	public void setTextView(TextView tv_group_name){
		this.tv_group_name = tv_group_name;
		
	}
}
