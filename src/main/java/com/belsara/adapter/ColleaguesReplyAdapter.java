/*
 * Binds reply rows of a discussion thread from maps in the inherited list. Each row shows the
 * avatar, author, date and text with emoji spans, plus an optional voice clip and, for the current
 * user's own replies, a delete button. One MediaPlayer is shared by all rows, and MPstatus
 * together with voiceIv records whether a clip is playing and which row's icon to restore.
 * Deleting goes through dialog, which confirms in a popup, posts the reply's docid and linenum,
 * and on success calls the RefreshCallback so the owner can reload the list. Only the constructor
 * taking a Dialog enables the delete path.
 */
package com.belsara.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belsara.ColleaguesListActivity;
import com.belsara.emoji.FaceConversionUtil;
import com.dorremex.constants.URLConstant;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.IOException;
import java.util.Map;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ColleaguesReplyAdapter extends BaseListAdapter {
	public PopupWindow popupWindow;
	/**
	 * Set only by the third constructor and true otherwise; when false, voice rows still show
	 * their length, but no click listener is attached, so tapping them does nothing.
	 */
	private boolean hasVideo = true;
	private MediaPlayer mediaPlayer;
	private RefreshCallback refreshCallback;
	/**
	 * 0 when idle and 1 once a clip has begun preparing; voice taps toggle it and the completion
	 * listener resets it.
	 */
	private int MPstatus = 0;
	/**
	 * Icon of the row whose clip was last started, so that a later tap on any row can restore it
	 * to the idle drawable.
	 */
	private ImageView voiceIv;
	private ImageLoader imageLoader = ImageLoader.getInstance(); // 获取管理对象
	private SaveImageOptions mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
	private DisplayImageOptions mOptions;
	private Dialog progressBar;
	public ColleaguesReplyAdapter(Context context) {
		super(context);
		// Avatar style: bk_head_round serves as placeholder while loading and for empty or failed
		// URIs, and images are cached in memory and on disk.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bk_head_round).showImageForEmptyUri(R.drawable.bk_head_round)
				.showImageOnFail(R.drawable.bk_head_round).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180)).bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions).build();
	}
	/**
	 * Supplies the progress dialog shown during deletion; with it set, getView offers the delete
	 * button on rows created by the current user.
	 */
	public ColleaguesReplyAdapter(Context context,Dialog progressBar) {
		super(context);
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bk_head_round).showImageForEmptyUri(R.drawable.bk_head_round)
				.showImageOnFail(R.drawable.bk_head_round).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180)).bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions).build();
	    this.progressBar = progressBar;
	}
	/**
	 * Uses the icon_default placeholder with a corner radius of 6 instead of the avatar style, and
	 * lets the caller turn off voice playback.
	 */
	public ColleaguesReplyAdapter(Context context, boolean hasVideo) {
		super(context);
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default).showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6)).bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions).build();
		this.hasVideo = hasVideo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder viewHolder;
		// Inflates and looks up child views only for a new row; recycled rows reuse the holder
		// stored as the tag, so any view state not set below carries over from whichever row used
		// the view before.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.colleagues_reply_item, null, false);
			viewHolder.creatorIv = (ImageView) convertView.findViewById(R.id.iv_creator_img);
			viewHolder.creatorTv = (TextView) convertView.findViewById(R.id.tv_creator);
			viewHolder.createDateTv = (TextView) convertView.findViewById(R.id.tv_create_date);
			viewHolder.contentsTv = (TextView) convertView.findViewById(R.id.tv_contents);
			viewHolder.voiceLl = (LinearLayout) convertView.findViewById(R.id.ll_voice);
			viewHolder.voiceTv = (TextView) convertView.findViewById(R.id.tv_voice);
			viewHolder.voiceIv = (ImageView) convertView.findViewById(R.id.iv_voice);
			viewHolder.deleteBtn = (LinearLayout) convertView.findViewById(R.id.bt_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        final Map<String, Object> map = list.get(position);
		SpannableString spannableString ;
		// Each map needs values for touser, contents, userphoto, createuser, username, createdate
		// and audio; a missing key makes toString throw.
		if(map.get("touser").toString().equals("")){
			spannableString = FaceConversionUtil.getInstace().getExpressionString(context,
					map.get("contents").toString().toString());
		}else{
			spannableString = FaceConversionUtil.getInstace().getExpressionString(context,"回复"+map.get("touser").toString()+":"+map.get("contents").toString().toString());
			// A reply to someone is prefixed with the two characters 回复, the target name and a
			// colon, and the coloured span runs from index 2 to 2 plus the name length; for touser
			// "Li" it covers indexes 2 to 4, exactly the name.
			spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lightblue)), 2, map.get("touser").toString().length()+2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		viewHolder.contentsTv.setText(spannableString);
		imageLoader.displayImage(map.get("userphoto").toString(), viewHolder.creatorIv, mOptions);
		final String userid = map.get("createuser").toString();
		viewHolder.creatorIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the author's page with the author id and personType true, using request
				// code 1000; the context must be an Activity or the cast throws.
				Intent intent = new Intent(context, ColleaguesListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userid", userid);
				bundle.putBoolean("personType", true);
				intent.putExtras(bundle);
				((Activity)context).startActivityForResult(intent,1000);
			}
		});
		viewHolder.creatorTv.setText(map.get("username").toString());
		viewHolder.createDateTv.setText(map.get("createdate").toString());
		if (map.get("audio").toString().equals("")) {
			viewHolder.voiceLl.setVisibility(View.GONE);
		} else {
			viewHolder.voiceLl.setVisibility(View.VISIBLE);
			// Shows the clip length followed by two apostrophes, e.g. audiosize 12 shows 12''.
			viewHolder.voiceTv.setText(new StringBuilder(map.get("audiosize").toString()).append("''").toString());
			// Created lazily once and shared by every row, unless setMediaPlayer supplied one
			// first.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}
			if (hasVideo) {
				final ViewHolder holder = viewHolder;
				viewHolder.voiceLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							// Reads the URL from the list at tap time using the position captured
							// when the row was bound.
							String mpUrl = list.get(pos).get("audio").toString();
							// A tap while any clip is playing only stops it, even on a different
							// row, and restores both the previously playing row's icon and this
							// row's icon; another tap is needed to start a new clip.
							if (MPstatus == 1) {
								voiceIv.setImageResource(R.drawable.button_sound);
								mediaPlayer.reset();
								holder.voiceIv.setImageResource(R.drawable.button_sound);
								MPstatus = 0;
							} else {
								// Registered anew on each start so that completion restores the
								// icon of the row that was tapped.
								mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer arg0) {
										holder.voiceIv.setImageResource(R.drawable.button_sound);
										mediaPlayer.reset();
										MPstatus = 0;
									}
								});
								holder.voiceIv.setImageResource(R.drawable.button_voice);
								// reset returns the player to the idle state that setDataSource
								// requires, whatever state a previous clip left it in.
								mediaPlayer.reset();
								mediaPlayer.setDataSource(mpUrl);
								// prepareAsync() returns at once; playback starts when the
								// source is ready.
								mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer mp) {
										mp.start();
									}
								});
								mediaPlayer.prepareAsync(); // 准备
								// Reached only if preparation began. On any caught exception the
								// status stays 0 and voiceIv keeps the previous row.
								MPstatus = 1;
								voiceIv = holder.voiceIv;
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		// Null unless the Dialog constructor was used, so with the other constructors the delete
		// button's visibility and listener are never touched.
		if(progressBar!=null){
			// Compares the reply's author with the logged-in user's id from UserManager.
			if(map.get("createuser").toString().equals(UserManager.getInstance().getMemoryUser().getUserid())){
				viewHolder.deleteBtn.setVisibility(View.VISIBLE);
				viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog(pos);
					}
				});
			}else{
				viewHolder.deleteBtn.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	/**
	 * Shows a full-screen, focusable confirmation popup over the Activity's decor view; pos is the
	 * row's index in list and must still point at the same reply when confirm is tapped.
	 */
	private void dialog(final int pos) {
		View popupWindowView = LayoutInflater.from(context).inflate(R.layout.my_dialog, null);
        TextView msgTv = (TextView) popupWindowView.findViewById(R.id.tv_msg);
        msgTv.setText(context.getResources().getString(R.string.delete_confirm));
		popupWindow = new PopupWindow(popupWindowView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), 0, 0, 0);
		popupWindow.setFocusable(true);
        popupWindow.update();
		Button exit = (Button) popupWindowView.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		Button success = (Button) popupWindowView.findViewById(R.id.success);
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// progressBar is set here, because the delete button only gets this listener when
				// it is non-null.
				progressBar.show();
        		final Map<String, Object> map = list.get(pos);
        		OpenApi openApi = new OpenApi();
        		RequestParams params = new RequestParams();
        		 JSONObject jo = new JSONObject();
        		try {
        			// The server identifies the reply by its docid and linenum, which are sent as
        			// one JSON string under the json parameter.
        			jo.put("docid", map.get("docid"));
        			jo.put("linenum", map.get("linenum"));
        		 } catch (JSONException e) {
        		     e.printStackTrace();
        		  }
        		params.put("json", jo.toString());
        		openApi.post(URLConstant.doBBSReplyDel, params,new Wo2bResHandler<String>() {
        			@Override
        			public void onSuccess(int code, String result) {
        				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
        				progressBar.dismiss();
        				// refreshCallback must have been set through setRefreshCallback, or this
        				// call throws.
        				refreshCallback.refreshCallback();
        			}
        			@Override
        			public void onFailure(int code, String msg, Throwable throwable) {
        				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        				progressBar.dismiss();
        			}
        		});
				// Dismissed as soon as the request is issued, without waiting for its result; the
				// progress dialog covers the wait.
				popupWindow.dismiss();
				}
		});
	}
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView creatorIv,voiceIv;
        TextView creatorTv;
        TextView createDateTv, voiceTv;
        TextView contentsTv;
        LinearLayout voiceLl;
        LinearLayout deleteBtn;
    }

    /**
     * getView creates a player only when none has been set, and otherwise reuses this one.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * The owner's hook to reload the replies after a successful delete.
     */
    public void setRefreshCallback(RefreshCallback refreshCallback){
		this.refreshCallback = refreshCallback;
	}
    public interface RefreshCallback{
    	void refreshCallback();
    }
}
