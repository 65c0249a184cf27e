/*
 * Runs a five-tab home screen. Each tab tap goes through setTabSelection, which resets all tab
 * icons and colours, hides every fragment already created, then adds or shows the chosen one in
 * one shared container. On create it sets a push notification style, loads the address book into
 * static lists shared with the address-book tab, starts the discussion-badge check and downloads
 * the user's forum photo to external storage. The badge check chains getNum, topNotice,
 * getFormList and addData, and their result shows or hides the red dot on the notice tab. A
 * first-login hint overlay and a back-key exit confirmation both use a full-screen popup, and
 * users whose odbctype is "98" get PutMoneyTo and other icons on the first tab.
 */
package com.ralsaro.main_fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.push.example.Utils;
import com.velmerix.AddrssBooksGroupData;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.addressbook.SortModel;
import com.ralsaro.yytsalaryv3.R;
import com.selnedor.constans.NoticeURLConstant;
import com.selnedor.discusslist.Invitedname;
import com.selnedor.discusslist.PullBean;
import com.selnedor.model.AllFormBean;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the five tab layouts, the hint overlay's background and its four hint images
 * through one onClick switch.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	Bitmap bit;
	/**
	 * The four hint images of the first-login overlay, walked through in order: hint1, then hint2,
	 * hint3 and hint4.
	 */
	ImageView hint1,hint2,hint3,hint4;
	LinearLayout ll_main;
	private Context context;
	private View popupWindowView;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private UserManager mUserManager;
	RelativeLayout rl_hint;
	private static final int ADDTAG = 100;
	private static final int VERSION = 101;
	private static final int SILENTTIME = 102;
	private static final int EXIT = 103;
	private static final int GETCLIENTID = 106;
	private static final String MASTERSECRET = "YOUR_MASTER_SECRET";
	private View myLayout;
	private View applicationLayout;
	private View adressBookLayout;
	private View noticeLayout;
	private View salaryLayout; 
	/**
	 * Set to 1 on the first window-focus change, so the first-login check and its popup run at
	 * most once per activity instance.
	 */
	int hintShown = 0;
	/**
	 * Hint step counter shared by background taps and hint-image taps. Values 1 to 3 show the next
	 * image, and 4 closes the overlay and stores isFirstLogin.
	 */
	int addto = 0;
	/**
	 * Preferences file "xxx". It holds isFirstLogin, and addData subtracts a per-docid count read
	 * from it.
	 */
	private SharedPreferences share;
	/**
	 * Preferences file "discuss", read by docid in addData to decide whether a discussion still
	 * has unread lines.
	 */
	private SharedPreferences shareDisCuss;
	/**
	 * Red dot on the notice tab. It is hidden at start, and the discussion calls and a tap on the
	 * notice tab change it.
	 */
	private ImageView iv_notice_dian;
	
	/**
	 * 每个tab的图标
	 */
	private ImageView messageImage;
	private ImageView contactsImage;
	private ImageView newsImage;
	private ImageView settingImage;
	private ImageView myImage;
	/**
	 * 在这里获取到每个需要切换的Fragment
	 */
	private SalaryFragment salaryFragment;
	private PutMoneyTo  putmoneyto;
	private NoticeFragment noticeFragment;
	private AdressBookFragment adressBookFragment;
	private ApplicationFragment applicationFragment;
	private MyFragment myFragment;
	 
	
	 /**
	  * Path the forum photo is written to as PNG data. It is deleted when the user has no photo
	  * URL.
	  */
	 String myJpgPath = Environment.getExternalStorageDirectory()+"/pepper/"   + "1" + ".png";  
	/**
	 * fragment管理器
	 */
	private FragmentManager fragmentManager;

	/**
	 * 每个tab的文本
	 */
	private TextView messageText;
	private TextView contactsText;
	private TextView newsText;
	private TextView settingText;
	private TextView myText;
	private Bundle freshBundle = null;
	private boolean isServiceRunning = true;
	
	/**
	 * These three static lists outlive any one activity instance and are cleared at the start of
	 * getlist. listGroup and listBook are filled in step, so entry j of listGroup describes the
	 * people in entry j of listBook.
	 */
	public static List<SortModel> list_all = new ArrayList<SortModel>();
	public static List<AddrssBooksGroupData> listGroup = new ArrayList<AddrssBooksGroupData>();
	public static List<List<SortModel>> listBook = new ArrayList<List<SortModel>>();
	
