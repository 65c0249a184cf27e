/*
 * Lists submitted forms of one type, paging through a server list ten items at a time. The
 * form-type id arrives as the "objid" intent extra and serves both as the title, through
 * chooseTitle, and as the request's mentid. initData posts one page request and appends the parsed
 * rows to mList, the list handed to the adapter. onRefresh resets page and clears mList before
 * reloading, while onLoadMore advances page first. Tapping a row opens FormInfo with that row's
 * document id and form-type id.
 */
package com.allavio.my_from;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorremex.constants.URLConstant;
import com.listview.pulltorefresh.XListView;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.melsario.mycheck.MyWatingTaskAdapter;
import com.melsario.mycheck.WaitingTask;
import com.selnedor.waitwork.FormInfo;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示“我的申请”里面的列表Activity
 *
 */
public class MyFromListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private OpenApi openApi = new OpenApi();
    private ImageButton ib_back;
    private TextView tv_title;
    /**
     * Rows accumulated across pages: refresh clears it, each successful response appends to it,
     * and onItemClick indexes into it.
     */
    private List<WaitingTask> mList;
    private XListView mListView;
    private MyWatingTaskAdapter adapter;
    private Handler mHandler;
    /**
     * Zero-based page index, sent as a string. onLoadMore raises it before a request, and a failed
     * request lowers it again, never below 0.
     */
    private int page = 0;
    /**
     * Shown at the start of every initData call and dismissed by either callback if it is still
     * showing.
     */
    private Dialog loading;
    private LinearLayout lin_nomessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_form_list_activity);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lin_nomessage = (LinearLayout) findViewById(R.id.lin_nomessage);
        mListView = (XListView) findViewById(R.id.lv_waiting_task);
        mList = new ArrayList<WaitingTask>();
        adapter = new MyWatingTaskAdapter(this, mList);
        loading = DialogingStart.createLoadingDialog(this, "玩命加载中...");
        mHandler = new Handler();
        // 标题的显示
        tv_title.setText(chooseTitle(getIntent().getStringExtra("objid")));
        initData(getIntent().getStringExtra("objid"));
        adapter = new MyWatingTaskAdapter(this, mList);
        mListView.setAdapter(adapter);
        mListView.setXListViewListener(this);
        // Load-more starts enabled. onSuccess turns it off once the total falls short of full
        // pages, and onRefresh turns it back on.
        mListView.setPullLoadEnable(true);
        mListView.setOnItemClickListener(this);
        ib_back.setOnClickListener(this);
    }

    /**
     * Builds a JSON body of page, a fixed size of "10" and the form-type id, then posts it as the
     * "json" parameter. Results are appended, so callers that want a fresh list must clear mList
     * and reset page first, as onRefresh does.
     */
    private void initData(String id) {
        loading.show();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", page + "");
            jsonObject.put("size", "10");
            jsonObject.put("mentid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
        params.put("json", jsonObject.toString());

        // Both callbacks end with onLoad, so the pull header and footer stop spinning whatever the
        // outcome.
        openApi.post(URLConstant.getStartGroupList, params,
                new Wo2bResHandler<String>() {
                    @Override
                    public void onFailure(int statusCode, String responseBody,
                                          Throwable error) {
                        // Closes the loading dialog, ends the pull states and steps page back so
                        // the next load-more asks for the same page again; mList is left untouched.
                        if (loading.isShowing()) {
                            loading.dismiss();
                        }
                        if (page > 0) {
                            page--;
                        }
                        onLoad();
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        if (loading.isShowing()) {
                            loading.dismiss();
                        }
                        Log.i("xxx", response);
                        try {
                            // A response with no "list" array, or a row missing any of the ten
                            // fields read below, throws JSONException. Rows parsed before that
                            // point stay in mList, and the catch only ends the pull states and
                            // redraws, leaving the empty-view visibility as it was.
                            JSONArray array = new JSONObject(response)
                                    .getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                WaitingTask wtTask = new WaitingTask();
                                wtTask.setCreatedate(obj.getString("createdate"));
                                wtTask.setCreateuser(obj.getString("createuser"));
                                wtTask.setDocid(obj.getString("docid"));
                                wtTask.setMentid(obj.getString("mentid"));
                                wtTask.setMentname(obj.getString("mentname"));
                                wtTask.setMenuid(obj.getString("menuid"));
                                wtTask.setProcid(obj.getString("procid"));
                                wtTask.setTitle(obj.getString("title"));
                                wtTask.setUsername(obj.getString("username"));
                                wtTask.setUserphoto(obj.getString("userphoto"));

                                mList.add(wtTask);
                            }
                            // Compares the accumulated total, not this page's count, against (page
                            // + 1) * 10, the size asked for. Page 0 with 7 items disables
                            // load-more; page 1 with 20 items keeps it enabled.
                            if (mList.size() < (page + 1) * 10) {
                                // 不足一页，不要再刷新了
                                mListView.setPullLoadEnable(false);
                            }
                            onLoad();
                            adapter.notifyDataSetChanged();
                            // Switches to the no-message panel only when nothing has loaded across
                            // all pages, not when a later page comes back empty.
                            if (mList.size() == 0) {
                                mListView.setVisibility(View.GONE);
                                lin_nomessage.setVisibility(View.VISIBLE);
                            } else {
                                mListView.setVisibility(View.VISIBLE);
                                lin_nomessage.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onLoad();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Stops both the refresh header and the load-more footer and labels the last refresh time, so
     * it is safe to call whichever gesture triggered the load.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * After a 20 ms delay on the main-thread handler, restarts from page 0 with an emptied list.
     */
    @Override
    public void onRefresh() {
        // 下拉刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 下拉刷新的时候，先清空数据，页数归零。
                page = 0;
                mList.clear();
                initData(getIntent().getStringExtra("objid"));
                // Re-enables load-more, which an earlier short page may have disabled through
                // onSuccess.
                mListView.setPullLoadEnable(true);
            }
        }, 20);
    }

    /**
     * Also posted with a 20 ms delay. Advancing page before the request means a failure must undo
     * it, which onFailure does.
     */
    @Override
    public void onLoadMore() {
        // 上拉加载
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                initData(getIntent().getStringExtra("objid"));
            }
        }, 20);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // 详情页 mentid
            String mentid = mList.get(position - 1).getMentid();
            String docid = mList.get(position - 1).getDocid();
            String title = chooseTitle(mentid);
            Log.e("title", title);
            Intent intent = new Intent(this, FormInfo.class);
            intent.putExtra("status", "1");
            intent.putExtra("docid", docid);
            intent.putExtra("mentid", mentid);
            intent.putExtra("formName", title);
            startActivity(intent);

        } catch (Exception e) {
        }

    }

    /**
     * Maps a known form-type id to its form name. Any other id comes back unchanged as its own
     * title: "2040009" gives 奖励单, while "2040099" gives "2040099". The result serves as the screen
     * title and as FormInfo's formName extra.
     */
    private String chooseTitle(String mentid) {
        String title = "";
        switch (mentid) {
            case "2010005":// 通用审批
                title = "通用审批单";
                break;
            case "2030004":// 请假
                title = "请假单";
                break;
            case "2030005":// 外出单
                title = "外出单";
                break;
            case "2030006":// 出差
                title = "出差单";
                break;
            case "2030007":// 加班单
                title = "加班单";
                break;
            case "2040002":// 费用申请
                title = "费用申请单";
                break;
            case "2040003":// 报销申请
                title = "差旅费报销单";
                break;
            case "2040006":// 付款申请
                title = "付款申请单";
                break;
            case "2040008":// 还款申请
                title = "还款申请单";
                break;
            case "2040009":// 奖惩申请
                title = "奖励单";
                break;
            case "2040010":// 奖惩申请
                title = "罚款单";
                break;
            case "2040012":// 借款申请
                title = "借款申请单";
                break;
            default:
                title = mentid;
                break;
        }
        return title;

    }
}
