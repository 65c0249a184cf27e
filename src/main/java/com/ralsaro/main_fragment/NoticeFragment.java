package com.ralsaro.main_fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorremex.constants.URLConstant;
import com.dorremex.discussiongroup.DiscussionGroupActivity;
import com.dorremex.http.clientServices.HttpPostClient;
import com.dorremex.http.clientServices.ValueInfo;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selnedor.constans.NoticeURLConstant;
import com.selnedor.discusslist.DiscussListMainActivity;
import com.selnedor.discusslist.Invitedname;
import com.selnedor.discusslist.PullBean;
import com.selnedor.model.AllFormBean;
import com.selnedor.outitems.OutItemsActivity;
import com.selnedor.waitwork.FormInfo;
import com.selnedor.waitwork.SaveSyuser;
import com.selnedor.work.NoticeActivity;
import com.selnedor.work.WorkNoticeActivity;
import com.lanrobex.AddNewTaskActivity;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;
import com.dornezo.myview.MyListview;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared by every instance and rebuilt on each onCreateView. The placeholder drawable is shown
     * while loading, for an empty URI and on failure.
     */
    private static DisplayImageOptions mOptions;
    private static int poss;
    /**
     * These are the row labels of the main list. The three fixed entries always come first,
     * followed by one mentname per allList group.
     */
    private List<String> mAppList = new ArrayList<String>();
    private List<AllFormBean> numList = new ArrayList<AllFormBean>();
    private List<PullBean> PullBean = new ArrayList<PullBean>();

    private SharedPreferences share;
    private SharedPreferences share1;
    private SharedPreferences shareDel;

    private MyListview mListView;
    private AppAdapter mAdapter;

    /**
     * These are the section names read from the top-notice result. numList is filled in this
     * order, so index 0 is Discuss, 1 is Notice and 2 is Pending. The fixed rows "待办", "通知" and
     * "群聊" therefore read indexes 2, 1 and 0.
     */
    String[] key = new String[]{"Discuss", "Notice", "Pending"};
    private List<AllFormBean> tyspList = new ArrayList<AllFormBean>();
    private List<AllFormBean> qjList = new ArrayList<AllFormBean>();
    private List<AllFormBean> jbList = new ArrayList<AllFormBean>();
    private List<AllFormBean> fksqList = new ArrayList<AllFormBean>();
    private List<AllFormBean> fysqList = new ArrayList<AllFormBean>();
    private List<AllFormBean> wcList = new ArrayList<AllFormBean>();
    private List<AllFormBean> ccList = new ArrayList<AllFormBean>();
    private List<AllFormBean> fkList = new ArrayList<AllFormBean>();
    private List<AllFormBean> jlList = new ArrayList<AllFormBean>();
    private List<AllFormBean> clfList = new ArrayList<AllFormBean>();
    private List<AllFormBean> rzsqList = new ArrayList<AllFormBean>();
    private List<AllFormBean> lzsqList = new ArrayList<AllFormBean>();
    private List<AllFormBean> ycList = new ArrayList<AllFormBean>();
    private List<AllFormBean> zzList = new ArrayList<AllFormBean>();
    private List<AllFormBean> vfList = new ArrayList<AllFormBean>();

    /**
     * This holds the non-empty formType lists themselves. List row n (n ≥ 3) shows allList.get(n -
     * 3).
     */
    private ArrayList<List<AllFormBean>> allList = new ArrayList<List<AllFormBean>>();

    /**
     * formType and type are parallel arrays: the JSON array named type[i] is parsed into
     * formType[i]. formType order also sets the order of the extra rows. Both arrays must keep the
     * same length and order.
     */
    List[] formType = new List[]{
            vfList, ycList, tyspList, qjList, jbList, fksqList, fysqList,
            wcList, ccList, fkList, jlList, clfList, rzsqList, zzList, lzsqList
    };
    String[] type = new String[]{"VerifiForm", "abnormalForm", "generalForm", "leaveForm", "overtimeForm",
            "paymentForm", "feeForm", "goingOutForm", "businessTripForm",
            "forfeitForm", "rewardForm", "tripForm", "enrollmentForm", "positiveForm", "resignationForm"};
    private OpenApi openApi = new OpenApi();
    private LinearLayout ll_discuss_group;

    private int pullBeantype = 0;
    private boolean flag = true;
    boolean is = true;

    // 释放刷新
    private final static int RELEASE_To_REFRESH = 0;
    // 下拉刷新
    private final static int PULL_To_REFRESH = 1;
    // 正在刷新
    private final static int REFRESHING = 2;
    // 刷新完成或未刷新状态
    private final static int DONE = 3;

    private LayoutInflater inflater;
    private LinearLayout header;
    private LinearLayout globleLayout;
    private ImageView arrowImg;
    private ProgressBar headProgress;
    private TextView tipsTxt;
    private TextView lastUpdateTxt;

    private RotateAnimation tipsAnimation;
    private RotateAnimation reverseAnimation;

    private int headerHeight;
    /**
     * headerState starts at DONE, matching the hidden padding set in init.
     */
    private int headerState = DONE;

    private int beginY;
    private int lastHeaderPadding;
    private boolean isBack;
    private ScrollView sc_notice;
    private Dialog waitDialog;
    private RelativeLayout rl_item_tv;
    private TextView titles_tv;
    private RelativeLayout iv_dis_pho_tv;
    private TextView times_tv;
    private TextView contents_tv;

    /**
     * -1 means no touch start has been recorded; it is reset on every UP.
     */
    private float positonX = -1;
    private float positonY = -1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contactsLayout = inflater.inflate(R.layout.notice_layout,
                container, false);
        share1 = getActivity().getSharedPreferences("saveNums",
                Context.MODE_PRIVATE);
        share = getActivity().getSharedPreferences("discuss",
                Context.MODE_PRIVATE);
        shareDel = getActivity().getSharedPreferences("discussDel",
                Context.MODE_PRIVATE);
        // 加载图片string
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_square)
                .showImageForEmptyUri(R.drawable.head_square)
                .showImageOnFail(R.drawable.head_square).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY).build();

        File cacheDir = StorageUtils.getOwnCacheDirectory(getActivity(),
                "imageloader/Cache");

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getActivity()).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(getActivity(), 5 * 1000,
                                30 * 1000)).writeDebugLogs().build();

        // ImageLoader is a process-wide singleton. Once it is initialized, later init calls keep
        // the first configuration.
        ImageLoader.getInstance().init(config);
        mImageLoader = ImageLoader.getInstance();
        waitDialog = DialogingStart.createLoadingDialog(getActivity(), "拼命加载中...");

        sc_notice = (ScrollView) contactsLayout.findViewById(R.id.sc_notice);

        // header
        init();

        // The three fixed rows exist before any data arrives, so the list shows them at once.
        mAppList.add("待办");
        mAppList.add("通知");
        mAppList.add("群聊");

        mListView = (MyListview) contactsLayout.findViewById(R.id.lv_form);

        mAdapter = new AppAdapter();
        mListView.setAdapter(mAdapter);

        ll_discuss_group = (LinearLayout) contactsLayout.findViewById(R.id.ll_discuss_group);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                Intent intent = new Intent();

                // Positions 0 to 2 open the fixed screens, and higher positions map to
                // allList.get(position - 3). All of them use request code 10102, so returning
                // triggers getNum.
                switch (position) {
                    case 0:
                        intent.setClass(getActivity(),
                                WorkNoticeActivity.class);
                        try {
                            // numList index 2 is the Pending section. Before the first load
                            // numList is empty, and the extra falls back to "0".
                            String num = numList.get(2).getTotal();

                            Bundle bundle = new Bundle();
                            bundle.putString("num", num);
                            intent.putExtras(bundle);
                            Log.e("num", num);
                        } catch (Exception e) {
                            intent.putExtra("num", "0");

                        }
                        startActivityForResult(intent, 10102);
                        break;
                    case 1:

                        startActivityForResult(new Intent(getActivity(),
                                NoticeActivity.class), 10102);
                        break;
                    case 2:
                        startActivityForResult(new Intent(getActivity(),
                                        DiscussListMainActivity.class),
                                10102);

                        break;

                    default:
                        try {
                            Log.e("position", position + "");
                        } catch (Exception e) {
                        }
                        // A group of one entry opens that entry directly. Larger groups open
                        // OutItemsActivity with the whole list.
                        if (allList.get(position - 3).size() == 1) {
                            // Entries whose title contains "加入申请" open SaveSyuser with the
                            // applicant's id, name and phone. All other entries open FormInfo.
                            if (allList.get(position - 3).get(0).getTitle()
                                    .contains("加入申请")) {
                                intent.putExtra("userId", allList.get(position - 3).get(0).getUserid());
                                intent.putExtra("name", allList.get(position - 3).get(0).getUsername());
                                intent.putExtra("tel", allList.get(position - 3).get(0).getMobile());
                                intent.setClass(getActivity(), SaveSyuser.class);
                            } else {
                                intent.putExtra("status", "0");

                                intent.putExtra("docid", allList.get(position - 3).get(0).getDocid());
                                intent.putExtra("mentid", allList.get(position - 3).get(0).getMentid());

                                intent.putExtra("formName", allList.get(position - 3).get(0).getMentname());
                                intent.putExtra("createuserid", allList.get(position - 3).get(0).getCreateuser());
                                intent.setClass(getActivity(), FormInfo.class);
                            }
                            startActivityForResult(intent, 10102);

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("item", (Serializable) allList.get(position - 3));
                            bundle.putString("title", allList.get(position - 3).get(0).getMentname());
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(),
                                    OutItemsActivity.class);
                            startActivityForResult(intent, 10102);
                        }
                }

            }
        });

        add_activity = (ImageView) contactsLayout
                .findViewById(R.id.iv_application_add);
        add_activity.setOnClickListener(this);
        // The first load starts only after the header, the list and the dialog exist, because its
        // callbacks use all three.
        getNum();
        return contactsLayout;
    }

    /**
     * Builds the pull-to-refresh header and attaches it as the first child of ll_notice_head. A
     * top padding of -headerHeight hides it, and raising that padding as the user drags reveals
     * it.
     */
    private void init() {

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        globleLayout = (LinearLayout) sc_notice.findViewById(R.id.ll_notice_head);

        header = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);

        // The header has not been laid out yet. It is measured here with an unspecified height to
        // get its natural height before it is hidden.
        measureView(header);
        headerHeight = header.getMeasuredHeight();
        lastHeaderPadding = -1 * headerHeight;
        header.setPadding(0, lastHeaderPadding, 0, 0);
        header.invalidate();

        globleLayout.addView(header, 0);

        headProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        arrowImg = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
        arrowImg.setMinimumHeight(50);
        arrowImg.setMinimumWidth(50);
        tipsTxt = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        lastUpdateTxt = (TextView) header.findViewById(R.id.xlistview_header_time);

        tipsAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        tipsAnimation.setInterpolator(new LinearInterpolator());
        tipsAnimation.setDuration(200);
        tipsAnimation.setFillAfter(true);

        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);

        sc_notice.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.v("event.getAction", "event.getAction----->" + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // The start point includes 1.5 × the current scroll offset. Example: a
                        // touch at y=200 with scrollY 40 gives beginY 260.
                        beginY = (int) ((int) event.getY() + sc_notice.getScrollY() * 1.5);
                        break;
                    case MotionEvent.ACTION_UP:
                        is = true;
                        // Releasing past the threshold starts a refresh, and releasing short of it
                        // hides the header again. During a refresh a release changes nothing.
                        if (headerState != REFRESHING) {
                            switch (headerState) {
                                case DONE:

                                    break;
                                case PULL_To_REFRESH:
                                    headerState = DONE;
                                    lastHeaderPadding = -1 * headerHeight;
                                    header.setPadding(0, lastHeaderPadding, 0, 0);
                                    changeHeaderViewByState();
                                    break;
                                case RELEASE_To_REFRESH:
                                    isBack = false;
                                    headerState = REFRESHING;
                                    changeHeaderViewByState();
                                    onRefresh();
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (is) {
                            beginY = (int) ((int) event.getY() + sc_notice.getScrollY() * 1.5);
                            is = false;
                        }
                        // A drag adjusts the header only at the top of the scroll or while the
                        // header is partly shown, and never during a refresh.
                        if ((sc_notice.getScrollY() == 0 || lastHeaderPadding > -1 * headerHeight)
                                && headerState != REFRESHING) {
                            // 滚动到顶部或头布局已露出时则调整头布局高度
                            int offset = (int) (event.getY() - beginY);
                            if (offset > 0) {
                                // Half the finger movement is applied. Example: headerHeight 120
                                // and a 300 px drag give offset 150 and padding 30, which is past
                                // 0 and arms the refresh. Upward drags (offset ≤ 0) leave the
                                // padding as it was.
                                offset /= 2;
                                lastHeaderPadding = -1 * headerHeight + offset;
                                header.setPadding(0, lastHeaderPadding, 0, 0);
                                if (lastHeaderPadding > 0) {
                                    // 滚动距离超过头布局时则显示为释放刷新状态，释放可以刷新
                                    headerState = RELEASE_To_REFRESH;
                                    // isBack records that the arrow has already flipped. The flip
                                    // animation then runs once per crossing of the threshold, not
                                    // on every MOVE.
                                    if (!isBack) {
                                        isBack = true;
                                        changeHeaderViewByState();
                                    }
                                } else {
                                    headerState = PULL_To_REFRESH;
                                    changeHeaderViewByState();
                                }

                            }

                        }
                        break;
                    default:
                        break;
                }


                // The event is consumed while the header is partly shown and no refresh is
                // running, which stops the ScrollView from scrolling during the pull. Otherwise it
                // scrolls normally.
                return !(lastHeaderPadding <= -1 * headerHeight || headerState == REFRESHING);
            }
        });

    }

    /**
     * Applies headerState to the header views. REFRESHING and DONE also set the padding, so
     * callers only change headerState before calling this.
     */
    private void changeHeaderViewByState() {
        switch (headerState) {
            case RELEASE_To_REFRESH:
                arrowImg.setVisibility(View.VISIBLE);
                headProgress.setVisibility(View.GONE);
                tipsTxt.setVisibility(View.VISIBLE);
                lastUpdateTxt.setVisibility(View.VISIBLE);
                arrowImg.clearAnimation();
                arrowImg.startAnimation(tipsAnimation);
                tipsTxt.setText("松开刷新");

                break;
            case PULL_To_REFRESH:
                // The reverse flip runs only if the arrow flipped on entering RELEASE_To_REFRESH.
                // Dragging back below the threshold then restores the arrow once.
                if (isBack) {
                    isBack = false;
                    arrowImg.startAnimation(reverseAnimation);
                    tipsTxt.setText("下拉刷新");
                }
                tipsTxt.setText("下拉刷新");

                break;
            case REFRESHING:
                // Padding 0 keeps the whole header visible while the refresh runs.
                lastHeaderPadding = 0;
                header.setPadding(0, lastHeaderPadding, 0, 0);
                header.invalidate();
                headProgress.setVisibility(View.VISIBLE);
                arrowImg.clearAnimation();
                arrowImg.setVisibility(View.INVISIBLE);
                tipsTxt.setText("正在刷新...");
                lastUpdateTxt.setVisibility(View.VISIBLE);

                break;
            case DONE:
                lastHeaderPadding = -1 * headerHeight;
                header.setPadding(0, lastHeaderPadding, 0, 0);
                header.invalidate();
                headProgress.setVisibility(View.GONE);
                arrowImg.clearAnimation();
                arrowImg.setVisibility(View.VISIBLE);
                tipsTxt.setText("下拉刷新");
                lastUpdateTxt.setVisibility(View.VISIBLE);

                break;
        }
    }

    private void onRefresh() {
        getNum();
    }

    /**
     * Ends the refresh. headerState returns to DONE, which hides the header, and the last-update
     * text shows the current time. It is called from formNotice and from handler message 100.
     */
    public void onRefreshComplete() {
        headerState = DONE;
        lastUpdateTxt.setText(new Date().toLocaleString());
        changeHeaderViewByState();
    }

    /**
     * Measures a view that has no parent yet. A positive fixed height is measured exactly.
     * Otherwise the height is unspecified, so the view reports its content height.
     */
    private void measureView(View childView) {
        ViewGroup.LayoutParams p = childView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height = p.height;
        int childHeightSpec;
        if (height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(height,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        childView.measure(childWidthSpec, childHeightSpec);
    }

    // 图片加载类
    private ImageLoader mImageLoader;
    private Invitedname[] invitednames;

    // addData Pullbean Data
    private List<PullBean> addData(JSONArray Jobject) {

        JSONArray im = new JSONArray();
        JSONArray ja = Jobject;

        JSONObject jo = new JSONObject();
        try {

            ja = Jobject;

            ll_discuss_group.removeAllViews();
            // The view container and the bean list are both emptied before parsing, so each call
            // replaces the discussion list instead of appending to it.
            PullBean.clear();

            for (int i = 0; i < ja.length(); i++) {

                PullBean pb = new PullBean();
                jo = ja.getJSONObject(i);
                Log.e("i", i + "");
                JSONArray jsa;
                jsa = new JSONArray();
                int num = 0;
                try {
                    jsa = jo.getJSONArray("invitedname");
                    for (int k = 0; k < jsa.length(); k++) {
                        num++;
                    }
                    Log.e("num", num + "");
                    Invitedname[] invitednamesNew = new Invitedname[num];
                    int nums = -1;
                    for (int j = 0; j < jsa.length(); j++) {

                        Invitedname in = new Invitedname();
                        Log.e("jsapostion", j + "");

                        in.setUserid(jsa.getJSONObject(j).getString("userid"));
                        in.setUsername(jsa.getJSONObject(j).getString(
                                "username"));
                        in.setStatus(jsa.getJSONObject(j).getString("status"));
                        in.setUserphoto(jsa.getJSONObject(j).getString(
                                "userphoto"));
                        nums++;
                        invitednamesNew[nums] = in;
                    }
                    pb.setInvitedname(invitednamesNew);
                } catch (Exception e1) {
                    // If the invitedname array is missing or any entry lacks a field, the bean
                    // gets one placeholder invitee instead. An empty array still gives zero
                    // invitees.
                    Invitedname[] invitednamesLast = new Invitedname[1];
                    Invitedname in = new Invitedname();
                    in.setUserid(" ");
                    in.setUsername("无邀请人员");
                    in.setStatus("0");
                    invitednamesLast[0] = in;
                    pb.setInvitedname(invitednamesLast);
                }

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
                // Only the first image URL is kept. A missing or empty imgurl array gives "".
                try {
                    pb.setImgurl(jo.getJSONArray("imgurl").get(0).toString()
                            .trim());
                } catch (Exception e1) {
                    pb.setImgurl("");
                }
                // Without NewInf the preview shows the fixed "暂无人发言." text.
                try {
                    pb.setNewInf(jo.getString("NewInf").toString().trim());
                } catch (Exception e1) {
                    pb.setNewInf("暂无人发言.");
                }

                try {
                    pb.setYimgurl(jo.getJSONArray("yimgurl").get(0).toString().trim());
                } catch (Exception e1) {
                    pb.setYimgurl("");
                }
                pb.setUrl(jo.getString("url"));
                pb.setTopic(jo.getString("topic"));
                pb.setIstop(jo.getString("istop"));

                // 对未读条目数的处理
                try {

                    // Unread handling keeps two per-docid values in preferences. share holds the
                    // unreadlinenum the user had last seen for that discussion, written when the
                    // row is opened or deleted. shareDel holds 1 for a visible row and -1 for one
                    // the user deleted. A docid found in neither reads as seen 0 and visible.
                    Log.v("share---", "share----------->" + share.getInt(jo.getString("docid"), 0));
                    Log.v("unreadlinenum---", "unreadlinenum------->" + jo.getString("unreadlinenum"));
                    if (shareDel.getInt(jo.getString("docid"), 1) != -1) {

                        // The badge shows only what arrived since the last view. Example: server
                        // unreadlinenum 12 with 9 stored gives "3"; with nothing stored it gives
                        // "12". Either way the row is marked visible.
                        if (share.getInt(jo.getString("docid"), 0) != Integer
                                .parseInt(jo.getString("unreadlinenum"))) {
                            pb.setUnreadlinenum((Integer
                                    .parseInt(jo.getString("unreadlinenum")) - (share
                                    .getInt(jo.getString("docid"), 0))) + "");
                            SharedPreferences.Editor editor = shareDel.edit();

                            editor.putInt(jo.getString("docid"), 1);
                            editor.commit();
                        } else {

                            pb.setUnreadlinenum("0");
                            SharedPreferences.Editor editor = shareDel.edit();

                            editor.putInt(jo.getString("docid"), 1);
                            editor.commit();
                        }
                    } else {
                        // A deleted row stays at -1 while the server count still equals the count
                        // stored when it was deleted. Once the count differs it is set back to 1,
                        // so new messages bring a deleted discussion back with only the new ones
                        // counted.
                        if (share.getInt(jo.getString("docid"), 0) != Integer
                                .parseInt(jo.getString("unreadlinenum"))) {
                            pb.setUnreadlinenum((Integer
                                    .parseInt(jo.getString("unreadlinenum")) - (share
                                    .getInt(jo.getString("docid"), 0))) + "");
                            SharedPreferences.Editor editor = shareDel.edit();
                            editor.putInt(jo.getString("docid"), 1);
                            editor.commit();
                        } else {
                            pb.setUnreadlinenum("0");

                            SharedPreferences.Editor editor = shareDel.edit();

                            editor.putInt(jo.getString("docid"), -1);
                            editor.commit();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // This is read after the updates above, so the marker written in this pass decides
                // whether the row is listed.
                if (shareDel.getInt(jo.getString("docid"), 1) != -1) {
                    PullBean.add(pb);

                }

            }
            // This is sent from the main thread, so the message waits in the queue. The rows are
            // rebuilt only after formNotice has finished parsing the forms.
            handler.sendEmptyMessage(100);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return PullBean;
    }

    /**
     * This main-thread handler drives the discussion rows. 100 rebuilds every row from PullBean
     * and does not read msg.obj. 101 starts FinishRefresh, and 0 shows the wait dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                waitDialog.dismiss();
                onRefreshComplete();
                ImageAware imageAware;
                // The rows are rebuilt from scratch each time, and child i of ll_discuss_group is
                // built from PullBean index i.
                ll_discuss_group.removeAllViews();

                try {

                    Log.e("data.size", PullBean.size() + "");
                    for (int positions = 0; positions < PullBean.size(); positions++) {
                        final int position = positions;
                        View convertView = View.inflate(getActivity(),
                                R.layout.notice_discuss_item, null);

                        TextView title = (TextView) convertView
                                .findViewById(R.id.tv_title);

                        TextView content = (TextView) convertView
                                .findViewById(R.id.tv_info);
                        TextView time = (TextView) convertView
                                .findViewById(R.id.tv_time);

                        final RelativeLayout rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);

                        final RelativeLayout rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_content);

                        final TextView tv_shanchu = (TextView) convertView.findViewById(R.id.tv_shanchu);

                        // 群聊条目图片

                        TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                        final RelativeLayout iv_dis_pho = (RelativeLayout) convertView
                                .findViewById(R.id.iv_dis_pho);

                        final ImageView pic1 = (ImageView) convertView.findViewById(R.id.iv_pic1);
                        final ImageView pic2 = (ImageView) convertView.findViewById(R.id.iv_pic2);
                        final ImageView pic3 = (ImageView) convertView.findViewById(R.id.iv_pic3);

                        final ImageView pic4 = (ImageView) convertView.findViewById(R.id.iv_pic4);
                        final ImageView pic5 = (ImageView) convertView.findViewById(R.id.iv_pic5);
                        // Each row handles its own swipe. DOWN records the start point and any
                        // MOVE clears flag, so the gesture stops counting as a tap. UP opens the
                        // discussion only if flag is still true.
                        rl_content.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        positonX = event.getX();
                                        positonY = event.getY();
                                        Log.e("ACTION_DOWN", positonX + "ACTION_DOWN");

                                        break;
                                    case MotionEvent.ACTION_UP:
                                        Log.e("ACTION_UP", event.getX() + "ACTION_UP");

                                        positonX = -1;

                                        if (flag) {
                                            Log.e("position-click", position + "");

                                            // The server's count (seen before + unread now) is
                                            // stored as seen for this docid. The next load then
                                            // computes 0 unread for it unless new messages arrive.
                                            SharedPreferences.Editor editor = share.edit();

                                            editor.putInt(
                                                    PullBean.get(position).getDocid(), share.getInt(PullBean.get(position).getDocid(), 0)
                                                    + Integer.parseInt(PullBean.get(position).getUnreadlinenum()));

                                            editor.commit();

                                            poss = position;

                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("data", (Serializable) PullBean.get(
                                                    position));
                                            bundle.putInt("position", position);

                                            bundle.putInt("grouptype", 0);

                                            intent.putExtras(bundle);
                                            intent.setClass(getActivity(),
                                                    DiscussionGroupActivity.class);

                                            // The in-memory count is zeroed before leaving.
                                            // Request code 10010 comes back through
                                            // onActivityResult as message 100, which redraws from
                                            // PullBean without refetching, so the badge disappears
                                            // at once.
                                            PullBean.get(position).setUnreadlinenum("0");

                                            startActivityForResult(intent,
                                                    10010);
                                        }
                                        break;
                                    case MotionEvent.ACTION_MOVE:

                                        flag = false;
                                        Log.e("ACTION_MOVE", event.getX() + "ACTION_MOVE");

                                        Log.e("event.getX()", event.getX() + "");

                                        // Any vertical movement collapses the row whose delete
                                        // panel was revealed last. The try blocks here and below
                                        // cover the first swipe, when no row has been revealed yet
                                        // and these fields are still null.
                                        if (positonY != event.getY()) {

                                            try {

                                                rl_item_tv.setVisibility(View.GONE);
                                                iv_dis_pho_tv.setVisibility(View.VISIBLE);
                                                times_tv.setVisibility(View.VISIBLE);
                                                contents_tv.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                            }

                                        }

                                        // A move of more than 80 px to the left reveals the delete
                                        // panel on this row. The row is recorded in the *_tv
                                        // fields so the next swipe elsewhere can collapse it.
                                        // Example: down at x=300 and now at x=210 gives 90, which
                                        // is over 80.
                                        if (positonX - event.getX() > 80) {

                                            try {

                                                rl_item_tv.setVisibility(View.GONE);
                                                iv_dis_pho_tv.setVisibility(View.VISIBLE);
                                                times_tv.setVisibility(View.VISIBLE);
                                                contents_tv.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                            }

                                            rl_item_tv = rl_item;
                                            iv_dis_pho_tv = iv_dis_pho;
                                            times_tv = time;
                                            contents_tv = content;
                                            titles_tv = title;
                                            rl_item.setVisibility(View.VISIBLE);

                                            //设置淡入 渐变动画
                                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1);
                                            alphaAnimation.setDuration(500);
                                            rl_item.startAnimation(alphaAnimation);

                                            iv_dis_pho.setVisibility(View.GONE);
                                            time.setVisibility(View.GONE);
                                            content.setVisibility(View.GONE);
                                        } else if (positonX - event.getX() < -80) {
                                            flag = false;
                                            rl_item.setVisibility(View.GONE);
                                            iv_dis_pho.setVisibility(View.VISIBLE);
                                            time.setVisibility(View.VISIBLE);
                                            content.setVisibility(View.VISIBLE);

                                        } else {
                                            flag = true;
                                            try {

                                                rl_item_tv.setVisibility(View.GONE);
                                                iv_dis_pho_tv.setVisibility(View.VISIBLE);
                                                times_tv.setVisibility(View.VISIBLE);
                                                contents_tv.setVisibility(View.VISIBLE);
                                            } catch (Exception e) {
                                            }

                                        }

                                        break;
                                }
                                // Returning true for every action keeps the DOWN, MOVE and UP of a
                                // gesture coming to this listener.
                                return true;
                            }
                        });

                        // Deleting stores the current count as seen and marks the docid -1 in
                        // shareDel. addData then keeps the row out of later loads until the
                        // server's unread count changes.
                        tv_shanchu.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                rl_item.setVisibility(View.GONE);
                                iv_dis_pho.setVisibility(View.VISIBLE);
                                time.setVisibility(View.VISIBLE);
                                content.setVisibility(View.VISIBLE);

                                SharedPreferences.Editor editor = share.edit();

                                editor.putInt(PullBean.get(position).getDocid(), share.getInt(PullBean.get(position).getDocid(), 0)
                                        + Integer.parseInt(PullBean.get(position).getUnreadlinenum()));
                                editor.commit();

                                SharedPreferences.Editor editors = shareDel.edit();

                                editors.putInt(PullBean.get(position).getDocid(), -1);
                                editors.commit();

                                // The bean is removed and the rows are rebuilt, so each row's
                                // index stays that of its bean.
                                PullBean.remove(position);

                                handler.sendEmptyMessage(100);
                            }
                        });

                        invitednames = PullBean.get(position).getInvitedname();

                        Log.e("adapter_data.size", PullBean.size() + ":"
                                + position);

                        // Topics of 8 or more characters are cut to the first 8 plus "...".
                        if (PullBean.get(position).getTopic().length() < 8) {
                            title.setText(PullBean.get(position).getTopic());
                        } else {
                            title.setText(PullBean.get(position).getTopic()
                                    .substring(0, 8)
                                    + "...");
                        }
                        // Previews longer than 17 characters are cut to 16 plus "...", while a
                        // 17-character preview is shown whole. Example: a 20-character preview
                        // becomes 16 characters + "...".
                        if (PullBean.get(position).getNewInf().length() > 17) {
                            content.setText(PullBean.get(position).getNewInf()
                                    .substring(0, 16)
                                    + "...");
                        } else {
                            content.setText(PullBean.get(position).getNewInf());
                        }

                        try {
                            // Only the date part is shown. A createdate that does not parse leaves
                            // the layout's default text.
                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyy-MM-dd hh:mm:ss");

                            Date date = df.parse(PullBean.get(position)
                                    .getCreatedate());
                            SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
                            time.setText(sdf.format(date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The avatar layout depends on the invitee count. One invitee uses the
                        // single slot pic5, and two or three fill pic1 upward. More than three
                        // shows only the first four. A count of 0 matches no branch and keeps the
                        // layout's default visibility.
                        int num = invitednames.length;

                        Log.e("num", ":" + num);
                        if (num == 1) {
                            pic1.setVisibility(View.GONE);
                            pic2.setVisibility(View.GONE);
                            pic3.setVisibility(View.GONE);
                            pic4.setVisibility(View.GONE);
                            pic5.setVisibility(View.VISIBLE);

                            imageAware = new ImageViewAware(pic5, false);
                            mImageLoader.displayImage(
                                    invitednames[0].getUserphoto(), imageAware,
                                    mOptions);
                        } else if (num == 2) {

                            pic1.setVisibility(View.VISIBLE);
                            pic2.setVisibility(View.VISIBLE);
                            pic3.setVisibility(View.GONE);
                            pic4.setVisibility(View.GONE);
                            pic5.setVisibility(View.GONE);

                            imageAware = new ImageViewAware(pic1, false);
                            mImageLoader.displayImage(
                                    invitednames[0].getUserphoto(), imageAware,
                                    mOptions);
                            imageAware = new ImageViewAware(pic2, false);
                            mImageLoader.displayImage(
                                    invitednames[1].getUserphoto(), imageAware,
                                    mOptions);

                        } else if (num == 3) {

                            pic1.setVisibility(View.VISIBLE);
                            pic2.setVisibility(View.VISIBLE);
                            pic3.setVisibility(View.VISIBLE);
                            pic4.setVisibility(View.GONE);
                            pic5.setVisibility(View.GONE);
                            imageAware = new ImageViewAware(pic1, false);
                            mImageLoader.displayImage(
                                    invitednames[0].getUserphoto(), imageAware,
                                    mOptions);
                            imageAware = new ImageViewAware(pic2, false);
                            mImageLoader.displayImage(
                                    invitednames[1].getUserphoto(), imageAware,
                                    mOptions);

                            imageAware = new ImageViewAware(pic3, false);
                            mImageLoader.displayImage(
                                    invitednames[2].getUserphoto(), imageAware,
                                    mOptions);

                        } else if (num > 3) {

                            pic1.setVisibility(View.VISIBLE);
                            pic2.setVisibility(View.VISIBLE);
                            pic3.setVisibility(View.VISIBLE);
                            pic4.setVisibility(View.VISIBLE);
                            pic5.setVisibility(View.GONE);

                            imageAware = new ImageViewAware(pic1, false);
                            mImageLoader.displayImage(
                                    invitednames[0].getUserphoto(), imageAware,
                                    mOptions);
                            imageAware = new ImageViewAware(pic2, false);
                            mImageLoader.displayImage(
                                    invitednames[1].getUserphoto(), imageAware,
                                    mOptions);

                            imageAware = new ImageViewAware(pic3, false);
                            mImageLoader.displayImage(
                                    invitednames[2].getUserphoto(), imageAware,
                                    mOptions);

                            imageAware = new ImageViewAware(pic4, false);
                            mImageLoader.displayImage(
                                    invitednames[3].getUserphoto(), imageAware,
                                    mOptions);

                        }

                        // Every rebuilt row starts with its delete panel hidden.
                        if (pullBeantype == 0) {

                            rl_item.setVisibility(View.GONE);

                        } else {
                            rl_item.setVisibility(View.GONE);

                        }
                        Log.v("getUnreadlinenum", "getUnreadlinenum-------->" + PullBean.get(position).getUnreadlinenum());
                        // A count of zero or less hides the badge.
                        if (Integer.parseInt(PullBean.get(position).getUnreadlinenum()) <= 0) {

                            tv_num.setVisibility(View.GONE);

                        } else {

                            tv_num.setVisibility(View.VISIBLE);
                            tv_num.setText(PullBean.get(position).getUnreadlinenum());
                        }

                        ll_discuss_group.addView(convertView, positions);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 101) {

                Log.e("do", "do");

                new FinishRefresh().execute();
            } else if (msg.what == 0) {
                waitDialog.show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This main-thread handler drives the summary requests. 0 shows the wait dialog, 1 carries the
     * getNoticeTop result, 2 the pending-group result, and 3 means the top request failed. The
     * flow is getNum → 1 → topNotice → getFormList → 2 → formNotice.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {
                    waitDialog.show();
                }
                break;
                case 1: {
                    waitDialog.dismiss();
                    String result = (String) msg.obj;
                    // The dialog is closed here, before the form list is fetched, so the second
                    // request runs without it.
                    topNotice(result);
                }
                break;
                case 2: {

                    String result = (String) msg.obj;
                    formNotice(result);
                }
                break;
                case 3: {
                    waitDialog.dismiss();

                    break;
                }
            }
        }
    };

    /**
     * Adapter for the main list. Rows 0 to 2 are the fixed 待办, 通知 and 群聊 entries, backed by
     * numList. Row n ≥ 3 shows the form group allList.get(n - 3).
     */
    class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mAppList.size();
        }

        @Override
        public String getItem(int position) {
            return mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_list_app, null);
                holder = new ViewHolder(convertView, false);
            }
            // The ViewHolder constructor sets itself as the view's tag, so fresh and recycled
            // views both read their holder here.
            holder = (ViewHolder) convertView.getTag();
            // Icon, title and preview are reset first, because recycled views keep the previous
            // row's content.
            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu2);
            holder.tv_name.setText(mAppList.get(position));
            holder.tv_content.setText("暂无新内容");

            if ("待办".equals(mAppList.get(position))) {
                holder.iv_icon.setImageResource(R.drawable.icon_notic_menu1);

                // Before the first load numList is empty. The exception is swallowed and the row
                // keeps the defaults set above.
                try {
                    if (!numList.get(2).getTotal().isEmpty() && !numList.get(2).getTotal().equals("0")) {
                        holder.tv_num.setVisibility(View.VISIBLE);
                        // Counts above 100 show "99". Example: "150" shows "99" and "100" shows
                        // "100".
                        if (Integer.parseInt(numList.get(2).getTotal()) > 100) {
                            holder.tv_num.setText("99");
                        } else {
                            holder.tv_num.setText(numList.get(2).getTotal());
                        }

                    } else {
                        holder.tv_num.setVisibility(View.GONE);
                    }

                    if (numList.get(2).getTopic() != null && !numList.get(2).getTopic().equals("")) {

                        holder.tv_content.setText(numList.get(2).getTopic());
                    } else {
                        holder.tv_content.setText("暂无待办");
                        holder.tv_time.setText("");
                    }
                    try {
                        if (!numList.get(2).getCreatedate().isEmpty()) {
                            SimpleDateFormat df = new SimpleDateFormat(
                                    "yyyy-MM-dd");

                            Date date = null;

                            date = df.parse(numList.get(2).getCreatedate());

                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yy/MM/dd");
                            holder.tv_time.setText(sdf.format(date));
                        } else {
                            holder.tv_time.setText("");
                        }

                    } catch (Exception e1) {
                        holder.tv_time.setText("");

                    }

                } catch (Exception e) {
                }
            } else if ("通知".equals(mAppList.get(position))) {
                holder.iv_icon.setImageResource(R.drawable.icon_notic_menu2);

                try {
                    if (!numList.get(1).getTotal().isEmpty() && !numList.get(1).getTotal().equals("0")) {
                        holder.tv_num.setVisibility(View.VISIBLE);

                        if (Integer.parseInt(numList.get(1).getTotal()) > 100) {
                            holder.tv_num.setText("99");
                        } else {
                            holder.tv_num.setText(numList.get(1).getTotal());
                        }

                    } else {
                        holder.tv_num.setVisibility(View.GONE);
                    }

                    if (!numList.get(1).getTopic().isEmpty() && !numList.get(1).getTopic().equals("")) {

                        holder.tv_content.setText(numList.get(1).getTopic());

                    } else {

                        holder.tv_content.setText("暂无通知");
                    }
                    if (!numList.get(1).getCreatedate().isEmpty()) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                        Date date = null;

                        date = df.parse(numList.get(1).getCreatedate());

                        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
                        holder.tv_time.setText(sdf.format(date));
                    } else {
                        holder.tv_time.setText("");
                    }

                } catch (Exception e) {
                }
            } else if ("群聊".equals(mAppList.get(position))) {
                holder.iv_icon.setImageResource(R.drawable.icon_notic_menu3);

                try {
                    if (!numList.get(0).getTotal().isEmpty()
                            && !numList.get(0).getTotal().equals("0")) {
                        holder.tv_num.setVisibility(View.VISIBLE);

                        if (Integer.parseInt(numList.get(0).getTotal()) > 100) {
                            holder.tv_num.setText("99");
                        } else {
                            holder.tv_num.setText(numList.get(0).getTotal());
                        }

                    } else {
                        holder.tv_num.setVisibility(View.GONE);
                    }

                    if (!numList.get(0).getTopic().isEmpty()
                            && !numList.get(0).getTopic().equals("")) {
                        // Discussion topics longer than 15 characters are cut to the first 14,
                        // without "...".
                        if (numList.get(0).getTopic().length() > 15) {
                            holder.tv_content.setText(numList.get(0).getTopic()
                                    .substring(0, 14));
                        } else {
                            holder.tv_content.setText(numList.get(0).getTopic());
                        }
                    } else {
                        holder.tv_content.setText("暂无新信息");
                    }

                    if (!numList.get(0).getCreatedate().isEmpty()) {
                        SimpleDateFormat df = new SimpleDateFormat(
                                "yyyy-MM-dd hh:mm:ss");

                        Date date = null;

                        date = df.parse(numList.get(0).getCreatedate());

                        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
                        holder.tv_time.setText(sdf.format(date));
                    } else {
                        holder.tv_time.setText("");
                    }

                } catch (Exception e) {
                }

                // Whatever the Discuss total, this row ends with its badge hidden. Unread counts
                // appear on the individual discussion rows instead.
                holder.tv_num.setVisibility(View.GONE);
            }

            if (position > 2) {

                try {
                    Log.e("pic", allList.get(position - 3).get(0).getMentid());

                    // The icon is chosen by the group's mentid, and ids not listed use the default
                    // icon.
                    switch (allList.get(position - 3).get(0).getMentid()) {
                        case "2030006":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu5);
                            break;
                        case "2040003":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu16);
                            break;
                        case "2030004":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu10);
                            break;
                        case "2040006":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu17);
                            break;
                        case "2020003":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu13);
                            break;
                        case "2040010":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu7);
                            break;
                        case "2030007":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu18);
                            break;
                        case "2030000":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_moren);
                            break;
                        case "2040009":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu15);
                            break;
                        case "2040002":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu19);
                            break;
                        case "2020000":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_moren);
                            break;
                        case "2020006":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu12);
                            break;
                        case "2030005":
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_menu6);
                            break;
                        default:
                            holder.iv_icon.setImageResource(R.drawable.icon_notic_moren);
                            break;
                    }


                    // A title containing "加入申请" overrides the mentid icon.
                    if (allList.get(position - 3).get(0).getTitle()
                            .contains("加入申请")) {

                        holder.iv_icon.setImageResource(R.drawable.icon_notic_menu21);

                        convertView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {

                }

                SimpleDateFormat df;
                try {
                    holder.tv_num.setVisibility(View.VISIBLE);
                    try {
                        holder.tv_name.setText(allList.get(position - 3).get(0).getMentname());
                    } catch (Exception e) {
                    }
                    try {
                        holder.tv_content.setText((CharSequence) allList.get(position - 3).get(0).getTitle());
                    } catch (Exception e) {
                    }
                    df = new SimpleDateFormat(
                            "yyyy-MM-dd hh:mm:ss");
                } catch (Exception e) {
                    e.printStackTrace();
                    return convertView;
                }
                Date date = null;
                try {
                    date = df.parse(allList.get(position - 3).get(0).getCreatedate());
                    SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
                    holder.tv_time.setText(sdf.format(date));
                } catch (Exception e1) {
                }

                try {
                    // The badge shows the number of entries in the group, capped the same way:
                    // more than 100 shows "99".
                    if (allList.get(position - 3).size() > 100) {
                        holder.tv_num.setText("99");
                    } else {
                        holder.tv_num.setText(allList.get(position - 3).size() + "");
                    }

                } catch (Exception e) {
                }
            }

            return convertView;
        }

        class ViewHolder {

            ImageView iv_icon;
            TextView title;
            TextView tv_name;
            TextView tv_num;
            TextView tv_content;
            TextView tv_time;
            RelativeLayout rl_item;
            RelativeLayout iv_dis_pho;
            LinearLayout ll_content;
            TextView time;
            TextView content;
            TextView tv_shanchu;
            ImageView pic1;
            ImageView pic2;
            ImageView pic3;
            ImageView pic4;
            ImageView pic5;
            RelativeLayout rl_content;

            /**
             * Only the isPull == false path binds views and sets the tag that getView reads back.
             */
            public ViewHolder(View view, boolean isPull) {
                if (!isPull) {
                    iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    tv_name = (TextView) view.findViewById(R.id.tv_name);
                    tv_num = (TextView) view.findViewById(R.id.tv_num);
                    tv_content = (TextView) view.findViewById(R.id.tv_content);
                    tv_time = (TextView) view.findViewById(R.id.tv_time);

                    view.setTag(this);
                }

            }
        }
    }

    /**
     * Starts a full reload. The wait dialog is shown, the logged-in user's orgid is posted to
     * getNoticeTop, and the result goes to mHandler as 1 on success or 3 on failure. It runs from
     * onCreateView, on pull-to-refresh and on any return with request code 10102.
     */
    public void getNum() {
        Log.e("getName", "getName------>" + Thread.currentThread().getName());
        // The dialog is shown through mHandler's queue, not directly.
        mHandler.sendEmptyMessage(0);
        Log.e("getName", "getName---222--->" + Thread.currentThread().getName());
        RequestParams params = new RequestParams();
        JSONObject jo = new JSONObject();
        try {
            jo.put("orgid", UserManager.getInstance().getMemoryUser().getOrgid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("json", jo.toString());

        openApi.post(NoticeURLConstant.getNoticeTop, params, new Wo2bResHandler<String>() {

            @Override
            public void onSuccess(int code, String result) {
                Log.e("getName", "getName---333--->" + Thread.currentThread().getName());
                Log.e("result", result);

                Message message = Message.obtain();
                message.what = 1;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every screen opened from the main list uses 10102, and returning from one triggers a
        // full reload. Returning from a discussion (10010), or with any other code, only redraws
        // the discussion rows from memory.
        if (requestCode == 10102) {
            getNum();
        } else {
            handler.sendEmptyMessage(100);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void topNotice(String result) {

        Log.e("getName", "getName------>" + Thread.currentThread().getName());
        // The list is reset to the three fixed rows, and formNotice appends the form groups later.
        // Until then getCount is 3, so rows 3 and above are not requested while allList still
        // holds the previous groups.
        mAppList.clear();
        Log.e("getName", "getName---111--->" + Thread.currentThread().getName());
        mAppList.add("待办");
        mAppList.add("通知");
        mAppList.add("群聊");
        numList.clear();
        try {
            JSONObject jo = new JSONObject(result);

            for (int i = 0; i < key.length; i++) {
                // A missing section throws JSONException. That stops the parse with numList partly
                // filled and skips notifyDataSetChanged and getFormList.
                JSONObject discuss = jo.getJSONObject(key[i]);

                AllFormBean db = new AllFormBean();

                try {
                    // The Discuss section carries its text in "topic"; the other two sections use
                    // "title".
                    if (i == 0)
                        db.setTopic(discuss.getString("topic"));
                    else
                        db.setTopic(discuss.getString("title"));

                } catch (Exception e) {
                }
                // Each field is read separately, so a missing field only leaves that field unset.
                try {
                    db.setCreatedate(discuss.getString("createdate"));

                } catch (Exception e) {
                }

                try {
                    db.setTotal(discuss.getString("total"));
                } catch (Exception e) {
                }

                try {
                    Log.e("time", db.getCreatedate());
                } catch (Exception e) {
                }

                numList.add(db);

            }
            mAdapter.notifyDataSetChanged();
            getFormList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void formNotice(String result) {

        // Clearing these lists in place also empties the lists inside allList, since allList holds
        // the same objects. allList itself is cleared right after.
        for (int i = 0; i < formType.length; i++) {
            formType[i].clear();
        }
        allList.clear();


        try {
            JSONObject jo = new JSONObject(
                    result);

            // 群聊数据
            addData(jo.getJSONArray("DiscussList"));

            for (int i = 0; i < type.length; i++) {
                try {
                    JSONArray form = jo.getJSONArray(type[i]);
                    formTypeBean(form, i);
                } catch (Exception e) {
                }

            }

            for (int k = 0; k < formType.length; k++) {
                if (formType[k].size() > 0) {
                    // The first form type is listed only when the current user's isCreator is "1".
                    // Every other type is listed whenever it has entries.
                    if (k == 0) {
                        if ("1".equals(UserManager.getInstance().getMemoryUser().getIsCreator()))
                            allList.add(formType[k]);
                    } else {
                        allList.add(formType[k]);
                    }
                }
            }

            // Each group is labelled with the mentname of its first entry. Groups are never empty
            // here, because only lists with size > 0 were added.
            for (int z = 0; z < allList.size(); z++) {
                mAppList.add(allList.get(z).get(0).getMentname());

                try {
                    Log.e("allList.get(z).get(0).getMentname()",
                            allList.get(z).get(0).getMentname());
                } catch (Exception e) {
                }

            }
            Log.e("applist", allList.get(0).size() + "");

            onRefreshComplete();
            mAdapter.notifyDataSetChanged();
        } catch (Exception e1) {

        }
    }

    /**
     * Fills formType[i] from one JSON array, and missing fields stay unset. An entry is added
     * after its title is logged, and anything thrown there drops the entry.
     */
    private void formTypeBean(JSONArray form, int i) {
        for (int j = 0; j < form.length(); j++) {
            AllFormBean alb = new AllFormBean();
            try {

                JSONObject jo = form.getJSONObject(j);
                try {

                    alb.setDocid(jo.getString("docid"));
                } catch (Exception e) {
                }
                try {

                    alb.setUsername(jo.getString("username"));
                } catch (Exception e) {
                }
                try {
                    alb.setCreateuser(jo.getString("createuser"));
                } catch (Exception e) {
                }
                try {
                    alb.setProcid(jo.getString("procid"));
                } catch (Exception e) {
                }
                try {
                    alb.setMenuid(jo.getString("menuid"));
                } catch (Exception e) {
                }

                try {
                    alb.setMentid(jo.getString("mentid"));
                } catch (Exception e) {
                }

                try {
                    alb.setCreatedate(jo.getString("createdate"));
                } catch (Exception e) {
                }
                try {
                    alb.setMentname(jo.getString("mentname"));
                } catch (Exception e) {
                }
                try {
                    alb.setSubmittype(jo.getString("submittype"));
                } catch (Exception e) {
                }
                try {
                    alb.setTitle(jo.getString("title"));
                } catch (Exception e) {
                }
                try {
                    alb.setUserid(jo.getString("userid"));
                } catch (Exception e) {
                }
                try {
                    alb.setMobile(jo.getString("mobile"));
                } catch (Exception e) {
                }

                try {
                    Log.e("title", alb.getTitle());

                    formType[i].add(alb);
                } catch (Exception e) {

                }
            } catch (JSONException e) {

            }

        }

    }

    /**
     * The result comes back as mHandler message 2. A failure posts nothing, so the header leaves
     * REFRESHING only through formNotice or message 100.
     */
    private void getFormList() {
        RequestParams params = new RequestParams();
        params.put("json", "");

        openApi.post(NoticeURLConstant.getPendingGroupList, params, new Wo2bResHandler<String>() {

            @Override
            public void onSuccess(int code, String result) {

                Log.e("result", result);

                Message message = Message.obtain();
                message.what = 2;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int code, String msg, Throwable throwable) {

            }
        });

    }

    /**
     * Runs on a background thread. It waits one second, fetches the discussion list (size 999,
     * page 0) and posts handler message 100 with the response. Any exception before the post ends
     * the task without posting.
     */
    public class FinishRefresh extends AsyncTask<Void, String, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(1 * 1000);
                String path = URLConstant.getDiscussList;
                ValueInfo valueInfo = new ValueInfo();
                JSONObject jo = new JSONObject();
                jo.put("size", "999");
                jo.put("page", "0");
                jo.put("key", "0");

                valueInfo.addValue("json", jo.toString());
                HttpPostClient.setContext(getActivity());
                handler.sendMessage(handler.obtainMessage(100,
                        HttpPostClient.post(path, valueInfo)));

            } catch (InterruptedException e) {

            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    private ImageView add_activity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_application_add:
                startActivity(new Intent(getActivity(),
                        AddNewTaskActivity.class));
                break;

            default:
                break;
        }

    }
}
