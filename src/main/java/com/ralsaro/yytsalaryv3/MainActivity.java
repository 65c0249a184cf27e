/*
 * Runs the app's login screen: on creation it saves screen metrics into PublicUtils statics, logs
 * device and telephony details, and asks the server for the latest version, which may open a
 * full-screen update prompt. A real login sends the username and MD5 password digest through
 * UserManager, while the demo button fetches a ready-made user from the server. Either success
 * opens com.ralsaro.main_fragment.MainActivity and finishes this one. The "hpwds" preferences hold
 * the last username and password digest, and a username change also clears the gesture lock. The
 * activity joins the GBus event bus between onResume and onDestroy to receive network-status
 * messages.
 */
package com.ralsaro.yytsalaryv3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.global.GApplication;
import com.ralsaro.loadingStart.DialogingStart;
import com.calrovel.sdk.bus.GBus;
import com.calrovel.sdk.common.util.http.RequestParams;
import com.calrovel.sdk.network.NetworkStatus;
import com.calrovel.wrapper.app.service.DaemonService;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.text.SimpleDateFormat;
import java.util.Date;

import opensource.component.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons and for the buttons inside the registration
 * popup, so onClick dispatches on view id.
 */
public class MainActivity extends Activity implements OnClickListener {

	private TextView tv_forget;
	private Button btn_zhuce, btn_denglu, btn_yanshi;
	/**
	 * One OpenApi instance serves both the version check and the demo-login post.
	 */
	private OpenApi openApi = new OpenApi();
	private UserManager mUserManager;
	private Dialog loading;
	private CheckBox checkBox;
	private SharedPreferences share;
	/**
	 * et is the username field, and et_user_pwd is the password field; the update popup is also
	 * anchored on et_user_pwd, so findView must run before getNum's callback can fire.
	 */
	EditText et_user_pwd, et;
	private LayoutInflater inflater;
	private View popupWindowView;
	private PopupWindow popupWindow, popupWindow1;
	private Button button1, button2, button3;
	String m_appUrl;
	String m_newVerName;
	long m_newVerCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the window
		// is already built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registering here lets finishAllActivity from the update popup close this screen together
		// with the others.
		MyActivityManager.getInstance().pushOneActivity(this);
		// Preferences must be open before findView, which reads "username", "ischeck" and "pwd"
		// from them.
		share = getSharedPreferences("hpwds", MODE_PRIVATE);
		setContentView(R.layout.activity_main);
		mUserManager = UserManager.getInstance();
		// The loading dialog and the inflater are created before getNum, which shows the dialog at
		// once and inflates the popup layout when the reply arrives.
		loading = DialogingStart.createLoadingDialog(MainActivity.this, "登录中...");
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		findView();
		getNum();

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);

		// 获得屏幕的宽度（像素）
		PublicUtils.width = metric.widthPixels;
		// 获得屏幕的高度（像素）
		PublicUtils.height = metric.heightPixels;
		// 获得屏幕的逻辑密度
		PublicUtils.density = metric.density;
		// 获得屏幕的密度DPI
		PublicUtils.densityDpi = metric.densityDpi;

		// 手机屏幕相关信息
		Log.e("xxx", "手机屏幕相关信息--屏幕密度---" + PublicUtils.density);
		Log.e("xxx", "手机屏幕相关信息--屏幕密度DPI---" + PublicUtils.densityDpi);
		Log.e("xxx", "手机屏幕相关信息--屏幕宽度（像素）---" + PublicUtils.width);
		Log.e("xxx", "手机屏幕相关信息--屏幕高度（像素）---" + PublicUtils.height);

		// Handles the current status once at startup; later changes arrive through the bus
		// subscription.
		checkNetWork();

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Each piece starts with a newline so the single log entry below lists one value per line.
		String DeviceId = "\nDeviceId(IMEI) = " + tm.getDeviceId();
		String DeviceSoftwareVersion = "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
		String Line1Number = "\nLine1Number = " + tm.getLine1Number();
		String NetworkCountryIso = "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
		String NetworkOperator = "\nNetworkOperator = " + tm.getNetworkOperator();
		String NetworkOperatorName = "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
		String NetworkType = "\nNetworkType = " + tm.getNetworkType();
		String PhoneType = "\nPhoneType = " + tm.getPhoneType();
		String SimCountryIso = "\nSimCountryIso = " + tm.getSimCountryIso();
		String SimOperator = "\nSimOperator = " + tm.getSimOperator();
		String SimOperatorName = "\nSimOperatorName = " + tm.getSimOperatorName();
		String SimSerialNumber = "\nSimSerialNumber = " + tm.getSimSerialNumber();
		String SimState = "\nSimState = " + tm.getSimState();
		String SubscriberId = "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
		String VoiceMailNumber = "\nVoiceMailNumber = " + tm.getVoiceMailNumber();

		// 手机品牌
		String phone_name = "\n手机品牌 = " + Build.MANUFACTURER;
		// 手机型号
		String phone_model = "\n手机型号= " + Build.MODEL;

		// 安卓版本号
		String android_version = "\n安卓版本号= " + Build.VERSION.RELEASE;

		// 登陆当前系统时间
		String date = "\n登陆时间= " + format.format(new Date());

		Log.e("info", DeviceId + DeviceSoftwareVersion + Line1Number + NetworkCountryIso + NetworkOperator
				+ NetworkOperatorName + NetworkType + PhoneType + SimCountryIso + SimOperator + SimOperatorName
				+ SimSerialNumber + SimState + SubscriberId + VoiceMailNumber + phone_name + phone_model
				+ android_version + date);
	}

	/**
	 * 24-hour pattern used only for the login-time line in the startup log.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Posts an empty JSON object to the version endpoint and shows the loading dialog until either
	 * callback dismisses it.
	 */
	public void getNum() {
		loading.show();
		RequestParams params = new RequestParams();
		params.put("json", new JSONObject().toString());
		openApi.post("/PindexAction/getLatestVersion", params, new Wo2bResHandler<String>() {
			@Override
			public void onSuccess(int code, String result) {
				Log.i("result", "++++" + result);
				loading.dismiss();
				try {
					JSONObject obj = new JSONObject(result);
					// BBDateNo arrives as a string and is parsed to long, so a non-numeric value
					// throws and is swallowed by the catch below, and no prompt appears.
					long webCode = Long.parseLong(obj.getString("BBDateNo"));
					m_newVerName = obj.getString("BBNo");
					m_appUrl = obj.getString("BBUrl");
					// Any mismatch triggers the prompt, not only a newer server build: installed
					// code 12 with BBDateNo "12" shows nothing, while "13" or "11" both open it,
					// and a failed package lookup (-1) opens it for every server value.
					if (getVerCode(MainActivity.this) != webCode) {
						OpenBBDialog();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(MainActivity.this, "网络连接中断", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows a blocking update prompt; each way out of it, whether dismiss, the exit button or the
	 * download button, ends with finishAllActivity, so the app cannot go on past an outdated
	 * version.
	 */
	private void OpenBBDialog() {

		popupWindowView = inflater.inflate(R.layout.exit_application, null);

		TextView tv_type = (TextView) popupWindowView.findViewById(R.id.tv_type);
		tv_type.setText("亲，您有新的版本" + m_newVerName + "需要更新，请立即前往下载，体验优质服务。");
		// Fills the whole screen and is focusable, so touches cannot reach the login form behind
		// it.
		popupWindow1 = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// A background drawable is set so that the popup can handle dismissal and touch events.
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAtLocation(et_user_pwd, Gravity.NO_GRAVITY, 0, 0);
		popupWindow1.setFocusable(true);
		popupWindow1.setOutsideTouchable(false);
		popupWindow1.update();
		popupWindow1.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				MyActivityManager.getInstance().finishAllActivity();
			}
		});
		Button exit = (Button) popupWindowView.findViewById(R.id.exit);
		exit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyActivityManager.getInstance().finishAllActivity();

			}
		});
		Button success = (Button) popupWindowView.findViewById(R.id.success);
		success.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens m_appUrl, the BBUrl value from the version reply, in the named browser
				// activity, then closes every tracked activity.
				Intent it = new Intent("android.intent.action.VIEW", Uri.parse(m_appUrl));
				// 指定其包名
				it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				startActivity(it);
				MyActivityManager.getInstance().finishAllActivity();

			}
		});
	}

	/***
	 * 获取当前版本号 readme:获取应用版本号
	 *
	 **/
	public static long getVerCode(Context context) {
		// Stays -1 when the package lookup fails, which the version comparison then treats as a
		// mismatch.
		long verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo("com.ralsaro.yytsalaryv3", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}
		return verCode;
	}

	/**
	 * check network. readme: check network connect
	 */
	private void checkNetWork() {
		// Builds the same message shape the bus delivers (what 1000100, obj holding a
		// NetworkStatus), so networkMonitor handles startup and later updates alike.
		Message msg = new Message();
		msg.what = 1000100;
		msg.obj = DaemonService.mNetworkStatus;
		networkMonitor(msg);
	}

	@Subscribe
	public void networkMonitor(Message msg) {
		// Messages with any other what value are ignored.
		if (msg.what == 1000100) {
			NetworkStatus ns = (NetworkStatus) msg.obj;
			switch (ns) {
			case CONNECTED:
			case MOBILE:
			case WIFI:
				Log.i("Tag", "连接成功");
				break;
			case DISCONNECTED:
				Log.i("Tag", "连接失败");
				break;
			default:
				break;
			}
		}
	}

	private void findView() {
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
		btn_zhuce = (Button) findViewById(R.id.btn_zhuce);
		btn_yanshi = (Button) findViewById(R.id.btn_yanshi);
		btn_denglu = (Button) findViewById(R.id.btn_denglu);
		checkBox = (CheckBox) findViewById(R.id.cb_jz_pwd);
		// The checkbox stays hidden, but its listener and its initial state are still set from
		// preferences below.
		checkBox.setVisibility(View.GONE);
		btn_zhuce.setOnClickListener(this);
		btn_yanshi.setOnClickListener(this);
		btn_denglu.setOnClickListener(this);
		et = (EditText) findViewById(R.id.et_username);
		et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
		et.setText(share.getString("username", ""));

		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Records the checkbox state in isCheck, which starts as true.
				isCheck = isChecked;
			}
		});
		// 初始化checkBox的状态
		if (share.getBoolean("ischeck", false)) {
			checkBox.setChecked(true);
			et_user_pwd.setText(share.getString("pwd", ""));
		} else {
			checkBox.setChecked(false);
		}
	}

	boolean isCheck = true;

	@Override
	public void onClick(View v) {
		// A fresh Intent per click; each case that navigates sets its own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_forget:
			intent.setClass(MainActivity.this, ForgetPasswordActivity.class);
			intent.putExtra("title", "忘记密码");
			startActivity(intent);
			break;
		case R.id.btn_denglu:

			// Any earlier login flag is cleared before a new attempt.
			if (mUserManager.isLogin()) {
				mUserManager.setLogin(false);
			}

			if (et.getText().toString().equals("")) {
				Toast.makeText(MainActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();

				break;
			}
			if (et_user_pwd.getText().toString().equals("")) {
				Toast.makeText(MainActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}

			// Both fields are known to be non-empty here, because the two checks above each break
			// out of the switch.
			if (et.getText().toString().equals("") || et_user_pwd.getText().toString().equals("")) {
				break;
			} else {
				Log.i("111", "mUserManager.login---------");
				loading.show();

				// 如果用户名输入正确。就不用清除手势密码。如果不对就一定要清除手势密码
				Log.i("xxxx", share.getString("username", "-999"));
				// An absent saved username reads as "-999", so a first-ever login also counts as a
				// different user and clears the lock and the saved credentials.
				if (!share.getString("username", "-999").equals(et.getText().toString())) {
					// 清除手势密码
					((GApplication) getApplication()).getLockPatternUtils().clearLock();
					// 清除共享信息
					Editor editor = share.edit();
					editor.putBoolean("state", false);
					editor.putString("username", "");
					editor.putString("pwd", "");
					editor.commit();
				}

				// The server receives the MD5 digest of the typed password, never the plain text.
				mUserManager.login(et.getText().toString(), PublicUtils.MD5(et_user_pwd.getText().toString()),
						new Wo2bResHandler<User>() {
							@Override
							public void onProgress(int bytesWritten, int totalSize) {
								super.onProgress(bytesWritten, totalSize);
							}

							@Override
							public void onSuccess(int code, User result) {
								loading.dismiss();
								Editor editor = share.edit();
								// The username is saved trimmed, and the password digest is saved
								// for the pre-fill in findView.
								editor.putString("username", et.getText().toString().trim());
								editor.putString("pwd", PublicUtils.MD5(et_user_pwd.getText().toString()));
								editor.commit();
								// userType true marks a real account; the demo path sets it to
								// false.
								PublicUtils.userType = true;
								User user = mUserManager.getMemoryUser();
								PublicUtils.indudate = user.getIndudate();
								// Builds the invite message and organisation labels from the
								// logged-in user for other screens to read through PublicUtils.
								PublicUtils.InvitInfo = user.getUsername()
										+ "邀请您加入“微工资”使用智能工资核算APP！点击链接：http//download.example下载APP，完成注册并加入组织。组织ID："
										+ user.getCompanycode();
								PublicUtils.organizeID = "组织ID：" + user.getCompanycode();
								PublicUtils.OrgName = user.getCompanyname();

								Log.e("111", PublicUtils.InvitInfo);
								mUserManager.getMemoryUser().setPassword(PublicUtils.MD5(et_user_pwd.getText().toString()));

								// The "type" extra true is passed only on this path; the demo
								// login starts the same activity without it.
								startActivity(new Intent(MainActivity.this, com.ralsaro.main_fragment.MainActivity.class)
										.putExtra("type", true));
								finish();

							}

							@Override
							public void onFailure(int code, String msg, Throwable throwable) {

								// The failure code is also broadcast on the bus as event 8000003
								// before the local handling.
								GBus.post(8000003, code);
								loading.dismiss();

								// Codes are compared through their string form, which matches
								// plain int comparison; -3 also opens ForgetPasswordActivity
								// titled for fetching a verification code, and any code not listed
								// falls to the timeout message.
								if ((code + "").equals("-3")) {
									Toast.makeText(MainActivity.this, (String.valueOf("设备号已绑定")), Toast.LENGTH_SHORT)
											.show();
									Intent intent = new Intent();
									intent.setClass(MainActivity.this, ForgetPasswordActivity.class);
									intent.putExtra("title", "获取验证码");
									startActivity(intent);
								} else if ((code + "").equals("-5")) {
									Toast.makeText(MainActivity.this, (String.valueOf("用户不存在")), Toast.LENGTH_SHORT)
											.show();
								} else if ((code + "").equals("-4")) {
									Toast.makeText(MainActivity.this, (String.valueOf("执行失败")), Toast.LENGTH_SHORT)
											.show();
								} else if ((code + "").equals("-1")) {
									Toast.makeText(MainActivity.this, (String.valueOf("密码错误")), Toast.LENGTH_SHORT)
											.show();
								} else if ((code + "").equals("-16")) {
									Toast.makeText(MainActivity.this, (String.valueOf("该用户正在审批中，请联系管理员")),
											Toast.LENGTH_SHORT).show();
								} else if ((code + "").equals("-2")) {
									Toast.makeText(MainActivity.this,
											(String.valueOf("帐号已锁定设备登录，当前设备不匹配")), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MainActivity.this, (String.valueOf("连接超时")), Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
				break;
			}
		case R.id.btn_zhuce:
			// Registration always starts logged out and without a company, since ishavecp is
			// false.
			if (mUserManager.isLogin()) {
				mUserManager.setLogin(false);
			}

			intent.setClass(MainActivity.this, Register.class);
			intent.putExtra("ishavecp", false);
			startActivity(intent);
			break;
		case R.id.btn_yanshi:
			getYanshiUser();
			break;
		// The button1 to button3 cases depend on popupWindow, which getRegisterPop assigns when it
		// opens the chooser.
		case R.id.button1:
			popupWindow.dismiss();
			if (mUserManager.isLogin()) {
				mUserManager.setLogin(false);
			}
			intent.setClass(MainActivity.this, Register.class);
			intent.putExtra("ishavecp", false);
			startActivity(intent);
			break;
		case R.id.button2:
			if (mUserManager.isLogin()) {
				mUserManager.setLogin(false);
			}
			popupWindow.dismiss();
			intent.setClass(MainActivity.this, Register.class);
			// Same as button1, except that ishavecp true tells Register the user already has a
			// company.
			intent.putExtra("ishavecp", true);
			startActivity(intent);
			break;
		case R.id.button3:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	protected void onResume() {
		try {
			// Repeated resumes call register again, and an IllegalArgumentException from the bus
			// is swallowed so that resume still completes.
			GBus.register(this);
		} catch (IllegalArgumentException e) {

		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered only on destroy, so bus messages still arrive while the activity is paused.
		GBus.unregister(this);
	}

	/**
	 * Shows a full-screen chooser anchored on the register button, whose three buttons report back
	 * to onClick.
	 */
	private void getRegisterPop() {

		popupWindowView = inflater.inflate(R.layout.register_chose_pop, null);
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation((View) findViewById(R.id.btn_zhuce), Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setFocusable(true);

		// 更新popupWindow的状态
		popupWindow.update();
		button1 = (Button) popupWindowView.findViewById(R.id.button1);
		button2 = (Button) popupWindowView.findViewById(R.id.button2);
		button3 = (Button) popupWindowView.findViewById(R.id.button3);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);

	}

	/**
	 * The demo login posts an empty JSON object and, on success, builds the User locally instead
	 * of going through UserManager.login.
	 */
	private void getYanshiUser() {
		Log.i("111", "getYanshiUser---------");
		loading.show();
		RequestParams params = new RequestParams();
		Log.i("111", "getYanshiUser---------");
		JSONObject jsonObject = new JSONObject();
		Log.i("111", "getYanshiUser---------");
		params.put("json", jsonObject.toString());
		Log.i("111", "getYanshiUser---------");
		openApi.post("/PloginAction/getDemoLogin", params, new Wo2bResHandler<String>() {
			@Override
			public void onFailure(int code, String msg, Throwable throwable) {
				loading.dismiss();
				Toast.makeText(MainActivity.this, "发生未知错误，请重试", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(int code, String result) {
				Log.i("xxx", "--------------getCheckInList" + result);
				loading.dismiss();
				try {

					JSONObject obj = new JSONObject(result);
					User user = new User();
					// Every field except indudate is required; one missing key throws
					// JSONException, which is caught below, so nothing is stored and no navigation
					// happens.
					user.setBbsphoto(obj.getString("bbsphoto"));
					user.setCompanyid(obj.getString("companyid"));
					user.setDbcid(obj.getString("dbcid"));
					user.setEmail(obj.getString("email"));
					user.setMobile(obj.getString("mobile"));
					user.setOrgid(obj.getString("orgid"));
					user.setOrgname(obj.getString("orgname"));
					user.setPostname(obj.getString("postname"));
					user.setSession(obj.getString("session"));
					user.setTelof(obj.getString("telof"));
					user.setUserid(obj.getString("userid"));
					user.setUsername(obj.getString("username"));
					user.setUserphoto(obj.getString("userphoto"));
					user.setUsertype(obj.getString("usertype"));
					// indudate is optional: when it is missing, both the user field and
					// PublicUtils.indudate keep their earlier values.
					try {
						user.setIndudate(obj.getString("indudate"));

						PublicUtils.indudate = obj.getString("indudate");
					} catch (Exception e) {
						// indudate 缺失时忽略
					}
					mUserManager.setUserInfo(user);

					// The login flag is set by hand because this path bypasses UserManager.login.
					mUserManager.setLogin(true);

					PublicUtils.userType = false;

					startActivity(new Intent(MainActivity.this, com.ralsaro.main_fragment.MainActivity.class));
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
