/*
 * Shows one colleague-circle post in full and lets the user like it, reply by text or voice, play
 * its voice clip, open its images and share it. onCreate reads docid and createuser from the
 * intent, wires the views in initView, then getData posts docid to the detail endpoint. The
 * response comes back as a MSG_LOAD message, and uiHandlerCallback fills the header, image grid,
 * voice bar, reply list and like grid from it. A successful like, a successful reply and the reply
 * adapter's refresh callback each call getData again, so the screen is rebuilt from a fresh server
 * response rather than patched locally. msgJo gathers flags and counts along the way, and
 * onDestroy posts it on GBus once a comment or like was made.
 */
package com.belsara;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.app.alltools.RecordHelper;
import com.app.alltools.VoiceUtil;
import com.belsara.adapter.ColleaguesReplyAdapter;
import com.belsara.adapter.PraiseAdapter;
import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.image.ImageViewerActivity;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.calrovel.sdk.bus.GBus;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.wrapper.app.BaseFragmentActivity;
import com.calrovel.wrapper.view.XListView;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.FaceRelativeLayout;
import com.dornezo.myview.ScrollGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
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
 * 描述：同事圈详细
 */
public class ColleaguesDetail extends BaseFragmentActivity {

	/**
	 * Post id taken from the intent; sent as "docid" in every detail, like and reply request.
	 */
	private String docid = "";
    /**
     * Summary handed to GBus in onDestroy. It starts with isPraise and isComment false plus docid,
     * gets praiseNum on each load, and gets poplist and praiseList after a like.
     */
    private JSONObject msgJo;
    /**
     * Length of a pending recording as a string; "0" means none. Together with empty text this
     * blocks sending, and sendMsg sets it back to "0".
     */
    private String time = "0";//录音时间
    private String audioname = "";//录音文件 名称
    /**
     * Author id of the reply being answered, sent as "touser"; an empty string means the reply
     * goes to the post itself.
     */
    private String userId = "";//回复人
    static final private int MSG_LOAD = 1;
    /**
     * Voice URL of the post; empty hides the voice bar, otherwise it is the data source for
     * playback.
     */
    private String audio = "";//录音地址
    /**
     * Post author id from the intent; used to refuse self-likes and to open the author's own list.
     */
    private String createuser = "";
    
    /**
     * Single non-cancelable loading dialog shared by loading, liking and sending, and also handed
     * to the reply adapter.
     */
    private Dialog progressBar;
    
	private LinearLayout addressLl;
	private TextView placeTv;
	private LinearLayout voiceLl;
	private TextView voiceTv;
	private ImageView voiceIv;
	private LinearLayout praiseLl;
	private ImageView iv_share;

	/**
	 * Three rows of three image views; uiHandlerCallback shows one, two or three rows by image
	 * count.
	 */
	private LinearLayout picLl;
	private LinearLayout picL2;
	private LinearLayout picL3;
	private ImageView voiceBtn;

	private XListView listView;
	private ColleaguesReplyAdapter adapter;
	private TextView tabCommentsTv;
	private TextView tabPraiseTv;
	private LinearLayout tabTitle;
	private LinearLayout commentsLl;
	private LinearLayout loveLl;
	
	private ScrollView scrollView;
	private ScrollGridView praiseGv;
	private PraiseAdapter praiseAdapter;
	private ImageButton backBtn;
	private ImageView creatorImgIv;
	private TextView creatorTitleTv;
	private TextView createDateTv;
	private TextView commentTv;
	private ImageView loveIv;
	private TextView msgNumTv;
	private TextView loveNumTv;
	private ImageView pic1Iv;
	private ImageView pic2Iv;
	private ImageView pic3Iv;
	ImageView pic4Iv;
	ImageView pic5Iv;
	ImageView pic6Iv;
	ImageView pic7Iv;
	ImageView pic8Iv;
	ImageView pic9Iv;
	private EditText replyEt;
	private TextView btn_send;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mOptions2;
	private SaveImageOptions mSaveOptions;
	/**
	 * Replaced by a new popup on every copyPop1 call, so dismiss only ever acts on the latest one.
	 */
	public PopupWindow copyPopwindow;

