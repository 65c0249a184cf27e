/*
 * Shows a feed of colleague posts, ten per page, loaded from a server. It can show the whole
 * organisation's feed or, when started with the personType extra, one user's personal page.
 * initInfoForServer posts the request, and its success callback stores the raw arrays in fields
 * and sends message 0 to the UI handler. There uiHandlerCallback turns them into row maps through
 * setData, hands colleaguesList to ColleaguesCircleAdapter and redraws the list header. Replies
 * are typed or recorded in a bottom bar and sent by sendMsg for the row held in position. A cover
 * photo can be taken or picked, cropped, uploaded and then registered with a second request. Bus
 * messages from other screens patch likes and comments in place or force a reload.
 */
package com.belsara;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.alltools.BitmapUtil;
import com.app.alltools.RecordHelper;
import com.app.alltools.VoiceUtil;
import com.belsara.adapter.ColleaguesCircleAdapter;
import com.dorremex.constants.URLConstant;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.sdk.network.NetworkStatus;
import com.calrovel.wrapper.app.BaseFragmentActivity;
import com.calrovel.wrapper.app.service.DaemonService;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.FaceRelativeLayout;
import com.dornezo.myview.MyPopupWindow;
import com.dornezo.myview.XListViewColleague;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import opensource.component.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared across callbacks: page and colleaguesList describe what is loaded, position and
 * userid describe the reply in progress, and time, audioname and audiofile hold a pending voice
 * reply. All of these are reset or replaced at the points marked below.
 */
public class ColleaguesListActivity extends BaseFragmentActivity {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final int GET_UNREAD_MSG = 1005;
    /**
     * Request code for the crop activity; its output is read back from imageUri, not from the
     * returned Intent.
     */
    private static final int CUT_PHOTO = 1003;
    /**
     * Request code for the gallery picker; the picked uri goes straight on to startPhotoZoom.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 1002;
    /**
     * Request code for the camera; the photo is written into tempuri, which then goes to
     * startPhotoZoom.
     */
    private static final int CAMERA_WITH_DATA = 1001;
    /**
     * Folder where setPicToView saves the cropped image before uploading it; it is created on
     * demand in both places that use it.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/dotOrderImage");
    /**
     * Crop output location; imageUri parses it, so the crop intent writes here and the CUT_PHOTO
     * result decodes from here.
     */
    private static final String IMAGE_FILE_LOCATION =
            "file:///sdcard/temp.jpg";// temp file
    /**
     * On RESULT_OK the list is cleared and reloaded from page 0.
     */
    private static final int ADD_COLLEAGUES = 1004;// 发表同事圈
    /**
     * Request code used when the avatar opens this same activity as the user's own personal page.
     */
    private static final int FRESH = 1000;
    /**
     * The only what value InputHandler acts on; deleteListener sends it as 1 once the reply bar
     * has been laid out.
     */
    private static final int MSG_RESIZE = 1;

    // ===========================================================
    // Fields
    // ===========================================================

    private static final int size = 10;

    /**
     * Source of the logged-in user: the org id, the header name and photos, and the id used to
     * skip replying to oneself.
     */
    private UserManager mUserManager;

    /**
     * Built in bindEvents with personType and given the delete, reply and praise callbacks before
     * it is set on the list.
     */
    private ColleaguesCircleAdapter adapter;
    private ImageButton backBtn;
    private ImageButton addBtn;

    /**
     * Send button of the reply bar; like the keyboard's send action, it needs text unless a
     * recording is pending.
     */
    private TextView btn_send;
    /**
     * Unread-reply banner; it lives in the list header, from listView.getMsgText(), and
     * getBBSCount shows or hides it.
     */
    private TextView msgTv;
    /**
     * Bottom reply bar; hidden until a reply starts and hidden again by sendMsg or by touching the
     * list.
     */
    private LinearLayout ll_input_reply;
    private TextView title;
    private Context mContext;
    /**
     * Custom list whose header carries the person info, the cover image, the avatar and the unread
     * banner, so list position 0 is the header.
     */
    private XListViewColleague listView;
    /**
     * One map per post with keys such as docid, createuser, praise (a list of userid/username
     * maps), rlist (reply maps), image and yimage. Index i matches list position i + 1 because of
     * the header.
     */
    private List<Map<String, Object>> colleaguesList;

    private Dialog dialogProgressBar;
    /**
     * List position of the row being replied to, set to the adapter position + 1 in
     * deleteListener. sendMsg reads index position - 1, so it must be set before any reply is
     * sent; it starts at -1.
     */
    private int position = -1;
    private int high = -1;
    /**
     * Height of the row tapped for reply; InputHandler uses it to scroll that row to the bottom of
     * the shrunken list.
     */
    private int listViewHigh = -1;
    private TextView hasNoList;
    /**
     * Last page received; written in the network callback and read in uiHandlerCallback. It is an
     * empty array after a parse failure.
     */
    private JSONArray colJSONArray;
    private OpenApi openApi = new OpenApi();
    private ColleaguesCircleAdapter.ListenerCallback callback;// 回调
    /**
     * False only until the first onResume has run.
     */
    private boolean isFrist;
    /**
     * Organisation id sent with the feed request when not in personal mode.
     */
    private String orgid;
    /**
     * Preferences file "hpwds", where setData stores the docid of the newest post.
     */
    private SharedPreferences share;
    /**
     * Zero-based page index. Page 0 makes setData clear the list first, onLoadMore raises it, and
     * a failed load-more lowers it again.
     */
    private int page = 0;
    /**
     * Reply input; its hint shows the name of the person being answered, and it reverts to "回复"
     * when the reply ends.
     */
    private EditText et_reply;
    private InputHandler mHandler = new InputHandler();

