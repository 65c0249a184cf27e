/*
 * Runs one discussion thread screen: it reads the thread object passed in the launching intent,
 * loads its replies from the server into a pull-to-refresh list, and lets the user post text,
 * voice recordings or images. Loading goes through GetMessageList, whose background work calls
 * getMessageList, which posts the raw response to handler as message 101; handler then rebuilds
 * data and refreshes the adapter. Every kind of reply ends in the same JSON body built from the
 * shared fields type, time, audioname and picName. Text replies call sendMessages directly, voice
 * replies post from the VoiceUtil callback, and images are uploaded first so that processHandler
 * can send the returned file id. After a successful send the reply fields are reset and the list
 * is reloaded, so these fields always describe the reply being composed.
 */
package com.dorremex.discussiongroup;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.RecordHelper;
import com.app.alltools.VoiceUtil;
import com.app.alltools.VoiceUtil.ListenerCallback;
import com.dorremex.constants.URLConstant;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.dorremex.model.GetMessageBean;
import com.dorremex.utils.MyActivityManager;
import com.image.ImageViewerActivity;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.discusslist.AllDelDiscussListFragment;
import com.selnedor.discusslist.AllDiscussListFragment;
import com.selnedor.discusslist.DiscussListAdapter;
import com.selnedor.discusslist.PullBean;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.FaceRelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;
import opensource.component.pulltorefresh.ILoadingLayout;
import opensource.component.pulltorefresh.PullToRefreshBase;
import opensource.component.pulltorefresh.PullToRefreshBase.Mode;
import opensource.component.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import opensource.component.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself for the header icons, input box, send button and image button; the voice
 * button and popup rows use their own listeners.
 */
