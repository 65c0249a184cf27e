/*
 * Binds each colleague-feed post, held as a map of string keys, into a recycled list row that
 * shows the avatar, the post text, up to nine pictures, an address, a voice length, the likes and
 * the threaded replies. getView reads the row's map from the inherited list, fills a cached
 * ViewHolder and attaches click handlers. Liking and deleting post to the server through OpenApi.
 * On success they change that same list and call notifyDataSetChanged, so the next bind redraws
 * the row from the new data. Reply taps, message-area taps and like totals go to callbacks the
 * host registers through three setters, and each must be set before the matching control is
 * tapped. Long presses open a small copy popup, and the share icon configures the Umeng share
 * controller for WeChat, QQ, QZone and SMS before opening its panel.
 */
package com.belsara.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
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
 * context and list come from BaseListAdapter. list holds one Map per post, and getView reads its
 * values by key, mostly through toString, so every key read there must be present in each row's
 * map.
 */
public class ColleaguesCircleAdapter extends BaseListAdapter {

	/**
	 * One HTTP client serves both the like request and the delete request, and both answer through
	 * Wo2bResHandler callbacks.
	 */
	private OpenApi openApi = new OpenApi();
	/**
	 * Hold the most recently opened delete-confirmation and copy popups so their own button
	 * handlers and dismiss listeners can close them. Opening a new popup replaces the previous
	 * reference.
	 */
	public PopupWindow popupWindow;
	public PopupWindow copyPopwindow;
	/**
	 * Assigned only through the three setter methods. The click handlers in getView call them
	 * without a check, so each must be registered before its control is tapped.
	 */
	public ListenerCallback callback;
	public PraiseCallback praiseCallback;
	public ReplyCallback replyCallback;

	/**
	 * A single share controller that the share button and AddWeiXin both configure. Content set
	 * for one post stays until the next share tap overwrites it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Saved images go under the img module in an image/ subdirectory, and both display option sets
	 * below reuse this setting.
	 */
	private SaveImageOptions mSaveOptions = new SaveImageOptions.Builder()
			.medule("img").extraDir("image/").build();

