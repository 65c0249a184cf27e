/*
 * Lists organizations that match a name and lets the user ask to join one. onCreate builds the
 * loading dialog and views, reads the "id" extra (falling back to the "-9999" marker) and searches
 * with the "name" extra. The search callback fills the shared list of maps and installs a fresh
 * ComPanyAdapter. Each row's button calls joinCompany when a real id was passed and
 * joinCompanyWithHaveOrg when the marker is present, passing the row's company code in both cases.
 * A registration join closes the tracked activities and opens MainActivity, while the other join
 * only closes this screen.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.MainActivity;
import com.ralsaro.yytsalaryv3.R;
import com.ralsaro.yytsalaryv3.Register;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 组织列表 */
public class ComPanyListActivity extends Activity {

    private ListView lv_list;
    private ImageButton back;
    private Context mContext;
    /**
     * One map per organization from the search response, with the keys companyName, companyUser,
     * companycode and id. The search callback appends to it and the adapter reads it by position.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
    private OpenApi openApi = new OpenApi();
    /**
     * Holds either the "id" extra or the "-9999" marker. The marker makes row clicks use
     * joinCompanyWithHaveOrg instead of joinCompany.
     */
    private String id;
    private Dialog loading;
    private String month;
    private String mentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_lsit);
        // Registers with the activity manager, so finishAllActivity after a registration join can
        // close this screen too.
        MyActivityManager.getInstance().pushOneActivity(this);
        mContext = this;
        // Must exist before sreachCompany runs, because that method shows it at once and both of
        // its callbacks dismiss it.
        loading = DialogingStart.createLoadingDialog(mContext);
        initView();
        // A missing extra, or any exception while reading it, leaves id as the "-9999" marker and
        // never null, so the adapter's comparison always has a value.
        try{
            id = getIntent().getStringExtra("id");
            if(id==null){
                id= "-9999";
            }
        }catch(Exception e){
            id="-9999";
        }
        // Runs once per creation. The name extra can be null; org.json's put then drops the key
        // and the request body is an empty object.
        sreachCompany(getIntent().getStringExtra("name"));
    }

    /*
     * 查询公司 /PloginAction/register/searchCompany
     */
    private void sreachCompany(String name) {
        loading.show();

        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
        params.put("json", jsonObject.toString());
        // Posts the JSON text as the single "json" parameter. The loading dialog stays up until
        // one of the two callbacks dismisses it.
        openApi.post("/PloginAction/register/searchCompany", params, new Wo2bResHandler<String>() {
            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                Log.i("xxx", "---proving------" + message);
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                // Only a toast is shown here; no adapter is set, so the list shows no rows.
                Toast.makeText(ComPanyListActivity.this, "查询失败，请重试。。", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                Log.i("xxx", "-------proving----result-------" + result);
                if (loading.isShowing()) {
                    loading.dismiss();
                }

                try {
                    // The response must be a JSON array of objects that each carry all four keys.
                    // Otherwise getString throws, the loop stops and the catch skips setAdapter,
                    // so rows already appended stay in the list but are not shown.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("companyName", obj.getString("companyName"));
                        map.put("companyUser", obj.getString("companyUser"));
                        map.put("companycode", obj.getString("companycode"));
                        map.put("id", obj.getString("id"));
                        list.add(map);
                    }
                    // The adapter is set only after the whole array is parsed; for a two-element
                    // array getCount then returns 2.
                    lv_list.setAdapter(new ComPanyAdapter());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        back = (ImageButton) findViewById(R.id.back);
        lv_list = (ListView) findViewById(R.id.lv_list);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /*
     * 加入公司 url ---> /PloginAction/register/addCompany
     */
    private void joinCompany(String dbcid) {
        // Registration path: sends the intent's id together with the chosen row's company code as
        // dbcid.
        loading.show();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the id field, which here is never the marker, because the adapter sends marker
            // cases to joinCompanyWithHaveOrg.
            jsonObject.put("id", id);
            jsonObject.put("dbcid", dbcid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
        params.put("json", jsonObject.toString());
        openApi.post("/PloginAction/register/addCompany", params, new Wo2bResHandler<String>() {
            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                Log.i("xxx", "---proving------" + message);
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                // Server status codes pick the message: -4 and -15 get their own texts, and any
                // other code gets a generic retry message.
                if (statusCode == -4) {
                    Toast.makeText(ComPanyListActivity.this, "创建失败，组织名称已存在", Toast.LENGTH_SHORT).show();

                } else if (statusCode == -15) {
                    Toast.makeText(ComPanyListActivity.this, "加入组织不存在,请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ComPanyListActivity.this, "操作失败，请重试。。", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onSuccess(int statusCode, String result) {
                Log.i("xxx", "-------proving----result-------" + result);
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                Toast.makeText(ComPanyListActivity.this, "注册成功，待管理员审核", Toast.LENGTH_SHORT).show();
                // Register.register is a static reference that may be null; when it is set, that
                // screen is finished first.
                if (Register.register != null) {
                    Register.register.finish();
                }
                // Then every activity the manager tracks is finished, this one included, and
                // MainActivity is started from this context as the new screen.
                MyActivityManager.getInstance().finishAllActivity();
                // 跳转到主界面
                Intent intent = new Intent();
                intent.setClass(ComPanyListActivity.this, MainActivity.class);
                startActivity(intent);

            }
        });
    }
    
    /*
     * 已有机构，选择加入组织 /PersonSetAction/addCompany
     */
    private void joinCompanyWithHaveOrg(String id) {
        // For a user who already has an organization: sends only the chosen company code, under
        // "dbcidx". The parameter shadows the id field, which is not sent.
        loading.show();
        RequestParams params = new RequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("dbcidx", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
        params.put("json", jsonObject.toString());
        openApi.post("/PersonSetAction/addCompany", params, new Wo2bResHandler<String>() {
            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                Log.i("xxx", "---proving------" + message);
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                if (statusCode == -4) {
                    // For -4 the server's own message is shown; the + "" turns a null message into
                    // the text "null" rather than passing null.
                    Toast.makeText(mContext, message + "", Toast.LENGTH_SHORT).show();
                } else if (statusCode == -15) {
                    Toast.makeText(mContext, "加入组织不存在,请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "操作失败，请重试。。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                Log.i("xxx", "-------proving----result-------" + result);
                if (loading.isShowing()) {
                    loading.dismiss();
                }
                Toast.makeText(mContext, "加入成功，待管理员审核", Toast.LENGTH_SHORT).show();
                if (Register.register != null) {
                    Register.register.finish();
                }
                // Unlike joinCompany, only this screen is closed and no new activity is started.
                finish();
            }
        });
    }

    /**
     * Binds list entries to company_item rows. It reads the outer list on every call, so it
     * reflects whatever the search callback appended.
     */
    class ComPanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a layout is inflated only when no old view is passed in.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.company_item, null);
            }
            TextView company_name = (TextView) convertView.findViewById(R.id.company_name);
            TextView company_user = (TextView) convertView.findViewById(R.id.company_user);
            Button btn_invite = (Button) convertView.findViewById(R.id.btn_invite);

            company_name.setText(list.get(position).get("companyName"));
            company_user.setText("创建者：" + list.get(position).get("companyUser"));
            // The listener is replaced on every bind, so a recycled view acts on its current
            // position rather than the one it was first built for.
            btn_invite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "-9999" marker means no id reached this screen. Both branches send the
                    // row's companycode value, not its id value.
                    if("-9999".equals(id)){
                        joinCompanyWithHaveOrg(list.get(position).get("companycode")); 
                    }else{
                        joinCompany(list.get(position).get("companycode"));
                        
                    }
                    
                }
            });

            return convertView;
        }

    }

}