	private OpenApi openApi = new OpenApi();
	private File audiofile;
	/**
	 * Rebuilt from the "rlist" array on each load and turned back into JSON in onDestroy.
	 */
	private List<Map<String, Object>> rlist;//评论列表数据
    private List<Map<String, Object>> plist;//点赞列表数据
    /**
     * Built from "yimage" and passed to the image viewer, while the thumbnails show the "image"
     * entries; tapping thumbnail n opens the viewer at index n-1.
     */
    private ArrayList<String> listImg;
    /**
     * Created on the first play tap, so it stays null until then; onPause may swap it for a fresh
     * instance.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True from prepareAsync until onPrepared or a stop tap; lets the play button cancel a clip
     * that is still loading.
     */
    private boolean voicePreparing;
    private VoiceUtil voiceUtil;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colleagues_detail);
		MyActivityManager.getInstance().pushOneActivity(this);
		
		// Share image used when the share panel opens; the app logo.
		localImage = new UMImage(this, R.drawable.icon_v3logo);
		
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img").extraDir("image/").build();
		// Avatar options: round corners of 180 px and the head icon as placeholder; RGB_565 halves
		// bitmap memory compared to ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_user_head).showImageForEmptyUri(R.drawable.icon_user_head)
				.showImageOnFail(R.drawable.icon_user_head).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(180)).bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions).build();
		// Post image options: the upload icon as placeholder and slightly rounded corners of 6 px.
		mOptions2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.upload).showImageForEmptyUri(R.drawable.upload)
				.showImageOnFail(R.drawable.upload).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(6)).bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions).build();
		
		// Order matters: initInfo sets docid and msgJo, initView creates progressBar and the
		// adapters, and only then can getData show the dialog and send docid.
		initInfo();
		initView();
		getData();
		commentTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the post text opens the copy popup above it.
				copyPop1(commentTv.getText().toString().trim(), v);

			}

		});


	}

	/**
	 * 拷贝弹框 评论
	 * 
	 * @param content
	 * @param view
	 */
	private void copyPop1(final String content, final View view) {
		// Popup fixed at 100 by 60 px.
		View popupWindowView = LayoutInflater.from(this).inflate(R.layout.copy_dialog, null);
		copyPopwindow = new PopupWindow(popupWindowView, 100, 60);
		// A background drawable is needed for a PopupWindow to dismiss on a touch outside it.
		copyPopwindow.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2];
		// 获取view在窗口的位置,,获取自身的坐标
		view.getLocationOnScreen(location);
		 // The popup's left edge sits at the horizontal centre of the view, and it sits one popup
		 // height above the view's top. For a view at screen (40, 300) that is 200 px wide, it
		 // appears at (140, 240).
		 copyPopwindow.showAtLocation(view, // 要显示的父窗口控件
		 Gravity.NO_GRAVITY, // 这里必须为NO_GRAVITY
		 view.getWidth() / 2 + location[0], location[1] - copyPopwindow.getHeight());
		 
		// Focus is set after showing, so update() is called to apply it to the shown window.
		copyPopwindow.setFocusable(true);
		copyPopwindow.update();

		TextView success = (TextView) popupWindowView.findViewById(R.id.btn_copy);
		success.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the text captured when the popup opened, not the view's current text.
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(content);
				copyPopwindow.dismiss();
			}
		});
		// Highlights the tapped view while the popup is open; the dismiss listener restores the
		// other colour.
		view.setBackgroundColor(getResources().getColor(R.color.reply_bg));
		copyPopwindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				view.setBackgroundColor(getResources().getColor(R.color.reply_bg1));
			}
		});
	}

	/**
     * 获取传过来的值
     */
	private void initInfo() {
		// Assumes the starting intent carries extras; without them getExtras() returns null and
		// this line throws.
		docid = getIntent().getExtras().getString("docid");
		createuser = getIntent().getExtras().getString("createuser");

        // Both flags start false, so closing the screen without commenting or liking posts nothing
        // on GBus.
        msgJo = new JSONObject();
        try {
            msgJo.put("isPraise",false);
            msgJo.put("isComment",false);
            msgJo.put("docid",docid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
	}

	@Override
	protected boolean uiHandlerCallback(Message msg) {
		switch (msg.what) {
		case MSG_LOAD:
			try {
				// msg.obj is the raw response string from getData; any missing key or wrong type
				// lands in the catch below.
				JSONObject jo = new JSONObject(msg.obj.toString());
				imageLoader.displayImage(jo.get("userphoto").toString(),
                        creatorImgIv, mOptions);
                creatorTitleTv.setText(jo.get("username").toString());
                createDateTv.setText(
                        PublicUtils.refreshUpdatedAtValue(jo.get("createdate").toString()));
                commentTv.setText(jo.get("contents").toString());

                // Viewer list and thumbnails come from two arrays: "yimage" feeds the full-screen
                // viewer, "image" the grid.
                JSONArray yimgJa = jo.getJSONArray("yimage");
                listImg = new ArrayList<String>();
                for (int i = 0; i < yimgJa.length(); i++) {
                    listImg.add(yimgJa.getString(i));
                }

                // Row rule: 1–3 images show one row, 4–6 two, 7–9 three. For 5 images picLl and
                // picL2 show, picL3 hides, pic1Iv–pic5Iv load and pic6Iv hides.
                JSONArray imgJa = jo.getJSONArray("image");
                if(imgJa.length() == 0) {
			    	picLl.setVisibility(View.GONE);
			    	picL2.setVisibility(View.GONE);
			    	picL3.setVisibility(View.GONE);
			    }else{
                    if (imgJa.length() < 4) {
                        picLl.setVisibility(View.VISIBLE);
                        picL2.setVisibility(View.GONE);
                        picL3.setVisibility(View.GONE);
                    } else if (imgJa.length() < 7) {
                        picLl.setVisibility(View.VISIBLE);
                        picL2.setVisibility(View.VISIBLE);
                        picL3.setVisibility(View.GONE);
                    } else {
                        picLl.setVisibility(View.VISIBLE);
                        picL2.setVisibility(View.VISIBLE);
                        picL3.setVisibility(View.VISIBLE);
                    }
                    // Each case shows exactly the first n views of the rows it uses and loads
                    // image i into view i+1; views in hidden rows are left as they were.
                    switch (imgJa.length()) {
                        case 1:
                            pic1Iv.setVisibility(View.VISIBLE);
                            pic2Iv.setVisibility(View.GONE);
                            pic3Iv.setVisibility(View.GONE);
                            imageLoader.displayImage(imgJa.get(0).toString(),
                                    pic1Iv, mOptions2);
                            break;
                        case 2:
                            pic1Iv.setVisibility(View.VISIBLE);
                            pic2Iv.setVisibility(View.VISIBLE);
                            pic3Iv.setVisibility(View.GONE);
                            imageLoader.displayImage(imgJa.get(0).toString(),
                                    pic1Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(1).toString(),
                                    pic2Iv, mOptions2);
                            break;
                        case 3:
                            pic1Iv.setVisibility(View.VISIBLE);
                            pic2Iv.setVisibility(View.VISIBLE);
                            pic3Iv.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(imgJa.get(0).toString(),
                                    pic1Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(1).toString(),
                                    pic2Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(2).toString(),
                                    pic3Iv, mOptions2);
                            break;
                        case 4:
                            pic1Iv.setVisibility(View.VISIBLE);
                            pic2Iv.setVisibility(View.VISIBLE);
                            pic3Iv.setVisibility(View.VISIBLE);
                            pic4Iv.setVisibility(View.VISIBLE);
                            pic5Iv.setVisibility(View.GONE);
                            pic6Iv.setVisibility(View.GONE);
                            imageLoader.displayImage(imgJa.get(0).toString(),
                                    pic1Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(1).toString(),
                                    pic2Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(2).toString(),
                                    pic3Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(3).toString(),
                                    pic4Iv, mOptions2);
                            break;
                        case 5:
                            pic1Iv.setVisibility(View.VISIBLE);
                            pic2Iv.setVisibility(View.VISIBLE);
                            pic3Iv.setVisibility(View.VISIBLE);
                            pic4Iv.setVisibility(View.VISIBLE);
                            pic5Iv.setVisibility(View.VISIBLE);
                            pic6Iv.setVisibility(View.GONE);
                            imageLoader.displayImage(imgJa.get(0).toString(),
                                    pic1Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(1).toString(),
                                    pic2Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(2).toString(),
                                    pic3Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(3).toString(),
                                    pic4Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(4).toString(),
                                    pic5Iv, mOptions2);
                            break;
                        case 6:
                            pic1Iv.setVisibility(View.VISIBLE);
                            pic2Iv.setVisibility(View.VISIBLE);
                            pic3Iv.setVisibility(View.VISIBLE);
                            pic4Iv.setVisibility(View.VISIBLE);
                            pic5Iv.setVisibility(View.VISIBLE);
                            pic6Iv.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(imgJa.get(0).toString(),
                                    pic1Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(1).toString(),
                                    pic2Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(2).toString(),
                                    pic3Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(3).toString(),
                                    pic4Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(4).toString(),
                                    pic5Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(5).toString(),
                                    pic6Iv, mOptions2);
                            break;
                        case 7:
                            pic1Iv.setVisibility(View.VISIBLE);
                            pic2Iv.setVisibility(View.VISIBLE);
                            pic3Iv.setVisibility(View.VISIBLE);
                            pic4Iv.setVisibility(View.VISIBLE);
                            pic5Iv.setVisibility(View.VISIBLE);
                            pic6Iv.setVisibility(View.VISIBLE);
                            pic7Iv.setVisibility(View.VISIBLE);
                            pic8Iv.setVisibility(View.GONE);
                            pic9Iv.setVisibility(View.GONE);
                            imageLoader.displayImage(imgJa.get(0).toString(),
                                    pic1Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(1).toString(),
                                    pic2Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(2).toString(),
                                    pic3Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(3).toString(),
                                    pic4Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(4).toString(),
                                    pic5Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(5).toString(),
                                    pic6Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(6).toString(),
                                    pic7Iv, mOptions2);
                            break;
                        case 8:
                            pic1Iv.setVisibility(View.VISIBLE);
                            pic2Iv.setVisibility(View.VISIBLE);
                            pic3Iv.setVisibility(View.VISIBLE);
                            pic4Iv.setVisibility(View.VISIBLE);
                            pic5Iv.setVisibility(View.VISIBLE);
                            pic6Iv.setVisibility(View.VISIBLE);
                            pic7Iv.setVisibility(View.VISIBLE);
                            pic8Iv.setVisibility(View.VISIBLE);
                            pic9Iv.setVisibility(View.GONE);
                            imageLoader.displayImage(imgJa.get(0).toString(),
                                    pic1Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(1).toString(),
                                    pic2Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(2).toString(),
                                    pic3Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(3).toString(),
                                    pic4Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(4).toString(),
                                    pic5Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(5).toString(),
                                    pic6Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(6).toString(),
                                    pic7Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(7).toString(),
                                    pic8Iv, mOptions2);
                            break;
                        case 9:
                            pic1Iv.setVisibility(View.VISIBLE);
                            pic2Iv.setVisibility(View.VISIBLE);
                            pic3Iv.setVisibility(View.VISIBLE);
                            pic4Iv.setVisibility(View.VISIBLE);
                            pic5Iv.setVisibility(View.VISIBLE);
                            pic6Iv.setVisibility(View.VISIBLE);
                            pic7Iv.setVisibility(View.VISIBLE);
                            pic8Iv.setVisibility(View.VISIBLE);
                            pic9Iv.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(imgJa.get(0).toString(),
                                    pic1Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(1).toString(),
                                    pic2Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(2).toString(),
                                    pic3Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(3).toString(),
                                    pic4Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(4).toString(),
                                    pic5Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(5).toString(),
                                    pic6Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(6).toString(),
                                    pic7Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(7).toString(),
                                    pic8Iv, mOptions2);
                            imageLoader.displayImage(imgJa.get(8).toString(),
                                    pic9Iv, mOptions2);
                            break;
                    }
			    }
                
                // An empty address string hides the location row.
                String address = jo.get("address").toString();
                if ("".equals(address)) {
                    addressLl.setVisibility(View.GONE);
                } else {
                    addressLl.setVisibility(View.VISIBLE);
                    placeTv.setText(address);
                }
                // An empty audio string hides the voice bar; otherwise the bar shows the clip
                // length from "audiosize" followed by two apostrophes.
                audio = jo.get("audio").toString();
                if(audio.equals("")){
                	voiceLl.setVisibility(View.GONE);
                }else{
                	voiceLl.setVisibility(View.VISIBLE);
                	voiceTv.setText(jo.get("audiosize").toString() + "''");
                }
                // The listener is set again on every load, so it always plays the current value of
                // audio.
                voiceIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						try {
							// 复用同一个播放器，再次点击时可停止播放
							if (mediaPlayer == null) {
								mediaPlayer = new MediaPlayer();
							}
			                // When playback ends the flag clears and the icon goes back to the
			                // idle sound icon.
			                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									voicePreparing = false;
									voiceIv.setImageResource(R.drawable.button_sound);
									
								}});
							// Shown on every tap, then set back to the idle icon by the stop
							// branches below.
							voiceIv.setImageResource(R.drawable.button_voice);
                            // A tap while playing or still loading acts as stop: it pauses and
                            // rewinds to 0 (or drops the loading), so the next tap starts from the
                            // beginning. Otherwise the player is reset and loaded from the post's
                            // audio URL. prepareAsync() returns at once and playback starts when
                            // the source is ready.
                            if (voicePreparing) {
                                voicePreparing = false;
                                mediaPlayer.reset();
                                voiceIv.setImageResource(R.drawable.button_sound);
                            } else if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                mediaPlayer.seekTo(0);
                                voiceIv.setImageResource(R.drawable.button_sound);
                            } else {
							mediaPlayer.reset();
                            mediaPlayer.setDataSource(audio);
							// Starts playback once the source is ready, and clears the loading
							// flag so the next tap stops rather than cancels.
							mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

								@Override
								public void onPrepared(MediaPlayer mp) {
									voicePreparing = false;
									mp.start();
								}});
							voicePreparing = true;
							mediaPlayer.prepareAsync();
                            }
						} catch (IllegalArgumentException e) {
							// Failures to load or play are only logged; the icon then stays on the
							// playing image.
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
                
                // Both the counter under the post and the comments tab show the server's "replay"
                // count.
                msgNumTv.setText(jo.get("replay").toString());
                tabCommentsTv.setText(jo.get("replay").toString());
                // "0" means the current user has not liked the post: grey icon, any other value
                // red.
                String ispraise = jo.get("ispraise").toString();

                if(ispraise.equals("0")){
                	loveIv.setImageResource(R.drawable.icon_good);
                }else{
                	loveIv.setImageResource(R.drawable.icon_good_red);
                }

                // Keeps the like state so it can travel back through GBus in onDestroy.
                msgJo.put("praiseNum", ispraise);

                // Each reply is copied into a map with ten fixed keys; onDestroy writes the same
                // keys back to JSON.
                JSONArray rlistja = jo.getJSONArray("rlist");
                rlist = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < rlistja.length(); i++) {

                    JSONObject rlistjo = rlistja.getJSONObject(i);
                    Map<String, Object> tmpMap = new HashMap<String, Object>();
                    tmpMap.put("audio", rlistjo.get("audio"));
                    tmpMap.put("audiosize", rlistjo.get("audiosize"));
                    tmpMap.put("contents", rlistjo.get("contents"));
                    tmpMap.put("createdate", rlistjo.get("createdate"));
                    tmpMap.put("createuser", rlistjo.get("createuser"));
                    tmpMap.put("docid", rlistjo.get("docid"));
                    tmpMap.put("linenum", rlistjo.get("linenum"));
                    tmpMap.put("touser", rlistjo.get("touser"));
                    tmpMap.put("username", rlistjo.get("username"));
                    tmpMap.put("userphoto", rlistjo.get("userphoto"));
                    rlist.add(tmpMap);
                }
                // Setting the adapter again makes the list redraw with the new replies.
                adapter.setList(rlist);
                listView.setAdapter(adapter);
                
                // Like count comes from the length of the "praise" array, not from a server field.
                plist = new ArrayList<Map<String, Object>>();

                JSONArray praiseJa = jo.getJSONArray("praise");
                for (int i = 0; i < praiseJa.length(); i++) {
                    JSONObject praisejo = praiseJa.getJSONObject(i);
                    Map<String, Object> tmpMap = new HashMap<String, Object>();
                    tmpMap.put("userid", praisejo.get("userid"));
                    tmpMap.put("username", praisejo.get("username"));
                    tmpMap.put("userphoto", praisejo.get("userphoto"));
                    plist.add(tmpMap);
                }
                loveNumTv.setText(String.valueOf(plist.size()));
                tabPraiseTv.setText(String.valueOf(plist.size()));
                // A new like adapter is built on every load.
                praiseAdapter = new PraiseAdapter(mContext);
                praiseAdapter.setList(plist);
                praiseGv.setAdapter(praiseAdapter);

                // After each reload the input is reset to reply to the post itself with no text or
                // hint.
                userId = "";
                replyEt.setText("");
                replyEt.setHint("");
                // The content stays hidden until the first successful parse; on a parse error only
                // the dialog closes.
                scrollView.setVisibility(View.VISIBLE);
                progressBar.dismiss();
                // Jumps back to the top of the post after each reload.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
			} catch (JSONException e) {
				e.printStackTrace();
				progressBar.dismiss();
			}
			break;
		}
		// MSG_LOAD is handled here and still passed on to the base class.
		return super.uiHandlerCallback(msg);
	}

	@Override
	protected void initView() {

		backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Not cancelable, so the user cannot back out of a running load, like or send.
		progressBar = DialogingStart.createLoadingDialog(mContext, "");
        progressBar.setCancelable(false);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Hidden until the first response fills it, so no empty layout is shown.
		scrollView.setVisibility(View.GONE);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turns on the share SDK's logging before sharing.
				Log.LOG = true;
				// Sharing needs post text; with empty text only a toast is shown.
				if (commentTv.getText().toString().equals("")) {
					Toast.makeText(ColleaguesDetail.this, "分享内容为空", Toast.LENGTH_SHORT).show();
				} else {
					
					// 设置分享内容
					mController.setShareContent(commentTv.getText().toString() + "");
					// 设置分享图片
					mController.setShareMedia(localImage);
					// Registers the two WeChat targets and sets their content, then adds SMS.
					AddWeiXin();
					SmsHandler smsHandler = new SmsHandler();
					smsHandler.addToSocialSDK();
					// Sets the order of targets in the share panel and drops two platforms from
					// it.
					mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ,SHARE_MEDIA.SMS);
					mController.getConfig().removePlatform( SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
					// 是否只有已登录用户才能打开分享选择页
					mController.openShare(ColleaguesDetail.this, false);
				}

			}
		});
		
		creatorImgIv = (ImageView) findViewById(R.id.iv_creator_img);
		creatorImgIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the author's list in person mode; request code 1000.
				Intent intent = new Intent(ColleaguesDetail.this,ColleaguesListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userid", createuser);
				bundle.putBoolean("personType", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
			}
		});
		creatorTitleTv = (TextView) findViewById(R.id.tv_creator_title);
		createDateTv = (TextView) findViewById(R.id.tv_create_date);
		commentTv = (TextView) findViewById(R.id.tv_comment);
		picLl = (LinearLayout) findViewById(R.id.ll_pic);
		picL2 = (LinearLayout) findViewById(R.id.ll_pic1);
		picL3 = (LinearLayout) findViewById(R.id.ll_pic2);
		pic1Iv = (ImageView) findViewById(R.id.iv_pic1);
		pic2Iv = (ImageView) findViewById(R.id.iv_pic2);
		pic3Iv = (ImageView) findViewById(R.id.iv_pic3);
		pic4Iv = (ImageView) findViewById(R.id.iv_pic4);
		pic5Iv = (ImageView) findViewById(R.id.iv_pic5);
		pic6Iv = (ImageView) findViewById(R.id.iv_pic6);
		pic7Iv = (ImageView) findViewById(R.id.iv_pic7);
		pic8Iv = (ImageView) findViewById(R.id.iv_pic8);
		pic9Iv = (ImageView) findViewById(R.id.iv_pic9);
		// Nine near-identical listeners; each opens the viewer at its own index, 0 for pic1Iv up
		// to 8 for pic9Iv, over listImg.
		pic1Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ColleaguesDetail.this,
						ImageViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pagerPosition", 0);
				bundle.putStringArrayList("mPhotoList", listImg);
				bundle.putString("mExtraDirectory", "directory");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		pic2Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ColleaguesDetail.this,
						ImageViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pagerPosition", 1);
				bundle.putStringArrayList("mPhotoList", listImg);
				bundle.putString("mExtraDirectory", "directory");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		pic3Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ColleaguesDetail.this,
						ImageViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pagerPosition", 2);
				bundle.putStringArrayList("mPhotoList", listImg);
				bundle.putString("mExtraDirectory", "directory");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		pic4Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ColleaguesDetail.this,
						ImageViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pagerPosition", 3);
				bundle.putStringArrayList("mPhotoList", listImg);
				bundle.putString("mExtraDirectory", "directory");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		pic5Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ColleaguesDetail.this,
						ImageViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pagerPosition", 4);
				bundle.putStringArrayList("mPhotoList", listImg);
				bundle.putString("mExtraDirectory", "directory");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		pic6Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ColleaguesDetail.this,
						ImageViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pagerPosition", 5);
				bundle.putStringArrayList("mPhotoList", listImg);
				bundle.putString("mExtraDirectory", "directory");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		pic7Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ColleaguesDetail.this,
						ImageViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pagerPosition", 6);
				bundle.putStringArrayList("mPhotoList", listImg);
				bundle.putString("mExtraDirectory", "directory");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		pic8Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ColleaguesDetail.this,
						ImageViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pagerPosition", 7);
				bundle.putStringArrayList("mPhotoList", listImg);
				bundle.putString("mExtraDirectory", "directory");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		pic9Iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ColleaguesDetail.this,
						ImageViewerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pagerPosition", 8);
				bundle.putStringArrayList("mPhotoList", listImg);
				bundle.putString("mExtraDirectory", "directory");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		voiceLl = (LinearLayout) findViewById(R.id.ll_voice);
		voiceIv = (ImageView) findViewById(R.id.iv_voice);
		voiceTv = (TextView) findViewById(R.id.tv_voice);
		loveNumTv = (TextView) findViewById(R.id.tv_love_num);
		msgNumTv = (TextView) findViewById(R.id.tv_msg_num);
		loveIv = (ImageView) findViewById(R.id.iv_love);
		placeTv = (TextView) findViewById(R.id.tv_place);
		addressLl = (LinearLayout) findViewById(R.id.ll_address);
		
		listView = (XListView) findViewById(com.calrovel.wrapper.R.id.listview);
		// Tapping a reply by someone else makes the next message an answer to that person; tapping
		// one's own reply changes nothing.
		listView.setOnItemClickListener(new XListView.OnItemClickListener() {

			@Override
			public void onItemClick(Adapter parent, View view, int position, long id) {
				if(rlist.get(position).get("createuser").toString().equals(//判断是否本人
						UserManager.getInstance().getMemoryUser().getUserid())){
				}else{
					replyEt.setHint("回复"
							+ rlist.get(position).get("username")
									.toString());
					// Stored as touser for sendMsg; the hint shows whom the reply goes to.
					userId = rlist.get(position).get("createuser")
							.toString();
				}
			}
		});
		listView.setVisibility(View.VISIBLE);
		// Called by the reply adapter after it changes a reply; marks the comment flag and reloads
		// the post.
		ColleaguesReplyAdapter.RefreshCallback refreshCallback = new ColleaguesReplyAdapter.RefreshCallback() {
			
			@Override
			public void refreshCallback() {
				try {
					msgJo.put("isComment", true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getData();
			}
		};
		// The adapter shares this screen's loading dialog.
		adapter = new ColleaguesReplyAdapter(mContext,progressBar);
		adapter.setRefreshCallback(refreshCallback);
		adapter.setMediaPlayer(mediaPlayer);
		findViewById(R.id.FaceRelativeLayout).setVisibility(View.GONE);
		praiseGv = (ScrollGridView) findViewById(R.id.gv_praise);
		// Tapping a liker opens that user's list in person mode, like tapping the author's photo.
		praiseGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String userid = plist.get(position).get("userid").toString();
				Intent intent = new Intent(ColleaguesDetail.this,ColleaguesListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userid", userid);
				bundle.putBoolean("personType", true);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
				
			}
		});
		// The replies tab is the default: the list shows, the like grid is hidden.
		praiseGv.setVisibility(View.GONE);
		
		tabCommentsTv = (TextView) findViewById(R.id.tv_tab_comments);
		tabPraiseTv = (TextView) findViewById(R.id.tv_tab_praise);
		tabTitle = (LinearLayout) findViewById(R.id.tab_title);
		tabTitle.setBackgroundResource(R.drawable.bg_gap);
		commentsLl = (LinearLayout) findViewById(R.id.ll_comments);
		findViewById(R.id.FaceRelativeLayout).setVisibility(View.VISIBLE);
		// Comments tab: shows the reply list and the input bar and sets the tab background to mark
		// this side.
		commentsLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listView.setVisibility(View.VISIBLE);
				praiseGv.setVisibility(View.GONE);
				tabTitle.setBackgroundResource(R.drawable.bg_gap);
				findViewById(R.id.FaceRelativeLayout).setVisibility(View.VISIBLE);
			}
		});
		praiseLl = (LinearLayout) findViewById(R.id.ll_praise);
		// Likes tab: shows the like grid and hides the reply list and the input bar.
		praiseLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listView.setVisibility(View.GONE);
				praiseGv.setVisibility(View.VISIBLE);
				tabTitle.setBackgroundResource(R.drawable.bg_gap_left);
				findViewById(R.id.FaceRelativeLayout).setVisibility(View.GONE);
			}
		});
		loveLl = (LinearLayout) findViewById(R.id.ll_love);
		loveLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			    // Users cannot like their own post; the id is compared with createuser from the
			    // intent.
			    if(UserManager.getInstance().getMemoryUser().getUserid().equals(createuser)){
                    Toast.makeText(mContext, "不能给自己点赞!",Toast.LENGTH_LONG).show();
                }else{
                    try {
                        msgJo.getString("praiseNum").equals("0");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    progressBar.show();
                    RequestParams params = new RequestParams();
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("docid", docid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.add("json",jo.toString());
                    // The server toggles the like and returns the new state in "ispraise".
                    openApi.post(URLConstant.getPraise, params, new Wo2bResHandler<String>() {
                        @Override
                        public void onSuccess(int i, String s) {
                            try {
                                JSONObject joResult = new JSONObject(s);
                                // Same icon rule as the detail load: "0" grey, else red.
                                if(joResult.getString("ispraise").equals("0")){
                                    loveIv.setImageResource(R.drawable.icon_good);
                                }else{
                                    loveIv.setImageResource(R.drawable.icon_good_red);
                                }
                                // Marks that a like happened so onDestroy reports it, stores the
                                // returned data, then reloads the whole post to refresh the liker
                                // grid and counts.
                                msgJo.put("isPraise",true);
                                msgJo.put("poplist",joResult.getString("poplist"));
                                msgJo.put("praiseNum",joResult.getString("ispraise"));
                                msgJo.put("praiseList",joResult.getString("list"));
                                getData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            progressBar.dismiss();
                        }
                        @Override
                        public void onFailure(int statusCode, String errorMsg, Throwable e) {
                            // On failure the icon and msgJo keep their old state.
                            showToast("操作失败");
                            progressBar.dismiss();
                        }
                    });

                }
				
			}
		});
		btn_send = (TextView) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
                // A send needs text or a pending recording; whitespace-only text with no recording
                // only shows a toast.
                if(time.equals("0")&& replyEt.getText().toString().trim().equals("")){
                    showToast("请输入回复内容");
                }else{
					sendMsg();
					((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView();
				}

			}
		});
		replyEt = (EditText) findViewById(R.id.et_reply);
		// Long-press switches back to replying to the post itself. Returning false keeps the
		// normal long-press text selection.
		replyEt.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				replyEt.setHint("回复");
				userId = "";
				return false;
			}
		});
		replyEt.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The keyboard's send action uses the same check as the send button; returning
				// false lets the editor still handle the action.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if(time.equals("0")&& replyEt.getText().toString().trim().equals("")){
                        showToast("请输入回复内容");
                    }else{
                        sendMsg();
                    }
				}
				return false;
			}
		});
        // Runs after a recording finishes: it clears typed text and fills time, audioname and
        // audiofile, then sends the voice reply at once.
        VoiceUtil.ListenerCallback callback = new VoiceUtil.ListenerCallback() {

			@Override
			public void successListener() {
				replyEt.setText("");
				time = String.valueOf(voiceUtil.getTime());
				voiceUtil.getmRecorder();
				audioname = RecordHelper.file_my;
				// The recording is read from the Recording folder on external storage under the
				// name RecordHelper.file_my.
				File file = new File(Environment.getExternalStorageDirectory()+"/Recording/" + audioname);
				audiofile = file;
				sendMsg();
			}
		};
		voiceUtil = new VoiceUtil(this,replyEt,callback);
		voiceBtn = (ImageView) findViewById(R.id.btn_voice);
		voiceBtn.setOnClickListener(new OnClickListener() {
			// Closes the emoji panel and the keyboard before opening the recording popup, so they
			// do not cover it.
			public void onClick(View paramAnonymousView) {
				//点击消失表情
				((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).hideFaceView();
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(replyEt.getWindowToken(), 0);
				voiceUtil.InitVoicePopup();
			}
		});
		// Called last, after all views exist.
		super.initView();
	}
	
	private void sendMsg() {
        // Request JSON carries docid, text, touser, audiosize and audioname; the recording file,
        // if any, goes as the multipart part "file".
        progressBar.show();
        RequestParams params = new RequestParams();
        JSONObject joSubmit = new JSONObject();
        try {
            joSubmit.put("docid", docid);
            joSubmit.put("contents", replyEt.getText().toString());
            // Prints the current hint to standard output.
            System.out.println(replyEt.getHint());
            // Empty touser means a reply to the post; otherwise the id chosen by tapping a reply.
            joSubmit.put("touser", userId);
            joSubmit.put("audiosize", time);
            joSubmit.put("audioname", audioname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing file is only logged and the request goes on without the attachment.
        if (audiofile != null) {
            try {
                params.put("file", audiofile, "file");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        params.put("json", joSubmit.toString());
        openApi.post(URLConstant.getBBSReply,params,new Wo2bResHandler<String>() {
            @Override
            public void onSuccess(int i, String s) {
                showToast("发送成功");
                audiofile = null;
                try {
                    // Marks a comment so onDestroy reports it, then reloads; the reload clears the
                    // input box.
                    msgJo.put("isComment", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getData();
                progressBar.dismiss();
            }

            @Override
            public void onFailure(int statusCode, String s, Throwable throwable) {
                // Status -14 gets its own toast, which says the post has been deleted; other
                // failures get a generic one.
                if(statusCode == -14){
                    showToast("该说说已被删除");
                }else{
                    showToast("发送失败");
                }
                progressBar.dismiss();
            }

        });
        // Reset right after the request is queued, so a later text reply cannot carry this
        // recording again.
        time="0";
        audiofile = null;
        audioname = "";
        ((FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout)).clearEmojiNum();

    }

	/**
	 * 获取数据
	 */
	private void getData() {
        // Path relative to the API base used by openApi.
        String url = "/PcolleagueAction/getBBSDetal";
        RequestParams params = new RequestParams();
        JSONObject jo = new JSONObject();
        try {
            jo.put("docid", docid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before posting; closed in uiHandlerCallback after parsing, or here on failure.
        progressBar.show();
        params.add("json", jo.toString());
        openApi.post(url, params, new Wo2bResHandler<String>() {
            @Override
            public void onSuccess(int i, String s) {
                // Hands the body to uiHandlerCallback as MSG_LOAD through the UI handler, where
                // all parsing and view updates happen.
                Message msg = new Message();
                msg.what = MSG_LOAD;
                msg.obj = s;
                getUiHandler().sendMessage(msg);
                System.out.println(s);
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable e) {
                // Any exception from closing the dialog is swallowed.
                try {
                    progressBar.dismiss();
                }catch (Exception t){

                }
            }
        });
	}

    @Override
    protected void onDestroy() {
        try {
            // Reports only when a comment or like happened during this visit; otherwise nothing is
            // posted.
            if(msgJo.getBoolean("isComment") || msgJo.getBoolean("isPraise")){
                Message freshMsg = new Message();
                freshMsg.what = 0;
                JSONArray ja = new JSONArray();
                // Writes the current replies back to JSON with the same ten keys read in
                // uiHandlerCallback and adds them as "comment".
                for (int i = 0; i < rlist.size(); i++) {
                    JSONObject jo = new JSONObject();
                    Map<String, Object> map = rlist.get(i);
                    jo.put("audio",map.get("audio"));
                    jo.put("audiosize",map.get("audiosize"));
                    jo.put("contents",map.get("contents"));
                    jo.put("createdate",map.get("createdate"));
                    jo.put("createuser",map.get("createuser"));
                    jo.put("docid",map.get("docid"));
                    jo.put("linenum",map.get("linenum"));
                    jo.put("touser",map.get("touser"));
                    jo.put("username",map.get("username"));
                    jo.put("userphoto",map.get("userphoto"));
                    ja.put(jo);
                }
                msgJo.put("comment", ja);
                freshMsg.obj = msgJo;
                // Sent with what 0 and msgJo as obj to whatever is subscribed on GBus.
                GBus.post(freshMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If nothing was ever played, mediaPlayer is null and the exception from release is
        // swallowed.
        try {
            mediaPlayer.release();
            mediaPlayer = null;
        }catch (Exception e){

        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // A player that is playing is stopped, released and replaced by a fresh instance, so a
            // later tap on voiceIv finds a non-null idle player. One still loading is reset. An
            // idle player is kept as is. If nothing was ever played, mediaPlayer is still null here
            // and the exception is swallowed.
            if (voicePreparing) {
                voicePreparing = false;
                mediaPlayer.reset();
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = new  MediaPlayer();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected boolean hasActionBar() {
        // This screen draws its own title bar with the back and share buttons.
        return false;
    }
    /**
     * Share service built when the activity object is created; share content and targets are set
     * on it before each openShare.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * 配置微信
	 * 
	 */
	private void AddWeiXin() {

		// Both WeChat handlers use the same app id and secret from PublicUtils.
		String appID = PublicUtils.AppID;
		String appSecret = PublicUtils.AppSecret;
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// Both WeChat contents carry the post text, a fixed title and the link in
		// PublicUtils.erwei_content.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(commentTv.getText().toString() + "");
		weixinContent.setTitle("微工资，轻松办公");
		weixinContent.setTargetUrl(PublicUtils.erwei_content);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(commentTv.getText().toString() + "");
		circleMedia.setTitle("微工资，轻松办公");
		circleMedia.setTargetUrl(PublicUtils.erwei_content);
		mController.setShareMedia(circleMedia);

	}

    /**
     * Created in onCreate from the logo drawable and used as the share image.
     */
    UMImage localImage;
}
