/*
 * Backs a list of discussion groups held in a caller-supplied list of PullBean. Each row shows a
 * shortened topic, a shortened latest message, a short date and up to four member photos. A touch
 * listener on each row's content area tells a tap from a horizontal swipe. A leftward drag of more
 * than 80 pixels reveals an action strip and records that row's index and group id in the shared
 * pos and docid fields. A release whose last move stayed within 80 pixels opens
 * DiscussionGroupActivity. The strip's buttons start background tasks that post the server reply
 * to the adapter's Handler under code 100, 101 or 102, and the Handler edits the list and
 * refreshes the rows.
 */
package com.selnedor.discusslist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.constants.URLConstant;
import com.dorremex.discussiongroup.DiscussionGroupActivity;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussListAdapter extends BaseAdapter {
	private List<PullBean> data;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Finger coordinates taken on ACTION_DOWN. The swipe distance is positonX minus the current x,
	 * so a positive value means a leftward drag; positonX goes back to -1 on ACTION_UP.
	 */
	private float positonX = -1;
	private float positonY = -1;
	/**
	 * Shared by all rows: while true, the current gesture counts as a tap and ACTION_UP opens the
	 * group; a move beyond 80 pixels in either direction clears it.
	 */
	private boolean flag = true;
	/**
	 * Also chooses the endpoint DelGroup calls and the tv_shanchu label, and is passed to the
	 * opened activity as "grouptype"; the callback constructor leaves it at 0.
	 */
	private int type = 0;// 0表示关注 1标识未关注
	/**
	 * Views of the row whose action strip is currently open. A new swipe first restores these, so
	 * only one row shows its strip at a time; until the first swipe they are null, and the empty
	 * catch blocks around the restore absorb the resulting exception.
	 */
	private RelativeLayout rl_item_tv;
	private RelativeLayout iv_dis_pho_tv;
	private TextView times_tv;
	private TextView contents_tv;
	private TextView titles_tv;
	/**
	 * Called only after a successful unpin in the Handler; the second constructor does not set it.
	 */
	private ListenerCallBack callBack;
	/**
	 * When true, ACTION_MOVE is ignored, so rows cannot be swiped and every release opens the
	 * group.
	 */
	private boolean isMyPulish;

	/** 置顶时暂存被移到首位的项 */
	private static PullBean tempPb;

	/** 记录当前点击项的位置 */
	private static int poss;

	/** 记录上一次排列的List */
	private static List<PullBean> datas = null;

	/**
	 * Read by changeitemTopic; set false each time a row opens DiscussionGroupActivity, which lets
	 * a later rename reach that item.
	 */
	public static boolean onCLickFlag = false;

	/**
	 * 当点击某个item修改其中的数据之后,回调接口，可以对list进行一些操作
	 */
	public interface ListenerCallBack {
		public void success();
	}

	/**
	 * Sets up two display-option sets: mOptions, used for member photos, with a head_square
	 * placeholder for loading, empty and failed images, and mOptions2 with icon_notic_menu3; both
	 * use 6-pixel rounded corners, RGB_565 bitmaps and memory and disk caching. Type stays 0.
	 */
	public DiscussListAdapter(List<PullBean> data, Context context, ListenerCallBack callBack,
			boolean isMyPulish) {
		this.data = data;
		this.context = context;
		this.callBack = callBack;
		this.isMyPulish = isMyPulish;
		mInflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_square) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.head_square) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head_square) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions)
				.build();
		mOptions2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_notic_menu3) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_notic_menu3) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_notic_menu3) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions)
				.build();
	}

	/**
	 * Same image setup as the other constructor, but takes the follow type and sets no callback.
	 */
	public DiscussListAdapter(List<PullBean> data, Context context, int type, boolean isMyPulish) {
		this.data = data;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.type = type;
		this.isMyPulish = isMyPulish;
		this.imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_square) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.head_square) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.head_square) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions)
				.build();
		mOptions2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_notic_menu3) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_notic_menu3) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_notic_menu3) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions)
				.build();
	}

	/**
	 * Writes straight into the caller's list and does not call notifyDataSetChanged, so the caller
	 * must refresh the view afterwards.
	 */
	public void addFirst(PullBean bean) {
		data.add(0, bean);
	}

	public void addLast(PullBean bean) {
		data.add(bean);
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
		// The id is the index, so ids shift whenever an item is removed or moved to the top.
		return position;
	}

	/**
	 * Set by a leftward swipe from the swiped row; IsTop, DelGroup and the Handler all read docid
	 * and pos, so every button and reply acts on the row swiped most recently. createuser is only
	 * logged.
	 */
	private String docid, createuser;

	private int pos;

	/**
	 * 图片缓存加载器
	 */
	private ImageLoader imageLoader;
	/** ImageLoader显示图片的参数，使用可透明化的图片，不能使用JPG格式图片 */
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mOptions2;

	/** ImageLoder保存图片到指定目录的参数 */
	private SaveImageOptions mSaveOptions;

	/**
	 * Member array of the row being bound, overwritten on every getView call.
	 */
	private Invitedname[] invitednames;

	/**
	 * Sends docid and a "key" equal to the current istop of the item at pos; if istop is neither
	 * "0" nor "1", no key is sent. The flag itself changes only when the Handler gets a successful
	 * reply.
	 */
	private class IsTop extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String path = URLConstant.doDiscussTop;
			ValueInfo valueInfo = new ValueInfo();
			JSONObject json = new JSONObject();
			try {
				json.put("docid", docid);
				if (data.get(pos).getIstop().equals("0")) {
					json.put("key", "0");
				} else if (data.get(pos).getIstop().equals("1")) {
					json.put("key", "1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			valueInfo.addValue("json", json.toString());
			HttpPostClient.setContext(context);
			// The raw reply string travels as the message object so that list edits and Toasts run
			// on the Handler's thread instead of this worker thread.
			handler.sendMessage(handler.obtainMessage(101, HttpPostClient.post(path, valueInfo)));
			return null;
		}

	}

	/** 取消关注或重新关注讨论组 */
	private class DelGroup extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {

			String path;
			ValueInfo valueInfo;
			JSONObject json;
			// Type 0 posts docid and the current user's id to doDiscussDel and reports as 100; any
			// other type posts docid with a one-element userlist to doDiscussAdd and reports as
			// 102.
			if (type == 0) {// 删除讨论组的相关内容
				path = URLConstant.doDiscussDel;
				valueInfo = new ValueInfo();
				json = new JSONObject();
				try {
					json.put("docid", docid);
					json.put("userid", UserManager.getInstance().getMemoryUser().getUserid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				valueInfo.addValue("json", json.toString());
				HttpPostClient.setContext(context);
				handler.sendMessage(handler.obtainMessage(100, HttpPostClient.post(path, valueInfo)));
			} else {// 重新关注这个讨论组
				path = URLConstant.doDiscussAdd;
				valueInfo = new ValueInfo();
				json = new JSONObject();

				JSONArray array = new JSONArray();
				try {
					json.put("docid", docid);
					array.put(UserManager.getInstance().getMemoryUser().getUserid());
					json.put("userlist", array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				valueInfo.addValue("json", json.toString());
				HttpPostClient.setContext(context);
				handler.sendMessage(handler.obtainMessage(102, HttpPostClient.post(path, valueInfo)));
			}

			return null;
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int positions = position;
		// 每次都重新创建条目视图，不复用convertView
		ViewHolder viewHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.pulltorefresh_item, null);
		viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.content = (TextView) convertView.findViewById(R.id.tv_info);
		viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
		viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
		viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
		viewHolder.tv_zhiding = (TextView) convertView.findViewById(R.id.tv_zhiding);
		viewHolder.tv_shanchu = (TextView) convertView.findViewById(R.id.tv_shanchu);
		viewHolder.iv_dis_pho = (RelativeLayout) convertView.findViewById(R.id.iv_dis_pho);
		viewHolder.pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
		viewHolder.pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
		viewHolder.pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);
		viewHolder.pic4 = (ImageView) convertView.findViewById(R.id.iv_pic4);
		viewHolder.pic5 = (ImageView) convertView.findViewById(R.id.iv_pic5);
		convertView.setTag(viewHolder);
		// Stored in the shared field; the photo block below reads it for this row.
		invitednames = data.get(position).getInvitedname();
		Log.e("adapter_data.size", data.size() + ":" + position);
		// Topics shorter than 8 characters are shown whole; otherwise the first 8 plus "..." are
		// shown, so an 8-character topic also gets an ellipsis.
		if (data.get(position).getTopic().length() < 8) {
			viewHolder.title.setText(data.get(position).getTopic());
		} else {
			viewHolder.title.setText(data.get(position).getTopic().substring(0, 8) + "...");
		}

		// Messages over 17 characters become the first 16 plus "..."; a 17-character message is
		// shown whole, an 18-character one as 16 characters plus "...".
		if (data.get(position).getNewInf().length() > 17) {
			viewHolder.content.setText(data.get(position).getNewInf().substring(0, 16) + "...");
		} else {
			viewHolder.content.setText(data.get(position).getNewInf());
		}

		try {
			// Parses with hh (12-hour) and reprints as yy/MM/dd; on a parse failure the time view
			// keeps its layout text.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date date = null;
			date = df.parse(data.get(position).getCreatedate());
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
			viewHolder.time.setText(sdf.format(date));
		} catch (ParseException e11) {
			e11.printStackTrace();
		}

		// 根据成员的数目，设置图片的显示
		int num = invitednames.length;
		Log.e("num", position + ":" + num);
		// One member fills pic5 alone; two or three fill pic1 onward; more than three show only
		// the first four photos. With zero members no branch runs and the layout's visibilities
		// stay.
		if (num == 1) {
			viewHolder.pic1.setVisibility(View.GONE);
			viewHolder.pic2.setVisibility(View.GONE);
			viewHolder.pic3.setVisibility(View.GONE);
			viewHolder.pic4.setVisibility(View.GONE);
			viewHolder.pic5.setVisibility(View.VISIBLE);
			imageLoader.displayImage(invitednames[0].getUserphoto(), viewHolder.pic5, mOptions);
		} else if (num == 2) {
			viewHolder.pic1.setVisibility(View.VISIBLE);
			viewHolder.pic2.setVisibility(View.VISIBLE);
			viewHolder.pic3.setVisibility(View.GONE);
			viewHolder.pic4.setVisibility(View.GONE);
			viewHolder.pic5.setVisibility(View.GONE);
			imageLoader.displayImage(invitednames[0].getUserphoto(), viewHolder.pic1, mOptions);
			imageLoader.displayImage(invitednames[1].getUserphoto(), viewHolder.pic2, mOptions);
		} else if (num == 3) {
			viewHolder.pic1.setVisibility(View.VISIBLE);
			viewHolder.pic2.setVisibility(View.VISIBLE);
			viewHolder.pic3.setVisibility(View.VISIBLE);
			viewHolder.pic4.setVisibility(View.GONE);
			viewHolder.pic5.setVisibility(View.GONE);
			imageLoader.displayImage(invitednames[0].getUserphoto(), viewHolder.pic1, mOptions);
			imageLoader.displayImage(invitednames[1].getUserphoto(), viewHolder.pic2, mOptions);
			imageLoader.displayImage(invitednames[2].getUserphoto(), viewHolder.pic3, mOptions);
		} else if (num > 3) {
			viewHolder.pic1.setVisibility(View.VISIBLE);
			viewHolder.pic2.setVisibility(View.VISIBLE);
			viewHolder.pic3.setVisibility(View.VISIBLE);
			viewHolder.pic4.setVisibility(View.VISIBLE);
			viewHolder.pic5.setVisibility(View.GONE);
			imageLoader.displayImage(invitednames[0].getUserphoto(), viewHolder.pic1, mOptions);
			imageLoader.displayImage(invitednames[1].getUserphoto(), viewHolder.pic2, mOptions);
			imageLoader.displayImage(invitednames[2].getUserphoto(), viewHolder.pic3, mOptions);
			imageLoader.displayImage(invitednames[3].getUserphoto(), viewHolder.pic4, mOptions);
		}

		// Label follows the item's istop: "1" offers unpinning, any other value offers pinning.
		if (data.get(position).getIstop().equals("1")) {
			viewHolder.tv_zhiding.setText("取消置顶");
		} else {
			viewHolder.tv_zhiding.setText("置顶");
		}

		// Both branches hide the strip, so every freshly bound row starts collapsed.
		if (type == 0) {
			viewHolder.rl_item.setVisibility(View.GONE);
		} else {
			viewHolder.rl_item.setVisibility(View.GONE);
		}

		/**
		 * 这个类必须是final的，不管是作为内部类还是局部类的时候
		 */
		final ViewHolder holder = viewHolder;
		// Returning true consumes every event, so taps and swipes on the content area are handled
		// only here.
		viewHolder.rl_content.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						positonX = event.getX();
						positonY = event.getY();
						flag = true;
						Log.e("ACTION_DOWN", positonX + "ACTION_DOWN");
						break;

					case MotionEvent.ACTION_MOVE:
						if (isMyPulish) {
							break;
						} else {
							// Any move clears flag. ACTION_DOWN sets it true again for each new
							// gesture.
							flag = false;
							Log.e("ACTION_MOVE", event.getX() + "ACTION_MOVE");
							Log.e("event.getX()", event.getX() + "");
							// Any vertical change collapses the previously opened row, so
							// scrolling closes an open strip.
							if (positonY != event.getY()) {
								try {
									rl_item_tv.setVisibility(View.GONE);
									iv_dis_pho_tv.setVisibility(View.VISIBLE);
									times_tv.setVisibility(View.VISIBLE);
									contents_tv.setVisibility(View.VISIBLE);
									titles_tv.setTextSize(17);
								} catch (Exception ex) {
								}
							}
							// Example: down at x=300, move to x=210 gives 90, which opens this
							// row. The old open row is collapsed first, then these views become
							// the open row, the strip fades in from 0.1 to 1 over 500 ms, the
							// photos, time and content are hidden and the title grows to 20. Type
							// 0 shows the pin button with "取消关注"; other types hide it and show
							// "重新关注".
							if ((positonX - event.getX()) > 80) {
								try {
									rl_item_tv.setVisibility(View.GONE);
									iv_dis_pho_tv.setVisibility(View.VISIBLE);
									times_tv.setVisibility(View.VISIBLE);
									contents_tv.setVisibility(View.VISIBLE);
									titles_tv.setTextSize(17);
								} catch (Exception ex) {
								}

								rl_item_tv = holder.rl_item;
								iv_dis_pho_tv = holder.iv_dis_pho;
								times_tv = holder.time;
								contents_tv = holder.content;
								titles_tv = holder.title;
								if (type == 0) {
									holder.rl_item.setVisibility(View.VISIBLE);
									holder.tv_zhiding.setVisibility(View.VISIBLE);
									holder.tv_shanchu.setText("取消关注");
									AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
									alphaAnimation.setDuration(500);
									holder.rl_item.startAnimation(alphaAnimation);
									holder.iv_dis_pho.setVisibility(View.GONE);
									holder.time.setVisibility(View.GONE);
									holder.content.setVisibility(View.GONE);
									holder.title.setTextSize(20);
									// Recorded here, not at tap time, so the strip's buttons act
									// on this row.
									pos = positions;
									docid = data.get(pos).getDocid();
									createuser = data.get(pos).getCreateuser();
									Log.e("click-docid-user", "docid:" + docid + "createuser:" + createuser);
								} else {
									holder.rl_item.setVisibility(View.VISIBLE);
									holder.tv_zhiding.setVisibility(View.GONE);
									holder.tv_shanchu.setText("重新关注");
									AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
									alphaAnimation.setDuration(500);
									holder.rl_item.startAnimation(alphaAnimation);
									holder.iv_dis_pho.setVisibility(View.GONE);
									holder.time.setVisibility(View.GONE);
									holder.content.setVisibility(View.GONE);
									holder.title.setTextSize(20);
									pos = positions;
									docid = data.get(pos).getDocid();
									createuser = data.get(pos).getCreateuser();
									Log.e("click-docid-user", "docid:" + docid + "createuser:" + createuser);
								}
							} else if ((positonX - event.getX()) < -80) {

								if (type == 0) {
									flag = false;
									holder.rl_item.setVisibility(View.GONE);
									holder.iv_dis_pho.setVisibility(View.VISIBLE);
									holder.time.setVisibility(View.VISIBLE);
									holder.content.setVisibility(View.VISIBLE);
									holder.title.setTextSize(17);
								} else {
									flag = false;
									holder.rl_item.setVisibility(View.GONE);
									holder.iv_dis_pho.setVisibility(View.VISIBLE);
									holder.time.setVisibility(View.VISIBLE);
									holder.content.setVisibility(View.VISIBLE);
									holder.title.setTextSize(17);
								}
							} else {
								// Within ±80 pixels the gesture counts as a tap again, so a small
								// wobble still opens the group if the last move stays in range.
								flag = true;
								try {
									rl_item_tv.setVisibility(View.GONE);
									iv_dis_pho_tv.setVisibility(View.VISIBLE);
									times_tv.setVisibility(View.VISIBLE);
									contents_tv.setVisibility(View.VISIBLE);
									titles_tv.setTextSize(17);
								} catch (Exception ex) {
								}
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						Log.e("ACTION_UP", event.getX() + "ACTION_UP");
						positonX = -1;
						// 如果没有移动到置顶和取消关注 flag为true
						if (flag) {
							// 跳转到讨论组--跳转
							Log.e("position-click", positions + "");
							// The list reference and index are kept statically so changeitemTopic
							// can later rename the opened item.
							poss = positions;
							datas = data;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							// The item is cast to Serializable to go in the Bundle, so PullBean
							// must implement it.
							bundle.putSerializable("data", (Serializable) data.get(positions));
							bundle.putInt("position", positions);
							bundle.putInt("grouptype", type);
							intent.putExtras(bundle);
							intent.setClass(context, DiscussionGroupActivity.class);
							context.startActivity(intent);
							onCLickFlag = false;
						}
						break;

					default:
						break;
				}
				return true;
			}
		});

		viewHolder.tv_shanchu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapses the row before the request; DelGroup acts on pos and docid from the
				// last swipe.
				holder.rl_item.setVisibility(View.GONE);
				holder.iv_dis_pho.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.title.setTextSize(17);

				Log.e("position_del", pos + "");

				new DelGroup().execute();

				// 提交关注请求给服务器
			}
		});

		viewHolder.tv_zhiding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label flips at once from the current istop, before the server replies; the
				// list is reordered only when message 101 reports success.
				if (data.get(pos).getIstop().equals("0")) {
					holder.tv_zhiding.setText("取消置顶");
				} else if (data.get(pos).getIstop().equals("1")) {
					holder.tv_zhiding.setText("置顶");
				}

				Log.e("position_top", pos + "");

				holder.rl_item.setVisibility(View.GONE);
				holder.iv_dis_pho.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.title.setTextSize(17);

				new IsTop().execute();

			}
		});

		return convertView;
	}

	/**
	 * Created along with the adapter, so it runs on the looper of the thread that built the
	 * adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {// 退出讨论组
				String result = (String) msg.obj;
				Log.e("result+100", result);
				try {
					JSONObject Jobject = new JSONObject(result);
					// Status "1" removes the item at pos and sets
					// DiscussListMainActivity.isResume; "-30" means the group still has members;
					// anything else shows a failure Toast. A reply that is not valid JSON is only
					// printed.
					if ("1".equals(Jobject.getString("status"))) {
						data.remove(pos);
						notifyDataSetChanged();
						// 更改标志位置
						DiscussListMainActivity.isResume = true;
					} else if ("-30".equals(Jobject.getString("status"))) {
						Toast.makeText(context, "讨论组内还有成员哦!请勿删除!", Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 101) {// 置顶
				String result = (String) msg.obj;
				Log.e("result-101", result);
				try {
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						// A pin moves the item to the front and marks it "1": with [A,B,C] and pos
						// 2 the list becomes [C,A,B]. An unpin only resets the flag in place and
						// notifies the callback.
						if (data.get(pos).getIstop().equals("0")) {
							tempPb = data.get(pos);
							data.remove(pos);
							data.add(0, tempPb);
							data.get(0).setIstop("1");
							notifyDataSetChanged();
						} else if (data.get(pos).getIstop().equals("1")) {
							data.get(pos).setIstop("0");
							callBack.success();
							notifyDataSetChanged();
						}
					} else {
						Toast.makeText(context, "置顶失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 102) {// 重新关注

				// 重新关注成功消息
				try {
					String result = (String) msg.obj;
					Log.e("result-102", result);
					JSONObject Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {

						// A successful refollow removes the row from this list and marks the main
						// activity for refresh.
						data.remove(pos);
						notifyDataSetChanged();
						// 更改标志位置
						DiscussListMainActivity.isResume = true;
						Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Renames the item at poss in the list last used to open a group, only while onCLickFlag is
	 * false. If no group has been opened, datas is null and the empty catch absorbs the exception;
	 * no notifyDataSetChanged is called, so the new topic appears at the next redraw.
	 */
	public static void changeitemTopic(String topic) {
		if(!onCLickFlag){
			try {
				datas.get(poss).setTopic(topic);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Holds one row's views; the touch and click listeners reach them through the final holder
	 * captured in getView.
	 */
	public class ViewHolder {
		TextView title;
		TextView content;
		ImageView pic1;
		ImageView pic2;
		ImageView pic3;
		ImageView pic4;
		ImageView pic5;
		TextView time;
		RelativeLayout rl_item;
		RelativeLayout rl_content;
		LinearLayout ll_content;
		TextView tv_zhiding;
		TextView tv_shanchu;
		RelativeLayout iv_dis_pho;
	}

}
