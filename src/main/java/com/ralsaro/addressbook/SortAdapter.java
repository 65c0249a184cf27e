/*
 * Binds a list of SortModel contacts to list rows, each showing a sort-letter header at the first
 * row of its letter group, the name, the post name, and either a loaded avatar or a text avatar on
 * a coloured background. The selecttype mode string decides whether the select, phone or delete
 * controls appear. In delete mode a tap on delete posts a kick-out request and removes that entry
 * when the server returns code 1. When the list holds only the current user, binding that row
 * posts a quit-company request once, guarded by quitSent; on success the host Activity finishes
 * with result 1022.
 */
package com.ralsaro.addressbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sections here are plain char codes taken from the first sort letter, not indexes into a section
 * array.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * The caller's list is kept by reference, not copied. updateListView swaps it, and a
	 * successful kick-out removes an entry from it.
	 */
	private List<SortModel> list = null;
	private Context mContext;
	private UserManager manager;
	//列表模式 1：选择状态，11：隐藏选择和电话，sc：删除状态
	private String selecttype;
	private ImageLoader imageLoader;
	private SaveImageOptions mSaveOptions;
	/** 头像显示参数 */
	private DisplayImageOptions mOptions;
	private OpenApi openApi = new OpenApi();
	/**
	 * ListView calls getView many times, so this flag keeps the quit request from being re-sent.
	 * Only a failure response resets it; a non-1 success code leaves it set.
	 */
	private boolean quitSent = false;
	
	/**
	 * mContext is cast to Activity when the quit succeeds, so delete mode needs an Activity here.
	 */
	public SortAdapter(Context mContext, List<SortModel> list,String selecttype) {
		this.mContext = mContext;
		manager = UserManager.getInstance();
		this.list = list;
		this.selecttype = selecttype;
		imageLoader =  ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		// All three placeholders use bk_head. RGB_565 takes 2 bytes per pixel against 4 for
		// ARGB_8888, and a radius of 0 gives the displayer no rounding of its own.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bk_head) 		// 加载中显示的图片
				.showImageForEmptyUri(R.drawable.bk_head) 		// 空URI时显示的图片
				.showImageOnFail(R.drawable.bk_head) 			// 加载失败时显示的图片
				.cacheInMemory(true) 							// 是否缓存在内存中
				.cacheOnDisc(true) 								// 是否缓存在磁盘中
				.considerExifParams(true) 						// 是否考虑JPEG图像EXIF参数(旋转,翻转)
				.displayer(new RoundedBitmapDisplayer(0)) 	// 圆角图片显示器
				.bitmapConfig(Bitmap.Config.RGB_565) 			// 设置图片的解码类型
				.saveImageOptions(mSaveOptions) 				//图片保存模块/目录
				.build(); 										// 构建完成

	}

	/**
	 * Section headers only work if each letter's rows are contiguous, so the new list should
	 * already be sorted by sort letter.
	 */
	public void updateListView(List<SortModel> list){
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
	 * Ids are just positions, so they change when entries are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		
		SortModel mContent = list.get(position);
		
		final ViewHolder viewHolder;
		// A recycled row reuses the holder stored in its tag, so every field set below must be set
		// on each bind or it shows the previous row's state.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.postName = (TextView) view.findViewById(R.id.ti);
			viewHolder.iv_phone = (ImageView) view.findViewById(R.id.iv_phone);
			viewHolder.iv_select = (ImageView) view.findViewById(R.id.iv_select);
			viewHolder.userphoto = (RoundImageview) view.findViewById(R.id.userphoto);
			viewHolder.tv_userphoto = (TextView) view.findViewById(R.id.tv_userphoto);
			viewHolder.tv_del = (TextView) view.findViewById(R.id.tv_del);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// For sort letters A, A, B: position 0 gives section 65, and getPositionForSection(65)
		// returns 0, so the header shows. Position 1 also maps back to 0, so its header is hidden.
		// Position 2 gives 66, found first at 2, so its header shows.
		int section = getSectionForPosition(position);
		
		if(position == getPositionForSection(section)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		viewHolder.tvTitle.setText(this.list.get(position).getName());
		
		//电话
		viewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+list.get(position).getMobile()));
				mContext.startActivity(intent);
			}
		});
		
		//根据模式显示选择、电话或删除按钮
		if("1".equals(selecttype)){
			viewHolder.iv_select.setVisibility(View.VISIBLE);
			viewHolder.iv_phone.setVisibility(View.GONE);
		}else if("11".equals(selecttype)){
			viewHolder.iv_select.setVisibility(View.GONE);
			viewHolder.iv_phone.setVisibility(View.GONE);
		}else if("sc".equals(selecttype)){
			viewHolder.iv_select.setVisibility(View.GONE);
			viewHolder.iv_phone.setVisibility(View.GONE);
			viewHolder.tv_del.setVisibility(View.VISIBLE);
			//只剩自己时退出公司
			if(list.size()==1){
				if(!quitSent && list.get(position).getUserid().equals(manager.getMemoryUser().getUserid())){
					quitSent = true;
					exitCom();
				}
			}
		}
		
		// The select icon is updated even when hidden, so switching mode later needs no rebind of
		// this state.
		if(list.get(position).isSelectType()){
			viewHolder.iv_select.setImageResource(R.drawable.icon_select_active);
		}else{
			viewHolder.iv_select.setImageResource(R.drawable.icon_noselect);
		}
		viewHolder.postName.setText(list.get(position).getPostname());
		// Only an exact empty string hides the post name; any other value, including whitespace,
		// stays visible.
		if("".equals(list.get(position).getPostname())){
			viewHolder.postName.setVisibility(View.GONE);
		}else{
			viewHolder.postName.setVisibility(View.VISIBLE);
		}
		// The text avatar shows the whole name when it has fewer than 3 characters, otherwise its
		// last two. For example, "Mary" shows "ry".
		if("".equals(list.get(position).getUserphoto())){
			String name = list.get(position).getName();
			viewHolder.userphoto.setVisibility(View.GONE);
			viewHolder.tv_userphoto.setVisibility(View.VISIBLE);
			if(name.length()<3){
				viewHolder.tv_userphoto.setText(list.get(position).getName());
				
			}else{
				viewHolder.tv_userphoto.setText(list.get(position).getName().substring(name.length()-2, name.length()));
			}
			// 无头像时按名字最后一个字的拼音选背景
			String jianpin = "#";
			if(name.length()>0){
				jianpin = PublicUtils.getSpells(name.substring(name.length()-1, name.length()));
			}
			if("a".equals(jianpin) || "b".equals(jianpin)|| "1".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.ab_user_bk));
			} else if("c".equals(jianpin) || "d".equals(jianpin)|| "2".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.cd_user_bk));
			}else if("e".equals(jianpin) || "f".equals(jianpin)|| "3".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.ef_user_bk));
			}else if("g".equals(jianpin) || "h".equals(jianpin)|| "3".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.gh_user_bk));
			}else if("i".equals(jianpin) || "j".equals(jianpin)|| "4".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.ij_user_bk));
			}else if("k".equals(jianpin) || "l".equals(jianpin)|| "5".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.kl_user_bk));
			}else if("m".equals(jianpin) || "n".equals(jianpin)|| "6".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.mn_user_bk));
			}else if("o".equals(jianpin) || "p".equals(jianpin)|| "7".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.op_user_bk));
			}else if("q".equals(jianpin) || "r".equals(jianpin)|| "8".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.qr_user_bk));
			}else if("s".equals(jianpin) || "t".equals(jianpin)|| "9".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.st_user_bk));
			}else if("u".equals(jianpin) || "v".equals(jianpin)|| "0".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.uv_user_bk));
			}else if("w".equals(jianpin) || "x".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.wx_user_bk));
			}else if("y".equals(jianpin) || "z".equals(jianpin)){
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.yz_user_bk));
			}else{
				viewHolder.tv_userphoto.setBackground(mContext.getResources().getDrawable(R.drawable.ab_user_bk));
			}
			
		}else{
			viewHolder.userphoto.setVisibility(View.VISIBLE);
			viewHolder.tv_userphoto.setVisibility(View.GONE);
			// For the logged-in user, the avatar comes from the in-memory user rather than the
			// list entry, so a newly changed photo shows.
			if(list.get(position).getUserid().equals(UserManager.getInstance().getMemoryUser().getUserid())){
				imageLoader.displayImage(UserManager.getInstance().getMemoryUser().getUserphoto(), viewHolder.userphoto,mOptions);
			}else{
				imageLoader.displayImage(list.get(position).getUserphoto(), viewHolder.userphoto,mOptions);
			}
		}
		
		viewHolder.tv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				upUserTo(list.get(position).getUserid(),list.get(position).getName(),position);
			}
		});
		return view;

	}
	
	/**
	 * Posts an empty JSON object to the quit endpoint. Only code 1 shows the success toast, sets
	 * result 1022 with an extra, and finishes the Activity. Failure clears quitSent so a later
	 * bind can retry.
	 */
	private void exitCom(){

		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		params.put("json", jsonObject.toString());
		openApi.post("/PersonSetAction/company/quit", params, new Wo2bResHandler<String>() {

			@Override
			public void onSuccess(int code, String result) {
			
				if(code == 1){
					Toast.makeText(mContext, "退出成功", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					intent.putExtra("xx", "xx");
					((Activity) mContext).setResult(1022, intent);
					((Activity) mContext).finish();
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				quitSent = false;
				Toast.makeText(mContext, "数据请求失败", Toast.LENGTH_LONG).show();
			}
		});
	
	}
		
	private void upUserTo(String id,final String name,final int position){
		// The model is captured now so the later removal targets this object even if positions
		// shift while the request is pending.
		final SortModel kicked = list.get(position);
		
		RequestParams params = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		try {
			// A JSONException is only printed, and the request is still sent.
			jsonObject.put("useridx", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		params.put("json", jsonObject.toString());
		openApi.post("/PersonSetAction/company/kickOut", params, new Wo2bResHandler<String>() {

			@Override
			public void onSuccess(int code, String result) {
			
				if(code == 1){
					// Removing by object rather than index keeps the right entry gone even if the
					// list changed during the request.
					list.remove(kicked);
					notifyDataSetChanged();
					Toast.makeText(mContext,name+"被你踢出了公司!", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(mContext, "该成员踢出失败!", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				// On failure the toast shows the message supplied by the request layer.
				Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
			}
		});
	
	}
	

	/**
	 * Cached in each row's tag so findViewById runs only once per inflated row.
	 */
	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView postName;
		ImageView iv_phone;
		ImageView iv_select;
		RoundImageview userphoto;
		TextView tv_userphoto;
		TextView tv_del;//踢出公司
	}

	
	/**
	 * Returns the raw char code of the first sort letter, without uppercasing. Sort letters must
	 * be non-empty, or charAt throws.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	
	/**
	 * A linear scan over all rows, comparing the uppercased first sort letter with the section
	 * code. It returns the first match, or -1 when no row has that letter.
	 */
	public int getPositionForSection(int section) {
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
	 * Examples: " bob" trims to "bob" and returns "B"; a first character outside A to Z after
	 * uppercasing returns "#". An empty or all-blank string throws from substring.
	 */
	private String getAlpha(String str) {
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