	/**
	 * Avatar options. A 180 pixel corner radius rounds the small head image into a circle, and the
	 * head icon stands in while loading, for an empty URL and on failure. RGB_565 stores two bytes
	 * per pixel instead of the four of ARGB_8888.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_user_head)
			.showImageForEmptyUri(R.drawable.icon_user_head)
			.showImageOnFail(R.drawable.icon_user_head).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(180))
			.bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions)
			.build();

	/**
	 * Post picture options, with the same memory and disc caching as the avatar but a 6 pixel
	 * corner radius and the upload drawable as placeholder.
	 */
	private DisplayImageOptions mOptions2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.upload)
			.showImageForEmptyUri(R.drawable.upload)
			.showImageOnFail(R.drawable.upload).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(6))
			.bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(mSaveOptions)
			.build();

	/**
	 * When false, tapping the avatar or the name opens that poster's own post list. It is fixed in
	 * the constructor, so a recycled row never carries listeners from the other mode.
	 */
	private boolean clickable;

	/**
	 * Loading dialog shown while a like request runs. It cannot be cancelled by the user, so only
	 * the request callbacks close it.
	 */
	private Dialog progressBar;

	/**
	 * The context must be an Activity, because the click handlers cast it to Activity to start
	 * activities and to anchor popups. The loading dialog is built here once per adapter.
	 */
	public ColleaguesCircleAdapter(Context context, boolean clickable) {
		super(context);
		this.clickable = clickable;

		progressBar = DialogingStart.createLoadingDialog(context);
		progressBar.setCancelable(false);
	}

	/**
	 * Fills one row. It reuses convertView's cached holder when there is one, then resets every
	 * part of the row from the post map. A recycled row still shows the previous post's pictures,
	 * replies, likes and listeners until each of them is overwritten here.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// pos is a final copy of the position so the anonymous click handlers below can capture
		// it.
		final int pos = position;
		if (convertView == null) {

			// The row is inflated with a null parent and without attaching, because the ListView
			// adds the returned view itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.colleagues_circle_item, null, false);

			viewHolder = new ViewHolder();
			viewHolder.creatorImgIv = (ImageView) convertView
					.findViewById(R.id.iv_creator_img);
			viewHolder.iv_share = (ImageView) convertView
					.findViewById(R.id.iv_share);
			viewHolder.creatorTitleTv = (TextView) convertView
					.findViewById(R.id.tv_creator_title);
			viewHolder.createDateTv = (TextView) convertView
					.findViewById(R.id.tv_create_date);
			viewHolder.commentTv = (TextView) convertView
					.findViewById(R.id.tv_comment);
			viewHolder.picLl = (LinearLayout) convertView
					.findViewById(R.id.ll_pic);
			viewHolder.picL2 = (LinearLayout) convertView
					.findViewById(R.id.ll_pic1);
			viewHolder.picL3 = (LinearLayout) convertView
					.findViewById(R.id.ll_pic2);

			viewHolder.pic1Iv = (ImageView) convertView
					.findViewById(R.id.iv_pic1);
			viewHolder.pic2Iv = (ImageView) convertView
					.findViewById(R.id.iv_pic2);
			viewHolder.pic3Iv = (ImageView) convertView
					.findViewById(R.id.iv_pic3);

			viewHolder.pic4Iv = (ImageView) convertView
					.findViewById(R.id.iv_pic4);
			viewHolder.pic5Iv = (ImageView) convertView
					.findViewById(R.id.iv_pic5);
			viewHolder.pic6Iv = (ImageView) convertView
					.findViewById(R.id.iv_pic6);

			viewHolder.pic7Iv = (ImageView) convertView
					.findViewById(R.id.iv_pic7);
			viewHolder.pic8Iv = (ImageView) convertView
					.findViewById(R.id.iv_pic8);
			viewHolder.pic9Iv = (ImageView) convertView
					.findViewById(R.id.iv_pic9);

			viewHolder.voiceLl = (LinearLayout) convertView
					.findViewById(R.id.ll_voice);
			viewHolder.voiceIv = (ImageView) convertView
					.findViewById(R.id.iv_voice);
			viewHolder.voiceTv = (TextView) convertView
					.findViewById(R.id.tv_voice);
			viewHolder.loveLl = (LinearLayout) convertView
					.findViewById(R.id.ll_love);
			viewHolder.msgLl = (LinearLayout) convertView
					.findViewById(R.id.ll_msg);
			viewHolder.deleteBtn = (LinearLayout) convertView
					.findViewById(R.id.bt_delete);

			viewHolder.colleaguesInfoLl = (LinearLayout) convertView
					.findViewById(R.id.ll_colleagues_info);
			viewHolder.loveNumTv = (TextView) convertView
					.findViewById(R.id.tv_love_num);
			viewHolder.msgNumTv = (TextView) convertView
					.findViewById(R.id.tv_msg_num);
			viewHolder.loveIv = (ImageView) convertView
					.findViewById(R.id.iv_love);

			viewHolder.placeTv = (TextView) convertView
					.findViewById(R.id.tv_place);
			viewHolder.addressLl = (LinearLayout) convertView
					.findViewById(R.id.ll_address);

			viewHolder.contentLl = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			viewHolder.replyLl = (LinearLayout) convertView
					.findViewById(R.id.ll_reply);

			viewHolder.praiseTv = (TextView) convertView
					.findViewById(R.id.tv_praise);

			viewHolder.praiseLl = (LinearLayout) convertView
					.findViewById(R.id.ll_praise);

			// The holder is stored as the view's tag so later recycles of this row skip every
			// findViewById lookup.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each element of list is a Map keyed by field name. Its nested values are lists of
		// strings or lists of maps, and they are cast further down.
		final Map<String, Object> map = (Map<String, Object>) list.get(position);

		imageLoader.displayImage(map.get("userphoto").toString(),
				viewHolder.creatorImgIv, mOptions);

		// The poster's id is used for the profile launch and to stop users from liking their own
		// post.
		final String userid = map.get("createuser").toString();
		if (!clickable) {
			viewHolder.creatorImgIv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Both listeners start ColleaguesListActivity for this poster with personType
					// true and request code 1000, so the hosting Activity gets the result in
					// onActivityResult.
					Intent intent = new Intent(context,
							ColleaguesListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userid", userid);
					bundle.putBoolean("personType", true);
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, 1000);
				}
			});
			viewHolder.creatorTitleTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(context,
							ColleaguesListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userid", userid);
					bundle.putBoolean("personType", true);
					intent.putExtras(bundle);
					((Activity) context).startActivityForResult(intent, 1000);
				}
			});

		}

		// 同事圈的分享
		viewHolder.iv_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The share text is set before the empty check, so an empty post still replaces
				// the controller's content even though no panel opens.
				mController.setShareContent(map.get("contents").toString());
				//设置分享内容
				//判断分享内容不能为空
				if(map.get("contents").toString().equals("")){
					Toast.makeText(context, "分享内容为空", Toast.LENGTH_SHORT).show();
				}else{
					// Registers the WeChat chat and moments handlers with this post's text as
					// their content, then adds the SMS handler.
					AddWeiXin(map.get("contents").toString());
					// 添加短信
					SmsHandler smsHandler = new SmsHandler();
					smsHandler.addToSocialSDK();
					// 选择要出现的平台
					mController.getConfig().setPlatformOrder(
							SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
							SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
							SHARE_MEDIA.SMS);

					mController.getConfig().removePlatform(SHARE_MEDIA.SINA,
							SHARE_MEDIA.TENCENT);
					mController.openShare((Activity) context, false);
				}
			}
		});

		viewHolder.creatorTitleTv.setText(map.get("username").toString());
		// createdate is turned into display text by PublicUtils.refreshUpdatedAtValue rather than
		// shown raw.
		viewHolder.createDateTv.setText(PublicUtils.refreshUpdatedAtValue(map
				.get("createdate").toString()));
		final String TVcomm = map.get("contents").toString();
		viewHolder.commentTv.setText(TVcomm);
		// A long press on non-empty text opens the copy popup above the text. Returning false
		// leaves the event unconsumed. Empty text clears the listener, so a recycled row cannot
		// copy a previous post's text.
		if(!TVcomm.equals("")){
			viewHolder.commentTv
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							copyPop1(TVcomm, arg0);
							return false;
						}
					});
		} else {
			viewHolder.commentTv.setOnLongClickListener(null);
		}

		List<String> imgList = (List<String>) map.get("image");
		// Pictures are laid out three to a row: up to 3 use the first row, 4 to 6 the first two,
		// and 7 or more all three. For 5 pictures, 5 is under 7, so rows one and two show, and
		// case 5 below shows pic1 to pic5 and hides pic6.
		if (imgList.size() == 0) {
			viewHolder.picLl.setVisibility(View.GONE);
			viewHolder.picL2.setVisibility(View.GONE);
			viewHolder.picL3.setVisibility(View.GONE);
		} else {
			if (imgList.size() < 4) {
				viewHolder.picLl.setVisibility(View.VISIBLE);
				viewHolder.picL2.setVisibility(View.GONE);
				viewHolder.picL3.setVisibility(View.GONE);
			} else if (imgList.size() < 7) {
				viewHolder.picLl.setVisibility(View.VISIBLE);
				viewHolder.picL2.setVisibility(View.VISIBLE);
				viewHolder.picL3.setVisibility(View.GONE);
			} else {
				viewHolder.picLl.setVisibility(View.VISIBLE);
				viewHolder.picL2.setVisibility(View.VISIBLE);
				viewHolder.picL3.setVisibility(View.VISIBLE);
			}
			// Each case sets only the slots in the rows left visible above. Slots in hidden rows
			// keep whatever they held before, which does not show while their row is GONE.
			switch (imgList.size()) {
			case 1:
				viewHolder.pic1Iv.setVisibility(View.VISIBLE);
				viewHolder.pic2Iv.setVisibility(View.GONE);
				viewHolder.pic3Iv.setVisibility(View.GONE);
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				break;
			case 2:
				viewHolder.pic1Iv.setVisibility(View.VISIBLE);
				viewHolder.pic2Iv.setVisibility(View.VISIBLE);
				viewHolder.pic3Iv.setVisibility(View.GONE);
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				imageLoader.displayImage(imgList.get(1),
						viewHolder.pic2Iv, mOptions2);
				break;
			case 3:
				viewHolder.pic1Iv.setVisibility(View.VISIBLE);
				viewHolder.pic2Iv.setVisibility(View.VISIBLE);
				viewHolder.pic3Iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				imageLoader.displayImage(imgList.get(1),
						viewHolder.pic2Iv, mOptions2);
				imageLoader.displayImage(imgList.get(2),
						viewHolder.pic3Iv, mOptions2);
				break;
			case 4:
				viewHolder.pic1Iv.setVisibility(View.VISIBLE);
				viewHolder.pic2Iv.setVisibility(View.VISIBLE);
				viewHolder.pic3Iv.setVisibility(View.VISIBLE);
				viewHolder.pic4Iv.setVisibility(View.VISIBLE);
				viewHolder.pic5Iv.setVisibility(View.GONE);
				viewHolder.pic6Iv.setVisibility(View.GONE);
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				imageLoader.displayImage(imgList.get(1),
						viewHolder.pic2Iv, mOptions2);
				imageLoader.displayImage(imgList.get(2),
						viewHolder.pic3Iv, mOptions2);
				imageLoader.displayImage(imgList.get(3),
						viewHolder.pic4Iv, mOptions2);
				break;
			case 5:
				viewHolder.pic1Iv.setVisibility(View.VISIBLE);
				viewHolder.pic2Iv.setVisibility(View.VISIBLE);
				viewHolder.pic3Iv.setVisibility(View.VISIBLE);
				viewHolder.pic4Iv.setVisibility(View.VISIBLE);
				viewHolder.pic5Iv.setVisibility(View.VISIBLE);
				viewHolder.pic6Iv.setVisibility(View.GONE);
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				imageLoader.displayImage(imgList.get(1),
						viewHolder.pic2Iv, mOptions2);
				imageLoader.displayImage(imgList.get(2),
						viewHolder.pic3Iv, mOptions2);
				imageLoader.displayImage(imgList.get(3),
						viewHolder.pic4Iv, mOptions2);
				imageLoader.displayImage(imgList.get(4),
						viewHolder.pic5Iv, mOptions2);
				break;
			case 6:
				viewHolder.pic1Iv.setVisibility(View.VISIBLE);
				viewHolder.pic2Iv.setVisibility(View.VISIBLE);
				viewHolder.pic3Iv.setVisibility(View.VISIBLE);
				viewHolder.pic4Iv.setVisibility(View.VISIBLE);
				viewHolder.pic5Iv.setVisibility(View.VISIBLE);
				viewHolder.pic6Iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				imageLoader.displayImage(imgList.get(1),
						viewHolder.pic2Iv, mOptions2);
				imageLoader.displayImage(imgList.get(2),
						viewHolder.pic3Iv, mOptions2);
				imageLoader.displayImage(imgList.get(3),
						viewHolder.pic4Iv, mOptions2);
				imageLoader.displayImage(imgList.get(4),
						viewHolder.pic5Iv, mOptions2);
				imageLoader.displayImage(imgList.get(5),
						viewHolder.pic6Iv, mOptions2);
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
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				imageLoader.displayImage(imgList.get(1),
						viewHolder.pic2Iv, mOptions2);
				imageLoader.displayImage(imgList.get(2),
						viewHolder.pic3Iv, mOptions2);
				imageLoader.displayImage(imgList.get(3),
						viewHolder.pic4Iv, mOptions2);
				imageLoader.displayImage(imgList.get(4),
						viewHolder.pic5Iv, mOptions2);
				imageLoader.displayImage(imgList.get(5),
						viewHolder.pic6Iv, mOptions2);
				imageLoader.displayImage(imgList.get(6),
						viewHolder.pic7Iv, mOptions2);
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
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				imageLoader.displayImage(imgList.get(1),
						viewHolder.pic2Iv, mOptions2);
				imageLoader.displayImage(imgList.get(2),
						viewHolder.pic3Iv, mOptions2);
				imageLoader.displayImage(imgList.get(3),
						viewHolder.pic4Iv, mOptions2);
				imageLoader.displayImage(imgList.get(4),
						viewHolder.pic5Iv, mOptions2);
				imageLoader.displayImage(imgList.get(5),
						viewHolder.pic6Iv, mOptions2);
				imageLoader.displayImage(imgList.get(6),
						viewHolder.pic7Iv, mOptions2);
				imageLoader.displayImage(imgList.get(7),
						viewHolder.pic8Iv, mOptions2);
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
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				imageLoader.displayImage(imgList.get(1),
						viewHolder.pic2Iv, mOptions2);
				imageLoader.displayImage(imgList.get(2),
						viewHolder.pic3Iv, mOptions2);
				imageLoader.displayImage(imgList.get(3),
						viewHolder.pic4Iv, mOptions2);
				imageLoader.displayImage(imgList.get(4),
						viewHolder.pic5Iv, mOptions2);
				imageLoader.displayImage(imgList.get(5),
						viewHolder.pic6Iv, mOptions2);
				imageLoader.displayImage(imgList.get(6),
						viewHolder.pic7Iv, mOptions2);
				imageLoader.displayImage(imgList.get(7),
						viewHolder.pic8Iv, mOptions2);
				imageLoader.displayImage(imgList.get(8),
						viewHolder.pic9Iv, mOptions2);
				break;
			// More than nine pictures shows only the first nine, and the rest of imgList is
			// ignored.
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
				imageLoader.displayImage(imgList.get(0),
						viewHolder.pic1Iv, mOptions2);
				imageLoader.displayImage(imgList.get(1),
						viewHolder.pic2Iv, mOptions2);
				imageLoader.displayImage(imgList.get(2),
						viewHolder.pic3Iv, mOptions2);
				imageLoader.displayImage(imgList.get(3),
						viewHolder.pic4Iv, mOptions2);
				imageLoader.displayImage(imgList.get(4),
						viewHolder.pic5Iv, mOptions2);
				imageLoader.displayImage(imgList.get(5),
						viewHolder.pic6Iv, mOptions2);
				imageLoader.displayImage(imgList.get(6),
						viewHolder.pic7Iv, mOptions2);
				imageLoader.displayImage(imgList.get(7),
						viewHolder.pic8Iv, mOptions2);
				imageLoader.displayImage(imgList.get(8),
						viewHolder.pic9Iv, mOptions2);
				break;
			}
		}

		// An empty address hides the whole address block, so a recycled row never shows the
		// previous post's place.
		final String address = map.get("address").toString();
		if ("".equals(address)) {
			viewHolder.addressLl.setVisibility(View.GONE);
		} else {
			viewHolder.addressLl.setVisibility(View.VISIBLE);
			viewHolder.placeTv.setText(address);
		}

		// An empty audio value hides the voice block. Otherwise audiosize is shown exactly as the
		// map holds it.
		if (map.get("audio").toString().equals("")) {
			viewHolder.voiceLl.setVisibility(View.GONE);
		} else {
			viewHolder.voiceLl.setVisibility(View.VISIBLE);
			viewHolder.voiceTv.setText(map.get("audiosize").toString());
		}

		final List<Map<String, Object>> likeList = (List<Map<String, Object>>) map
				.get("praise");
		// The like count is the size of the praise list, while the reply count comes straight from
		// the replay value.
		viewHolder.loveNumTv.setText(String.valueOf(likeList.size()));// 点赞数量
		viewHolder.msgNumTv.setText(map.get("replay").toString());// 评论数量
		// Names are joined with commas and no trailing comma, so users A, B and C give A,B,C. The
		// text is cleared first, because append would otherwise add to a recycled row's old names.
		if (likeList.size() > 0) {

			viewHolder.praiseLl.setVisibility(View.VISIBLE);
			viewHolder.praiseTv.setText("");
			for (int i = 0; i < likeList.size(); i++) {
				Map<String, Object> likeMap = likeList.get(i);
				if (i != likeList.size() - 1) {
					viewHolder.praiseTv.append(likeMap.get("username")
							.toString() + ",");
				} else {
					viewHolder.praiseTv.append(likeMap.get("username")
							.toString());
				}
			}
			// When the likes line is shown, the replies sit directly under it. When it is hidden,
			// the replies get 10dp of top padding instead.
			viewHolder.contentLl.setPadding(0, 0, 0, 0);// 设置评论布局左一排
		} else {
			viewHolder.praiseLl.setVisibility(View.GONE);
			viewHolder.contentLl
					.setPadding(0, dip2px(context, 10f), 0, 0);// 设置评论布局
		}

		// The row view is captured so the reply and message-area callbacks can hand it to the
		// host.
		final View view = convertView;
		List<Map<String, Object>> rlist = (List<Map<String, Object>>) map
				.get("rlist");

		if (rlist.size() > 0) {
			viewHolder.contentLl.setVisibility(View.VISIBLE);
			// Old reply rows are removed first, because a recycled row still holds the reply views
			// built for another post.
			viewHolder.contentLl.removeAllViews();
			for (int i = 0; i < rlist.size(); i++) {

				Map<String, Object> replyitem = new HashMap<String, Object>();
				replyitem = rlist.get(i);
				// Each reply is a horizontal row padded 40dp left, 15dp right and 3dp bottom.
				// LayoutParams(-1, -2) means MATCH_PARENT wide and WRAP_CONTENT high.
				LinearLayout ll2 = new LinearLayout(context);

				LayoutParams lp2 = new LayoutParams(-1, -2);
				ll2.setPadding(dip2px(context, 40f), 0, dip2px(context, 15f),
						dip2px(context, 3f));
				ll2.setLayoutParams(lp2);
				ll2.setOrientation(LinearLayout.HORIZONTAL);
				ll2.setGravity(Gravity.CENTER_VERTICAL);

				// Only the first reply row gets the comment icon and top gravity, with just 5dp of
				// left padding. 5 + 10 margin + 15 icon + 10 margin = 40dp, so its text lines up
				// with the 40dp padding of the rows below.
				if (i == 0) {
					ll2.setGravity(Gravity.TOP);
					ll2.setPadding(dip2px(context, 5f), 0,
							dip2px(context, 15f), dip2px(context, 3f));
					ImageView iView = new ImageView(context);
					iView.setImageResource(R.drawable.icon_comment);
					LayoutParams lp = new LayoutParams(dip2px(context, 15f),
							dip2px(context, 15f));
					lp.setMargins(dip2px(context, 10f), dip2px(context, 5f),
							dip2px(context, 10f), 0);
					iView.setLayoutParams(lp);
					ll2.addView(iView);
				}

				TextView contentTV = new TextView(context);
				SpannableString spannableString;
				// With no target user the text is name, colon, space, contents. The span from 0 to
				// name length + 1 colours the name and colon light blue; for the name Ann that is
				// 0 to 4, covering Ann:.
				if (replyitem.get("touser").toString().equals("")) {
					spannableString = FaceConversionUtil.getInstace()
							.getExpressionString(
									context,
									replyitem.get("username").toString() + ": "
											+ replyitem.get("contents").toString());
					spannableString
							.setSpan(
									new ForegroundColorSpan(context
											.getResources().getColor(
													R.color.lightblue)), 0,
									replyitem.get("username").toString()
											.length() + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					// With a target user the text is the name, the two-character reply word, the
					// target, a colon and then the contents. For Ann replying to Bo, namesize 3
					// and replysize 2 give light blue 0 to 3 for Ann, black 3 to 5 for the reply
					// word, light gray 5 to 7 for Bo and light blue 7 to 8 for the colon.
					spannableString = FaceConversionUtil
							.getInstace()
							.getExpressionString(
									context,
									replyitem.get("username").toString() + "回复"
											+ replyitem.get("touser").toString() + ": "
											+ replyitem.get("contents").toString());
					int namesize = replyitem.get("username").toString().length();
					int replysize = replyitem.get("touser").toString().length();
					spannableString
							.setSpan(
									new ForegroundColorSpan(context
											.getResources().getColor(
													R.color.lightblue)), 0,
									namesize,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString
							.setSpan(
									new ForegroundColorSpan(context
											.getResources().getColor(
													com.calrovel.wrapper.R.color.black)), namesize,
									namesize + 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString
							.setSpan(
									new ForegroundColorSpan(context
											.getResources().getColor(
													R.color.lightgray)),
									namesize + 2, namesize + replysize + 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spannableString
							.setSpan(
									new ForegroundColorSpan(context
											.getResources().getColor(
													R.color.lightblue)),
									namesize + replysize + 2, namesize
											+ replysize + 3,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				contentTV.setText(spannableString);
				contentTV.setLayoutParams(new LayoutParams(-1, -2));
				ll2.addView(contentTV);

				// An audiosize of "0" means the reply has no voice. Otherwise a 40 by 20dp voice
				// icon and the length with '' appended are added after the text. The text drops to
				// WRAP_CONTENT width so both fit beside it on the same row.
				final String audiosize = replyitem.get("audiosize").toString();
				if (!audiosize.equals("0")) {
					ImageView voiceIv = new ImageView(context);
					LayoutParams lp = new LayoutParams(dip2px(context, 40f),
							dip2px(context, 20f));
					voiceIv.setLayoutParams(lp);
					voiceIv.setImageResource(R.drawable.button_sound_pop);
					ll2.addView(voiceIv);

					TextView voiceTv = new TextView(context);
					voiceTv.setText(audiosize + "''");
					ll2.addView(voiceTv);
					contentTV.setLayoutParams(new LayoutParams(-2, -2));
				}

				viewHolder.contentLl.addView(ll2);

				// Tapping a reply row passes that reply's author id and name, the post position
				// and the whole post row to replyCallback.
				final String replyUserid = replyitem.get("createuser")
						.toString();
				final String replyUsername = replyitem.get("username")
						.toString();
				ll2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						replyCallback.replyListener(replyUserid, replyUsername,
								pos, view);
					}
				});
				final String contents = replyitem.get("contents").toString();
				// Only replies with text get the copy long press, and copyPop tints this reply row
				// while its popup is open.
				if(!contents.equals("")){
					ll2.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View arg0) {
							copyPop(contents, arg0);
							return false;
						}
					});
				}
				// Every reply row gets the pressed-state background. View.setBackground needs API
				// level 16 or later.
				ll2.setBackground(context.getResources().getDrawable(
						R.drawable.reply_item_press));
			}
		} else {
			viewHolder.contentLl.setVisibility(View.GONE);
		}

		// 用户判断删除按钮
		if (UserManager.getInstance().getMemoryUser().getUserid()
				.equals(map.get("createuser").toString())) {
			viewHolder.deleteBtn.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deleteBtn.setVisibility(View.GONE);
		}

		// The delete handler receives the docid as well as the position, and dialog finds the row
		// again by docid once the server confirms.
		final String docid = map.get("docid").toString();
		viewHolder.deleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog(docid, pos);
			}
		});

		// Tapping the message area passes the position and the row view to
		// callback.deleteListener, and the host decides what follows.
		viewHolder.msgLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.deleteListener(pos, view);
			}
		});

		// The like state is captured as a string at bind time: "0" shows the plain icon and any
		// other value the red one. The same captured value later picks the failure toast wording.
		final String ispraise = map.get("ispraise").toString();
		if (ispraise.equals("0")) {
			viewHolder.loveIv.setImageResource(R.drawable.icon_good);
		} else {
			viewHolder.loveIv.setImageResource(R.drawable.icon_good_red);
		}

		viewHolder.loveLl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Liking one's own post is refused with a toast before any request is sent.
				if(UserManager.getInstance().getMemoryUser().getUserid().equals(userid)){
					Toast.makeText(context, "不能给自己点赞!", Toast.LENGTH_LONG).show();
				}else{
					if (ispraise.equals("0")) {
					}
					// The request body is a single json parameter that holds the post's docid. The
					// docid is read from list at click time, not from the bound map.
					progressBar.show();
					RequestParams params = new RequestParams();
					JSONObject jo = new JSONObject();
					String docid = list.get(pos).get("docid").toString();
					try {
						jo.put("docid", docid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					params.add("json", jo.toString());
					openApi.post(URLConstant.getPraise, params,
							new Wo2bResHandler<String>() {
								@Override
								public void onSuccess(int code, String result) {

									try {
										// On success the server's ispraise and like list replace
										// this row's entries. The next bind then redraws the icon,
										// the count and the names from them.
										JSONObject joResult = new JSONObject(result);
										list.get(pos).put("ispraise",
												joResult.get("ispraise"));

										JSONArray likeja = joResult
												.getJSONArray("list");
										// Each like entry keeps only userid and username, the same
										// keys the bind code reads from the praise list.
										List<Map<String, Object>> likeList = new ArrayList<Map<String, Object>>();
										for (int j = 0; j < likeja.length(); j++) {
											JSONObject likejo = likeja
													.getJSONObject(j);
											Map<String, Object> likeMap = new HashMap<String, Object>();
											likeMap.put("userid", likejo.get("userid"));
											likeMap.put("username",
													likejo.get("username"));
											likeList.add(likeMap);
										}
										list.get(pos).put("praise", likeList);

										// praiseNum is -1 when the returned ispraise equals the
										// string "0" and 1 otherwise. It goes to praiseCallback
										// together with the poplist string.
										String popularotyList = joResult.getString("poplist");
										int praiseNum = 0;
										if(joResult.get("ispraise").equals("0")){
											praiseNum = -1;
										}else{
											praiseNum = 1;
										}
										praiseCallback.praiseCallback(popularotyList,praiseNum);//点赞成功后，更新人气值口碑
										
										notifyDataSetChanged();

									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The dialog closes after parsing even when parsing threw,
									// because the catch block only logs.
									progressBar.dismiss();
								}

								@Override
								public void onFailure(int code, String msg,
										Throwable throwable) {
									progressBar.dismiss();
									// The failure toast follows the state captured at bind time: a
									// failed like when it was "0", a failed unlike otherwise.
									if (ispraise.equals("0")) {
										Toast.makeText(context, "点赞失败",
												Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context, "取消点赞失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
			}
		});

		return convertView;
	}

	/**
	 * Asks for confirmation in a full-screen popup. On success the item with this docid is removed
	 * from the list and the list is refreshed. A failure only shows a toast.
	 */
	private void dialog(String docid, final int pos) {
		// Inflates the confirmation layout into a full-screen, focusable popup drawn over the
		// Activity's decor view. The popup reference lives in a field so both buttons can close
		// it.
		View view = LayoutInflater.from(context).inflate(
				R.layout.my_dialog, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tv_msg);
		mTextView.setText(context.getResources().getString(
				R.string.delete_confirm));
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		View parent = ((Activity) context).getWindow().getDecorView();
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		popupWindow.update();

		// Cancelling only closes the popup, and nothing is sent.
		Button exit = (Button) view.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		Button success = (Button) view.findViewById(R.id.success);
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming posts the docid as a json parameter and closes the popup at once. The
				// list changes only later, when the server answers.
				RequestParams params = new RequestParams();
				JSONObject joSubmit = new JSONObject();
				try {
					joSubmit.put("docid", docid);
				} catch (JSONException e) {
				}
				params.put("json", joSubmit.toString());
				openApi.post(URLConstant.doBBSDel, params,
						new Wo2bResHandler<String>() {
							@Override
							public void onSuccess(int code, String result) {
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.delete_success),
										Toast.LENGTH_SHORT).show();
								// The row is looked up by its docid in the current list.
								for (int i = 0; i < list.size(); i++) {
									if (docid.equals(String.valueOf(list.get(i).get("docid")))) {
										list.remove(i);
										break;
									}
								}
								notifyDataSetChanged();
							}

							@Override
							public void onFailure(int code, String msg,
									Throwable throwable) {
								Toast.makeText(
										context,
										context.getResources().getString(
												R.string.delete_fail),
										Toast.LENGTH_SHORT).show();
							}
						});
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Shows a 150 by 120 pixel copy popup over the long-pressed reply row. x is location[0] +
	 * width / 2 and y is one popup height above the row's top, so a 600-pixel-wide row at (0, 500)
	 * gives x 300 and y 380.
	 */
	private void copyPop(final String content, final View view) {

		View popView = LayoutInflater.from(context).inflate(
				R.layout.copy_dialog, null);
		copyPopwindow = new PopupWindow(popView, 150, 120);
		copyPopwindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		copyPopwindow.showAtLocation(view, Gravity.NO_GRAVITY,
				view.getWidth() / 2 + location[0], location[1]
						- copyPopwindow.getHeight());
		copyPopwindow.setFocusable(true); // 设置PopupWindow可获得焦点
		copyPopwindow.update();

		TextView success = (TextView) popView.findViewById(R.id.btn_copy);
		success.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Copies the captured text with the deprecated ClipboardManager.setText, which the
				// annotations suppress, then closes the popup.
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(content);
				copyPopwindow.dismiss();
			}
		});

		// The row is tinted reply_bg_press while the popup is open and set back to reply_bg when
		// the popup is dismissed, by copying or any other way.
		view.setBackgroundColor(context.getResources().getColor(
				R.color.reply_bg_press));
		copyPopwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				view.setBackgroundColor(context.getResources().getColor(
						R.color.reply_bg));
			}
		});

	}

	/**
	 * Works like copyPop but for the post's own text and with other colours: the text gets
	 * reply_bg while the popup is open and reply_bg1 once it is dismissed.
	 */
	private void copyPop1(final String content, final View view) {

		View popView = LayoutInflater.from(context).inflate(
				R.layout.copy_dialog, null);
		copyPopwindow = new PopupWindow(popView, 150, 120);
		copyPopwindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		copyPopwindow.showAtLocation(view, Gravity.NO_GRAVITY,
				view.getWidth() / 2 + location[0], location[1]
						- copyPopwindow.getHeight());
		copyPopwindow.setFocusable(true); // 设置PopupWindow可获得焦点
		copyPopwindow.update();

		TextView success = (TextView) popView.findViewById(R.id.btn_copy);
		success.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(content);
				copyPopwindow.dismiss();
			}
		});

		view.setBackgroundColor(context.getResources().getColor(
				R.color.reply_bg));
		copyPopwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				view.setBackgroundColor(context.getResources().getColor(
						R.color.reply_bg1));
			}
		});

	}
	
	/**
	 * Converts dp to pixels using the screen density, adding 0.5 before the int cast so positive
	 * values round to the nearest pixel. At density 1.5, 10dp gives 15.5, cut to 15, and 15dp
	 * gives 22.5 + 0.5 = 23.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Caches a row's views after the first lookup pass. picLl, picL2 and picL3 are the picture
	 * rows switched by picture count, and pic1Iv to pic9Iv are the nine picture slots filled in
	 * order.
	 */
	static class ViewHolder {
		TextView createDateTv;
		ImageView creatorImgIv;
		ImageView iv_share;
		TextView creatorTitleTv;

		TextView commentTv;

		LinearLayout picLl, picL2, picL3;
		ImageView pic1Iv, pic2Iv, pic3Iv;
		ImageView pic4Iv, pic5Iv, pic6Iv;
		ImageView pic7Iv, pic8Iv, pic9Iv;

		LinearLayout voiceLl;
		ImageView voiceIv;
		TextView voiceTv;

		LinearLayout loveLl, msgLl;
		LinearLayout deleteBtn;
		LinearLayout colleaguesInfoLl;
		TextView loveNumTv, msgNumTv;
		ImageView loveIv;

		TextView placeTv;
		LinearLayout addressLl;

		LinearLayout contentLl;

		LinearLayout replyLl;

		TextView praiseTv;
		LinearLayout praiseLl;

	}

	/**
	 * Each setter replaces any earlier callback of its kind, and the adapter keeps one of each.
	 */
	public void setDeleteListener(ListenerCallback callback) {
		this.callback = callback;
	}

	public void setReplyListener(ReplyCallback replyCallback) {
		this.replyCallback = replyCallback;
	}

	public void setPraiseListener(PraiseCallback praiseCallback) {
		this.praiseCallback = praiseCallback;
	}
	/**
	 * Called from the message-area tap with the post position and its row view.
	 */
	public interface ListenerCallback {
		public void deleteListener(int pos, View view);
	}

	/**
	 * Receives the tapped reply's author id and name, the post position and the post's row view.
	 */
	public interface ReplyCallback {
		public void replyListener(String userid, String username, int pos,
				View view);
	}
	
	/**
	 * Receives the poplist string from the like response, and 1 after a like or -1 after an
	 * unlike.
	 */
	public interface PraiseCallback{
		public void praiseCallback(String popularityList,int praiseNum);
	}

	/**
	 * Registers two WeChat handlers with the PublicUtils app credentials, the second marked as the
	 * moments target by setToCircle. It then sets each platform's share media with the post text,
	 * a fixed title and PublicUtils.erwei_content as target URL. It runs on every share tap, so
	 * the handlers are registered again each time.
	 */
	private void AddWeiXin(String title) {
		String appID = PublicUtils.AppID;
		String appSecret = PublicUtils.AppSecret;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
		//微信设置
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(title);
		// 设置title
		weixinContent.setTitle("微工资，轻松办公");
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(PublicUtils.erwei_content);
		// The chat content and the moments content are separate objects, one setShareMedia call
		// each, so each platform gets its own media.
		mController.setShareMedia(weixinContent);
		
		//朋友圈设置
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(title);
		// 设置朋友圈title
		circleMedia.setTitle("微工资，轻松办公");
		circleMedia.setTargetUrl(PublicUtils.erwei_content);
		mController.setShareMedia(circleMedia);
	}
}