public class DiscussionGroupActivity extends Activity implements
		OnClickListener {

	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_content;

	private TextView tv_content;
	/**
	 * Static and public, so it outlives this instance; it is filled from the thread object on each
	 * start of the screen.
	 */
	public static String username;
	private Dialog waitDialog;
	private View v;
	/**
	 * Screen size in pixels, written by getWindowParam during onCreate and kept in statics so
	 * other classes can read it.
	 */
	public static int width;
	public static int height;
	private LinearLayout ll_tv_content;
	private ImageView btn_face;
	/**
	 * Toggles the description panel: false means the panel is hidden and the next tap on
	 * iv_content opens it.
	 */
	private boolean flag = false;
	private MessageListAdapter adapter;
	private RelativeLayout ll_facechoose;
	private ImageView addImgBtn;

	private EditText sendMessage;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot; 103
	 * marks the member-list screen.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 1001;
	private static final int CAMERA_WITH_DATA = 1002;
	public Bitmap bm;
	private Bitmap tmpBitmap;
	private String picPath;
	private Uri photoUri;
	private ImageView iv_numberlist;
	private String tempContent = "";
	private TextView sendBt;
	private String docid;
	Bitmap tempBitmap;
	private boolean flag2 = false;
	private String content;
	private VoiceUtil voiceUtil;
	private View popupWindowView;
	private LayoutInflater inflater;
	private TextView textView1, textView2, textView3, textView4;
	/**
	 * File id returned by the upload service and sent as "fileid"; it is cleared for text and
	 * voice replies so an earlier image id is not sent again.
	 */
	private String picName = "";
	private PopupWindow popupWindow;
	private PullToRefreshListView listView;
	/**
	 * Backing list shared with the adapter; handler message 101 clears and refills it in place, so
	 * the adapter keeps the same list instance.
	 */
	private List<GetMessageBean> data = new ArrayList<GetMessageBean>();

	/**
	 * Reply type sent as "replytype": the code sets "1" for text, "2" for an image reply and "3"
	 * for voice, and resets it to "4" after a successful text or image send.
	 */
	private String type = "4";

	/**
	 * Recording length sent as "audiosize"; text and image sends set it to "0".
	 */
	private String time = "0";
	private String audioname = "";
	private String times = "";
	private PullBean pb;
	private File audiofile = null;
	/**
	 * One player shared with the adapter for playing voice replies; onPause stops it and onDestroy
	 * releases it.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private ImageView voiceBtn;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private SaveImageOptions mSaveOptions;
	private String url;
	private ImageView tabBtn;
	/**
	 * Read from the "grouptype" extra: 1 picks which list fragment is flagged on exit, and 3
	 * disables the member-list icon.
	 */
	private int grouptype = 0;
	private int position;
	private OpenApi openApi = new OpenApi();
	MyActivityManager manager;
	FaceRelativeLayout frl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera writes to photoUri, and the activity may be recreated while the camera app is
		// open, so the URI is restored here to be read in onActivityResult.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_discussion_group);

		// Registers this screen with the shared activity manager in both of its lists; the back
		// path removes it again before finishing.
		manager = MyActivityManager.getInstance();
		manager.pushOneActivity(this);
		manager.pushOneActivity2(this);
		getWindowParam();
		// initView must come before getContentData, which uses tv_title, imageLoader and mOptions
		// set here.
		initView();
		getContentData();
		intiViewControls();
		voiceSend();
		initNet();
		initLoadView();
		adapter = new MessageListAdapter(getApplicationContext(), data,
				mediaPlayer);
		listView.setAdapter(adapter);
		// Only pulling up from the bottom refreshes, and each refresh reloads the whole thread
		// rather than appending older entries.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("onRefresh", "start");
				new GetMessageList().execute();
				Log.e("onRefresh", "true");
			}
		});

		getDate();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	private void getWindowParam() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		width = dm.widthPixels;

	}

	private void initView() {
		imageLoader = ImageLoader.getInstance();
		// Thumbnails show a fixed placeholder while loading, for an empty URI and on failure, are
		// drawn with rounded corners of radius 6 and are decoded as RGB_565, which uses half the
		// memory of ARGB_8888.
		mSaveOptions = new SaveImageOptions.Builder().medule("img")
				.extraDir("image/").build();
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_notic_menu3)
				.showImageForEmptyUri(R.drawable.icon_notic_menu3)
				.showImageOnFail(R.drawable.icon_notic_menu3).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions).build();
		// One loading dialog is shared by voice and image uploads; voiceHandler and processHandler
		// show and dismiss it.
		waitDialog = DialogingStart.createLoadingDialog(this, "上传中...");
		iv_content = (ImageView) findViewById(R.id.iv_content);
		iv_numberlist = (ImageView) findViewById(R.id.iv_numberlist);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		ll_tv_content = (LinearLayout) findViewById(R.id.ll_tv_content);
		tv_content = (TextView) findViewById(R.id.tv_content);

		tv_title = (TextView) findViewById(R.id.tv_title);
		// The input, send, tab, image and face controls live inside the ll_sendmessage container,
		// so they are looked up through it.
		sendMessage = (EditText) findViewById(R.id.ll_sendmessage).findViewById(
				R.id.et_reply);

		listView = (PullToRefreshListView) findViewById(R.id.lv_chat);

		ll_facechoose = (RelativeLayout) findViewById(R.id.ll_sendmessage)
				.findViewById(R.id.ll_facechoose);
		v = findViewById(R.id.ll_sendmessage);

		sendBt = (TextView) findViewById(R.id.ll_sendmessage).findViewById(
				R.id.btn_send);
		tabBtn = (ImageView) findViewById(R.id.ll_sendmessage).findViewById(
				R.id.btn_tab);
		voiceBtn = (ImageView) findViewById(R.id.btn_voice);
		addImgBtn = (ImageView) findViewById(R.id.ll_sendmessage).findViewById(
				R.id.btn_img);
		addImgBtn.setVisibility(View.VISIBLE);
		btn_face = (ImageView) findViewById(R.id.ll_sendmessage).findViewById(
				R.id.btn_face);
		sendMessage.addTextChangedListener(textWatcher);
		// The same container, used as FaceRelativeLayout for its emoji counter, which the send
		// paths check and clear.
		frl = (FaceRelativeLayout) findViewById(R.id.ll_sendmessage);

	}

	private void intiViewControls() {
		sendMessage.setOnClickListener(this);
		sendBt.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_numberlist.setOnClickListener(this);
		iv_content.setOnClickListener(this);

		// Hides the soft keyboard first so the recording popup is not covered, then marks the
		// reply as voice and drops any pending image id.
		voiceBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 得到InputMethodManager的实例
				if (inputMethodManager.isActive()) {
					// 如果开启
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), 0);
				}
				// VoiceUtil shows the recording popup; when a recording finishes it calls the
				// callback built in voiceSend.
				voiceUtil.InitVoicePopup();
				type = "3";
				picName = "";

			}
		});

		addImgBtn.setOnClickListener(this);
	}

	private void initLoadView() {
		// The (false, true) pair selects only the bottom loading indicator, matching
		// PULL_FROM_END.
		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

	}

	private void getContentData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects the extras to hold a serializable "data" entry; without it the calls on bundle
		// or pb throw and onCreate fails.
		pb = (PullBean) bundle.getSerializable("data");
		content = pb.getContents();
		username = pb.getUsername();
		// Titles longer than 7 characters are set to marquee ellipsizing instead of being cut off.
		if (pb.getTopic().length() > 7) {

			tv_title.setEllipsize(TruncateAt.MARQUEE);

		}
		tv_title.setText(pb.getTopic());
		grouptype = bundle.getInt("grouptype");
		Log.e("grouptype", String.valueOf(grouptype));
		ImageView title_pics = (ImageView) findViewById(R.id.iv_pics);
		try {
			// The "bitmap" extra is optional: the header picture appears only for a non-null
			// bitmap with nonzero width and height, and any error leaves the view as the layout
			// defines it.
			tempBitmap = intent.getParcelableExtra("bitmap");

			if ((null == tempBitmap) || tempBitmap.getHeight() == 0
					|| tempBitmap.getWidth() == 0) {

			} else {
				title_pics.setVisibility(View.VISIBLE);
				title_pics.setImageBitmap(tempBitmap);
			}
		} catch (Exception es) {
		}
		ImageView title_pic = (ImageView) findViewById(R.id.iv_pic);
		try {
			url = pb.getImgurl();

			// A blank or whitespace-only URL hides the thumbnail; a null URL throws inside the try
			// and leaves the view unchanged.
			if (url.trim().isEmpty() || url.trim().equals("")) {
				title_pic.setVisibility(View.GONE);
			} else {
				title_pic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(url, title_pic, mOptions);
			}
		} catch (Exception es) {
		}
		// A tap opens the full-size image from getYimgurl in ImageViewerActivity as a one-entry
		// list at position "0"; a blank URL does nothing.
		title_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					ArrayList<String> mList = new ArrayList<String>();

					mList.add(pb.getYimgurl());

					if (pb.getYimgurl().trim().isEmpty()
							|| pb.getYimgurl().trim().equals("")) {
					} else {

						Intent intent = new Intent(getApplicationContext(),
								ImageViewerActivity.class);
						Bundle bundle = new Bundle();

						bundle.putString("pagerPosition", "0");
						bundle.putStringArrayList("mPhotoList", mList);
						bundle.putString("mExtraDirectory", "directory");
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						mList.clear();
					}

				} catch (Exception es) {
				}

			}
		});
	}

	/**
	 * Starts the first load; the task's 500 ms delay and network round trip mean the adapter set
	 * later in onCreate is in place before results normally arrive.
	 */
	private void initNet() {
		new GetMessageList().execute();
	}

	private void getDate() {

	}

	private void voiceSend() {
		// VoiceUtil calls successListener after a recording ends; it reads the length, builds the
		// file path and posts the voice reply at once.
		ListenerCallback callback = new ListenerCallback() {

			@Override
			public void successListener() {
				DiscussionGroupActivity.this.time = String
						.valueOf(voiceUtil.getTime());
				voiceUtil.getmRecorder();
				audioname = RecordHelper.file_my;
				// The recording is looked for under Recording on external storage, named by the
				// static RecordHelper.file_my.
				File file = new File(Environment
						.getExternalStorageDirectory()
						+ "/Recording/"
						+ DiscussionGroupActivity.this.audioname);
				audiofile = file;
				DiscussionGroupActivity.this.type = "3";
				// ----------------发送------------------
				RequestParams params = new RequestParams();
				JSONObject jo = new JSONObject();

				try {
					jo.put("docid", pb.getDocid());
					jo.put("userid", UserManager.getInstance().getMemoryUser()
							.getUserid());
					jo.put("touserid", "0");
					jo.put("tolinenum", "0");
					// type was just set to "3", so this check always takes the else branch here
					// and any text in the input box goes along as "contents".
					if (type.equals("2")) {
						jo.put("contents", "");
					} else {
						jo.put("contents", sendMessage.getText().toString());
					}
					jo.put("audiosize", time);

					jo.put("audioname", audioname);
					jo.put("replytype", type);
					jo.put("fileid", picName);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.put("json", jo.toString());
				try {
					// If the recording file cannot be opened the trace is printed and the request
					// is still sent without the file.
					params.put("file", audiofile, "file");
				} catch (FileNotFoundException e2) {
					e2.printStackTrace();
				}
				
				// The dialog is shown before posting; only voiceHandler message 1 or 2 dismisses
				// it, so both callbacks must send one.
				voiceHandler.sendEmptyMessage(0);

				// Success toasts and sends message 1, which dismisses the dialog, clears the input
				// and reloads; failure sends 2, which only dismisses the dialog.
				openApi.post(URLConstant.doReplyChange, params,
						new Wo2bResHandler<String>() {
							@Override
							public void onSuccess(int code, String result) {
								Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_LONG).show();
								voiceHandler.sendEmptyMessage(1);
							}

							@Override
							public void onFailure(int code, String msg,
									Throwable throwable) {
								voiceHandler.sendEmptyMessage(2);
							}

						});
				
			}

		};
		// VoiceUtil receives the input box as well as the callback; it must exist before the voice
		// button is tapped.
		voiceUtil = new VoiceUtil(this, sendMessage, callback);

	}

	/**
	 * Runs on the AsyncTask worker thread: HttpPostClient.post blocks there, and the response
	 * string is posted to handler so that parsing and list updates happen on the main thread.
	 */
	private void getMessageList() {
		ValueInfo valueInfo = new ValueInfo();
		JSONObject jo = new JSONObject();
		try {
			jo.put("docid", pb.getDocid());
			jo.put("maxlinenum", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		valueInfo.addValue("json", jo.toString());
		HttpPostClient.setContext(getApplicationContext());
		// Each load sends the same "maxlinenum" of "0", and handler clears data before adding, so
		// each refresh replaces the whole list.
		handler.sendMessage(handler.obtainMessage(101, HttpPostClient.post(
				URLConstant.doReplyList, valueInfo)));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any Enter event other than key-up is consumed here by returning true, so the input never
		// gets a newline; key-up and all other keys go to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() != KeyEvent.ACTION_UP) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例
			if (inputMethodManager.isActive()) {
				// 如果开启
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 0);
			}
			// Enter applies a 140-character limit and no emoji check, unlike the send button's 250
			// characters and 30 emoji; for example, a 200-character message can be sent with the
			// button but not with Enter.
			if (sendMessage.getText().toString().isEmpty()
					|| sendMessage.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入发送内容", Toast.LENGTH_LONG)
						.show();
			} else if (sendMessage.getText().toString().length() > 140) {
				Toast.makeText(getApplicationContext(), "输入内容超过140字,无法发送",
						Toast.LENGTH_LONG).show();
			} else {

				type = "1";
				audiofile = null;
				// time is set to "" and then to "0", so "0" is what is sent.
				DiscussionGroupActivity.this.time = "";
				DiscussionGroupActivity.this.audioname = "";
				picName = "";
				DiscussionGroupActivity.this.time = "0";
				// The emoji count is reset before sending, so the next message starts counting
				// from zero.
				frl.clearEmojiNum();
				sendMessages();
			}

		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	/**
	 * Builds the reply JSON from the shared fields and posts it as the "json" parameter; if a JSON
	 * step throws, the error is swallowed and whatever was filled in so far is still sent.
	 */
	private void sendMessages() {
		RequestParams params = new RequestParams();
		JSONObject job = new JSONObject();
		try {
			Log.e("messageText", sendMessage.getText().toString());
			job.put("docid", pb.getDocid());
			job.put("userid", UserManager.getInstance().getMemoryUser()
					.getUserid());
			job.put("touserid", "0");
			job.put("tolinenum", "0");
			// Image replies (type "2") send empty contents; their payload is the file id in
			// "fileid".
			if (type.equals("2")) {
				job.put("contents", "");
			} else {
				job.put("contents", sendMessage.getText().toString());
			}
			job.put("audiosize", time);
			job.put("audiofile", "");
			job.put("audioname", audioname);
			job.put("replytype", type);
			job.put("fileid", picName);

		} catch (Exception e) {

		}
		params.add("json", job.toString());
		// Success passes the server's result string to handler as message 100; failure sends 102,
		// which only shows a toast.
		openApi.post("/PformAction/doReply", params,
				new Wo2bResHandler<String>() {

					@Override
					public void onSuccess(int code, String result) {
						Message m = Message.obtain();
						m.what = 100;
						m.obj = result;
						handler.sendMessage(m);
					}

					@Override
					public void onFailure(int code, String msg,
							Throwable throwable) {
						handler.sendEmptyMessage(102);

					}

				});

	}

	/**
	 * Built during field initialization on the main thread, so with no looper given it handles
	 * messages on the main looper, where touching views is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 100 is a successful send: it clears the input, stores the result in docid,
			// resets the reply fields and reloads the thread.
			if (msg.what == 100) {
				String result = (String) msg.obj;
				Log.e("100", result);
				sendMessage.setText("");

				try {
					addImgBtn.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), "信息发送成功", Toast.LENGTH_LONG).show();

					docid = result;
					Log.e("docid sendmessage:", docid);
					sendMessage.setText("");
					// Resetting here means a later send cannot reuse a stale audio name or file
					// id.
					type = "4";
					audiofile = null;
					time = "";
					audioname = "";
					picName = "";

					flag2 = false;
					new GetMessageList().execute();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} else if (msg.what == 101) {
				// Message 101 carries the list response: the list is rebuilt only when "status" is
				// "1"; any other status or a parse error leaves the current entries unchanged.
				String result = (String) msg.obj;
				JSONObject Jobject;
				try {
					Jobject = new JSONObject(result);
					if ("1".equals(Jobject.getString("status"))) {
						Log.e("data", Jobject.getString("data"));
						data.clear();
						addData(Jobject);
						// flag2 is set when fewer than 5 replies came back and cleared again after
						// each send.
						if (data.size() < 5) {
							flag2 = true;
						}

						// The adapter is told the list changed, then the selection jumps to index
						// data.size() to scroll the list to its end.
						adapter.notifyDataSetChanged();
						((ListView) listView.getRefreshableView())
								.setSelection(data.size());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (msg.what == 102) {
				Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();

			}
			super.handleMessage(msg);
		}

		// Maps each element of "data" to a bean with getString, which throws for a missing key;
		// the outer catch then stops the loop, keeping only the beans added before the bad
		// element. For example, with 3 entries where the second has no "imgurl", only the first is
		// kept.
		private void addData(JSONObject Jobject) {
			JSONArray ja = new JSONArray();
			JSONObject jo = new JSONObject();
			ja = null;
			try {
				ja = Jobject.getJSONArray("data");
				for (int i = 0; i < ja.length(); i++) {
					GetMessageBean gmb = new GetMessageBean();
					jo = ja.getJSONObject(i);
					gmb.setUserphoto(jo.getString("userphoto"));
					// "audiourl" alone is optional: when it is missing, an empty string is stored
					// instead of ending the loop.
					try {
						gmb.setAudiourl(jo.getString("audiourl"));
					} catch (Exception e) {
						gmb.setAudiourl("");
					}

					gmb.setAudiosize(jo.getString("audiosize"));
					gmb.setContents(jo.getString("contents"));
					gmb.setCreatedate(jo.getString("createdate"));
					gmb.setLinenum(jo.getString("linenum"));

					gmb.setCreateuser(jo.getString("createuser"));
					gmb.setType(jo.getString("type"));
					gmb.setTousername(jo.getString("tousername"));
					gmb.setUsername(jo.getString("username"));
					gmb.setImgurl(jo.getString("imgurl"));
					gmb.setYimgurl(jo.getString("yimgurl"));
					data.add(gmb);
					Log.e("Createdate2", gmb.getCreatedate().trim());

				}
			} catch (Exception e) {
			}

		}
	};
	/**
	 * Drives the voice send: 0 shows the dialog before posting, 1 is success and also clears the
	 * input and reloads, 2 is failure and only dismisses.
	 */
	private Handler voiceHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				waitDialog.show();
				break;
			case 1:
				waitDialog.dismiss();
				sendMessage.setText("");
				new GetMessageList().execute();
				break;
			case 2:
				waitDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Drives the image send: 0 comes before the upload, 1 after a successful upload and 2 after a
	 * failed one.
	 */
	private Handler processHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				sendMessage.setText(tempContent);
				waitDialog.show();
				break;
			// picName was set by the upload callback before it sent message 1, so sendMessages
			// sends the new file id with type "2" and empty contents.
			case 1:
				waitDialog.dismiss();
				sendMessage.setText(tempContent);
				type = "2";
				audiofile = null;
				DiscussionGroupActivity.this.time = "";
				DiscussionGroupActivity.this.audioname = "";
				DiscussionGroupActivity.this.time = "0";
				sendMessage.setText("");
				sendMessages();
				break;
			case 2:
				waitDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Back, member list, description, input box, send and image button clicks all come through
	 * here, told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Before closing, the current title is handed to DiscussListAdapter and onResumeFalg is
		// set on the fragment that matches grouptype, 1 for the deleted-list fragment and anything
		// else for the main one.
		case R.id.iv_back:
			DiscussListAdapter.changeitemTopic(tv_title.getText().toString());
			if (grouptype == 1) {
				AllDelDiscussListFragment.onResumeFalg = true;
			} else {
				AllDiscussListFragment.onResumeFalg = true;
			}
			manager.removeActivity(DiscussionGroupActivity.this);
			finish();

			break;
		// Opens the member screen with request code 103; onActivityResult copies its returned
		// "title" into the header.
		case R.id.iv_numberlist:
			if (grouptype != 3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", pb);
				bundle.putString("type", "1");
				bundle.putString("topic", tv_title.getText().toString());
				intent.putExtras(bundle);
				intent.setClass(getApplicationContext(),
						GroupNumberSetActivity.class);
				startActivityForResult(intent, 103);
			}
			break;

		// The first tap shows the description, with fixed text when it is empty; the next tap
		// hides it.
		case R.id.iv_content:
			if (!flag) {
				ll_tv_content.setVisibility(View.VISIBLE);
				if (content.length() > 0) {
					tv_content.setText(content);
				} else {
					tv_content.setText("讨论中.");
				}

				flag = true;
			} else {
				ll_tv_content.setVisibility(View.GONE);
				flag = false;
			}
			break;
		// When the emoji panel is open, tapping the input hides the keyboard so the two do not
		// overlap.
		case R.id.et_reply:
			if (ll_facechoose.getVisibility() == View.VISIBLE) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sendMessage.getWindowToken(), 0);
			}
			break;
		// Checks run in order: empty text, then more than 250 characters, then more than 30 emoji,
		// and only the first failure is reported; a 251-character message gets the length toast
		// whatever its emoji count.
		case R.id.btn_send:
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例
			if (inputMethodManager.isActive()) {
				// 如果开启
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 0);
			}
			if (sendMessage.getText().toString().isEmpty()
					|| sendMessage.getText().toString().equals("")) {
				Toast.makeText(getApplicationContext(), "请输入发送内容", Toast.LENGTH_LONG)
						.show();
			} else if (sendMessage.getText().toString().length() > 250) {
				Toast.makeText(getApplicationContext(), "输入内容超过250字,无法发送",
						Toast.LENGTH_LONG).show();
			} else if (frl.getEmojiNum() > 30) {
				Toast.makeText(getApplicationContext(), "表情个数过多",
						Toast.LENGTH_LONG).show();
			} else {

				type = "1";
				audiofile = null;
				DiscussionGroupActivity.this.time = "";
				DiscussionGroupActivity.this.audioname = "";
				picName = "";
				DiscussionGroupActivity.this.time = "0";
				frl.clearEmojiNum();
				sendMessages();

			}

			// Runs whether or not the message was sent, closing the emoji panel after every press
			// of the send button.
			hideFaceView();
			break;
		// The keyboard is hidden first so it does not cover the full-screen popup.
		case R.id.btn_img:
			Log.e("R.id.btn_img", "R.id.btn_img");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sendMessage.getWindowToken(), 0);
			popMenu();
			break;
		}
	}

	/**
	 * A new full-screen popup is inflated on every press, with the camera and gallery rows
	 * labelled and the second row hidden.
	 */
	private void popMenu() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupWindowView = inflater.inflate(R.layout.phone_call, null);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Giving the popup a background drawable lets back presses and outside touches dismiss it
		// on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.ll_sendmessage),
				Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.update();

		textView1 = (TextView) popupWindowView.findViewById(R.id.textview1);
		textView2 = (TextView) popupWindowView.findViewById(R.id.textview2);
		textView3 = (TextView) popupWindowView.findViewById(R.id.textview3);
		textView4 = (TextView) popupWindowView.findViewById(R.id.textview4);
		textView1.setText("拍照");
		textView3.setText("相册选择");
		textView2.setVisibility(View.GONE);

		// Each row gets its own listener instance; the listener tells the rows apart by view id.
		textView1.setOnClickListener(new ButtonsOnClickListener());
		textView3.setOnClickListener(new ButtonsOnClickListener());
		textView4.setOnClickListener(new ButtonsOnClickListener());
	}

	/**
	 * The 500 ms sleep delays every load, including pull-to-refresh and the reloads after sends;
	 * the result reaches the list through handler, not through onPostExecute.
	 */
	private class GetMessageList extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			getMessageList();
			return null;

		}

		/**
		 * Only ends the refresh animation; the list update was posted to handler earlier from the
		 * background thread, so it is queued first.
		 */
		@Override
		protected void onPostExecute(String result) {
			listView.onRefreshComplete();
		}

	}

	private class SendMessage extends AsyncTask<Void, String, String> {

		@Override
		protected String doInBackground(Void... params) {

			sendMessages();
			return null;

		}

	}

	/**
	 * Each row dismisses the popup before acting; the fourth row only dismisses it.
	 */
	private class ButtonsOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textview1:
				popupWindow.dismiss();
				CameraPic();
				break;
			case R.id.textview3:
				popupWindow.dismiss();
				picChoose();
				break;
			case R.id.textview4:
				popupWindow.dismiss();
				break;

			}

		}

	}

	/**
	 * Back goes through the back icon's click path, so the same title hand-off, fragment flag and
	 * manager removal happen; finish is called there instead of through super.
	 */
	@Override
	public void onBackPressed() {
		onClick(iv_back);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Only a playing player is stopped and reset; an idle one is left untouched.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The player is released for good here; errors from a player in a bad state are swallowed so
	 * teardown continues.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.release();
		} catch (Exception ex) {
		}
	}

	/**
	 * Opens the system picker for any image type; the result comes back as PHOTO_PICKED_WITH_DATA.
	 */
	private void picChoose() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

	}

	/**
	 * Needs mounted external storage, otherwise it only shows a toast and no camera is started.
	 */
	private void CameraPic() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// Inserting an empty row into MediaStore yields a content URI that the camera app
			// writes the full picture to; photoUri keeps it for onActivityResult and across
			// recreation.
			ContentValues values = new ContentValues();

			photoUri = this.getContentResolver()

			.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent getImageByCamera = new Intent(
					"android.media.action.IMAGE_CAPTURE");
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled pick, shot or member screen does nothing.
		if (resultCode == RESULT_OK) {

			getContentResolver();

			switch (requestCode) {

			case PHOTO_PICKED_WITH_DATA: {
				// 照片的原始资源地址
				Log.e("PHOTO_PICKED_WITH_DATA", "PHOTO_PICKED_WITH_DATA");

				// A null intent or a null URI from the picker both end with the same error toast
				// and no upload.
				if (data == null) {

					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();

					return;

				}

				photoUri = data.getData();
				Log.e("TAG", "photoUri = " + photoUri);

				if (photoUri == null) {

					Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();

					return;

				}

				String[] pojo = { MediaStore.Images.Media.DATA };
				// The MediaStore DATA column gives the file path used for the upload; if the query
				// returns null, picPath keeps its earlier value.
				Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					picPath = cursor.getString(columnIndex);
					// The activity manages this cursor, and from API 14 closing a managed cursor
					// by hand can make the activity fail when it later requeries it, so it is
					// closed here only on older versions.
					if (Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				}
				Log.e("TAG", "imagePath = " + picPath);
				// Only paths ending in .png, .PNG, .jpg or .JPG pass; for example ".jpeg" or
				// ".Jpg" gets the wrong-file toast.
				if (picPath != null
						&& (picPath.endsWith(".png")
								|| picPath.endsWith(".PNG")
								|| picPath.endsWith(".jpg") || picPath
									.endsWith(".JPG"))) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name",
							String.valueOf((new Date()).getTime()
									+ new Random().nextInt(1000)) + ".jpg");
					OpenApi openApi = new OpenApi();
					RequestParams params = new RequestParams();
					// The millisecond clock and a random 0 to 999 are added as numbers before
					// ".jpg" is appended: 1000000 plus 42 gives "1000042.jpg".
					params.put("name", String.valueOf((new Date()).getTime()
							+ new Random().nextInt(1000)) + ".jpg");
					File file = new File(picPath);
					try {
						
						// PNG files are also sent with the "image/pjpeg" type; if the file cannot
						// be opened, a toast is shown and the method returns before the dialog
						// appears.
						params.put("file", file, "image/pjpeg");
					} catch (Exception e) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}

					// The dialog is shown before the upload starts; processHandler dismisses it
					// with message 1 or 2.
					processHandler.sendEmptyMessage(0);

					openApi.post(URLConstant.MY_UPLOAD_FILE, params,
				            new  Wo2bResHandler<String>(){
							// picName must be set before message 1 is sent, because
							// processHandler's case 1 sends the reply at once.
							@Override
							public void onSuccess(int code, String result) {
								picName = result;
								Log.e("picName", picName);
								processHandler.sendEmptyMessage(1);
							}
							// Each log call has its own try, so a null throwable or message does
							// not stop the failure message from being sent.
							@Override
							public void onFailure(int code, String msg,
									Throwable throwable) {
								try {
									Log.e("Throwable1", throwable.getMessage());
								} catch (Exception e) {
								}
								try {
									Log.e("Throwable2", String.valueOf(code));
								} catch (Exception e) {
								}
								try {
									Log.e("Throwable3", String.valueOf(msg));
								} catch (Exception e) { 
								}
								Message msg1 = new Message();
								msg1.what = 2;
								processHandler.sendMessage(msg1);
							}
				            });

				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();

				}
				break;
			}

			// Reads the picture the camera saved at photoUri, then applies the same extension
			// check and upload as the gallery case.
			case CAMERA_WITH_DATA: {
				Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
				String[] pojo = { MediaStore.Images.Media.DATA };

				// photoUri comes from CameraPic, or from the saved state if the activity was
				// recreated while the camera was open.
				Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(pojo[0]);
					cursor.moveToFirst();
					picPath = cursor.getString(columnIndex);
					if (Build.VERSION.SDK_INT < 14) {
						cursor.close();
					}
				}
				Log.e("TAG", "imagePath = " + picPath);

				if (picPath != null
						&& (picPath.endsWith(".png")
								|| picPath.endsWith(".PNG")
								|| picPath.endsWith(".jpg") || picPath
									.endsWith(".JPG"))) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name",
							String.valueOf((new Date()).getTime()
									+ new Random().nextInt(1000)) + ".jpg");
					OpenApi openApi = new OpenApi();
					RequestParams params = new RequestParams();
					params.put("name", String.valueOf((new Date()).getTime()
							+ new Random().nextInt(1000)) + ".jpg");
					File file = new File(picPath);
					try {
						params.put("file", file, "image/pjpeg");
					} catch (Exception e) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
					processHandler.sendEmptyMessage(0);
					openApi.post(URLConstant.MY_UPLOAD_FILE, params,
				            new  Wo2bResHandler<String>() {
								@Override
								public void onSuccess(int code, String result) {
									picName = result;
									Log.e("picName", picName);
									processHandler.sendEmptyMessage(1);
								}
								
								@Override
								public void onFailure(int code, String msg,
										Throwable throwable) {
									Message msg1 = new Message();
									msg1.what = 2;
									processHandler.sendMessage(msg1);
								}
								
							});
				} else {
					Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
				}
				break;

			}
			// The member screen returns the possibly renamed topic, which replaces the header
			// title and is handed to the list on exit.
			case 103:
				tv_title.setText(data.getStringExtra("title"));
				break;
			}
		}
	}

	/**
	 * Whether opts is null or not, decoding uses new options with ARGB_4444 and inSampleSize 4, so
	 * a 1000x800 image comes back at about 250x200.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		// Null bytes give null; bytes that cannot be decoded give whatever BitmapFactory returns,
		// which is null.
		if (bytes != null) {
			if (opts != null) {
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts1.inSampleSize = 4;

				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,

				opts1);

			} else {

				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inPreferredConfig = Bitmap.Config.ARGB_4444;
				opts1.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,

				opts1);

			}

		}
		return bitmap;
	}

	/**
	 * Watches the input box to warn about length; it does not block input or sending.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		// temp holds the text from the latest onTextChanged, and flagtext is true while the
		// over-140 warning is armed.
		private CharSequence temp = "";
		private boolean flagtext = true;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i("xxx",
					String.valueOf(sendMessage.getText().length()));
			// The character-count warning shows once per crossing and is re-armed when the text
			// drops back to 140 or fewer.
			int number = temp.length() - 250;
			// The warning threshold is 140 characters, the same limit the Enter key enforces.
			if (sendMessage.getText().length() > 140) {
				if (flagtext) {
					Toast.makeText(getApplicationContext(), "字数超过140字", Toast.LENGTH_LONG)
							.show();
					flagtext = false;
				}
			} else if (number == 0) {
				flagtext = false;
			} else
				flagtext = true;
		}
	};

	/**
	 * Does nothing unless the emoji panel is open; closing it restores the face, voice and image
	 * buttons and hides the tab and send buttons.
	 */
	private void hideFaceView() {
		if (ll_facechoose.getVisibility() == View.VISIBLE) {
			ll_facechoose.setVisibility(View.GONE);
			btn_face.setVisibility(View.VISIBLE);
			voiceBtn.setVisibility(View.VISIBLE);
			addImgBtn.setVisibility(View.VISIBLE);
			tabBtn.setVisibility(View.GONE);
			sendBt.setVisibility(View.GONE);
		}
	}
}