//---------------------------------开始讨论模块----------------------------------------
	private static OpenApi openApi = new OpenApi();
	private SimpleDateFormat formatter;	//时间
    private Date curDate;				//时间
    private String appkey = "";
    private String appsecret = "";
    private String appid = "";
    /**
     * Named like its element type and reused between calls. addData clears and refills it on every
     * discussion-list response.
     */
    private List<PullBean> PullBean = new ArrayList<PullBean>();
    /**
     * Filled by topNotice in the order of key, so index 2 holds the "Pending" summary that getNum
     * checks.
     */
    private List<AllFormBean> numList = new ArrayList<AllFormBean>();
    /**
     * Posts the user's orgid and parses the reply with topNotice. If the Pending total is empty or
     * "0", it hides the dot and fetches the discussion list to check for unread lines; any other
     * total shows the dot. Exceptions in the check, such as numList holding fewer than three
     * entries after a parse failure, are swallowed, so the dot stays as topNotice left it. A
     * failed request hides the dot.
     */
    public void getNum(){
    	RequestParams params = new RequestParams();
    	JSONObject jo = new JSONObject();
    	try {
			// If the orgid cannot be put, the error is only logged and the request still goes out
			// with an empty JSON object.
			jo.put("orgid", UserManager.getInstance().getMemoryUser().getOrgid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	params.put("json", jo.toString());
		openApi.post(NoticeURLConstant.getNoticeTop, params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int i, String s) {
				Log.e("result", s +".....");
				topNotice(s);
				Log.i("111", "numList.size()----->" + numList.size());
				try {
					Log.i("111", "numList.get(2).getTotal()----->" + numList.get(2).getTotal());
					if (numList.get(2).getTotal().isEmpty() || numList.get(2).getTotal().equals("0")) {
						iv_notice_dian.setVisibility(View.GONE);
						getFormList();
					}else{
						iv_notice_dian.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {}
			}
			@Override
			public void onFailure(int i, String s, Throwable throwable) {
				iv_notice_dian.setVisibility(View.GONE);
			}
		});
	}
    /**
     * Sends an empty json parameter and passes the reply's DiscussList array to addData. A reply
     * without that array is logged and nothing changes. A failed request does nothing, so the dot
     * keeps the hidden state getNum set before calling.
     */
    private void getFormList() {
		RequestParams params = new RequestParams();
		params.put("json", "");
		openApi.post(NoticeURLConstant.getPendingGroupList, params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int i, String s) {
				Log.e("result", s);
				try {
					JSONObject jo = new JSONObject(s);
					addData(jo.getJSONArray("DiscussList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int i, String s, Throwable throwable) {}
		});
	}
    /**
     * Rebuilds the PullBean list from the discussion array and then sets the notice dot from the
     * unread counts. Each required string field uses getString. If one is missing, the outer catch
     * ends the whole loop: the current item is dropped and earlier items are kept. Optional fields
     * fall back to defaults. The method returns the shared list, which the caller here does not
     * use.
     */
    private List<PullBean> addData(JSONArray Jobject) {
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		try {
			ja = Jobject;
			PullBean.clear();
			for (int i = 0; i < ja.length(); i++) {
				PullBean pb = new PullBean();
				jo = ja.getJSONObject(i);
				Log.e("i", String.valueOf(i));
				try {
					// The first loop only counts entries, so num equals jsa.length(). nums starts
					// at -1 so the first invited person lands at index 0.
					JSONArray jsa = jo.getJSONArray("invitedname");
					int num = 0;
					for (int j = 0; j < jsa.length(); j++) {
						num += 1;
					}
					Log.e("num", String.valueOf(num));
					Invitedname[] inArry = new Invitedname[num];
					int nums = -1;
					for (int j = 0; j < jsa.length(); j++) {
						Invitedname in = new Invitedname();
						Log.e("jsapostion", String.valueOf(j));
							in.setUserid(jsa.getJSONObject(j).getString("userid"));
							in.setUsername(jsa.getJSONObject(j).getString("username"));
							in.setStatus(jsa.getJSONObject(j).getString("status"));
							in.setUserphoto(jsa.getJSONObject(j).getString("userphoto"));
						nums += 1;
						inArry[nums] = in;
					}
					pb.setInvitedname(inArry);
				} catch (Exception e) {
					Invitedname[] inArryLast = new Invitedname[1];
					Invitedname in =new Invitedname();
					in.setUserid(" ");
					in.setUsername("无邀请人员");
					in.setStatus("0");
					inArryLast[0] = in;
					pb.setInvitedname(inArryLast);
				}
				// These getString calls have no local catch, so a discussion without any of these
				// keys ends the loop through the outer catch.
				pb.setUserphoto(jo.getString("userphoto"));
				pb.setHfuser(jo.getString("hfuser"));
				pb.setDocid(jo.getString("docid"));
				pb.setCreatedate(jo.getString("createdate"));
				pb.setType(jo.getString("type"));
				pb.setCreateuser(jo.getString("createuser"));
				pb.setContents(jo.getString("contents"));
				pb.setProjectid(jo.getString("projectid"));
				pb.setStatus(jo.getString("status"));
				pb.setUsername(jo.getString("username"));
				
				// Only the first image URL is kept. A missing or empty array gives "".
				try {
					pb.setImgurl(jo.getJSONArray("imgurl").get(0).toString().trim());
				} catch (Exception e) {
					pb.setImgurl("");
				}
				// Without NewInf, a fixed placeholder text is shown instead.
				try {
					pb.setNewInf(jo.getString("NewInf").toString().trim());
				} catch (Exception e) {
					pb.setNewInf("暂无人发言.");
				}
				try {
					pb.setYimgurl(jo.getJSONArray("yimgurl").get(0).toString().trim());
				} catch (Exception e) {
					pb.setYimgurl("");
				}
				pb.setUrl(jo.getString("url"));
				pb.setTopic(jo.getString("topic"));
				pb.setIstop(jo.getString("istop"));
				
				try {
					Log.v("share---", "share----------->" + shareDisCuss.getInt(jo.getString("docid"), 0));
					Log.v("unreadlinenum---", "unreadlinenum------->" + jo.getString("unreadlinenum"));
					// A discussion counts as unread only when the count stored in "discuss"
					// differs from the server's unreadlinenum. The shown number then subtracts the
					// count stored under the same docid in "xxx". Example: server 7, "discuss" 5
					// and "xxx" 5 give "2". If "discuss" holds 7, the result is "0". A non-numeric
					// or missing value is only logged, and the count is left unset for that item.
					if (shareDisCuss.getInt(jo.getString("docid"), 0) != Integer.parseInt(jo.getString("unreadlinenum"))) {
						pb.setUnreadlinenum((Integer.parseInt(jo.getString("unreadlinenum")) - share.getInt(jo.getString("docid"), 0)) + "");
					} else {
						pb.setUnreadlinenum("0");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				PullBean.add(pb);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The dot shows if at least one discussion has an unread count other than "0". An empty
		// list hides it.
		boolean is = false;
		for (int i = 0; i < PullBean.size(); i++) {
			Log.i("xxx", "111" + PullBean.get(i).getUnreadlinenum());
			if (!PullBean.get(i).getUnreadlinenum().equals("0")) {
				is = true;
			}
		}
		if (is) {
			iv_notice_dian.setVisibility(View.VISIBLE);
		} else {
			iv_notice_dian.setVisibility(View.GONE);
		}
		return PullBean;
	}
    /**
     * Order matters. Index 0 reads its heading from "topic" and the others from "title", and
     * getNum reads index 2.
     */
    String[] key = { "Discuss", "Notice", "Pending" };
	/**
	 * Parses the top-summary reply into numList, one entry per key. Each field is optional on its
	 * own. A missing block for any key ends the loop with only the earlier entries added and hides
	 * the dot.
	 */
	private void topNotice(String result) {
		numList.clear();
		try {
			JSONObject jo = new JSONObject(result);
			for (int i = 0; i < key.length; i++) {
				JSONObject discuss = jo.getJSONObject(key[i]);
				AllFormBean db = new AllFormBean();
				try {
					if (i == 0) {
						db.setTopic(discuss.getString("topic"));
					} else {
						db.setTopic(discuss.getString("title"));
					}
				} catch (Exception e) {}
				try {
					db.setCreatedate(discuss.getString("createdate"));
				} catch (Exception e) {}
				try {
					db.setTotal(discuss.getString("total"));
				} catch (Exception e) {}
				try {
					Log.e("time", db.getCreatedate());
				} catch (Exception e) {}
				numList.add(db);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			iv_notice_dian.setVisibility(View.GONE);
		}
	}
//---------------------------------结束讨论模块----------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_activity);
		// Mode 0 is MODE_PRIVATE.
		share = getSharedPreferences("xxx", 0);
		shareDisCuss = getSharedPreferences("discuss", 0);
		// Registers the activity so finishAllActivity, called from the exit popup, can close it
		// along with the others.
		MyActivityManager.getInstance().pushOneActivity(this);
		mUserManager = UserManager.getInstance();
		context = this;

		 // The notification layout and view ids are looked up by name at runtime. A name that is
		 // not found resolves to 0.
		 Resources resource = this.getResources();
	        // 此处实现被APP选择的布局文件
	        String pkgName = this.getPackageName();
	        // 以apikey的方式登录，一般放在主Activity的onCreate中
	        PushManager.startWork(getApplicationContext(),
	                0,
	                Utils.getMetaValue(this, "api_key"));
	        // Push: 设置支持通知栏样式
	        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
	                resource.getIdentifier(
	                        "notification_custom_builder", "layout",
	                        pkgName),
	                resource.getIdentifier("notification_icon", "id",
	                        pkgName), resource.getIdentifier(
	                        "notification_title", "id", pkgName),
	                resource.getIdentifier("notification_text", "id",
	                        pkgName));
	        // Notifications cancel when tapped, vibrate by default and play a sound taken from an
	        // internal media-store audio entry.
	        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);  
	        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
	        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
	        cBuilder.setLayoutDrawable(resource.getIdentifier(
	        		"simple_notification_icon", "drawable", pkgName));
	        cBuilder.setNotificationSound(Uri.withAppendedPath(
	                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
	        // 推送高级设置，通知栏样式设置为下面的ID
	        PushManager.setNotificationBuilder(this, 1, cBuilder);
		// Runs after mUserManager is set, because initViews reads the user's odbctype. It also
		// runs before setTabSelection, which needs the tab views.
		initViews();
		inflater = getLayoutInflater();
		fragmentManager = getFragmentManager();
		// After the activity is recreated, the FragmentManager restores fragments that were added
		// earlier. Finding them by tag lets setTabSelection show them again instead of adding
		// duplicates.
		putmoneyto = (PutMoneyTo) fragmentManager.findFragmentByTag("putmoneyto");
		salaryFragment = (SalaryFragment) fragmentManager.findFragmentByTag("salaryFragment");
		noticeFragment = (NoticeFragment) fragmentManager.findFragmentByTag("noticeFragment");
		adressBookFragment = (AdressBookFragment) fragmentManager.findFragmentByTag("adressBookFragment");
		applicationFragment = (ApplicationFragment) fragmentManager.findFragmentByTag("applicationFragment");
		myFragment = (MyFragment) fragmentManager.findFragmentByTag("myFragment");
		UserManager userManager = UserManager.getInstance();
		userManager.getLocalUser();
		// Opens the first tab by default. The address book, discussion badge and photo download
		// start right after.
		setTabSelection(0);
		getlist();
//---------------------------------开始讨论模块----------------------------------------	
	        getNum();
//---------------------------------结束讨论模块----------------------------------------
		getBBsPhoto();
		isServiceRunning = true;

		// 从meta-data读取appid,appsecret,appkey
		String packageName = getApplicationContext().getPackageName();
		ApplicationInfo appInfo;
		try {
			appInfo = getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none. PUSH_APPKEY is read with get and
			// toString because a manifest value that looks numeric is not stored as a String.
			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("PUSH_APPID");
				appsecret = appInfo.metaData.getString("PUSH_APPSECRET");
				appkey = appInfo.metaData.get("PUSH_APPKEY") != null ? appInfo.metaData
						.get("PUSH_APPKEY").toString() : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Log.d("GetuiSdkDemo", "initializing sdk...");
	}
	
	/**
	 * An empty photo URL deletes any photo saved earlier. Otherwise the download runs on a new
	 * thread, because the platform rejects network access on the main thread. Any failure there is
	 * only logged.
	 */
	private  void getBBsPhoto() {
		if("".equals(mUserManager.getMemoryUser().getBbsphoto())){
			try {
				File file = new File(myJpgPath);
	 			file.delete();
			} catch (Exception e) {}
		}else{
			
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = mUserManager.getMemoryUser().getBbsphoto();
						try {
							InputStream is = new URL(url).openStream();
							try {
								Bitmap tmpBitmap = BitmapFactory.decodeStream(is);
								saveMyBitmap("myBitmap", tmpBitmap);
							} finally {
								is.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
		}
	}
	
	/**
	 * Creates one directory level if it is missing, then creates or reuses the target file and
	 * writes the bitmap as PNG. The quality value 100 has no effect on lossless PNG.
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		File tmp = new File("/sdcard/pepper/");
		if (!tmp.exists()) {
			tmp.mkdir();
		}
		File f = new File(myJpgPath);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		} finally {
			try {
				fOut.flush();fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The hint popup waits until the window has focus, because a PopupWindow shown before the
	 * activity's window is attached fails. It appears only when isFirstLogin is not yet stored and
	 * the user's odbctype is not "98".
	 */
	public void onWindowFocusChanged(boolean hasFocus) { // Activity获得/失去焦点时调用
		super.onWindowFocusChanged(hasFocus);
		if(hintShown == 0){
			if(!share.getBoolean("isFirstLogin", false) &&!"98".equals(mUserManager.getMemoryUser().getOdbctype())){
			   popwinShowView();
			}
			hintShown = 1;
		}
	}

	/**
	 * Shows the hint layout as a focusable full-screen popup. salaryLayout is used only to supply
	 * the window to attach to. Clicks on the background and on each hint image go to onClick.
	 */
	private void popwinShowView() {
		popupWindowView = inflater.inflate(R.layout.mainhintpopwindows, null);
		popupWindow = new PopupWindow(popupWindowView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// 显示窗口
		popupWindow.showAtLocation(salaryLayout, Gravity.NO_GRAVITY, 0, 0); // 设置layout在PopupWindow中显示的位置
		popupWindow.setFocusable(true);
		popupWindow.update();
		rl_hint = (RelativeLayout)popupWindowView.findViewById(R.id.rl_hint);
		rl_hint.setOnClickListener(this);
		
		hint1 = (ImageView)popupWindowView.findViewById(R.id.hint1);
		hint2 = (ImageView)popupWindowView.findViewById(R.id.hint2);
		hint3 = (ImageView)popupWindowView.findViewById(R.id.hint3);
		hint4 = (ImageView)popupWindowView.findViewById(R.id.hint4);
		hint1.setOnClickListener(this);
		hint2.setOnClickListener(this);
		hint3.setOnClickListener(this);
		hint4.setOnClickListener(this);
	}

	/**
	 * 在这里获取控件
	 */
	private void initViews() {
		// Layout 初始化
		salaryLayout = findViewById(R.id.salary_layout);
		noticeLayout = findViewById(R.id.notice_layout);
		adressBookLayout = findViewById(R.id.address_book_layout);
		applicationLayout = findViewById(R.id.application_layout);
		myLayout = findViewById(R.id.my_layout);
		
		// 图标 初始化
		messageImage = (ImageView) findViewById(R.id.salary_image);
		contactsImage = (ImageView) findViewById(R.id.notice_image);
		newsImage = (ImageView) findViewById(R.id.address_book_image);
		settingImage = (ImageView) findViewById(R.id.application_image);
		myImage = (ImageView) findViewById(R.id.my_image);
	
		// 文本 初始化
		messageText = (TextView) findViewById(R.id.salary_text);
		
		// Users whose odbctype is "98" get another label and icon on the first tab. clearSelection
		// and setTabSelection keep this difference.
		if("98".equals(mUserManager.getMemoryUser().getOdbctype())){
			messageText.setText("公益");
			messageImage.setImageResource(R.drawable.icon_wgy_blue);
		}
		
		contactsText = (TextView) findViewById(R.id.notice_text);
		newsText = (TextView) findViewById(R.id.address_book_text);
		settingText = (TextView) findViewById(R.id.application_text);
		myText = (TextView) findViewById(R.id.my_text);

		// 点击事件 初始化
		salaryLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		adressBookLayout.setOnClickListener(this);
		applicationLayout.setOnClickListener(this);
		myLayout.setOnClickListener(this);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		
		// Hidden until the discussion checks decide otherwise.
		iv_notice_dian = (ImageView) findViewById(R.id.iv_notice_dian);
		iv_notice_dian.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// An editor is created on every click but is committed only when the hint sequence ends.
		SharedPreferences.Editor editor = share.edit();
		switch (v.getId()) {
		case R.id.salary_layout:
			setTabSelection(0);
			break;
		case R.id.notice_layout:
			// Opening the notice tab clears the dot until the next check sets it again.
			iv_notice_dian.setVisibility(View.GONE);
			setTabSelection(1);
			break;
		case R.id.address_book_layout:
			setTabSelection(2);
			break;
		case R.id.application_layout:
			setTabSelection(3);
			break;
		case R.id.my_layout:
			setTabSelection(4);
			break;
		case R.id.rl_hint:
			// Each tap on the background moves one step. Example: after a tap on hint2 sets addto
			// to 2, a background tap makes it 3 and shows hint4.
			addto ++;
			if(addto == 1){
				hint1.setVisibility(View.GONE);
				hint2.setVisibility(View.VISIBLE);
			}else if(addto == 2){
				hint2.setVisibility(View.GONE);
				hint3.setVisibility(View.VISIBLE);
			}else if(addto == 3){
				hint3.setVisibility(View.GONE);
				hint4.setVisibility(View.VISIBLE);
			}else if(addto == 4){
				popupWindow.dismiss();
				editor.putBoolean("isFirstLogin", true);
				editor.commit();
			}
			break;
		// Tapping a hint image moves on one step and sets addto to that step, so later background
		// taps continue from the image the user reached.
		case R.id.hint1:
			hint1.setVisibility(View.GONE);
			hint2.setVisibility(View.VISIBLE);
			addto = 1;
			break;
		case R.id.hint2:
			hint2.setVisibility(View.GONE);
			hint3.setVisibility(View.VISIBLE);
			addto = 2;
			break;
		case R.id.hint3:
			hint3.setVisibility(View.GONE);
			hint4.setVisibility(View.VISIBLE);
			addto = 3;
			break;
		// The last hint both closes the overlay and stores isFirstLogin, so the overlay is not
		// shown again.
		case R.id.hint4:
			hint4.setVisibility(View.GONE);
			popupWindow.dismiss();
			editor.putBoolean("isFirstLogin", true);
			editor.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示工资，1表示通知，2表示通讯录，3表示应用，4表示我的。
	 */
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Index 0 is the first tab, 1 notice, 2 address book, 3 application and 4 my. Any other
		// index leaves every tab unselected and every fragment hidden. The selected colour is
		// #2089cb, against #929292 in clearSelection.
		switch (index) {
		case 0:
			messageText.setTextColor(Color.parseColor("#2089cb"));
			// The first tab holds PutMoneyTo for odbctype "98" and SalaryFragment otherwise. Each
			// tag matches the lookup in onCreate.
			if("98".equals(mUserManager.getMemoryUser().getOdbctype())){
				messageImage.setImageResource(R.drawable.icon_wgy_blue);
				if (putmoneyto == null) { // 如果PutMoneyTo为空，则创建一个并添加到界面上
					putmoneyto = new PutMoneyTo();
					transaction.add(R.id.content, putmoneyto, "putmoneyto");
				} else { // 如果PutMoneyTo不为空，则直接将它显示出来
					transaction.show(putmoneyto);
				}
			}else{
				messageImage.setImageResource(R.drawable.icon_menu_sel_1);
				if (salaryFragment == null) { // 如果SalaryFragment为空，则创建一个并添加到界面上
					salaryFragment = new SalaryFragment();
					transaction.add(R.id.content, salaryFragment, "salaryFragment");
				} else { // 如果SalaryFragment不为空，则直接将它显示出来
					transaction.show(salaryFragment);
				}
			}
			break;
		case 1:
			contactsImage.setImageResource(R.drawable.icon_menu_sel_2);
			contactsText.setTextColor(Color.parseColor("#2089cb"));
			if (noticeFragment == null) {
				// 如果NoticeFragment为空，则创建一个并添加到界面上
				noticeFragment = new NoticeFragment();
				transaction.add(R.id.content, noticeFragment, "noticeFragment");
			} else {
				// 如果NoticeFragment不为空，则直接将它显示出来
				transaction.show(noticeFragment);
			}
			break;
		case 2:
			newsImage.setImageResource(R.drawable.icon_menu_sel_3);
			newsText.setTextColor(Color.parseColor("#2089cb"));
			
			if (adressBookFragment == null) {
				// 如果AdressBookFragment为空，则创建一个并添加到界面上
				adressBookFragment = new AdressBookFragment();
				transaction.add(R.id.content, adressBookFragment, "adressBookFragment");
			} else {
				// 如果AdressBookFragment不为空，则直接将它显示出来
				transaction.show(adressBookFragment);
			}
			break;
		case 3:
			
			settingImage.setImageResource(R.drawable.icon_menu_sel_4);
			settingText.setTextColor(Color.parseColor("#2089cb"));
			
			if (applicationFragment == null) {
				// 如果ApplicationFragment为空，则创建一个并添加到界面上
				applicationFragment = new ApplicationFragment();
				transaction.add(R.id.content, applicationFragment, "applicationFragment");
			} else {
				// 如果ApplicationFragment不为空，则直接将它显示出来
				transaction.show(applicationFragment);
				// A newly added fragment refreshes in its own onResume, once its views exist.
				applicationFragment.onFresh();
			}
			break;
			case 4:
				
				myImage.setImageResource(R.drawable.icon_menu_sel_5);
				myText.setTextColor(Color.parseColor("#2089cb"));
				
				if (myFragment == null) {
					// 如果MyFragment为空，则创建一个并添加到界面上
					myFragment = new MyFragment();
					transaction.add(R.id.content, myFragment, "myFragment");
				} else {
					// 如果MyFragment不为空，则直接将它显示出来
					transaction.show(myFragment);
				}
				break;
		}
		// commit only schedules the transaction, so added fragments become visible after the main
		// thread runs it.
		transaction.commit();
	}

	/**
	 * 清除掉所有的选中状态。
	 * 
	 */
	private void clearSelection() {
		// Resets every tab to its unselected icon and grey text before setTabSelection marks one
		// tab. Odbctype "98" keeps its own first-tab icon.
		if("98".equals(mUserManager.getMemoryUser().getOdbctype())){
			messageImage.setImageResource(R.drawable.icon_wgy);
		}else{
			messageImage.setImageResource(R.drawable.icon_menu_1);
		}
		messageText.setTextColor(Color.parseColor("#929292"));
		contactsImage.setImageResource(R.drawable.icon_menu_2);
		contactsText.setTextColor(Color.parseColor("#929292"));
		newsImage.setImageResource(R.drawable.icon_menu_3);
		newsText.setTextColor(Color.parseColor("#929292"));
		settingImage.setImageResource(R.drawable.icon_menu_4);
		settingText.setTextColor(Color.parseColor("#929292"));
		myImage.setImageResource(R.drawable.icon_menu_5);
		myText.setTextColor(Color.parseColor("#929292"));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only the first-tab fragment that matches the current odbctype is hidden, and fragments
		// never created are skipped.
		if("98".equals(mUserManager.getMemoryUser().getOdbctype())){
			if(putmoneyto !=null){
				transaction.hide(putmoneyto);
			}
		}else{
			if (salaryFragment != null) {
				transaction.hide(salaryFragment);
			}
		}
		if (noticeFragment != null) {
			transaction.hide(noticeFragment);
		}
		if (adressBookFragment != null) {
			transaction.hide(adressBookFragment);
		}

		if (applicationFragment != null) {
			transaction.hide(applicationFragment);
		}
		
		if (myFragment != null) {
			transaction.hide(myFragment);
		}
	}
	 
	/**
	 * 获取全部通讯录
	 */
	private void getlist() {
		// Clears the three static lists at once and then sends two independent requests that share
		// one params object. Replies can arrive in either order, and each successful one calls
		// showBook, so the address-book tab may reload twice. A failed request leaves its lists
		// empty.
		RequestParams params = new RequestParams();
		params.put("json", "");
		list_all.clear();
		listGroup.clear();
		listBook.clear();
		openApi.post("/PloginAction/getUserAllList", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
					}

					@Override
					public void onSuccess(int arg0, String arg1) {
						Log.i("xxx", arg1);
						try {
							// A flat array of everyone. An entry missing a field ends the loop,
							// and the people parsed before it stay in list_all.
							JSONArray array = new JSONArray(arg1);
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								SortModel bookData = new SortModel();
								bookData.setMobile(jsonObject
										.getString("mobile"));
								bookData.setName(jsonObject
										.getString("username"));
								bookData.setUserid(jsonObject
										.getString("userid"));
								bookData.setOrgid(jsonObject.getString("orgid"));
								bookData.setOrgname(jsonObject
										.getString("orgname"));
								bookData.setUserphoto(jsonObject
										.getString("userphoto"));
								list_all.add(bookData);
								Log.i("xxx", jsonObject.getString("orgid")
										+ "//" + list_all.get(i).getOrgid());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showBook();
					}
				});

		openApi.post("/PloginAction/getUserList", params,
				new Wo2bResHandler<String>() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						Log.i("xxx", arg1);
						try {
							JSONArray jsonArray = new JSONArray(arg1);
							// One group per organisation. listBook and listGroup are appended
							// together only after the inner loop finishes, so a member missing a
							// field ends parsing without leaving the two lists different lengths.
							// An organisation with 3 members gets nums "3".
							for (int j = 0; j < jsonArray.length(); j++) {
								AddrssBooksGroupData addrssBooksGroupData = new AddrssBooksGroupData();
								JSONObject jsonObject = jsonArray
										.getJSONObject(j);
								addrssBooksGroupData.setOrgid(jsonObject
										.getString("orgid"));
								addrssBooksGroupData.setOrgname(jsonObject
										.getString("orgname"));
								List<SortModel> bookData = new ArrayList<SortModel>();
								JSONArray array = jsonObject.getJSONArray("list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									SortModel sortModel = new SortModel();
									// Email is optional and defaults to "". Every other member
									// field is required.
									try {
										sortModel.setEmail(object
												.getString("email"));
									} catch (Exception e) {
										sortModel.setEmail("");
									}
									sortModel.setMobile(object
											.getString("mobile"));
									sortModel.setName(object
											.getString("username"));
									sortModel
											.setOrgid(object.getString("orgid"));
									sortModel.setUserid(object
											.getString("userid"));
									sortModel.setUserphoto(object
											.getString("userphoto"));
									sortModel.setPostname(object
											.getString("postname"));
									// Each member takes the organisation name from its group, not
									// from its own entry.
									sortModel.setOrgname(jsonObject
											.getString("orgname"));
									bookData.add(sortModel);
								}
								listBook.add(bookData);
								addrssBooksGroupData
										.setNums(bookData.size() + "");
								listGroup.add(addrssBooksGroupData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showBook();
					}

					@Override
					public void onFailure(int arg0, String arg1, Throwable arg2) {
					}
				});

	}

	/** The address book tab, when it is already shown, takes the people that have just arrived. */
	private void showBook() {
		// getView is null before the fragment's view is created and after it is destroyed. In
		// those cases no reload is pushed.
		if (adressBookFragment != null && adressBookFragment.getView() != null) {
			adressBookFragment.loadBook();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// The back key never finishes this activity directly. It always opens the exit
		// confirmation and reports the key as handled. The popup replaces the reference to any
		// earlier popup.
		if (keyCoder == KeyEvent.KEYCODE_BACK) {
			popupWindowView = inflater.inflate(R.layout.exit_application, null);
			popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
			// On older platform versions a PopupWindow needs a background before the back key or
			// an outside touch can close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(salaryLayout, Gravity.NO_GRAVITY, 0, 0); // 设置layout在PopupWindow中显示的位置
			popupWindow.setFocusable(true);
			popupWindow.update();
			
			// The button with id exit only closes the confirmation. The one with id success leaves
			// the app.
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
					
					// Clears the login flag and then finishes every activity registered with
					// MyActivityManager, this one included.
					UserManager mUserManager = UserManager.getInstance();
					if(mUserManager.isLogin()){
						mUserManager.setLogin(false);
					}
					MyActivityManager.getInstance().finishAllActivity();
					
				}
			});
			return true;
		}
		// Other keys keep the default handling.
		return super.onKeyDown(keyCoder, event);
	}
	
}
