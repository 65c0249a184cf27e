/*
 * Screen that unlocks the app with a drawn gesture pattern. onCreate checks the login state in a
 * private preferences file, shows the cached user's name and photo, and wires the pattern view to
 * a listener. A correct pattern either opens pattern creation, when the intent's type is handpass,
 * or logs in again with the username and password kept in preferences and then opens the main
 * screen. Wrong patterns of at least four cells count toward a limit of five, after which the view
 * is disabled for a thirty-second countdown. Switching user, or finding no saved pattern on
 * resume, clears login state and returns to the login activity.
 */
package com.allavio.MyGestureLock.gesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.global.GApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.loadingStart.DialogingStart;
import com.ralsaro.yytsalaryv3.ForgetPasswordActivity;
import com.ralsaro.yytsalaryv3.MainActivity;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.sdk.bus.GBus;
import com.calrovel.xxx.webapp.Wo2bResHandler;
import com.calrovel.xxx.webapp.manager.user.User;
import com.calrovel.xxx.webapp.manager.user.UserManager;
import com.calrovel.xxx.webapp.openapi.OpenApi;

import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

/**
 * 手势解锁界面
 */
@SuppressLint("ResourceAsColor")
public class UnlockGesturePasswordActivity extends BaseActivity {

	/**
	 * 自上次锁定以来解图案失败的次数
	 */
	private int mFailedPatternAttemptsSinceLastTimeout = 0;
	/**
	 * 倒计时定时器
	 */
	private CountDownTimer mCountdownTimer = null;
	private LockPatternView mLockPatternView;
	/**
	 * Header prompt filled by ViewUtils.inject, so it is null until that call late in onCreate.
	 */
	@ViewInject(R.id.gesturepwd_unlock_text)
	private TextView mHeadTextView;

	private Animation mShakeAnim;

	private Dialog dialog;

	private OpenApi openApi = new OpenApi();

	private TextView user_name;

	private RoundImageview gesturepwd_unlock_face;

	private UserManager mUserManager;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private SaveImageOptions mSaveOptions;

	private GApplication app;

	@ViewInject(R.id.rootView)
	private LinearLayout rootView;

	@ViewInject(R.id.changeUser)
	private Button changeUser;

	/**
	 * Launch mode read from the intent extra: handpass leads to pattern creation after a correct
	 * pattern, any other value leads to a server login.
	 */
	private String type = "";

