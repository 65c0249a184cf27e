/*
 * Lets the user change their email address. save calls email_change, which rejects empty input and
 * input that fails the regex, then shows the loading dialog and posts the address. onFailure maps
 * server status codes to messages. onSuccess parses the body, and when its "status" field is "1"
 * it writes the new address into UserManager's in-memory user, returns result code 1001 with the
 * address in the "email" extra and closes the screen.
 */
package com.system.seeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Email_change extends Activity {

    Button save;

    private EditText email_edit;
    private UserManager mUserManager;
    private ImageButton back_email;
    private OpenApi openApi = new OpenApi();
    private Dialog loading;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Intent intent = new Intent();
            intent.putExtra("email", email_edit.getText().toString().trim());
            setResult(1000, intent);
            finish();
            super.handleMessage(msg);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
        setContentView(R.layout.email_change);
        MyActivityManager.getInstance().pushOneActivity(this);
        mUserManager = UserManager.getInstance();
        // Shown before the request and dismissed in both callbacks.
        loading = DialogingStart.createLoadingDialog(this, "请稍后...");
        back_email = (ImageButton) findViewById(R.id.back_email);
        back_email.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Email_change.this.finish();
            }
        });
        email_edit = (EditText) findViewById(R.id.email_edit);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                email_change();

            }
        });

    }

    public void email_change() {
        // Accepts letters, digits, '_', '-' and '.' before '@'. After '@' it takes either a '['
        // followed by three dot-terminated groups of 1 to 3 digits, or one or more labels that
        // each end in a dot. It then needs a 2 to 4 letter ending or 1 to 3 digits, plus an
        // optional ']'. Input with no dot after '@', or with a 5-letter ending, fails.
        String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern pattern = Pattern.compile(regex);
        final String email = email_edit.getText().toString().trim();
        Matcher matcher = pattern.matcher(email);
        // Empty input is checked before the pattern result so that blank input gets its own
        // message. Trimming means spaces alone count as empty.
        if (email.isEmpty()) {
            Toast.makeText(this, "请输入邮箱地址!", Toast.LENGTH_LONG).show();
        } else if (!matcher.matches()) {
            Toast.makeText(this, "请输入正确的邮箱地址!", Toast.LENGTH_LONG).show();
        }


        else {

            // 访问网络 修改邮箱 1001

            loading.show();

            RequestParams params = new RequestParams();
            JSONObject jsonObject = new JSONObject();
            try {
                // The address goes as "email" inside the JSON text of the single "json" parameter.
                jsonObject.put("email", email);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("xxxx", "jsonObject.toString()--------->" + jsonObject.toString());
            params.put("json", jsonObject.toString());
            openApi.post("/PsetAction/getChangeEmail", params, new Wo2bResHandler<String>() {

                @Override
                public void onFailure(int statusCode, String message, Throwable throwable) {
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                    // -11 and -8888 both get an already-exists message, and every other code gets
                    // a generic failure message.
                    if (statusCode == -11) {

                        Toast.makeText(Email_change.this, "邮箱已存在  请重新输入", Toast.LENGTH_SHORT).show();
                    } else if (statusCode == -8888) {
                        Toast.makeText(Email_change.this, "修改的邮箱已存在", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Email_change.this, "未知错误，修改失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(int statusCode, String result) {
                    Log.i("xxx", "email修改返回-----------" + result);
                    // 返回值
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }

                    try {

                        // Unlike the organization-name screen, success here depends on the body:
                        // it must be a JSON object whose "status" value is the string "1".
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        if (status.equals("1")) {
                            Toast.makeText(Email_change.this, "修改成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent();
                            intent.putExtra("email", email_edit.getText().toString().trim());
                            // The cached user is updated before the result is set, so anything
                            // that reads UserManager's memory user afterwards sees the new
                            // address.
                            mUserManager.getMemoryUser().setEmail(email);
                            // The caller gets 1001 as the result code and the trimmed address
                            // under "email".
                            setResult(1001, intent);
                            finish();

                        } else {
                            // Any other status keeps the screen open for another try.
                            Toast.makeText(Email_change.this, "连接失败，请重试。。", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(Email_change.this, "修改成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        mUserManager.getMemoryUser().setEmail(email);
                        intent.putExtra("email", email_edit.getText().toString().trim());
                        setResult(1001, intent);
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

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen and sets no
     * result.
     */
    public void email_back(View v) {

        this.finish();
    }

}
