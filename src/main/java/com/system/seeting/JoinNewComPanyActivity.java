/*
 * Collects an organization name and passes it to a company list screen. It also reacts to login
 * result messages delivered to an Otto subscriber method. The join button only checks that the
 * trimmed name is non-empty before passing it on as the name extra. The callback dismisses the
 * loading dialog, then either completes the login flow on what 8000002 or maps the string error
 * code carried with what 8000003 to a toast.
 */
package com.system.seeting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.main_fragment.MainActivity;
import com.ralsaro.yytsalaryv3.ForgetPasswordActivity;
import com.ralsaro.yytsalaryv3.R;
import com.ralsaro.yytsalaryv3.Register;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import opensource.component.otto.Subscribe;

public class JoinNewComPanyActivity extends Activity implements View.OnClickListener {
	private EditText edit_company_id; 
	private Button btn_join;
	private TextView title;
	private ImageView back;
	private UserManager mUserManager;
	private String companyName;
	private Dialog loading;
	private OpenApi openApi=new OpenApi();
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_new_company_activity);
		MyActivityManager.getInstance().pushOneActivity(this);
		mUserManager = UserManager.getInstance();
		loading = DialogingStart.createLoadingDialog(JoinNewComPanyActivity.this, "加载中...");
		findView();
	}
	private void findView() {
		edit_company_id = (EditText) findViewById(R.id.edit_company_id);
		btn_join = (Button) findViewById(R.id.btn_join);
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.back);
		btn_join.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_join:
			// Trimming means a name of only spaces is treated as empty, so it shows a prompt
			// instead of opening the list.
			companyName = edit_company_id.getText().toString().trim();
			if (companyName.equals("") || companyName.isEmpty()) {
				Toast.makeText(JoinNewComPanyActivity.this, "请输入组织信息", Toast.LENGTH_SHORT).show();
			} else {			
					// This activity is not finished here, so going back from the list returns to
					// it.
					Intent intent = new Intent(JoinNewComPanyActivity.this,ComPanyListActivity.class);
					intent.putExtra("name", companyName);
					startActivity(intent);	
						
			}
			break;
		}
		
	}
	/**
	 * Runs when a Message is posted on the event bus while this object is registered as a
	 * subscriber; it dismisses the loading dialog first, whatever the outcome.
	 */
	@Subscribe
	public void onLoginCallback(Message msg) {
		loading.dismiss();
		if (msg.what == 8000002) {
		startActivity(new Intent(JoinNewComPanyActivity.this, MainActivity.class));
		// The password comes from the pwd intent extra and is stored in memory as its MD5 hash.
		// This matches the MD5 comparison the gesture settings screen makes against getPassword.
		mUserManager.getMemoryUser().setPassword(PublicUtils.MD5(getIntent().getStringExtra("pwd")));
		User user=mUserManager.getMemoryUser();
		// Builds the invitation text and the organization label from the current user's name and
		// company code, and stores them in static fields of PublicUtils for other screens to read.
		PublicUtils.InvitInfo=user.getUsername()+"邀请您加入“示例薪资”使用智能工资核算APP！点击链接：http//app.example下载APP，完成注册并加入组织。组织ID："+user.getCompanycode();
		PublicUtils.organizeID="组织ID："+user.getCompanycode();
		Log.e("111",PublicUtils.InvitInfo);
		// Register.register is a static reference; when it is set, the registration screen is
		// closed so it does not remain under the main screen.
		if(Register.register!=null){
			Register.register.finish();
		}
		} else if(msg.what == 8000003){
		// The obj string selects the toast. -3 also opens ForgetPasswordActivity with a title
		// extra, and -5, -4, -1 and -2 each show their own message. Any other value falls through
		// to the timeout message.
		if(msg.obj.toString().equals("-3")){
			Toast.makeText(JoinNewComPanyActivity.this, String.valueOf("设备号已绑定"), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(JoinNewComPanyActivity.this, ForgetPasswordActivity.class);
			intent.putExtra("title", "获取验证码");
			startActivity(intent);
		}else if(msg.obj.toString().equals("-5")){
			Toast.makeText(JoinNewComPanyActivity.this, String.valueOf("用户不存在"), Toast.LENGTH_SHORT).show();
		}else if(msg.obj.toString().equals("-4")){
			Toast.makeText(JoinNewComPanyActivity.this, String.valueOf("执行失败"), Toast.LENGTH_SHORT).show();
		}else if(msg.obj.toString().equals("-1")){
			Toast.makeText(JoinNewComPanyActivity.this, String.valueOf("密码错误"), Toast.LENGTH_SHORT).show();
		}else if(msg.obj.toString().equals("-2")){
			Toast.makeText(JoinNewComPanyActivity.this, String.valueOf("帐号已锁定设备登录，当前设备不匹配"), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(JoinNewComPanyActivity.this, String.valueOf("连接超时"), Toast.LENGTH_SHORT).show();
		}
		} else {
		int errCode = msg.what;
		}
	}
}