	/**
	 * Preferences holding the state flag and the saved username and pwd used for the re-login
	 * after a correct pattern.
	 */
	private SharedPreferences share;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gesturepassword_unlock);

		MyActivityManager.getInstance().pushOneActivity(this);
		// 向GApplication中添加activity
		GApplication.getInstance().addActivity(this);
		
		share = getSharedPreferences("hpwds", Activity.MODE_PRIVATE);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen size and density go into static PublicUtils fields for use elsewhere, refreshed
		// each time this screen is created.
		PublicUtils.width = metric.widthPixels; // 屏幕宽度（像素）
		PublicUtils.height = metric.heightPixels; // 屏幕高度（像素）
		PublicUtils.density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		PublicUtils.densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		Log.e("xxx", "手机屏幕相关信息--屏幕密度---" + PublicUtils.density);
		Log.e("xxx", "手机屏幕相关信息--屏幕密度DPI---" + PublicUtils.densityDpi);
		Log.e("xxx", "手机屏幕相关信息--屏幕宽度（像素）---" + PublicUtils.width);
		Log.e("xxx", "手机屏幕相关信息--屏幕高度（像素）---" + PublicUtils.height);

		try {
			// A missing extra leaves type null, so equals throws and the catch below resets type
			// to empty and applies the same login check.
			type = getIntent().getStringExtra("type");
			if(!type.equals("handpass")){//不是创建手势密码，检查登录状态
				// When the state flag is false or absent, the user is sent to MainActivity and
				// this screen closes before any view setup runs.
				if(!share.getBoolean("state", false)) {
					startActivity(new Intent(this, MainActivity.class));
					finish();
					return;
				}
			}
		} catch (Exception e) {
			type = "";
			if(!share.getBoolean("state", false)) {//登录状态不为true，跳转到登录界面，重新登录
				startActivity(new Intent(this, MainActivity.class));
				finish();
				return;
			}
		}
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img")
				.extraDir("image/").build();
		// The bk_head drawable is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and drawn with rounded corners of radius 6.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bk_head)
				.showImageForEmptyUri(R.drawable.bk_head)
				.showImageOnFail(R.drawable.bk_head).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(6))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions).build();

		app = (GApplication) getApplication();
		// Created here because loginSuccessToMainAcrtivity shows and dismisses it on each correct
		// pattern.
		dialog = DialogingStart.createLoadingDialog(
				UnlockGesturePasswordActivity.this, "登录中,请稍候");

		mUserManager = UserManager.getInstance();
		user_name = (TextView) findViewById(R.id.user_name);
		gesturepwd_unlock_face = (RoundImageview) findViewById(R.id.gesturepwd_unlock_face);

		User user = mUserManager.getLocalUser();
		Log.i("xxx", "user_name--" + user_name);
		Log.i("xxx", "user--" + user);
		// Without a cached local user, the name and photo views keep their layout defaults.
		if (user != null) {
			//设置当前登录用户帐号
			Log.i("xxx", "user.getUserphoto()--" + user.getUserphoto());
			user_name.setText(user.getUsername() + "");
			//加载图片	
			imageLoader.displayImage(user.getUserphoto(), gesturepwd_unlock_face, mOptions);
		}

		// Fills the @ViewInject fields; changeUser and mHeadTextView are null before this, so it
		// must come before the click listener below and before any pattern callback.
		ViewUtils.inject(this);

		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
		mLockPatternView
				.setOnPatternListener(mChooseNewLockPatternListener);
		mLockPatternView.setTactileFeedbackEnabled(true);

		mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);

		changeUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the saved pattern and clears state, username and pwd, so later checks on
				// the state flag and on the saved pattern both fail.
				app.getLockPatternUtils().clearLock();
				SharedPreferences.Editor editor = share.edit();
				editor.putBoolean("state", false);
				editor.putString("username", "");
				editor.putString("pwd", "");
				// commit writes synchronously, so the cleared values are stored before the login
				// screen starts.
				editor.commit();
				toLoginActivity();
			}
		});
	}

	/**
	 * The saved pattern is checked on every resume, not only in onCreate, so a pattern cleared
	 * while this screen was paused still sends the user to login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//检测到本地无密码，跳转到登录界面
		if (!app.getLockPatternUtils().savedPatternExists()) {
			// 重新登录
			toLoginActivity();
		}
	}

	/**
	 * Clears the login flag, logs out, calls finishAllActivity on MyActivityManager, then opens
	 * MainActivity and closes this screen with its exit animation.
	 */
	private void toLoginActivity() {
		
		if(mUserManager.isLogin()){
			mUserManager.setLogin(false);
		}
		mUserManager.logout();
		MyActivityManager.getInstance().finishAllActivity();
		Intent intent = new Intent();
		intent.setClass(UnlockGesturePasswordActivity.this, com.ralsaro.yytsalaryv3.MainActivity.class);
		startActivity(intent);
		AnimationUtil.finishActivityAnimation(UnlockGesturePasswordActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCountdownTimer != null) {
			// Stops a running lockout countdown so its callbacks no longer update the views of a
			// destroyed activity.
			mCountdownTimer.cancel();
		}
	}

	/** 图案滑动监听器 */
	protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			// Cancels any queued clear so it cannot wipe the pattern now being drawn.
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			patternInProgress();
		}

		@Override
		public void onPatternCleared() {
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (pattern != null) {
				if (app.getLockPatternUtils().checkPattern(pattern)) {// 输入正确的手势密码
					mLockPatternView
							.setDisplayMode(LockPatternView.DisplayMode.Correct);
					// In handpass mode a correct pattern opens pattern creation with no server
					// login; in any other mode the stored credentials are used to log in.
					if(type.equals("handpass")){
						startActivity(new Intent(UnlockGesturePasswordActivity.this, CreateGesturePasswordActivity.class));
						AnimationUtil.finishActivityAnimation(UnlockGesturePasswordActivity.this);
					}else {
						loginSuccessToMainAcrtivity();
					}

				} else { // 输入错误
					mLockPatternView
							.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					// Patterns under four cells only get a toast and do not use up an attempt.
					if (pattern.size() >= 4) {
						mFailedPatternAttemptsSinceLastTimeout++;
						// Five counted failures are allowed: after the third, retry is 5 - 3 = 2;
						// the fifth gives 0 and starts the lockout.
						int retry = 5
								- mFailedPatternAttemptsSinceLastTimeout;
						if (retry > 0) {
							// The change-user button is shown from the first counted failure on.
							changeUser.setVisibility(View.VISIBLE);
							mHeadTextView.setText("密码错误，还可以再输入" + retry + "次");
							mHeadTextView.setTextColor(Color.RED);
							mHeadTextView.startAnimation(mShakeAnim);
						} else {
							showToast(getString(R.string.toastlock));
							attemptLockout.run();
						}
					} else {
						showToast("输入长度不够，请重试");
					}
				}
			}
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		private void patternInProgress() {

		}

	};

	Runnable attemptLockout = new Runnable() {

		@Override
		public void run() {
			// Clears the drawn pattern and disables input for the whole countdown; onFinish
			// enables it again and resets the failure count, giving five new attempts.
			mLockPatternView.clearPattern();
			mLockPatternView.setEnabled(false);

			// 计时器
			mCountdownTimer = new CountDownTimer(
					30001L, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// One second is subtracted from the whole seconds left, so 30000 ms shows 29,
					// and anything under 2000 ms gives 0, which restores the prompt and white text
					// before onFinish.
					int secondsRemaining = (int) (millisUntilFinished / 1000) - 1;
					if (secondsRemaining > 0) {
						mHeadTextView.setText(secondsRemaining + " 秒后重试");
					} else {
						mHeadTextView.setText(getString(R.string.gesture_drawPwd));
						mHeadTextView.setTextColor(Color.WHITE);
					}
				}

				@Override
				public void onFinish() {
					mLockPatternView.setEnabled(true);
					mFailedPatternAttemptsSinceLastTimeout = 0;
				}

			}.start();
		}
	};

	/**
	 * Clears the pattern; the pattern callbacks remove any queued run of it.
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		public void run() {
			mLockPatternView.clearPattern();
		}
	};
	
	private void loginSuccessToMainAcrtivity() {
		dialog.show();
		// The flag is cleared first and set true only in onSuccess, so a failed login leaves the
		// user marked as logged out.
		mUserManager.setLogin(false);
		// Uses the username and pwd saved in preferences; each defaults to empty when absent.
		mUserManager.login(share.getString("username", ""),
				share.getString("pwd", ""),
				new Wo2bResHandler<User>() {
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onSuccess(int statusCode, User user) {
						// 登录异步回来,保存user，进入主界面
						dialog.dismiss();
						mUserManager.saveToLocal(user);
						mUserManager.setLogin(true);
						// Event 8000002 carries the logged-in user to bus subscribers; a failure
						// posts 8000003 with the error code instead.
						GBus.post(8000002, user);

						// The in-memory user gets the password from preferences before the main
						// screen opens.
						mUserManager.getMemoryUser().setPassword(
								share.getString("pwd", ""));
						startActivity(new Intent(
								UnlockGesturePasswordActivity.this,
								com.ralsaro.main_fragment.MainActivity.class));
						AnimationUtil.finishActivityAnimation(UnlockGesturePasswordActivity.this);

					}

					// 登录接口回调失败处理
					@Override
					public void onFailure(int code, String msg,
							Throwable throwable) {
						GBus.post(8000003, code);
						dialog.dismiss();
						// Code -3 also opens ForgetPasswordActivity with a title extra besides its
						// toast; -5, -4, -1 and -2 only show a toast, and any other code shows the
						// timeout message.
						if (code == -3) {
							Intent intent_ = new Intent();
							intent_.setClass(UnlockGesturePasswordActivity.this,
									ForgetPasswordActivity.class);
							intent_.putExtra("title", "获取验证码");
							startActivity(intent_);
							Toast.makeText(UnlockGesturePasswordActivity.this,
									String.valueOf("设备号已绑定"), Toast.LENGTH_SHORT)
									.show();
						} else if (code == -5) {
							Toast.makeText(UnlockGesturePasswordActivity.this,
									String.valueOf("用户不存在"), Toast.LENGTH_SHORT)
									.show();
						} else if (code == -4) {
							Toast.makeText(UnlockGesturePasswordActivity.this,
									String.valueOf("执行失败"), Toast.LENGTH_SHORT)
									.show();
						} else if (code == -1) {
							Toast.makeText(UnlockGesturePasswordActivity.this,
									String.valueOf("密码错误"), Toast.LENGTH_SHORT)
									.show();
						} else if (code == -2) {
							Toast.makeText(UnlockGesturePasswordActivity.this,
									String.valueOf("帐号已锁定设备登录，当前设备补匹配"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(UnlockGesturePasswordActivity.this,
									String.valueOf("连接超时"), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}
