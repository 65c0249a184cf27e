/*
 * The application object keeps a static instance and context, tracks registered activities so exit
 * can finish them all, loads emoji data on a background thread, and builds version info from the
 * device id and package version name. setUp, the base class hook, initializes Global,
 * configuration, the crash handler and the image loader.
 */
package com.global;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import com.belsara.emoji.FaceConversionUtil;
import com.allavio.MyGestureLock.gesture.LockPatternUtils;
import com.calrovel.sdk.assistant.log.Log;
import com.calrovel.sdk.core.BaseApplication;
import com.calrovel.sdk.core.exception.CrashHandler;

import java.util.LinkedList;
import java.util.List;

import opensource.component.imageloader.cache.disc.naming.Md5FileNameGenerator;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.ImageLoaderConfiguration;
import opensource.component.imageloader.core.assist.QueueProcessingType;

public class GApplication extends BaseApplication implements GApplicationHandler{

	private static final String TAG = "Global.Application";
	/**
	 * Assigned first in onCreate, before super.onCreate runs, so getInstance already returns this
	 * object while the base class starts up.
	 */
	private static GApplication mInstance;
	// 进行是否检查更新 标志位
	private static boolean checkUpdateFlag = true;
	
	/**
	 * Holds Global.Version.Defualt until onCreate replaces it with getGVerion's result.
	 */
	public static Global.Version mVersion = Global.Version.Defualt;
	private static Context mContext;
	private LockPatternUtils mLockPatternUtils;
	
	private String userName;
	 
	
	/**
	 * exit finishes these in the order they were added. removeActivity drops only the first
	 * occurrence if an activity was added twice.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	 
    public static GApplication getInstance() {
        return mInstance;
    }
 
    // add Activity 
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }
     
    // 从list中移除activity
    public void removeActivity(Activity activity){
        activityList.remove(activity);
    }
     
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Ends the process right after the finish requests, so the list is never cleared.
        System.exit(0);
    }
	

	@TargetApi(9)
	@Override
	public void onCreate() {
		mInstance = this;
		super.onCreate();
		mContext = getApplicationContext();
		//初始化信息
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// 文件在这里被加载
					FaceConversionUtil.getInstace().getFileText(getApplicationContext());
				} catch (Exception e) {
					// Failure is only logged, so startup continues without the emoji data.
					android.util.Log.e(TAG, "Failed to load emoji data", e);
					
				}
			}
		}).start();
		
		mVersion = getGVerion();
		mLockPatternUtils = new LockPatternUtils(this);
	}

	@Override
	protected void setUp() {
		
		Global.init(getApplicationContext());
		loadConfig();
		CrashHandler.getInstance(this).init();
		initImageLoader(getRockyApplication());
	
	}

	@Override
	@Deprecated
	protected void tearDown() {
	
	}

	public void loadConfig() {
		Log.I(TAG, "------------------- Load Config -------------------");
	}
	
	protected void initImageLoader(Context context) {
		// Caches under AppCacheFactory's app directory with thread priority NORM_PRIORITY - 2 (3),
		// one cached size per image in memory, MD5-derived disc file names and FIFO task order.
		// ImageLoader must be initialized this way before any image load.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.baseDirectory(new AppCacheFactory().getAppDir())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	public void loadSharedPreferences() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onTerminate() {

		super.onTerminate();
	}

	public static Context getContext() {
		return mContext;
	}

	public static boolean isUpdateCheck() {
		return checkUpdateFlag;
	}
	
	/**
	 * Static, so the flag is shared across the process; it starts as true.
	 */
	public static void setUpdateCheck(boolean isUpdateCheck) {
		checkUpdateFlag = isUpdateCheck;
	}

	@Override
	public Global.Version getGVerion() {
		// ver is the Defualt value itself, not a new object, so the fields set below are written
		// onto that shared value.
		Global.Version ver = Global.Version.Defualt;
		// 读取EPDID
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		ver.mEpdid = tm.getDeviceId();
		// 读取AppId
		try {
			ver.mAppId =  getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup leaves mAppId as "0".
			ver.mAppId = "0";
			e.printStackTrace();
		}
		return ver;
	}

	public LockPatternUtils getLockPatternUtils(){
		return mLockPatternUtils;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}


}