    /**
     * Popularity count kept as a string and changed by Integer.valueOf arithmetic, so "5" with a
     * praiseNum of 1 becomes "6".
     */
    private String popularotyCount;
    /**
     * poplist array from the last feed response, drawn in the list header.
     */
    private JSONArray popularotyJa;


    /**
     * Id the upload endpoint returns for the cover image; userImageLoadingSer sends it in its
     * second request.
     */
    private String fileid = "";
    private ImageView voiceBtn;
    private VoiceUtil voiceUtil;
    /**
     * Length of the pending recording as a string. "0" means there is no voice part, so the send
     * paths then require typed text.
     */
    private String time = "0";
    private String audioname = "";
    /**
     * Recording attached as a file part by sendMsg and set back to null right after the request is
     * queued.
     */
    private File audiofile;
    /**
     * Id of the user being answered, sent as touser; "" means a plain comment on the post itself.
     */
    private String userid = "";
    /**
     * Whose posts to fetch on a personal page, from the userid extra.
     */
    private String personUser ="";
    /**
     * Read once in onCreate before bindEvents, which builds the adapter with it and chooses which
     * header listeners to attach.
     */
    private Boolean personType = false; //判断是个人页面还是普通的页面
    private JSONObject  msgJo;
    /**
     * pdata object from a personal-page response; the header reads username, bbsphoto and
     * userphoto from it.
     */
    private JSONObject personalJo;
    /**
     * Popup with the camera and gallery choices; itemsOnClick dismisses it before acting.
     */
    private MyPopupWindow menuWindow;
    // 显示图片
    Bitmap pickedBitmap;// 头像
    /**
     * Crop target and read-back source for CUT_PHOTO.
     */
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);// temp file
    /**
     * Local copy of the cover image, written by saveMyBitmap after an upload.
     */
    String myJpgPath = Environment.getExternalStorageDirectory() + "/pepper/"
            + "1.png";

    /**
     * MediaStore row the camera writes into. It is saved in onSaveInstanceState and restored in
     * onCreate, so it survives the activity being recreated while the camera is open.
     */
    private Uri tempuri;

    /**
     * Carries the upload steps to the main thread: 0 shows the progress dialog, 1 registers the
     * uploaded file through userImageLoadingSer, and 2 toasts the failure text in obj.
     */
    Handler processHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 头像上传中
                    dialogProgressBar.show();
                    break;
                case 1:
                    // 头像上传成功
                    userImageLoadingSer();// 登录返回头像id,保存

                    break;
                case 2:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Scrolls the row being replied to into view once the list has shrunk for the keyboard and
     * reply bar.
     */
    private class InputHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_RESIZE:
                    // Waits for the next layout pass, so the height read below is the list's new
                    // height and not the one before the input bar appeared.
                    ViewTreeObserver vto = listView.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Removed on the first call, so each message causes one scroll only.
                            listView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);

                            int high = listView.getHeight();
                            int width = listView.getWidth();

                            // Puts the row's top at list height minus row height, so its bottom
                            // meets the list's bottom edge; a list 800 high and a row 200 high
                            // give a top offset of 600.
                            listView.setSelectionFromTop(position, listView.getHeight() - listViewHigh);

                        }
                    });
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    // bus接收消息
    @Subscribe
    public void onFreshCallback(Message msg) {
        // Message 0 carries JSON with docid, isPraise, praiseNum, praiseList, poplist, isComment
        // and comment. The loop does not stop at the first match, so every row with that docid is
        // patched and the adapter is notified for each.
        if (msg.what == 0) {// 评论回来刷新数据
            try {
                JSONObject freshJo = new JSONObject(msg.obj.toString());
                String docid = freshJo.get("docid").toString();
                for (int i = 0; i < colleaguesList.size(); i++) {
                    Map<String, Object> map = colleaguesList.get(i);
                    if (map.get("docid").toString().equals(docid)) {
                        // A like change replaces the row's praise list and stores praiseNum under
                        // ispraise as it arrives.
                        if (freshJo.getBoolean("isPraise")) {// 点赞
                            map.put("ispraise", freshJo.get("praiseNum"));
                            JSONArray likeja = new JSONArray(freshJo.get(
                                    "praiseList").toString());
                            List<Map<String, Object>> likeList = new ArrayList<Map<String, Object>>();
                            for (int j = 0; j < likeja.length(); j++) {
                                JSONObject likejo = likeja.getJSONObject(j);
                                Map<String, Object> likeMap = new HashMap<String, Object>();
                                likeMap.put("userid", likejo.get("userid"));
                                likeMap.put("username", likejo.get("username"));
                                likeList.add(likeMap);
                            }
                            map.put("praise", likeList);
                            // poplist is parsed for both branches below, so a missing poplist
                            // throws before the header is redrawn.
                            JSONArray ja=new JSONArray(freshJo.getString("poplist"));
                            if(personType){
                                try {
                                    // Only a praiseNum equal to the string "0" counts as a removed
                                    // like and lowers the header count by one; any other value
                                    // raises it by one, so "3" becomes "4".
                                    if (freshJo.get("praiseNum").equals("0")) {
                                        popularotyCount = String.valueOf(Integer.valueOf(popularotyCount) - 1);
                                    } else
                                        popularotyCount = String.valueOf(Integer.valueOf(popularotyCount) + 1);
                                    listView.initPersonInfo(personalJo.getString("username"),personalJo.getString("bbsphoto"),personalJo.getString("userphoto"),ja,popularotyCount);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // Outside personal mode, the header shows the logged-in user and
                                // the count is left as it is.
                                User user = mUserManager.getMemoryUser();
                                listView.initPersonInfo(user.getUsername(),user.getBbsphoto(),user.getUserphoto(),ja,popularotyCount);
                            }
                        }
                        if (freshJo.getBoolean("isComment")) {
                            // The comment array replaces rlist as a whole, and replay becomes its
                            // length, so five entries give a replay of 5.
                            JSONArray rlistja = new JSONArray(freshJo.get(
                                    "comment").toString());
                            List<Map<String, Object>> rlist = new ArrayList<Map<String, Object>>();
                            for (int j = 0; j < rlistja.length(); j++) {
                                JSONObject rlistjo = rlistja.getJSONObject(j);
                                Map<String, Object> tmpMap = new HashMap<String, Object>();
                                tmpMap.put("audio", rlistjo.get("audio"));
                                tmpMap.put("audiosize", rlistjo.get("audiosize"));
                                tmpMap.put("contents", rlistjo.get("contents"));
                                tmpMap.put("createdate",
                                        rlistjo.get("createdate"));
                                tmpMap.put("createuser",
                                        rlistjo.get("createuser"));
                                tmpMap.put("docid", rlistjo.get("docid"));
                                tmpMap.put("linenum", rlistjo.get("linenum"));
                                tmpMap.put("touser", rlistjo.get("touser"));
                                tmpMap.put("username", rlistjo.get("username"));
                                tmpMap.put("userphoto",
                                        rlistjo.get("userphoto"));
                                rlist.add(tmpMap);
                            }
                            map.put("rlist", rlist);
                            map.put("replay", rlist.size());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (msg.what == 1) {// 发布了同事圈刷新数据
            // Message 1 reloads from the first page with a fresh list and shows the dialog, which
            // the load's callbacks dismiss.
            colleaguesList = new ArrayList<Map<String, Object>>();
            page = 0;
            dialogProgressBar.show();
            initInfoForServer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target, so a CAMERA_WITH_DATA result still knows where the photo was
        // written after the activity was recreated.
        if (savedInstanceState != null) {
            tempuri = savedInstanceState.getParcelable("tempuri");
        }

        setContentView(R.layout.colleagues_circle);
        MyActivityManager.getInstance().pushOneActivity(this);
        mContext = this;
        mUserManager = UserManager.getInstance();
        // Needs a user already in memory; orgid is captured once and used by every later feed
        // request.
        orgid = mUserManager.getMemoryUser().getOrgid();
        share = getSharedPreferences("hpwds", 0);
        initView();
        // Extras switch the screen to one user's page: userid chooses whose moments are fetched,
        // and personType selects the personal endpoint. Read before bindEvents, which uses it.
        if (getIntent().getExtras() != null) {
            personUser = getIntent().getExtras().getString("userid","");
            personType = getIntent().getExtras().getBoolean("personType",false);
            title.setText("个人主页");
        }
        bindEvents();
        colleaguesList = new ArrayList<Map<String, Object>>();
        // 创建加载进度条
        dialogProgressBar = DialogingStart.createLoadingDialog(mContext);
        dialogProgressBar.setCancelable(false);
        dialogProgressBar.show();
        initInfoForServer();// 初始数据
    }

    /**
     * Saves tempuri because the camera activity may outlive this activity instance.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tempuri", tempuri);
    }

    /**
     * Message 0 comes from the feed request's success callback. It runs on the UI thread, so the
     * field arrays can be turned into rows and bound to views here.
     */
    @Override
    protected boolean uiHandlerCallback(Message msg) {
        // 处理网络返回数据
        switch (msg.what) {
            case 0:
                // setData appends for later pages and replaces for page 0, and the adapter is then
                // handed the current list object, which may be a new instance after a refresh.
                setData(colJSONArray);
                adapter.setList(colleaguesList);
                if (colleaguesList.size() == 0) {
                    hasNoList.setVisibility(View.VISIBLE);
                } else {
                    hasNoList.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                // A page shorter than size means the end is reached; 7 rows turn load-more off,
                // while exactly 10 leave it on even if nothing follows.
                if (colJSONArray.length() < size) {// 获取的条数小于10,无必要加载更多
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                // The header is redrawn after every load: from pdata on a personal page, otherwise
                // from the logged-in user, and in both cases with the latest poplist and count.
                if(personType){
                    try {
                        listView.initPersonInfo(personalJo.getString("username"),personalJo.getString("bbsphoto"),personalJo.getString("userphoto"),popularotyJa,popularotyCount);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{User user = mUserManager.getMemoryUser();
                    listView.initPersonInfo(user.getUsername(), user.getBbsphoto(), user.getUserphoto(), popularotyJa, popularotyCount);
                }
                try {
                    // Page 0 was a pull-down refresh or first load, so the refresh indicator
                    // stops; otherwise the load-more footer stops.
                    if (page == 0) {
                        listView.stopRefresh();
                    } else {
                        listView.stopLoadMore();
                    }
                } catch (Exception e) {

                }
                // Wrapped so that a dismiss failure cannot escape the handler.
                try {
                    dialogProgressBar.dismiss();
                } catch (Exception e) {

                }
                break;
        }

        return super.uiHandlerCallback(msg);
    }

    /**
     * Looks up the views, keeps the reply bar hidden, and creates VoiceUtil with a callback that
     * sends a voice reply as soon as a recording ends.
     */
    @Override
    protected void initView() {

        title = (TextView) findViewById(R.id.title);
        backBtn = (ImageButton) findViewById(R.id.back);

        hasNoList = (TextView) findViewById(R.id.has_no_list);

        listView = (XListViewColleague) findViewById(R.id.lv_colleagues);
        ll_input_reply = (LinearLayout) findViewById(R.id.rl_input);
        ll_input_reply.setVisibility(View.GONE);

        et_reply = (EditText) findViewById(R.id.et_reply);

        msgTv = listView.getMsgText();

        addBtn = (ImageButton) findViewById(R.id.ib_photo);
        btn_send = (TextView) findViewById(R.id.btn_send);
        VoiceUtil.ListenerCallback callback=new VoiceUtil.ListenerCallback() {

            // Runs when a recording ends: clears any typed text, stores the length in time and the
            // file under /Recording/ named by RecordHelper.file_my, and sends at once to the row
            // in position.
            @Override
            public void successListener() {
                et_reply.setText("");
                time=voiceUtil.getTime()+"";
                voiceUtil.getmRecorder();
                audioname=RecordHelper.file_my;
                File file=new File(Environment.getExternalStorageDirectory()+"/Recording/"+audioname);
                audiofile=file;
                sendMsg();
            }
        };
        voiceUtil = new VoiceUtil(this,et_reply,callback);
        voiceBtn = (ImageView) findViewById(R.id.btn_voice);
        super.initView();
    }

    /**
     * Wires all listeners and builds the adapter. It must run after initView, which creates the
     * views used here, and after personType is read, which decides the header listeners and the
     * post button.
     */
    @Override
    protected void bindEvents() {

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        msgTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Hides the banner and opens the unread list; on RESULT_OK the replies are marked
                // read on the server.
                msgTv.setVisibility(View.GONE);

                startActivityForResult(new Intent(mContext, UnreadMsgList.class), GET_UNREAD_MSG);
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Any touch on the list while the reply bar is open cancels the reply: it hides
                // the bar, keyboard and face panel and clears the text and target. Returning false
                // lets the list still scroll and take clicks.
                if (ll_input_reply.getVisibility() == View.VISIBLE) {
                    ll_input_reply.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
                    FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                    faceRelativeLayout.hideFaceView();
                    et_reply.setHint("回复");
                    et_reply.setText("");
                    userid = "";
                }
                return false;
            }
        });

        // 点击 评论
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 skips the header row; tapping the header gives index -1, and the
                // exception is swallowed, so nothing opens.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("docid",
                            colleaguesList.get(position - 1).get("docid").toString());
                    bundle.putString(
                            "createuser",
                            colleaguesList.get(position - 1)
                                    .get("createuser").toString());
                    Intent intent = new Intent(mContext, ColleaguesDetail.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }catch (Exception e){
                }
            }
        });






        // Starts a reply to row pos. It stores its list position and height, shows the keyboard
        // and the input bar, and once the bar is laid out asks InputHandler to scroll the row into
        // view.
        callback = new ColleaguesCircleAdapter.ListenerCallback() {
            @Override
            public void deleteListener(int pos, View view) {
                position = pos + 1;
                listViewHigh = view.getHeight();

                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, so it opens the keyboard when it is
                // closed.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                ll_input_reply.setVisibility(View.VISIBLE);
                et_reply.setFocusableInTouchMode(true);
                et_reply.requestFocus();

                ViewTreeObserver vto = ll_input_reply.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        ll_input_reply.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        Message msg = new Message();
                        // 1 equals MSG_RESIZE.
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                });
            }
        };


        // After a like from a row: on a personal page praiseNum is added to the count, so "4" with
        // -1 becomes "3", and the header uses pdata. Otherwise only the popularity list is redrawn
        // and the count stays.
        ColleaguesCircleAdapter.PraiseCallback praiseCallback = new ColleaguesCircleAdapter.PraiseCallback() {
            @Override
            public void praiseCallback(String popularotyList, int praiseNum) {
                try {
                    JSONArray ja = new JSONArray(popularotyList);
                    if(personType){
                        try {
                            popularotyCount = String.valueOf(Integer.valueOf(popularotyCount) + praiseNum);
                            listView.initPersonInfo(personalJo.getString("username"),personalJo.getString("bbsphoto"),personalJo.getString("userphoto"),ja,popularotyCount);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // 个人头像修改
                        User user = mUserManager.getMemoryUser();
                        listView.initPersonInfo(user.getUsername(),user.getBbsphoto(),user.getUserphoto(),ja,popularotyCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Tapping a reply author's name retargets the reply. Your own id is ignored. An open bar
        // only changes the target and hint. A closed bar is opened for that row first. If the bar
        // is open but the input is hidden, nothing happens.
        ColleaguesCircleAdapter.ReplyCallback replyCallback = new ColleaguesCircleAdapter.ReplyCallback() {
            @Override
            public void replyListener(String userid, String username, int pos, View view) {
                if(userid.equals(mUserManager.getMemoryUser().getUserid())){

                }
                else{
                    if (ll_input_reply.getVisibility() == View.VISIBLE && et_reply.getVisibility() == View.VISIBLE) {
                        ColleaguesListActivity.this.userid=userid;
                        et_reply.setHint(username);
                    } else if (ll_input_reply.getVisibility() == View.GONE) {
                        callback.deleteListener(pos, view);
                        ColleaguesListActivity.this.userid=userid;
                        et_reply.setHint(username);
                    }
                }
            }
        };

        adapter = new ColleaguesCircleAdapter(this,personType);
        adapter.setDeleteListener(callback);
        adapter.setReplyListener(replyCallback);
        adapter.setPraiseListener(praiseCallback);
        listView.setAdapter(adapter);

        // 设置刷新加载
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);

        listView.setXListViewListener(new XListViewColleague.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh starts a new list object and page 0, so rows already shown stay in the
                // adapter's old list until the response replaces them.
                page = 0;
                colleaguesList = new ArrayList<Map<String, Object>>();
                initInfoForServer();
                getBBSCount();
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; the failure callback lowers it
                // again so the next pull retries the same page.
                page++;
                initInfoForServer();

            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back as ADD_COLLEAGUES and triggers a reload from page 0.
                Intent intent = new Intent(mContext, AddColleagues.class);
                startActivityForResult(intent, ADD_COLLEAGUES);
            }
        });

        if(!personType) {
            // Outside personal mode, a tap on cover() opens the photo menu, and the
            // avatar opens this screen again as the user's own personal page.
            XListViewColleague.cover().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // itemsOnClick handles the popup's buttons and dismisses menuWindow, so the
                    // field must hold this window when a button is pressed.
                    menuWindow = new MyPopupWindow(ColleaguesListActivity.this, itemsOnClick);
                    menuWindow.showAtLocation(v,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
            listView.getPersonImg().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Opens a new instance of this screen for the logged-in user's own id with
                    // personType set.
                    Intent intent = new Intent(mContext,ColleaguesListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userid",mUserManager.getMemoryUser().getUserid());
                    bundle.putBoolean("personType",true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,FRESH);
                }
            });}
        else {
            // A personal page offers no posting, so the add button is hidden.
            addBtn.setVisibility(View.GONE);
        }
        // 回车发送
        et_reply.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // 4 is EditorInfo.IME_ACTION_SEND. Returning false leaves the editor's default
                // handling in place.
                if (actionId == 4) {
                    // Text is required only when no recording is pending, i.e. time is still "0".
                    if (time.equals("0")&&et_reply.getText().toString().trim().equals("")) {
                        showToast("请输入回复内容");
                    } else {
                        sendMsg();
                    }
                }

                return false;
            }
        });

        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Same check as the keyboard's send action; after sending, the emoji panel is also
                // closed.
                if (time.equals("0")&&et_reply.getText().toString().trim().equals("")) {
                    showToast("请输入回复内容");
                } else {
                    sendMsg();
                    FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                    faceRelativeLayout.hideFaceView();
                }
            }
        });

        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the face panel and the keyboard before the recording popup opens, so they
                // do not cover it.
                FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
                faceRelativeLayout.hideFaceView();

                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
                voiceUtil.InitVoicePopup();
            }
        });

        super.bindEvents();
    }
    /**
     * Camera and gallery choices from the cover popup; both end in startPhotoZoom through
     * onActivityResult.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();

            switch (v.getId()) {
                case R.id.button1:
                    Intent getImageByCamera = new Intent(
                            "android.media.action.IMAGE_CAPTURE");
                    if (!PHOTO_DIR.exists()) {
                        PHOTO_DIR.mkdirs();
                    }
                    // A MediaStore row, not a file:// uri, which an app targeting API 24+ may not
                    // hand to the camera.
                    tempuri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, tempuri);
                    startActivityForResult(getImageByCamera, CAMERA_WITH_DATA);
                    break;
                case R.id.button2:
                    // Gallery pick restricted to images; the chosen uri arrives in data.getData().
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

                default:
                    break;
            }

        }

    };

    /**
     * A new intent delivered to an existing instance makes the avatar stop opening the personal
     * page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        listView.getPersonImg().setClickable(false);

    }


    /**
     * Builds the feed request for the current page: the personal endpoint with size, page and
     * personUser, or the org feed with size, page and orgid, sent as a JSON string under "json".
     * It also triggers getBBSCount each time.
     */
    private void initInfoForServer() {
        Message msg = new Message();
        // 1000100 is the only what value networkMonitor reacts to; the current status from
        // DaemonService is only logged.
        msg.what = 1000100;
        msg.obj = DaemonService.mNetworkStatus;
        networkMonitor(msg);

        RequestParams params = new RequestParams();

        String url;
        JSONObject jo = new JSONObject();

        if(personType){
            url = URLConstant.getPersonalBBSList;
            try {
                jo.put("size",size);
                jo.put("page", page);
                jo.put("userid",personUser);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.add("json", jo.toString());
        }else{
            url = URLConstant.getBBSList;
            try {
                jo.put("size",size);
                jo.put("page", page);
                jo.put("orgid", orgid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            params.add("json", jo.toString());
        }
        openApi.post(url, params,
                new Wo2bResHandler<String>() {
                    @Override
                    public void onSuccess(int code, String result) {
                        // Only stores the arrays and count here; parsing into rows happens on the
                        // UI thread when message 0 is handled.
                        try {
                            Log.i("xxx",result);
                            JSONObject jo = new JSONObject(result);
                            colJSONArray = jo.getJSONArray("momentslist");
                            popularotyJa = jo.getJSONArray("poplist");
                            popularotyCount = jo.getString("populatoryCount");

                            if(personType){
                                // pdata is read only on a personal page, and the header code uses
                                // it only in that mode.
                                personalJo = jo.getJSONObject("pdata");
                            }


                        } catch (JSONException e) {
                            // On a parse error the page becomes an empty array, so a first-page
                            // load shows an empty list and load-more turns off.
                            colJSONArray = new JSONArray();
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        getUiHandler().sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int code, String msg,
                                          Throwable throwable) {
                        try {
                            // Undoes onLoadMore's increment, so a failed page is fetched again on
                            // the next pull; a first-page failure only stops the refresh.
                            if (page == 0) {
                                listView.stopRefresh();
                            } else {
                                page--;
                                listView.stopLoadMore();
                            }
                        } catch (Exception e) {
                        }
                        try {
                            dialogProgressBar.dismiss();
                        } catch (Exception e) {

                        }
                        System.out.println(code);
                    }
                });
        getBBSCount();
    }

    // 获取未读信息数量
    private void getBBSCount() {
        // Posts an empty json and reads "total". If the body is not a JSON object, the raw body is
        // taken as the count, so total 3 shows "你有3条未读信息". The banner stays hidden on a personal
        // page or for "0", and a failure leaves it as it was.
        RequestParams msgParams = new RequestParams();
        msgParams.put("json", "");

        openApi.post(URLConstant.getUnreadBBSReplyCount, msgParams, new Wo2bResHandler<String>() {
            @Override
            public void onSuccess(int code, String result) {
                String num;
                try {
                    num = new JSONObject(result).get("total").toString();
                    if (!num.equals("0")&&!personType) {
                        msgTv.setVisibility(View.VISIBLE);
                        msgTv.setText("你有" + num + "条未读信息");
                    } else {
                        msgTv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    num = result;
                    if (!num.equals("0")&&!personType) {
                        msgTv.setVisibility(View.VISIBLE);
                        msgTv.setText("你有" + num + "条未读信息");
                    } else {
                        msgTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {

            }
        });
    }

    private void sendMsg() {
        // Needs position to be a row's list position set by deleteListener; with the initial -1
        // the index is -2 and get throws. docid is captured here so the callback updates the right
        // row even if the list changes meanwhile.
        final String docid = colleaguesList.get(position - 1).get("docid")
                .toString();

        dialogProgressBar.show();

        RequestParams params = new RequestParams();

        JSONObject joSubmit = new JSONObject();
        try {
            // touser "" makes a comment on the post itself, and audiosize "0" with an empty
            // audioname makes a text-only reply.
            joSubmit.put("docid", docid);
            joSubmit.put("contents", et_reply.getText().toString());
            joSubmit.put("touser",userid);
            joSubmit.put("audiosize", time);
            joSubmit.put("audioname", audioname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("json", joSubmit.toString());
        // The recording goes in a multipart part named "file" next to the json field.
        if(audiofile!=null){
            try {
                params.put("file", audiofile, "file");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        openApi.post(URLConstant.getBBSReply, params,
                new Wo2bResHandler<String>() {
                    @Override
                    public void onSuccess(int code, String result) {
                        showToast("发送成功");
                        try {
                            // The response array replaces the row's rlist, and replay becomes its
                            // length, so three entries give a replay of 3. The row is looked up
                            // by the docid the reply was sent for.
                            Map<String, Object> row = null;
                            for (Map<String, Object> m : colleaguesList) {
                                if (docid.equals(m.get("docid").toString())) {
                                    row = m;
                                    break;
                                }
                            }
                            // The response is the post's full reply list, not just the new reply.
                            JSONArray listJa = new JSONArray(result);
                            List<Map<String, Object>> rlist = new ArrayList<Map<String, Object>>();
                            for (int j = 0; j < listJa.length(); j++) {
                                JSONObject replyjo = listJa.getJSONObject(j);
                                Map<String, Object> replyMap = new HashMap<String, Object>();
                                replyMap.put("docid", replyjo.get("docid"));
                                replyMap.put("username",
                                        replyjo.get("username"));
                                replyMap.put("audiosize",
                                        replyjo.get("audiosize"));
                                replyMap.put("createuser",
                                        replyjo.get("createuser"));
                                replyMap.put("contents",
                                        replyjo.get("contents"));
                                replyMap.put("createdate",
                                        replyjo.get("createdate"));
                                replyMap.put("userphoto",
                                        replyjo.get("userphoto"));
                                replyMap.put("touser",
                                        replyjo.get("touser"));
                                replyMap.put("linenum",
                                        replyjo.get("linenum"));
                                replyMap.put("audio", replyjo.get("audio"));
                                rlist.add(replyMap);
                            }
                            if (row != null) {
                                row.put("rlist", rlist);
                                row.put("replay", rlist.size());
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialogProgressBar.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String msg,
                                          Throwable throwable) {
                        // Code -14 is shown as the post having been deleted; every other failure
                        // gets a generic message.
                        if (code == -14) {
                            showToast("该说说已被删除");
                        } else {
                            showToast("发送失败");
                        }
                        dialogProgressBar.dismiss();
                    }
                });

        // The reset runs as soon as the request is queued, not after the response, so the bar, the
        // reply target and the voice fields are ready for the next reply at once.
        et_reply.setText("");
        et_reply.setHint("回复");
        userid="";
        time="0";
        audiofile=null;
        audioname="";
        ll_input_reply.setVisibility(View.GONE);
        FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        faceRelativeLayout.clearEmojiNum();
    }

    /**
     * Also a bus subscriber, and called directly by initInfoForServer; for what 1000100 it casts
     * obj to NetworkStatus and only logs connected or disconnected.
     */
    @Subscribe
    public void networkMonitor(Message msg) {
        if (msg.what == 1000100) {
            NetworkStatus ns = (NetworkStatus) msg.obj;
            switch (ns) {
                case CONNECTED:
                case WIFI:// wifi
                case MOBILE:// 手机网络
                    Log.i("Tag", "连接成功");
                    break;
                case DISCONNECTED:
                    Log.i("Tag", "连接失败");
                    break;
            }
        }
    }

    /**
     * Turns one page of posts into row maps and appends them, clearing the list first when page is
     * 0. A JSONException on any row ends the loop silently, keeping the rows already added.
     */
    private void setData(JSONArray joCol) {
        try {
            if (colleaguesList != null && page == 0) {
                colleaguesList.clear();
            }

            for (int i = 0; i < joCol.length(); i++) {
                JSONObject jo = joCol.getJSONObject(i);
                Map<String, Object> colleaguesMap = new HashMap<String, Object>();
                colleaguesMap.put("docid", jo.get("docid"));
                colleaguesMap.put("userphoto", jo.get("userphoto"));
                colleaguesMap.put("contents", jo.get("contents"));
                colleaguesMap.put("username", jo.get("username"));
                colleaguesMap.put("createuser", jo.get("createuser"));
                colleaguesMap.put("address", jo.get("address"));
                colleaguesMap.put("audio", jo.get("audio"));
                // Two apostrophes are appended to the audio length, so 12 becomes "12''".
                colleaguesMap.put("audiosize", jo.get("audiosize") + "''");
                colleaguesMap.put("replay", jo.get("replay"));
                colleaguesMap.put("createdate", jo.get("createdate"));

                JSONArray likeja = jo.getJSONArray("praise");
                List<Map<String, Object>> likeList = new ArrayList<Map<String, Object>>();
                for (int j = 0; j < likeja.length(); j++) {
                    JSONObject likejo = likeja.getJSONObject(j);
                    Map<String, Object> likeMap = new HashMap<String, Object>();
                    likeMap.put("userid", likejo.get("userid"));
                    likeMap.put("username", likejo.get("username"));
                    likeList.add(likeMap);
                }
                colleaguesMap.put("praise", likeList);

                JSONArray rlistja = jo.getJSONArray("rlist");
                List<Map<String, Object>> rlist = new ArrayList<Map<String, Object>>();
                for (int j = 0; j < rlistja.length(); j++) {
                    JSONObject replyjo = rlistja.getJSONObject(j);
                    Map<String, Object> replyMap = new HashMap<String, Object>();
                    replyMap.put("docid", replyjo.get("docid"));
                    replyMap.put("username", replyjo.get("username"));
                    replyMap.put("audiosize", replyjo.get("audiosize"));
                    replyMap.put("createuser", replyjo.get("createuser"));
                    replyMap.put("contents", replyjo.get("contents"));
                    replyMap.put("createdate", replyjo.get("createdate"));
                    replyMap.put("userphoto", replyjo.get("userphoto"));
                    replyMap.put("touser", replyjo.get("touser"));
                    replyMap.put("linenum", replyjo.get("linenum"));
                    replyMap.put("audio", replyjo.get("audio"));
                    rlist.add(replyMap);
                }

                // The newest post of the feed: the first row of page 0, not on a personal page.
                if (i == 0 && page == 0 && !personType) {// 取得第一条记录的id
                    SharedPreferences.Editor editor = share.edit();
                    // Stored under "NewBBsYes" with commit, which writes synchronously.
                    editor.putString("NewBBsYes", jo.getString("docid"));
                    editor.commit();
                }

                colleaguesMap.put("rlist", rlist);
                // image and yimage are two separate string lists, copied in server order.
                JSONArray imageja = jo.getJSONArray("image");
                List<String> imageList = new ArrayList<String>();
                for (int j = 0; j < imageja.length(); j++) {
                    imageList.add(imageja.getString(j));
                }
                colleaguesMap.put("image", imageList);

                JSONArray yimageja = jo.getJSONArray("yimage");
                List<String> yimageList = new ArrayList<String>();
                for (int j = 0; j < yimageja.length(); j++) {
                    yimageList.add(yimageja.getString(j));
                }
                colleaguesMap.put("yimage", yimageList);
                colleaguesMap.put("ispraise", jo.get("ispraise"));

                colleaguesList.add(colleaguesMap);

            }

        } catch (JSONException e) {

        }
    }

    /**
     * Second step of the cover upload: sends fileid, and the server's reply becomes the user's
     * bbsphoto. A non-empty reply also starts a background download into myJpgPath, and the header
     * shows the result with the locally cropped pickedBitmap.
     */
    private void userImageLoadingSer() {
        RequestParams params = new RequestParams();
        JSONObject jo = new JSONObject();
        try {
            jo.put("fileid", fileid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.put("json", jo.toString());
        openApi.post("/PcolleagueAction/getUploadBBS", params,
                new Wo2bResHandler<String>() {
                    @Override
                    public void onSuccess(int code, String result) {
                        // 用户的头像完整路径地址
                        UserManager.getInstance().getMemoryUser().setBbsphoto(result);
                        if(!"".equals(result)){
                            //更新SD卡的缓存图片
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String url = mUserManager.getMemoryUser().getBbsphoto();
                                    InputStream is = null;
                                    try {
                                        is = new URL(url).openStream();
                                        Bitmap tmpBitmap = BitmapFactory.decodeStream(is);
                                        saveMyBitmap("myBitmap", tmpBitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (is != null) {
                                            try {
                                                is.close();
                                            } catch (IOException ignored) {
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                        listView.setImageview(result,pickedBitmap);
                        dialogProgressBar.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String msg,
                                          Throwable throwable) {
                        dialogProgressBar.dismiss();
                    }
                });
    }
    /**
     * Writes the bitmap as PNG to myJpgPath, creating the pepper folder if it is missing. mkdir
     * makes only that last folder, and the quality value 100 has no effect for PNG.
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
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 'IMG' is quoted, so it is printed literally, followed by the date and time to the second and
     * ".png"; two calls in the same second give the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoji panel; when hideFaceView returns true, the key is consumed
        // and the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FaceRelativeLayout faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
            if (faceRelativeLayout.hideFaceView()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Handles only RESULT_OK. Camera and gallery results go to cropping, the crop result is
     * decoded from imageUri and uploaded, ADD_COLLEAGUES reloads, and GET_UNREAD_MSG marks replies
     * read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {// -1
            switch (requestCode) {
                case CUT_PHOTO:
                    Log.i("CUT_PHOTO", resultCode + "");

                    // imageUri is the crop's EXTRA_OUTPUT, so the cropped image is read from there
                    // and not from data.
                    if (imageUri != null) {
                        Bitmap bitmap = decodeUriAsBitmap(imageUri);
                        setPicToView(bitmap);

                    }

                    break;
                case PHOTO_PICKED_WITH_DATA:

                    if (data != null) {
                        if(data.getData()!=null){
                            startPhotoZoom(data.getData());
                            System.out.println("data.getData()"+data.getData());
                        }

                    }

                    break;

                case CAMERA_WITH_DATA:

                    // The camera wrote into tempuri, which may have come back from the saved state
                    // after recreation.
                    startPhotoZoom(tempuri);

                    break;

                // 发表同事圈
                case ADD_COLLEAGUES:
                    if (resultCode == RESULT_OK) {
                        dialogProgressBar.show();
                        if (colleaguesList != null) {
                            // Cleared before the reload so old rows are not kept if setData's own
                            // clear is skipped.
                            colleaguesList.clear();
                        }
                        page = 0;
                        initInfoForServer();
                        getBBSCount();
                    }
                    break;
                // 未读信息
                case GET_UNREAD_MSG:
                    // Same request as doReadBBS: tells the server the unread replies have been
                    // seen and hides the banner on success.
                    RequestParams params = new RequestParams();
                    params.put("json", "");

                    openApi.post(URLConstant.doBBSRead, params, new Wo2bResHandler<String>() {
                        @Override
                        public void onSuccess(int code, String result) {
                            msgTv.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(int code, String msg, Throwable throwable) {
                            System.out.println(msg);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Posts an empty json to the mark-read endpoint and hides the unread banner when it succeeds.
     */
    void doReadBBS() {
        RequestParams params = new RequestParams();
        params.put("json", "");

        openApi.post(URLConstant.doBBSRead, params, new Wo2bResHandler<String>() {
            @Override
            public void onSuccess(int code, String result) {
                msgTv.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                System.out.println(msg);
            }
        });
    }

    /**
     * 加载头像
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the uri cannot be opened; BitmapFactory also returns null for data it
        // cannot decode.
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    /**
     * 打开摄像头拍照时的图片裁切
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 3:2 crop scaled to 900×600 JPEG. return-data false makes it
        // write to imageUri instead of returning the bitmap in the result Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 900);
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CUT_PHOTO);
    }

    // 处理裁剪过后的图片

    private void setPicToView(Bitmap bitmap) {

        try {

            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdirs();
            }
            // The crop is saved under a time-stamped name in PHOTO_DIR and uploaded from that
            // file.
            File finalfile = new File(PHOTO_DIR, getPhotoFileName());
            BitmapUtil.saveImg(bitmap, finalfile);

            // Kept for the header update once the server confirms the upload.
            pickedBitmap=bitmap;

            // 图片的名字
            Map<String, String> mapName = new HashMap<String, String>();
            mapName.put(
                    "name",
                    (new Date().getTime() + new Random().nextInt(1000))
                            + ".jpg");
            // 需要上传的参数
            OpenApi openApi = new OpenApi();
            RequestParams params = new RequestParams();

            // The name is the current milliseconds plus a random 0–999, added as numbers, so 1000
            // and 7 give "1007.jpg".
            params.put("name", (new Date().getTime() + new Random().nextInt(1000))
                    + ".jpg");
            try {
                params.put("file", finalfile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Sent through processHandler so that the dialog is shown on the main thread before
            // the upload starts.
            processHandler.sendEmptyMessage(0);
            // 对话框，由于上传需要时间可以提示用户等待上传
            openApi.post(URLConstant.MY_UPLOAD_FILE, params,
                    new Wo2bResHandler<String>() {
                        @Override
                        public void onSuccess(int code, String result) {
                            // fileid is set before message 1 is sent, so userImageLoadingSer reads
                            // the new id.
                            fileid = result;
                            processHandler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onFailure(int code, String msg, Throwable throwable) {
                            Message failMsg = new Message();
                            failMsg.what = 2;
                            failMsg.obj = msg;
                            processHandler.sendMessage(failMsg);
                        }
                    });

        } catch (Exception e) {

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The first onResume follows onCreate, which has already started a load. isFrist keeps
        // that load from running twice and makes every later return to this screen reload from
        // the first page. The list is replaced before the response arrives.
        if (isFrist) {
            // A fresh list object with page 0 makes setData rebuild from the first page.
            colleaguesList = new ArrayList<Map<String, Object>>();
            page = 0;
            initInfoForServer();
        }

        // Set after the check, so only the first onResume skips the reload.
        isFrist = true;
    }

    @Override
    protected boolean busEventEnable() {
        return true;
    }
}
