/*
 * Shows reply or comment rows, each with an avatar, name, date, emoji-converted text and an
 * optional voice-length label. When "touser" is non-empty, the text starts with "回复", then the
 * addressee's name shown in light blue, then a colon. Three constructors share the same
 * field-initialized image options and set either the progress dialog or the hasVideo flag. Each
 * row map needs "touser", "contents", "userphoto", "username", "createdate", "audio" and, when
 * "audio" is non-empty, "audiosize".
 */
package com.belsara.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsara.emoji.FaceConversionUtil;
import com.ralsaro.yytsalaryv3.R;

import java.util.Map;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

public class UnreadMsgAdapter extends BaseListAdapter {
	
	public PopupWindow popupWindow;
	
	/* MediaPlayer对象 */
	private MediaPlayer mediaPlayer;
	private boolean hasVideo = true;
	
	/**
	 * Set by field initializers, so these run for every constructor before its body.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();// 图片加载类
	private SaveImageOptions mSaveOptions = new SaveImageOptions.Builder()
			.medule("img")
			.extraDir("image/").build();// 图片保存
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.bk_head_round)
			.showImageForEmptyUri(R.drawable.bk_head_round)
			.showImageOnFail(R.drawable.bk_head_round).cacheInMemory(true)// 内存
			.cacheOnDisc(true)// sdcard
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(180))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.saveImageOptions(mSaveOptions).build();// 图片生成设置
	private Dialog progressBar;
	private ImageView voiceIv;
	public UnreadMsgAdapter(Context context) {
		super(context);
	}
	
	public UnreadMsgAdapter(Context context,Dialog progressBar) {
		super(context);
		this.progressBar = progressBar;
	}
	
	public UnreadMsgAdapter(Context context, boolean hasVideo) {
		super(context);
		this.hasVideo = hasVideo;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.colleagues_reply_item, null,false);
			viewHolder.creatorIv = (ImageView) convertView.findViewById(R.id.iv_creator_img);
			viewHolder.creatorTv = (TextView) convertView.findViewById(R.id.tv_creator);
			viewHolder.createDateTv = (TextView) convertView.findViewById(R.id.tv_create_date);
			viewHolder.contentsTv = (TextView) convertView.findViewById(R.id.tv_contents);
			viewHolder.voiceLl = (LinearLayout) convertView.findViewById(R.id.ll_voice);
			viewHolder.voiceTv = (TextView) convertView.findViewById(R.id.tv_voice);
			viewHolder.voiceIv = (ImageView) convertView.findViewById(R.id.iv_voice);
			viewHolder.deleteBtn = (LinearLayout) convertView.findViewById(R.id.bt_delete);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Map<String, Object> map = list.get(position);
		SpannableString spannableString;
		// An empty "touser" marks a plain comment: only the contents are converted, and no span is
		// added.
		if(map.get("touser").toString().equals("")){
			spannableString = FaceConversionUtil.getInstace().
					getExpressionString(context,map.get("contents").toString());
		}else {
			spannableString = FaceConversionUtil.getInstace().
					getExpressionString(context,"回复"+map.get("touser").toString()+":"+map.get("contents").toString());
			//被回复人的名字 蓝色显示
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lightblue)),2,2+map.get("touser").toString().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		viewHolder.contentsTv.setText(spannableString);
		// Selection stays off for the content text.
		viewHolder.contentsTv.setTextIsSelectable(false);
		imageLoader.displayImage(map.get("userphoto").toString(),viewHolder.creatorIv,mOptions);
		viewHolder.creatorTv.setText(map.get("username").toString());
		viewHolder.createDateTv.setText(map.get("createdate").toString());
		// An empty "audio" hides the voice area. The other branch has to set VISIBLE again,
		// because a recycled row may have been hidden.
		if(map.get("audio").toString().equals("")){
			viewHolder.voiceLl.setVisibility(View.GONE);
		}else{
			viewHolder.voiceLl.setVisibility(View.VISIBLE);
			// An audiosize of "5" is shown as 5''.
			viewHolder.voiceTv.setText(map.get("audiosize").toString()+"''");
		}
		return convertView;
	}
	
	static class ViewHolder{
		ImageView creatorIv;
		TextView creatorTv;
		TextView createDateTv;
		TextView contentsTv;
		LinearLayout voiceLl;
		TextView voiceTv;
		ImageView voiceIv;
		LinearLayout deleteBtn;
	}

}
