/*
 * Binds a list of discussion messages to chat rows. Each row has a left half for other members and
 * a right half for the current user, chosen by comparing the message's creator with the user id
 * from UserManager. The message type string decides what the row shows: "1" shows converted text
 * with a long-press copy popup, "2" shows a picture that opens ImageViewerActivity on tap, and "3"
 * shows an audio length and plays the audio url through a shared MediaPlayer on an AsyncTask when
 * tapped. getView keeps timestamp state in fields between calls, so whether a row shows its time
 * depends on the row bound just before it. Every branch resets the recycled row's views, because a
 * ViewHolder keeps the previous message's visibility, text and listeners.
 */
package com.dorremex.discussiongroup;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsara.emoji.FaceConversionUtil;
import com.dorremex.model.GetMessageBean;
import com.image.ImageViewerActivity;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

/**
 * Rows are built only in getView. The data list is the reference the caller passed in, so the
 * caller's later changes to it show up once the adapter is told the data changed.
 */
public class MessageListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<GetMessageBean> data = new ArrayList<GetMessageBean>();
	private Context context;
	/**
	 * Shared by every audio row. The audio click handlers replace it with a new instance after
	 * stopping playback, so later playback uses the adapter's own player rather than the one
	 * passed in.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Holds the most recent copy popup so its button handler can dismiss it; each long press
	 * creates a new one.
	 */
	private PopupWindow copyPopwindow; // 复制弹窗

	private ImageLoader imageLoader;
	private SaveImageOptions mSaveOptions;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mOptions2;
	/**
	 * Message of the row being bound. Each getView call overwrites it, and only that call's
	 * branches read it.
	 */
	private GetMessageBean gmb;

	/**
	 * Screen size copied from DiscussionGroupActivity once, when the adapter is created. Picture
	 * rows are sized to width / 2 by height / 4 from these values.
	 */
	private int width = DiscussionGroupActivity.width;
	private int height = DiscussionGroupActivity.height;

	/**
	 * Timestamp state carried from one getView call to the next. firstTime is the seconds-of-day
	 * of the last row that showed its time, and month and day are that row's date. time is the
	 * current row's seconds-of-day, and isShowtime is the decision for the current row.
	 */
	private int firstTime;
	private int month;
	private int day;
	private int time;
	private boolean isShowtime = true;

	/**
	 * Builds two display option sets that differ in placeholder and corner radius: mOptions for
	 * avatars and mOptions2 for message pictures.
	 */
	public MessageListAdapter(Context context, List<GetMessageBean> data,
			MediaPlayer mediaPlayer) {
		this.context = context;
		this.data = data;
		this.mediaPlayer = mediaPlayer;
		this.mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img")
				.extraDir("image/").build();
		// Avatars use a 180 corner radius so square photos render round, with bk_head_round shown
		// while loading, for empty urls and on failure. RGB_565 uses two bytes per pixel, which
		// keeps cached bitmaps small.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bk_head_round)
				.showImageForEmptyUri(R.drawable.bk_head_round)
				.showImageOnFail(R.drawable.bk_head_round).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions).build();

		// Message pictures use a small corner radius of 6 and the empty_photo placeholder, with
		// the same memory, disk and save options as avatars.
		mOptions2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions).build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are plain positions, so an id carries no message identity and shifts when items are
		// inserted before it.
		return position;
	}

	/**
	 * Reuses convertView through a ViewHolder tag, then decides whether this row shows its time
	 * and branches on message type and sender. Each branch sets visibility, text and images for
	 * both halves, because a recycled row still holds whatever the previous message left there.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy so the audio click handlers can look up the message at this position when
		// tapped.
		final int positions = position;
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout_ params on the XML root are not applied
			// and the list gives the row default ones.
			convertView = mInflater.inflate(R.layout.reply_message_list_item,
					null);

			viewHolder.user = (TextView) convertView
					.findViewById(R.id.tv_send_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_get_send_content);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			viewHolder.pic = (ImageView) convertView
					.findViewById(R.id.iv_workmate_photo);
			viewHolder.ll_get_message = (LinearLayout) convertView
					.findViewById(R.id.ll_get_message);
			viewHolder.ll_my_message = (LinearLayout) convertView
					.findViewById(R.id.ll_my_message);
			viewHolder.myUser = (TextView) convertView
					.findViewById(R.id.tv_my_name);
			viewHolder.myContent = (TextView) convertView
					.findViewById(R.id.tv_my_send_content);
			viewHolder.myTime = (TextView) convertView
					.findViewById(R.id.tv_my_sendtime);
			viewHolder.myPic = (ImageView) convertView
					.findViewById(R.id.iv_my_workmate_photo);

			viewHolder.view_empty = convertView.findViewById(R.id.view_empty);
			viewHolder.iv_get_send_image = (ImageView) convertView
					.findViewById(R.id.iv_get_send_image);
			viewHolder.iv_my_send_image = (ImageView) convertView
					.findViewById(R.id.iv_my_send_image);

			viewHolder.ll_get = (LinearLayout) convertView
					.findViewById(R.id.ll_get);
			viewHolder.ll_my = (LinearLayout) convertView
					.findViewById(R.id.ll_my);

			viewHolder.iv_get_pic_image = (ImageView) convertView
					.findViewById(R.id.iv_get_pic_image);
			viewHolder.iv_my_pic_image = (ImageView) convertView
					.findViewById(R.id.iv_my_pic_image);

			convertView.setTag(viewHolder);// 定义号一个标签用于以后查找
		} else {
			viewHolder = (ViewHolder) convertView.getTag();// 查找标签
		}
		// With an empty list nothing is bound and only the time colours below are set.
		if (data.size() != 0) {
			gmb = data.get(position);

			// Times are parsed as yyyy-MM-dd HH:mm and turned into seconds of the day; for example
			// 10:05 gives 10*3600 + 5*60 = 36300. If the date is null or fails to parse, the empty
			// catch leaves isShowtime and the reference fields as the previous call left them.
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String times = gmb.getCreatedate().toString();
				Date date = sdf.parse(times);
				time = date.getHours() * 60 * 60 + date.getMinutes() * 60;

				// The first row always shows its time and becomes the reference. Every other row
				// compares against state left by the previous getView call, so the result assumes
				// rows are bound in ascending order.
				if (position == 0) {
					String timeStrat = gmb.getCreatedate().toString();
					Date dateStart = sdf.parse(timeStrat);
					firstTime = dateStart.getHours() * 60 * 60
							+ dateStart.getMinutes() * 60;
					month = dateStart.getMonth();
					day = dateStart.getDate();
					isShowtime = true;
				} else {
					// A different month or a later day always shows the time and makes this row the
					// new reference. Otherwise the time appears only when more than 300 s have
					// passed since the last shown time. For example, after a time shown at 36000,
					// 36300 stays hidden and 36360 is shown.
					if (month != date.getMonth()) {
						month = date.getMonth();
						day = date.getDate();
						firstTime = time;
						isShowtime = true;
					} else {
						// Only a later day in the same month counts here. An earlier day falls
						// through to the five-minute check, which compares seconds of the day
						// alone.
						if (day < date.getDate()) {
							month = date.getMonth();
							day = date.getDate();
							firstTime = time;
							isShowtime = true;
						} else {
							// 与上一次显示的时间相隔超过5分钟才再次显示时间
							if ((firstTime + 5 * 60) < time) {
								// Whenever a row shows its time, month, day and firstTime move to
								// it, so the next gap is measured from this row rather than from
								// position 0.
								month = date.getMonth();
								day = date.getDate();
								firstTime = time;
								isShowtime = true;
							} else {
								// Hidden rows leave the reference unchanged, so a run of messages
								// one minute apart shows a time once and then again only at the
								// first one more than 300 s after it.
								isShowtime = false;
							}
						}
					}
					Log.e("isShowtime", isShowtime + "");
				}
			} catch (Exception e) {

			}

			Log.e("position", position + "");
			// Only audio rows set click listeners on ll_my and ll_get, so a recycled row has them
			// cleared first. Setting even a null listener marks a view clickable, so
			// setClickable(false) must come after it.
			viewHolder.ll_my.setOnClickListener(null);
			viewHolder.ll_my.setClickable(false);
			viewHolder.ll_get.setOnClickListener(null);
			viewHolder.ll_get.setClickable(false);
			// Type "1" rows use the tinted bubble backgrounds, while types "2" and "3" make them
			// transparent. Each branch therefore resets the backgrounds a recycled row may carry.
			if (gmb.getType().equals("1")) {
				viewHolder.ll_my
						.setBackgroundResource(R.drawable.bk_discuss_info_send);
				viewHolder.ll_get.setBackgroundResource(R.drawable.bk_discuss_info);

				// Any creator other than the logged-in user's id, including an unknown one, goes
				// to the left half.
				if (gmb.getCreateuser().equals(
						UserManager.getInstance().getMemoryUser().getUserid())) {// 当这条信息是我发出的信息时
					viewHolder.ll_get_message.setVisibility(View.GONE);
					viewHolder.ll_my_message.setVisibility(View.VISIBLE);
					viewHolder.myContent.setVisibility(View.VISIBLE);
					viewHolder.content.setVisibility(View.GONE);
					viewHolder.myTime.setVisibility(View.VISIBLE);
					// myTime was just made visible so that a recycled row hidden earlier can show
					// it again; it is hidden only when the timestamp rule says so.
					if (isShowtime) {
						viewHolder.myTime.setText(gmb.getCreatedate());
					} else {
						viewHolder.myTime.setVisibility(View.GONE);
					}
					viewHolder.myUser.setText(gmb.getUsername());
					// Contents are turned into a SpannableString by FaceConversionUtil before
					// display.
					viewHolder.myContent.setText(getTextViewChar(gmb
							.getContents().toString()));
					// The hidden left half is blanked so it holds no text from an earlier message.
					viewHolder.user.setText("");
					viewHolder.content.setText("");
					viewHolder.time.setText("");

					viewHolder.iv_my_pic_image.setVisibility(View.GONE);
					viewHolder.iv_get_pic_image.setVisibility(View.GONE);

					imageLoader.displayImage(data.get(position).getUserphoto(),
							viewHolder.myPic, mOptions);
					viewHolder.iv_my_send_image.setVisibility(View.GONE);
					// view_empty is shown only under the last message, and hidden on every other
					// row.
					if (position == data.size() - 1) {
						viewHolder.view_empty.setVisibility(View.VISIBLE);
					} else {
						viewHolder.view_empty.setVisibility(View.GONE);
					}

					// The final alias lets the listener read this row's view when the long press
					// happens.
					final ViewHolder holder = viewHolder;
					viewHolder.myContent
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									// Copies whatever the view shows at press time. Returning
									// false reports the long click as not consumed, so the view's
									// other long-click handling still runs.
									copyPop(holder.myContent.getText()
											.toString(), v);
									return false;
								}
							});

				} else {// 当这条信息是好友发出的信息时
					viewHolder.ll_my_message.setVisibility(View.GONE);
					viewHolder.ll_get_message.setVisibility(View.VISIBLE);
					viewHolder.myContent.setVisibility(View.GONE);
					viewHolder.content.setVisibility(View.VISIBLE);
					viewHolder.time.setVisibility(View.VISIBLE);
					if (isShowtime) {
						viewHolder.time.setText(gmb.getCreatedate());
					} else {
						viewHolder.time.setVisibility(View.GONE);
					}
					viewHolder.user.setText(gmb.getUsername());
					viewHolder.content.setText(getTextViewChar(gmb
							.getContents().toString()));

					viewHolder.myUser.setText("");
					viewHolder.myContent.setText("");
					viewHolder.myTime.setText("");

					viewHolder.iv_get_pic_image.setVisibility(View.GONE);
					viewHolder.iv_my_pic_image.setVisibility(View.GONE);

					imageLoader.displayImage(data.get(position).getUserphoto(),
							viewHolder.pic, mOptions);
					viewHolder.iv_get_send_image.setVisibility(View.GONE);

					if (position == data.size() - 1) {
						viewHolder.view_empty.setVisibility(View.VISIBLE);
					} else {
						viewHolder.view_empty.setVisibility(View.GONE);
					}

					// Same copy behaviour as the right half, reading the left content view.
					final ViewHolder holder = viewHolder;
					viewHolder.content
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(View v) {
									copyPop(holder.content.getText().toString(),
											v);
									return false;
								}
							});
				}

			} else if (gmb.getType().equals("2")) {

				// Picture rows drop the bubble backgrounds and hide both text views. The content
				// is still set below but stays invisible.
				viewHolder.ll_my
						.setBackgroundResource(com.calrovel.wrapper.R.color.transparent);
				viewHolder.ll_get.setBackgroundResource(com.calrovel.wrapper.R.color.transparent);
				viewHolder.myContent.setVisibility(View.GONE);
				viewHolder.content.setVisibility(View.GONE);

				if (gmb.getCreateuser().equals(
						UserManager.getInstance().getMemoryUser().getUserid())) {// 当这条信息是我发出的信息时
					viewHolder.ll_get_message.setVisibility(View.GONE);
					viewHolder.ll_my_message.setVisibility(View.VISIBLE);
					viewHolder.myUser.setText(gmb.getUsername());
					viewHolder.myContent.setVisibility(View.GONE);
					viewHolder.myContent.setText(getTextViewChar(gmb
							.getContents().toString()));
					viewHolder.myTime.setVisibility(View.VISIBLE);

					if (isShowtime) {
						viewHolder.myTime.setText(gmb.getCreatedate());
					} else {
						viewHolder.myTime.setVisibility(View.GONE);
					}

					viewHolder.user.setText("");
					viewHolder.content.setText("");
					viewHolder.time.setText("");

					viewHolder.iv_get_pic_image.setVisibility(View.GONE);
					viewHolder.iv_my_pic_image.setVisibility(View.VISIBLE);

					viewHolder.iv_my_send_image.setVisibility(View.GONE);
					viewHolder.iv_get_send_image.setVisibility(View.GONE);
					// New LinearLayout.LayoutParams keep the current margins and take their size
					// from the screen; for example, a 1080 x 1920 screen gives a 540 x 480
					// picture. This assumes the image sits in a LinearLayout.
					ViewGroup.MarginLayoutParams imageParams = new ViewGroup.MarginLayoutParams(
							viewHolder.iv_my_pic_image.getLayoutParams());
					LinearLayout.LayoutParams LayoutParams1 = new LinearLayout.LayoutParams(imageParams);
					LayoutParams1.height = height / 4;
					LayoutParams1.width = width / 2;
					viewHolder.iv_my_pic_image.setLayoutParams(LayoutParams1);
					// The thumbnail loads from getImgurl while a tap opens getYimgurl, so the row
					// and the viewer can use different urls.
					imageLoader.displayImage(data.get(position).getImgurl(),
							viewHolder.iv_my_pic_image, mOptions2);
					imageLoader.displayImage(data.get(position).getUserphoto(),
							viewHolder.myPic, mOptions);
					// Each row's click listener captures its own one-item list, so a tap opens
					// only that message's picture.
					final ArrayList<String> mList = new ArrayList<String>();
					mList.add(data.get(position).getYimgurl());

					viewHolder.iv_my_pic_image
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The viewer gets the list, page "0" and a directory name in
									// the extras. FLAG_ACTIVITY_NEW_TASK lets startActivity work
									// when context is not an Activity.
									Intent intent = new Intent(context,
											ImageViewerActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("pagerPosition", "0");
									bundle.putStringArrayList("mPhotoList",
											mList);
									bundle.putString("mExtraDirectory",
											"directory");
									intent.putExtras(bundle);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});

					if (position == data.size() - 1) {
						viewHolder.view_empty.setVisibility(View.VISIBLE);
					} else {
						viewHolder.view_empty.setVisibility(View.GONE);
					}
				} else {// 当这条信息是好友发出的信息时
					viewHolder.ll_my_message.setVisibility(View.GONE);
					viewHolder.ll_get_message.setVisibility(View.VISIBLE);
					viewHolder.user.setText(gmb.getUsername());
					viewHolder.content.setVisibility(View.GONE);
					viewHolder.content.setText(getTextViewChar(gmb
							.getContents().toString()));
					viewHolder.time.setVisibility(View.VISIBLE);
					if (isShowtime) {
						viewHolder.time.setText(gmb.getCreatedate());
					} else {
						viewHolder.time.setVisibility(View.GONE);
					}

					viewHolder.myUser.setText("");
					viewHolder.myContent.setText("");
					viewHolder.myTime.setText("");

					viewHolder.iv_get_pic_image.setVisibility(View.VISIBLE);
					viewHolder.iv_my_pic_image.setVisibility(View.GONE);

					viewHolder.iv_my_send_image.setVisibility(View.GONE);
					viewHolder.iv_get_send_image.setVisibility(View.GONE);
					// Same sizing as the right-half picture, applied to the left image view.
					ViewGroup.MarginLayoutParams imageParams = new ViewGroup.MarginLayoutParams(
							viewHolder.iv_get_pic_image.getLayoutParams());
					LinearLayout.LayoutParams LayoutParams1 = new LinearLayout.LayoutParams(imageParams);
					LayoutParams1.height = height / 4;
					LayoutParams1.width = width / 2;
					viewHolder.iv_get_pic_image.setLayoutParams(LayoutParams1);
					imageLoader.displayImage(data.get(position).getImgurl(),
							viewHolder.iv_get_pic_image, mOptions2);
					imageLoader.displayImage(data.get(position).getUserphoto(),
							viewHolder.pic, mOptions);
					final ArrayList<String> mList = new ArrayList<String>();
					mList.add(data.get(position).getYimgurl());

					viewHolder.iv_get_pic_image
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											ImageViewerActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("pagerPosition", "0");
									bundle.putStringArrayList("mPhotoList",
											mList);
									bundle.putString("mExtraDirectory",
											"directory");
									intent.putExtras(bundle);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
					if (position == data.size() - 1) {
						viewHolder.view_empty.setVisibility(View.VISIBLE);
					} else {
						viewHolder.view_empty.setVisibility(View.GONE);
					}
				}
			} else if (gmb.getType().equals("3")) {
				// Audio rows also clear the picture backgrounds and show the audio size followed
				// by a double quote; an audiosize of 5 shows 5".
				viewHolder.ll_my
						.setBackgroundResource(com.calrovel.wrapper.R.color.transparent);
				viewHolder.ll_get.setBackgroundResource(com.calrovel.wrapper.R.color.transparent);
				viewHolder.iv_my_pic_image.setBackgroundResource(com.calrovel.wrapper.R.color.transparent);
				viewHolder.iv_get_pic_image.setBackgroundResource(com.calrovel.wrapper.R.color.transparent);

				viewHolder.myContent.setVisibility(View.GONE);
				viewHolder.content.setVisibility(View.GONE);

				if (gmb.getCreateuser().equals(
						UserManager.getInstance().getMemoryUser().getUserid())) {// 当这条信息是我发出的信息时
					viewHolder.ll_get_message.setVisibility(View.GONE);
					viewHolder.ll_my_message.setVisibility(View.VISIBLE);
					viewHolder.myContent.setVisibility(View.VISIBLE);
					viewHolder.content.setVisibility(View.GONE);

					viewHolder.myUser.setText(gmb.getUsername());
					viewHolder.myContent.setText(getTextViewChar(gmb
							.getAudiosize().toString() + "\""));
					viewHolder.myTime.setVisibility(View.VISIBLE);

					if (isShowtime) {
						viewHolder.myTime.setText(gmb.getCreatedate());
					} else {
						viewHolder.myTime.setVisibility(View.GONE);
					}

					viewHolder.user.setText("");
					viewHolder.content.setText("");
					viewHolder.time.setText("");

					viewHolder.iv_my_pic_image.setVisibility(View.GONE);
					viewHolder.iv_get_pic_image.setVisibility(View.GONE);

					// button_voice_three marks a clip that is not playing; the click handler swaps
					// it for button_voice when playback starts.
					viewHolder.iv_my_send_image.setVisibility(View.VISIBLE);
					viewHolder.iv_my_send_image
							.setImageResource(R.drawable.button_voice_three);

					imageLoader.displayImage(data.get(position).getUserphoto(),
							viewHolder.myPic, mOptions);
					if (position == data.size() - 1) {
						viewHolder.view_empty.setVisibility(View.VISIBLE);
					} else {
						viewHolder.view_empty.setVisibility(View.GONE);
					}

					final ViewHolder holder = viewHolder;
					// Tapping the bubble toggles playback. If the player is playing, the icon of
					// the clip that started it is reset, and the player is stopped, released and
					// replaced, with isStop set true. A clip whose url differs from url then
					// starts, while the same url starts again only when nothing was playing. So
					// tapping the playing clip stops it, and tapping another clip stops the first
					// and plays the second.
					viewHolder.ll_my.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("audourl", data.get(positions).getAudiourl()
									.toString());
							// voiceIv is set each time playback starts in these handlers, so it
							// refers to the icon of the clip started last.
							if (mediaPlayer.isPlaying()) {
								voiceIv.setImageResource(R.drawable.button_voice_three);
								mediaPlayer.stop();
								mediaPlayer.reset();
								mediaPlayer.release();
								// A released player cannot be reused, so a fresh instance takes
								// its place before the listener is attached below.
								mediaPlayer = new MediaPlayer();
								isStop = true;
							} else {
								isStop = false;
							}
							try {

								// The listener is attached to the current player on every tap,
								// before the background task starts it. When the clip finishes,
								// this row's icon goes back to button_voice_three.
								mediaPlayer
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												holder.iv_my_send_image
														.setImageResource(R.drawable.button_voice_three);
											}
										});

								String mpUrl = data.get(positions)
										.getAudiourl().toString();
								// url holds the last clip handed to the player, which tells a
								// repeat tap on the same clip apart from a tap on a new one.
								if (!url.equals(mpUrl)) {
									holder.iv_my_send_image
											.setImageResource(R.drawable.button_voice);
									url = mpUrl;
									// Playback runs in VedioPlay because prepare blocks until the
									// source is ready, which would stall the UI thread for a
									// network url.
									new VedioPlay().execute(mpUrl);
									voiceIv = holder.iv_my_send_image;
								} else {
									if (!isStop) {
										holder.iv_my_send_image
												.setImageResource(R.drawable.button_voice);
										new VedioPlay().execute(url);
										voiceIv = holder.iv_my_send_image;
									}
								}

							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
						}
					});
				} else {// 当这条信息是好友发出的信息时
					viewHolder.ll_my_message.setVisibility(View.GONE);
					viewHolder.ll_get_message.setVisibility(View.VISIBLE);
					viewHolder.myContent.setVisibility(View.GONE);
					viewHolder.content.setVisibility(View.VISIBLE);

					viewHolder.user.setText(gmb.getUsername());
					viewHolder.content.setText(getTextViewChar(gmb
							.getAudiosize().toString() + "\""));
					viewHolder.time.setVisibility(View.VISIBLE);
					if (isShowtime) {
						viewHolder.time.setText(gmb.getCreatedate());
					} else {
						viewHolder.time.setVisibility(View.GONE);
					}

					viewHolder.myUser.setText("");
					viewHolder.myContent.setText("");
					viewHolder.myTime.setText("");

					viewHolder.iv_get_pic_image.setVisibility(View.GONE);
					viewHolder.iv_my_pic_image.setVisibility(View.GONE);

					viewHolder.iv_get_send_image.setVisibility(View.VISIBLE);
					viewHolder.iv_get_send_image
							.setImageResource(R.drawable.button_voice_three);

					imageLoader.displayImage(data.get(position).getUserphoto(),
							viewHolder.pic, mOptions);
					if (position == data.size() - 1) {
						viewHolder.view_empty.setVisibility(View.VISIBLE);
					} else {
						viewHolder.view_empty.setVisibility(View.GONE);
					}

					final ViewHolder holder = viewHolder;
					// Same toggle logic as the right-half handler, using ll_get and
					// iv_get_send_image in place of the right-half views.
					viewHolder.ll_get.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("ll_get:onclick", "do1");
							Log.e("audourl", data.get(positions).getAudiourl()
									.toString());
							if (mediaPlayer.isPlaying()) {
								voiceIv.setImageResource(R.drawable.button_voice_three);
								mediaPlayer.stop();
								mediaPlayer.reset();
								mediaPlayer.release();
								mediaPlayer = new MediaPlayer();
								isStop = true;
							} else {
								isStop = false;
							}

							Log.e("ll_get:onclick", "do2");
							try {

								mediaPlayer
										.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

											@Override
											public void onCompletion(
													MediaPlayer mp) {
												holder.iv_get_send_image
														.setImageResource(R.drawable.button_voice_three);
											}
										});

								String mpUrl = data.get(positions)
										.getAudiourl().toString();
								if (!url.equals(mpUrl)) {
									holder.iv_get_send_image
											.setImageResource(R.drawable.button_voice);
									url = mpUrl;
									new VedioPlay().execute(mpUrl);
									voiceIv = holder.iv_get_send_image;
								} else {
									if (!isStop) {
										holder.iv_get_send_image
												.setImageResource(R.drawable.button_voice);
										new VedioPlay().execute(url);
										voiceIv = holder.iv_get_send_image;
									}
								}
								Log.e("ll_get:onclick", "do3");
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}
							Log.e("ll_get:onclick", "do4");
						}
					});
				}
			}
		}
		// Time colours are set after the branches on every bind, including an empty list, so both
		// time views are white for every type.
		viewHolder.myTime.setTextColor(context.getResources().getColor(com.calrovel.wrapper.R.color.white));
		viewHolder.time.setTextColor(context.getResources().getColor(com.calrovel.wrapper.R.color.white));
		return convertView;
	}

	/**
	 * Sets size 80 on FaceConversionUtil just before each conversion, then returns the span it
	 * builds for content with this adapter's context.
	 */
	private SpannableString getTextViewChar(String content) {
		FaceConversionUtil.getInstace().setSize(80);
		SpannableString spannableString = FaceConversionUtil.getInstace()
				.getExpressionString(context, content);
		return spannableString;
	}

	/**
	 * Shows a 150 x 120 pixel popup whose left edge sits at the pressed view's horizontal centre
	 * and whose bottom meets the view's top. For example, a 300-wide view at (100, 800) puts the
	 * popup at (250, 680). The view is tinted reply_bg_press while the popup is open, and set to
	 * content_bg when it closes, whatever background it had before.
	 */
	private void copyPop(final String content, final View view) {

		View popupWindowView = LayoutInflater.from(context).inflate(
				R.layout.copy_dialog, null);
		copyPopwindow = new PopupWindow(popupWindowView, 150, 120);
		// A non-null background lets the popup close on outside touches and the back key on older
		// platform versions.
		copyPopwindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		copyPopwindow.showAtLocation(view, Gravity.NO_GRAVITY, view.getWidth()
				/ 2 + location[0], location[1] - copyPopwindow.getHeight());

		// Focus is turned on after showing, so update() is needed to apply it to the open popup.
		copyPopwindow.setFocusable(true);
		copyPopwindow.update();

		TextView success = (TextView) popupWindowView
				.findViewById(R.id.btn_copy);
		success.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// 复制文本到剪贴版
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// The text form of android.content.ClipboardManager stores content as plain text.
				clipboard.setText(content);
				// Closing the popup also runs the dismiss listener below, which restores the
				// view's background.
				copyPopwindow.dismiss();
			}
		});
		view.setBackgroundColor(context.getResources().getColor(
				R.color.reply_bg_press));
		copyPopwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				view.setBackgroundColor(context.getResources().getColor(
						R.color.content_bg));
			}
		});
	}

	/**
	 * Playback state shared by every audio row. url is the last clip handed to the player, voiceIv
	 * is the icon of the clip started last, and isStop records whether the current tap stopped a
	 * playing clip.
	 */
	private String url = "";
	private ImageView voiceIv;
	private boolean isStop = false;

	/**
	 * Runs reset, setDataSource, prepare and start off the UI thread, on whichever player the
	 * field holds when the task runs. Failures are only printed.
	 */
	private class VedioPlay extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				// reset returns the player to idle, so a new data source can be set even after an
				// earlier clip.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(params[0]);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Views are found once per inflated row and kept in its tag. The holder keeps both halves'
	 * views, so any message type and sender can reuse any row.
	 */
	public static class ViewHolder {
		TextView content;
		TextView user;
		TextView time;
		ImageView pic;

		TextView myContent;
		TextView myUser;
		TextView myTime;
		ImageView myPic;

		View view_empty;
		ImageView iv_get_send_image;
		ImageView iv_my_send_image;

		LinearLayout ll_get;
		LinearLayout ll_my;

		LinearLayout ll_get_message;
		LinearLayout ll_my_message;

		ImageView iv_get_pic_image;
		ImageView iv_my_pic_image;
	}
}
