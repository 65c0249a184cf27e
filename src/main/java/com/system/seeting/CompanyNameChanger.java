/*
 * Lets the user rename their organization. onCreate wires the back and save buttons; save calls
 * change_mobile, which checks the trimmed input, shows the loading dialog and posts the new name.
 * The outcome depends on the status code passed to onSuccess. A code of 1 returns result code 1004
 * with the name in the "name" extra and closes the screen, any other code leaves the screen open
 * with a retry message, and onFailure shows a generic error.
 */
package com.system.seeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyNameChanger extends Activity {
    Button save;
    private ImageView back;
    private EditText mobile_edit;
    private SharedPreferences share;
    private UserManager mUserManager;
    private TextView tv_title;
    private OpenApi openApi = new OpenApi();
    private Dialog loading;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because the framework throws if a window feature
        // is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
        share = this.getSharedPreferences("hpwds", MODE_PRIVATE);
        setContentView(R.layout.companynamechanger);
        MyActivityManager.getInstance().pushOneActivity(this);
        mUserManager = UserManager.getInstance();

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CompanyNameChanger.this.finish();

            }
        });
        // Created once and reused; each callback dismisses it only if it is showing.
        loading = DialogingStart.createLoadingDialog(this, "请稍后...");

        mobile_edit = (EditText) findViewById(R.id.moblie_edit);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                change_mobile();

            }
        });

    }

    /*
     * 修改组织名称
     */
    @SuppressLint("NewApi")
    public void change_mobile() {
        // The field holds the organization name. Trimming means input made only of spaces counts
        // as empty.
        String mobile = mobile_edit.getText().toString().trim();
        // Empty input stops here with a toast, and no request is sent.
        if (mobile.isEmpty()) {
            Toast.makeText(this, "请输入组织名称", Toast.LENGTH_LONG).show();
        } else {

            loading.show();

            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                // Sent as "companyname" inside the JSON text of the single "json" parameter.
                jsonObject.put("companyname", mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
            params.put("json", jsonObject.toString());
            openApi.post("/PsetAction/getChangeCompanyName", params, new Wo2bResHandler<String>() {

                @Override
                public void onFailure(int statusCode, String message, Throwable throwable) {
                    // Both callbacks dismiss the dialog before any toast, so it never stays up
                    // after a reply.
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }

                    Toast.makeText(CompanyNameChanger.this, "未知错误，修改失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, String result) {
                    Log.i("xxx", "mobile修改返回-----------" + result);
                    // 返回值
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                    try {

                        // Success is judged by the status code alone; the result body is only
                        // logged.
                        if (statusCode == 1) {
                            Toast.makeText(CompanyNameChanger.this, "修改成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent();
                            // The name is read again from the edit field at response time and
                            // handed back to the caller.
                            intent.putExtra("name", mobile_edit.getText().toString().trim());
                            // The caller receives 1004 as the result code in onActivityResult,
                            // together with this intent.
                            setResult(1004, intent);
                            finish();

                        } else {
                            // Any status other than 1 keeps the screen open so the user can try
                            // again.
                            Toast.makeText(CompanyNameChanger.this, "连接失败，请重试。。", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(CompanyNameChanger.this, "修改成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("name", mobile_edit.getText().toString().trim());
                        setResult(1004, intent);
                        finish();

                    }

                }
            });

        }

    }

    private byte[] read(InputStream is) throws Exception {
        byte[] buff = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len = 0;
        while ((len = is.read(buff)) != -1) {
            baos.write(buff, 0, len);

        }
        baos.close();
        is.close();
        byte[] b = baos.toByteArray();
        return b;

    }

}
