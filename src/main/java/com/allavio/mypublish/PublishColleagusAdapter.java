/*
 * Renders each post of a colleague feed as a list row, with avatar, text, time, a grid of up to
 * nine pictures, place, voice length, names of likers and a block of reply rows, and handles the
 * actions on that row. getView binds one Colleagus from the shared list to a freshly inflated
 * layout and wires its taps. Some taps go out to the three callback interfaces, which the host
 * screen must set beforehand. The like and delete taps post JSON through OpenApi and, on success,
 * change the shared list and call notifyDataSetChanged so the rows are drawn again from the new
 * data. The copy and delete prompts are PopupWindows held in public fields.
 */
package com.allavio.mypublish;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.belsara.ColleaguesListActivity;
import com.belsara.emoji.FaceConversionUtil;
import com.dorremex.constants.URLConstant;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter holds the caller's list itself, so removals and like updates made here show up in
 * the caller's list too. Each row shows whatever getView reads from that list at bind time.
 */
public class PublishColleagusAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Shared with the caller; the delete and like handlers change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<Colleagus> list;
	
	/**
	 * Both display option sets save images under module "img" in the "image/" folder.
	 */
	private SaveImageOptions mSaveOptions;
	/**
	 * Avatar options: the user-head icon covers loading, empty and failed URIs, and the 180 corner
	 * radius rounds the picture.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * Options for post pictures: the upload drawable is the placeholder, and the corners are
	 * rounded only slightly, with radius 6.
	 */
	private DisplayImageOptions mOptions2;
	
	/**
	 * Public, and set through setDeleteListener; getView calls it from the message area's tap, so
	 * it must be set before a row is tapped there.
	 */
	public ListenerCallback1 callback;
	/**
	 * Called when a reply row is tapped; it must be set through setReplyListener before any reply
	 * row is tapped.
	 */
	public ReplyCallback1 replyCallback;
	/**
	 * Receives the poplist string and a +1/-1 change after each successful like request; it must
	 * be set before the like button is used.
	 */
	public PraiseCallback1 praiseCallback;
	private int edittext_position = -1;
	private OpenApi openApi = new OpenApi();
	/**
	 * Each call to dialog or copyPop replaces the window held here, and that window's buttons
	 * dismiss it through these fields.
	 */
	public PopupWindow popupWindow, copyPopwindow;
	/**
	 * When false, tapping the avatar or the name opens that creator's own list; when true, those
	 * views get no listener here.
	 */
	private boolean clickable = true;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Holds one row's child views so getView can find them once per inflate instead of once per
	 * use.
	 */
	static class ViewHolder {
		/**
		 * Pictures are laid out three per row: pic1-3 in picLl, pic4-6 in picL2 and pic7-9 in
		 * picL3, as getView's row thresholds assume.
		 */
		ImageView creatorImgIv, pic1Iv, pic2Iv, pic3Iv, pic4Iv, pic5Iv, pic6Iv, pic7Iv, pic8Iv, pic9Iv, loveIv;
		ImageView voiceIv;
		LinearLayout addressLl, picLl, picL2, picL3, voiceLl, loveLl, msgLl, deleteBtn, colleaguesInfoLl, contentLl;
		LinearLayout replyLl, praiseLl;
		TextView creatorTitleTv, createDateTv, commentTv, placeTv, voiceTv;
		TextView loveNumTv, msgNumTv, praiseTv;
	}
	/**
	 * One loading dialog, shared by every row; it is not cancelable, so it stays up until the like
	 * request's success or failure handler dismisses it.
	 */
	private Dialog progressBar;
	/**
	 * The context is later cast to Activity to start the profile screen, so it must be an Activity
	 * when clickable is false.
	 */
	public PublishColleagusAdapter(Context context, boolean clickable, List<Colleagus> list) {
		this.context = context;
		this.list = list;
		
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
	    mOptions = new DisplayImageOptions.Builder()
	            .showImageOnLoading(R.drawable.icon_user_head)
	            .showImageForEmptyUri(R.drawable.icon_user_head)
	            .showImageOnFail(R.drawable.icon_user_head)
	            .cacheInMemory(true)
	            .cacheOnDisc(true)
	            .considerExifParams(true)
	            .displayer(new RoundedBitmapDisplayer(180))
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .saveImageOptions(mSaveOptions)
	            .build();
	    
	    mOptions2 = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.upload)
        .showImageForEmptyUri(R.drawable.upload)
        .showImageOnFail(R.drawable.upload)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(6))
        .bitmapConfig(Bitmap.Config.RGB_565)
        .saveImageOptions(mSaveOptions)
        .build();
	    
		// Creating the dialog here needs a context that can host a dialog.
		this.clickable = clickable;
		
		progressBar = DialogingStart.createLoadingDialog(context);
	    progressBar.setCancelable(false);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Builds a row in a fixed order: header, pictures, place, voice, like names, replies, delete
	 * visibility, and last the listeners. Every listener captures final values from this call,
	 * such as position, userid, docid and ispraise, so they act on the data as it was when the row
	 * was bound.
	 */
	@Override
	public View getView(final int pos, View v, ViewGroup viewGroup) {
		final int position = pos;
		ViewHolder viewHolder = null;
		// the recycled view is not reused; a fresh item view is inflated every time
		View view = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.colleagues_circle_item, null, false);

			viewHolder = new ViewHolder();
			viewHolder.creatorImgIv = (ImageView) view.findViewById(R.id.iv_creator_img);
			viewHolder.creatorTitleTv = (TextView) view.findViewById(R.id.tv_creator_title);
			viewHolder.createDateTv = (TextView) view.findViewById(R.id.tv_create_date);
			viewHolder.commentTv = (TextView) view.findViewById(R.id.tv_comment);

			viewHolder.picLl = (LinearLayout) view.findViewById(R.id.ll_pic);
			viewHolder.picL2 = (LinearLayout) view.findViewById(R.id.ll_pic1);
			viewHolder.picL3 = (LinearLayout) view.findViewById(R.id.ll_pic2);
			viewHolder.pic1Iv = (ImageView) view.findViewById(R.id.iv_pic1);
			viewHolder.pic2Iv = (ImageView) view.findViewById(R.id.iv_pic2);
			viewHolder.pic3Iv = (ImageView) view.findViewById(R.id.iv_pic3);
			viewHolder.pic4Iv = (ImageView) view.findViewById(R.id.iv_pic4);
			viewHolder.pic5Iv = (ImageView) view.findViewById(R.id.iv_pic5);
			viewHolder.pic6Iv = (ImageView) view.findViewById(R.id.iv_pic6);
			viewHolder.pic7Iv = (ImageView) view.findViewById(R.id.iv_pic7);
			viewHolder.pic8Iv = (ImageView) view.findViewById(R.id.iv_pic8);
			viewHolder.pic9Iv = (ImageView) view.findViewById(R.id.iv_pic9);
			
			viewHolder.voiceLl = (LinearLayout) view.findViewById(R.id.ll_voice);
			viewHolder.voiceIv = (ImageView) view.findViewById(R.id.iv_voice);
			viewHolder.voiceTv = (TextView) view.findViewById(R.id.tv_voice);
			
			viewHolder.loveLl = (LinearLayout) view.findViewById(R.id.ll_love);
			viewHolder.msgLl = (LinearLayout) view.findViewById(R.id.ll_msg);
			viewHolder.deleteBtn = (LinearLayout) view.findViewById(R.id.bt_delete);
			viewHolder.colleaguesInfoLl = (LinearLayout) view.findViewById(R.id.ll_colleagues_info);

			viewHolder.loveNumTv = (TextView) view.findViewById(R.id.tv_love_num);
			viewHolder.msgNumTv = (TextView) view.findViewById(R.id.tv_msg_num);
			viewHolder.loveIv = (ImageView) view.findViewById(R.id.iv_love);
			viewHolder.placeTv = (TextView) view.findViewById(R.id.tv_place);
			viewHolder.addressLl = (LinearLayout) view.findViewById(R.id.ll_address);
			
			viewHolder.contentLl = (LinearLayout) view.findViewById(R.id.ll_content);
			viewHolder.replyLl = (LinearLayout) view.findViewById(R.id.ll_reply);
			viewHolder.praiseTv = (TextView) view.findViewById(R.id.tv_praise);
			viewHolder.praiseLl = (LinearLayout) view.findViewById(R.id.ll_praise);
			
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The row reads the list at the position the ListView asks for; getCount keeps that index
		// in range.
		final Colleagus colleagus = list.get(position);
		//加载头像异步
        imageLoader.displayImage(colleagus.getUserphoto(), viewHolder.creatorImgIv, mOptions);
		
		// The creator id is used twice: to open the profile when clickable is false, and to block
		// liking one's own post.
		final String userid = colleagus.getCreateuser();
		// Both listeners start ColleaguesListActivity for this creator with personType true and
		// request code 1000, so the result comes back to the hosting activity's onActivityResult.
		if(!clickable){
			viewHolder.creatorImgIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ColleaguesListActivity.class);
					Bundle bundle=new Bundle();  
			        bundle.putString("userid", userid);   
			        bundle.putBoolean("personType", true);   
			        intent.putExtras(bundle);  
					((Activity) context).startActivityForResult(intent,1000);
				}
			});
			viewHolder.creatorTitleTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ColleaguesListActivity.class);
					Bundle bundle=new Bundle();  
			        bundle.putString("userid", userid);   
			        bundle.putBoolean("personType", true);   
			        intent.putExtras(bundle);  
					((Activity) context).startActivityForResult(intent,1000);
				}
			});
		}
		viewHolder.creatorTitleTv.setText(colleagus.getUsername());
		// The raw create date is passed to PublicUtils to be formatted for display.
		viewHolder.createDateTv.setText(PublicUtils.refreshUpdatedAtValue(colleagus.getCreatedate()));

		viewHolder.commentTv.setText(colleagus.getContents());
		// The image array must not be null, since its length is read straight away.
		final String[] imgList = colleagus.getImage();
		// The count picks how many picture rows show. For example, 5 images: 5 is not below 4 but
		// is below 7, so the first two rows are visible and the third is hidden.
		if (imgList.length == 0) {
			viewHolder.picLl.setVisibility(View.GONE);
			viewHolder.picL2.setVisibility(View.GONE);
			viewHolder.picL3.setVisibility(View.GONE);
		} else {
			if (imgList.length<4) {
				viewHolder.picLl.setVisibility(View.VISIBLE);
				viewHolder.picL2.setVisibility(View.GONE);
				viewHolder.picL3.setVisibility(View.GONE);
			} else if (imgList.length<7) {
				viewHolder.picLl.setVisibility(View.VISIBLE);
				viewHolder.picL2.setVisibility(View.VISIBLE);
				viewHolder.picL3.setVisibility(View.GONE);
			} else {
				viewHolder.picLl.setVisibility(View.VISIBLE);
				viewHolder.picL2.setVisibility(View.VISIBLE);
				viewHolder.picL3.setVisibility(View.VISIBLE);
			}
			
			// Within the visible rows, each case shows exactly the first n slots and loads
			// imgList[0..n-1] into them. Slots left over in the last visible row are hidden: for 5
			// images, pic6 is set to GONE.
			switch (imgList.length) {
				case 1:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.GONE);
					viewHolder.pic3Iv.setVisibility(View.GONE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					break;
				case 2:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.VISIBLE);
					viewHolder.pic3Iv.setVisibility(View.GONE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					imageLoader.displayImage(imgList[1], viewHolder.pic2Iv,mOptions2);
					break;
				case 3:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.VISIBLE);
					viewHolder.pic3Iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					imageLoader.displayImage(imgList[1], viewHolder.pic2Iv,mOptions2);
					imageLoader.displayImage(imgList[2], viewHolder.pic3Iv,mOptions2);
					break;
				case 4:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.VISIBLE);
					viewHolder.pic3Iv.setVisibility(View.VISIBLE);
					viewHolder.pic4Iv.setVisibility(View.VISIBLE);
					viewHolder.pic5Iv.setVisibility(View.GONE);
					viewHolder.pic6Iv.setVisibility(View.GONE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					imageLoader.displayImage(imgList[1], viewHolder.pic2Iv,mOptions2);
					imageLoader.displayImage(imgList[2], viewHolder.pic3Iv,mOptions2);
					imageLoader.displayImage(imgList[3], viewHolder.pic4Iv,mOptions2);
					break;
				case 5:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.VISIBLE);
					viewHolder.pic3Iv.setVisibility(View.VISIBLE);
					viewHolder.pic4Iv.setVisibility(View.VISIBLE);
					viewHolder.pic5Iv.setVisibility(View.VISIBLE);
					viewHolder.pic6Iv.setVisibility(View.GONE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					imageLoader.displayImage(imgList[1], viewHolder.pic2Iv,mOptions2);
					imageLoader.displayImage(imgList[2], viewHolder.pic3Iv,mOptions2);
					imageLoader.displayImage(imgList[3], viewHolder.pic4Iv,mOptions2);
					imageLoader.displayImage(imgList[4], viewHolder.pic5Iv,mOptions2);
					break;
				case 6:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.VISIBLE);
					viewHolder.pic3Iv.setVisibility(View.VISIBLE);
					viewHolder.pic4Iv.setVisibility(View.VISIBLE);
					viewHolder.pic5Iv.setVisibility(View.VISIBLE);
					viewHolder.pic6Iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					imageLoader.displayImage(imgList[1], viewHolder.pic2Iv,mOptions2);
					imageLoader.displayImage(imgList[2], viewHolder.pic3Iv,mOptions2);
					imageLoader.displayImage(imgList[3], viewHolder.pic4Iv,mOptions2);
					imageLoader.displayImage(imgList[4], viewHolder.pic5Iv,mOptions2);
					imageLoader.displayImage(imgList[5], viewHolder.pic6Iv,mOptions2);
					break;
				case 7:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.VISIBLE);
					viewHolder.pic3Iv.setVisibility(View.VISIBLE);
					viewHolder.pic4Iv.setVisibility(View.VISIBLE);
					viewHolder.pic5Iv.setVisibility(View.VISIBLE);
					viewHolder.pic6Iv.setVisibility(View.VISIBLE);
					viewHolder.pic7Iv.setVisibility(View.VISIBLE);
					viewHolder.pic8Iv.setVisibility(View.GONE);
					viewHolder.pic9Iv.setVisibility(View.GONE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					imageLoader.displayImage(imgList[1], viewHolder.pic2Iv,mOptions2);
					imageLoader.displayImage(imgList[2], viewHolder.pic3Iv,mOptions2);
					imageLoader.displayImage(imgList[3], viewHolder.pic4Iv,mOptions2);
					imageLoader.displayImage(imgList[4], viewHolder.pic5Iv,mOptions2);
					imageLoader.displayImage(imgList[5], viewHolder.pic6Iv,mOptions2);
					imageLoader.displayImage(imgList[6], viewHolder.pic7Iv,mOptions2);
					break;
				case 8:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.VISIBLE);
					viewHolder.pic3Iv.setVisibility(View.VISIBLE);
					viewHolder.pic4Iv.setVisibility(View.VISIBLE);
					viewHolder.pic5Iv.setVisibility(View.VISIBLE);
					viewHolder.pic6Iv.setVisibility(View.VISIBLE);
					viewHolder.pic7Iv.setVisibility(View.VISIBLE);
					viewHolder.pic8Iv.setVisibility(View.VISIBLE);
					viewHolder.pic9Iv.setVisibility(View.GONE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					imageLoader.displayImage(imgList[1], viewHolder.pic2Iv,mOptions2);
					imageLoader.displayImage(imgList[2], viewHolder.pic3Iv,mOptions2);
					imageLoader.displayImage(imgList[3], viewHolder.pic4Iv,mOptions2);
					imageLoader.displayImage(imgList[4], viewHolder.pic5Iv,mOptions2);
					imageLoader.displayImage(imgList[5], viewHolder.pic6Iv,mOptions2);
					imageLoader.displayImage(imgList[6], viewHolder.pic7Iv,mOptions2);
					imageLoader.displayImage(imgList[7], viewHolder.pic8Iv,mOptions2);
					break;
				case 9:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.VISIBLE);
					viewHolder.pic3Iv.setVisibility(View.VISIBLE);
					viewHolder.pic4Iv.setVisibility(View.VISIBLE);
					viewHolder.pic5Iv.setVisibility(View.VISIBLE);
					viewHolder.pic6Iv.setVisibility(View.VISIBLE);
					viewHolder.pic7Iv.setVisibility(View.VISIBLE);
					viewHolder.pic8Iv.setVisibility(View.VISIBLE);
					viewHolder.pic9Iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					imageLoader.displayImage(imgList[1], viewHolder.pic2Iv,mOptions2);
					imageLoader.displayImage(imgList[2], viewHolder.pic3Iv,mOptions2);
					imageLoader.displayImage(imgList[3], viewHolder.pic4Iv,mOptions2);
					imageLoader.displayImage(imgList[4], viewHolder.pic5Iv,mOptions2);
					imageLoader.displayImage(imgList[5], viewHolder.pic6Iv,mOptions2);
					imageLoader.displayImage(imgList[6], viewHolder.pic7Iv,mOptions2);
					imageLoader.displayImage(imgList[7], viewHolder.pic8Iv,mOptions2);
					imageLoader.displayImage(imgList[8], viewHolder.pic9Iv,mOptions2);
					break;
				// More than nine images fall through to here, which shows and loads only the first
				// nine, so any extra URLs are not drawn.
				default:
					viewHolder.pic1Iv.setVisibility(View.VISIBLE);
					viewHolder.pic2Iv.setVisibility(View.VISIBLE);
					viewHolder.pic3Iv.setVisibility(View.VISIBLE);
					viewHolder.pic4Iv.setVisibility(View.VISIBLE);
					viewHolder.pic5Iv.setVisibility(View.VISIBLE);
					viewHolder.pic6Iv.setVisibility(View.VISIBLE);
					viewHolder.pic7Iv.setVisibility(View.VISIBLE);
					viewHolder.pic8Iv.setVisibility(View.VISIBLE);
					viewHolder.pic9Iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgList[0], viewHolder.pic1Iv,mOptions2);
					imageLoader.displayImage(imgList[1], viewHolder.pic2Iv,mOptions2);
					imageLoader.displayImage(imgList[2], viewHolder.pic3Iv,mOptions2);
					imageLoader.displayImage(imgList[3], viewHolder.pic4Iv,mOptions2);
					imageLoader.displayImage(imgList[4], viewHolder.pic5Iv,mOptions2);
					imageLoader.displayImage(imgList[5], viewHolder.pic6Iv,mOptions2);
					imageLoader.displayImage(imgList[6], viewHolder.pic7Iv,mOptions2);
					imageLoader.displayImage(imgList[7], viewHolder.pic8Iv,mOptions2);
					imageLoader.displayImage(imgList[8], viewHolder.pic9Iv,mOptions2);
					break;
			}
		}
		
		// Only the exact empty string hides the place row. "".equals is null-tolerant, so a null
		// address still goes to the else branch.
		String address = colleagus.getAddress();
		if("".equals(address)){
			viewHolder.addressLl.setVisibility(View.GONE);
		}else{
			viewHolder.addressLl.setVisibility(View.VISIBLE);
			viewHolder.placeTv.setText(address);
		}
		
		// An empty audio string hides the voice bar; otherwise the bar shows the audiosize text as
		// given.
		if (colleagus.getAudio().equals("")) {
			viewHolder.voiceLl.setVisibility(View.GONE);
		} else {
			viewHolder.voiceLl.setVisibility(View.VISIBLE);
			viewHolder.voiceTv.setText(colleagus.getAudiosize());
		}
		// Each map in the like list must have a "username" entry, since toString is called on it
		// below.
		final List<Map<String, Object>> likeList = colleagus.getPraise();
		//赞
		viewHolder.loveNumTv.setText(String.valueOf(likeList.size()));
		//评论
		viewHolder.msgNumTv.setText(colleagus.getReplay());
		// Names are appended with a comma between them and none after the last one. For example,
		// A, B and C give "A,B,C".
		if(likeList.size() > 0){
			viewHolder.praiseLl.setVisibility(View.VISIBLE);
			viewHolder.praiseTv.setText("");
			for (int i = 0; i < likeList.size(); i++) {
				Map<String, Object> likeMap = likeList.get(i);
				if(i != (likeList.size()-1)){
					viewHolder.praiseTv.append(likeMap.get("username").toString() + ",");
				}else{
					viewHolder.praiseTv.append(likeMap.get("username").toString());
				}
			}
			// When the like line is shown, the reply block needs no top padding of its own;
			// without likers it gets 10dp, so it is not flush with the buttons above.
			viewHolder.contentLl.setPadding(0, 0, 0, 0);
		}else{
			// If likers are removed, this branch hides the like line again.
			viewHolder.praiseLl.setVisibility(View.GONE);
			viewHolder.contentLl.setPadding(0, dip2px(context,10), 0, 0);
		}
		// A final alias of the row, so the reply and message callbacks can hand the whole row view
		// to the host.
		final View view2=view;
		
		//回复
		final List<Map<String, Object>> rlist = colleagus.getRlist();
		// Each reply map must have non-null "touser", "username", "contents", "audiosize" and
		// "createuser" entries, since each is read with toString.
		if(rlist.size()>0){
			viewHolder.contentLl.setVisibility(View.VISIBLE);
			// Clearing first means each bind builds the reply rows anew from rlist.
			viewHolder.contentLl.removeAllViews();
			for (int i = 0; i <rlist.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map = rlist.get(i);
				LinearLayout subll = new LinearLayout(context);
				LinearLayout.LayoutParams linearLayout= new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Later replies are indented 40dp, which matches the first row's lead-in: 5dp
				// padding plus a 10dp margin, a 15dp icon and another 10dp margin. This lines
				// their text up under the first reply's text.
				subll.setPadding(dip2px(context,40), 0, dip2px(context,15), dip2px(context,3));
				subll.setLayoutParams(linearLayout);
				subll.setOrientation(LinearLayout.HORIZONTAL);
				subll.setGravity(Gravity.CENTER_VERTICAL);
				// Only the first reply row carries the comment icon. That row is top-aligned so
				// the icon stays at the first line when the text wraps.
				if(i ==0){
					subll.setGravity(Gravity.TOP);
					subll.setPadding(dip2px(context,5), 0, dip2px(context,15), dip2px(context,3));
					ImageView iView = new ImageView(context);
					iView.setImageResource(R.drawable.icon_comment);
					LinearLayout.LayoutParams linearLayoutImgView= new LinearLayout.LayoutParams(
							dip2px(context,15), dip2px(context,15));
					linearLayoutImgView.setMargins(dip2px(context,10), dip2px(context,5), dip2px(context,10), 0);
					iView.setLayoutParams(linearLayoutImgView);
					subll.addView(iView);
				}
				
				TextView textView2 = new TextView(context);
				
				SpannableString spannableString;
				// An empty touser means a plain reply, shown as "name: contents". The blue span
				// runs from 0 to the name length + 1, so it covers the name and the colon. For
				// "Ann", that is 0..4.
				if(map.get("touser").toString().equals("")){
					spannableString = FaceConversionUtil.getInstace().getExpressionString(context,
							map.get("username").toString() + ": " + map.get("contents").toString());
					spannableString.setSpan(new ForegroundColorSpan(
					        context.getResources().getColor(R.color.lightblue)), 0, map.get("username").toString().length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}else{
					// A reply to someone puts a two-character word between the two names. The span
					// offsets are counted on this joined string before emoji conversion. For
					// example, with "Ann" and "Bob", blue covers 0..3, black 3..5, light gray 5..8
					// and blue 8..9, which is the colon.
					spannableString = FaceConversionUtil.getInstace().getExpressionString(context,
							map.get("username").toString() + "回复" + map.get("touser").toString() + ": " + map.get("contents").toString());
					int namesize = map.get("username").toString().length();
					int replysize = map.get("touser").toString().length();
					spannableString.setSpan(new ForegroundColorSpan(
					        context.getResources().getColor(R.color.lightblue)), 0, namesize, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new ForegroundColorSpan(
					        context.getResources().getColor(com.calrovel.wrapper.R.color.black)), namesize, namesize+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new ForegroundColorSpan(
					        context.getResources().getColor(R.color.lightgray)), namesize+2, namesize+replysize+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString.setSpan(new ForegroundColorSpan(
					        context.getResources().getColor(R.color.lightblue)), namesize+replysize+2, namesize+replysize+3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				textView2.setText(spannableString);
				textView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT));
				subll.addView(textView2);
				



				// An audiosize of "0" means the reply has no voice. Any other value adds a sound
				// icon of 40x20dp and the size followed by two apostrophes.
				final String audiosize = map.get("audiosize").toString();
				if(!audiosize.equals("0")){
					ImageView imageView = new ImageView(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(context,40), dip2px(context,20));
					imageView.setLayoutParams(layoutParams);
					imageView.setImageResource(R.drawable.button_sound_pop);
					subll.addView(imageView);

					TextView textView3 = new TextView(context);
					textView3.setText(audiosize + "''");
					subll.addView(textView3);
					// The text is switched to wrap_content when voice parts follow. At
					// match_parent it would take the whole row width and leave no room for them.
					textView2.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				
				viewHolder.contentLl.addView(subll);//分别添加回复条目
				
				// The reply's creator id and name go to the host through replyCallback, together
				// with the post position and the row view.
				final String replyUserid = map.get("createuser").toString();
				final String replyUsername = map.get("username").toString();
				subll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						replyCallback.replyListener(replyUserid, replyUsername,pos,view2);
					}
				});
				// Only replies with text get a long-press copy action.
				final String contents = map.get("contents").toString();
				if(!contents.equals("")){
					subll.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							copyPop(contents,view);
							// Returning false leaves the long press unconsumed, so under the
							// platform's View rules the row's click listener can still run when
							// the finger lifts.
							return false;
						}
					});
				}
				// A pressed-state background lets a tapped reply row show feedback.
				subll.setBackground(context.getResources().getDrawable(R.drawable.reply_item_press));
			}
		}else{
			viewHolder.contentLl.setVisibility(View.GONE);
		}
		// The delete button is shown only when the logged-in user's id equals the post's creator
		// id.
		if(UserManager.getInstance().getMemoryUser().getUserid().equals(colleagus.getCreateuser())){
			viewHolder.deleteBtn.setVisibility(View.VISIBLE);
		}else{
			viewHolder.deleteBtn.setVisibility(View.GONE);
		}
		
		// The docid is captured here and used later by dialog to match the post to remove, not its
		// position.
		final String docid = colleagus.getDocid();
		//删除
		viewHolder.deleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog(docid, position);
			}
		});
		
		// The host gets the item position and the whole row.
		viewHolder.msgLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.deleteListener(position, view2);
			}
		});
		
		// "0" means the current user has not liked the post; any other value shows the red icon.
		final String ispraise = colleagus.getIspraise();
    	if(ispraise.equals("0")){//未点赞过
    		viewHolder.loveIv.setImageResource(R.drawable.icon_good);
    	}else{//已经点赞过
    		viewHolder.loveIv.setImageResource(R.drawable.icon_good_red);
    	}
		// A tap on one's own post only shows a long toast and sends no request. Otherwise the
		// request posts the docid, and the server's answer replaces the like state and the liker
		// list.
		viewHolder.loveLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserManager.getInstance().getMemoryUser().getUserid().equals(userid)){
					Toast.makeText(context, "不能给自己点赞!", Toast.LENGTH_LONG).show();
				}else{
					if(!ispraise.equals("0")){//已经点赞过

					}else{//未点赞过

					}
					
					// The loading dialog blocks further taps until the request's success or
					// failure handler dismisses it.
					progressBar.show();
					
					RequestParams params = new RequestParams();
					JSONObject jo = new JSONObject();
					// The docid is read from the list when the button is tapped, by the position
					// this row was bound with.
					final String docid = list.get(pos).getDocid();
					try {
						jo.put("docid", docid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					params.add("json", jo.toString());
					// The reply is expected as JSON with "ispraise", a "list" of likers carrying
					// userid and username, and a "poplist" string.
					openApi.post(URLConstant.getPraise, params, new Wo2bResHandler<String>() {
						@Override
						public void onSuccess(int statusCode, String result) {
							JSONObject joResult;
							try {
								joResult = new JSONObject(result);
								//点赞结果
								list.get(pos).setIspraise(joResult.get("ispraise").toString());
								
								// The liker list is rebuilt entirely from the server's answer
								// rather than edited locally, so the next bind shows the server's
								// names.
								JSONArray likeja = joResult.getJSONArray("list");
								List<Map<String, Object>> likeList = new ArrayList<Map<String,Object>>();
								for (int i = 0; i <likeja.length(); i++) {
									JSONObject likejo = likeja.getJSONObject(i);
									Map<String, Object> likeMap = new HashMap<String, Object>();
									likeMap.put("userid", likejo.get("userid"));
									likeMap.put("username", likejo.get("username"));
									likeList.add(likeMap);
								}
								list.get(pos).setPraise(likeList);
								
								// A missing poplist throws JSONException, which skips
								// praiseCallback and notifyDataSetChanged. By then ispraise and
								// praise have already been written to the model.
								String popularotyList = joResult.getString("poplist");
								
								// A new state equal to "0" means the like was removed, so the host
								// gets -1; any other state means it was added, and the host gets
								// +1.
								final int praiseNum = joResult.get("ispraise").equals("0")?-1:1;
								praiseCallback.praiseCallback(popularotyList,praiseNum);
								// Redraws every row from the updated list, so this row's heart
								// icon, count and names change.
								notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Placed after the try block, so the dialog is dismissed even when
							// parsing the reply fails.
							progressBar.dismiss();
						}
						@Override
						public void onFailure(int statusCode, String body, Throwable error) {
							// The failure text depends on the ispraise captured at bind time,
							// which tells whether the user was liking or unliking.
							progressBar.dismiss();
							// "0" means the failed request was trying to add a like.
							if(ispraise.equals("0")){//未点赞过
								Toast.makeText(context,"点赞失败",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context,"取消点赞失败",Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		return view;
	}

	//删除朋友圈
    private void dialog(final String docid, final int pos) {

        // Shows a full-screen confirmation built from my_dialog with the delete_confirm text.
        // "exit" only closes it, and "success" sends the delete.
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
        TextView msgTv = (TextView) popupWindowView.findViewById(R.id.tv_msg);
        msgTv.setText(context.getResources().getString(R.string.delete_confirm));

        // The last argument makes the window focusable, and the BitmapDrawable background lets it
        // be dismissed by touches outside it and by the back key.
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The anchor is a newly inflated colleagues_circle view. It is used only to supply a
        // window token for showAtLocation at 0,0.
        popupWindow.showAtLocation(LayoutInflater.from(context).inflate(R.layout.colleagues_circle, null, false), Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();

        Button exit = (Button) popupWindowView.findViewById(R.id.exit);
        exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
        
        Button success = (Button) popupWindowView.findViewById(R.id.success);
        success.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request carries only the post's docid, wrapped in a "json" parameter.
				RequestParams params = new RequestParams();
				JSONObject joSubmit = new JSONObject();
				try {
					joSubmit.put("docid", docid);
				} catch (JSONException e) {
				}
				params.put("json", joSubmit.toString());
				// The popup closes right after the request is sent. The list changes only later,
				// in onSuccess, and a failure only shows a toast.
				openApi.post(URLConstant.doBBSDel, params,new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int statusCode, String result) {
						Toast.makeText(context, context.getResources().getString(R.string.delete_success),Toast.LENGTH_SHORT).show();
						// The item is removed by its docid, looked up in the current list, and
						// only after the server reports success.
						for (int i = 0; i < list.size(); i++) {
							// The search goes by docid, not by the position captured at bind time,
							// because earlier removals may have shifted positions.
							String itemDocid = list.get(i).getDocid();
							// This test counts two null docids, or two equal strings, as a match.
							// Only the first match is removed.
							if (itemDocid == docid || (itemDocid != null && itemDocid.equals(docid))) {
								list.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
					}
					@Override
					public void onFailure(int statusCode, String body, Throwable error) {
						Toast.makeText(context, context.getResources().getString(R.string.delete_fail),Toast.LENGTH_SHORT).show();
					}
				});
				// Closed at once, without waiting for the server's answer.
				popupWindow.dismiss();
			}
		});
    }
    //复制
    private void copyPop(final String content,final View view) {

        // A small 150x120 px popup from copy_dialog with one copy button. While the popup is open,
        // the reply row's background shows the pressed color.
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.copy_dialog, null);
        
        copyPopwindow = new PopupWindow(popupWindowView, 150, 120);
        copyPopwindow.setBackgroundDrawable(new BitmapDrawable());
        // Screen coordinates of the row, used to place the popup. x is half the row width past its
        // left edge, and y is the popup height (120) above its top, so the popup sits above the
        // middle of the row.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        copyPopwindow.showAtLocation(view, Gravity.NO_GRAVITY, view.getWidth()/2+location[0],location[1]-copyPopwindow.getHeight());
        copyPopwindow.setFocusable(true);
        copyPopwindow.update();

        TextView success = (TextView) popupWindowView.findViewById(R.id.btn_copy);
        success.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View s) {//点击复制
				ClipboardManager clipboard =
				         (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Uses the text-only ClipboardManager.setText, which replaces the clipboard with
				// the reply's plain contents.
				clipboard.setText(content);
				
				copyPopwindow.dismiss();
			}
		});
        // The row is tinted while the popup is open. The dismiss listener restores reply_bg
        // however the popup closes.
        view.setBackgroundColor(context.getResources().getColor(R.color.reply_bg_press));
        copyPopwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				view.setBackgroundColor(context.getResources().getColor(R.color.reply_bg));
			}
		});
    }
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
    	// Multiplies dp by the screen density and adds 0.5 before the int cast, which rounds the
    	// result for positive values. For example, 10dp at density 2.0 is 20.5, which becomes 20,
    	// and 15dp at density 1.5 is 23.0, which becomes 23.
    	final float scale = context.getResources().getDisplayMetrics().density;
    	return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * Implemented by the host and called from the message area's tap, with the item position and
     * the row view.
     */
    public interface ListenerCallback1 {
		void deleteListener(int pos, View view);
	}
    public void setDeleteListener(ListenerCallback1 callback) {
        this.callback = callback;
    }
    /**
     * Implemented by the host and given the replier's id and name, the post position and the row
     * view, so it can reply to that person.
     */
    public interface ReplyCallback1 {
		void replyListener(String userid, String username, int pos,View view);
	}
    public void setReplyListener(ReplyCallback1 replyCallback) {
        this.replyCallback = replyCallback;
    }
    /**
     * Receives the server's poplist string and +1 or -1 after a like request succeeds.
     */
    public interface PraiseCallback1 {
		void praiseCallback(String list,int praiseNum);
	}
    public void setPraiseListener(PraiseCallback1 praiseCallback) {
        this.praiseCallback = praiseCallback;
    }
}
