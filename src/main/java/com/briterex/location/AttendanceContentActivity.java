/*
 * Shows one attendance record passed in the launching Intent: its address, content, type label,
 * time, an optional photo and an optional voice clip, plus a map centred on the record's
 * coordinates. onCreate fills the views from the record, then starts a location client whose first
 * callback pins the map to the record's point and stops the client. Tapping the photo opens a
 * full-size viewer. Tapping the voice icon starts or stops playback through a MediaPlayer field
 * shared by onClick, startMedia, the background VedioPlay task, onStop and onDestroy.
 */
package com.briterex.location;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.briterex.model.MyAttendanceBean;
import com.dorremex.utils.MyActivityManager;
import com.image.ImageViewerActivity;
import com.ralsaro.yytsalaryv3.R;

import java.io.IOException;
import java.util.ArrayList;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;
import opensource.component.imageloader.core.display.RoundedBitmapDisplayer;

public class AttendanceContentActivity extends Activity implements
		View.OnClickListener {
	private ImageButton back;
	private ImageView iv_image1, iv_image2;
	private TextView tv_addr_content, tv_content, tv_attend_t,
			tv_sound_time, tv_attend_hour, tv_attend_mon;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private ArrayList<MyAttendanceBean> mList;
	private MyAttendanceBean myBean;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOptions;
	private SaveImageOptions mSaveOptions;

	private LatLng ll;// 定位坐标点
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();

	// 地址搜索服务
	private GeoCoder mSearch = null;
	/**
	 * Fallback coordinates for the map, kept when the record's position strings fail to parse.
	 */
	private double latitude = 29.887794, longitude = 121.645761; // 获取传递的经纬度值
	private String addr = "";
	private MediaPlayer mediaPlayer;
	/**
	 * Address of the clip last sent to the player; startMedia compares it with the record's audio
	 * address to tell whether the source changed.
	 */
	private String url = "";

	/**
	 * Set when a tap stopped and released a playing clip; startMedia then skips playback for that
	 * tap, and onClick builds a fresh MediaPlayer on the next one.
	 */
	private boolean isStop = false;
	/**
	 * Icon of the clip last started, which onDestroy and startMedia reset to the idle image when
	 * stopping playback.
	 */
	private ImageView voiceIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        // Map SDK setup runs before setContentView inflates the layout that holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_attendance_content);
		MyActivityManager.getInstance().pushOneActivity(this);
		// initView must come before getDate, which writes into these views and uses the image
		// loader and options built there.
		initView();
		getDate();
		back = (ImageButton) findViewById(R.id.ib_back);
		back.setOnClickListener(this);
		initMapView();
	}

	private void initView() {
		tv_addr_content = (TextView) findViewById(R.id.tv_addr_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_attend_t = (TextView) findViewById(R.id.tv_attend_t);
		iv_image1 = (ImageView) findViewById(R.id.iv_image1); // 显示上传图片
		iv_image2 = (ImageView) findViewById(R.id.iv_image2); // 语音文件
		tv_sound_time = (TextView) findViewById(R.id.tv_sound_time);
		tv_attend_hour = (TextView) findViewById(R.id.tv_attend_hour);
		tv_attend_mon = (TextView) findViewById(R.id.tv_attend_mon);
		// 下载并显示缩略图
		imageLoader = ImageLoader.getInstance();
		mSaveOptions = new SaveImageOptions.Builder().medule("img")
				.extraDir("image/").build();
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.upload) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.upload) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.upload) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(6)) // 设置成圆角图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.saveImageOptions(mSaveOptions)
				.build();
	}

	/**
	 * Copies the serialized "model" extra into the views and coordinate fields. Everything sits in
	 * one try, so the first failing step silently skips the rest; for example, an unparsable
	 * position keeps the fallback coordinates and leaves every text view unset. The Intent must
	 * carry extras, because getExtras() is dereferenced here.
	 */
	private void getDate() {

		Intent intent = getIntent();
		myBean = (MyAttendanceBean) intent.getExtras().getSerializable("model");
		
		try {
			// positionx is read as longitude and positiony as latitude.
			longitude = Double.parseDouble(myBean.getPositionx());
			latitude = Double.parseDouble(myBean.getPositiony());
			tv_addr_content.setText(myBean.getSineaddress());
			tv_content.setText(myBean.getSinecontent());
			
			// The date string must contain a comma: the part before it goes to the month view and
			// the part after it to the hour view, so "A,B" shows A and B. With no comma, time[1]
			// throws and the remaining fields stay unset.
			String[] time = myBean.getSinedate().split(",");
			tv_attend_hour.setText(time[1].toString());
			tv_attend_mon.setText(time[0].toString());

			// 显示图片
			if (!myBean.getImgurl().equals("")) {
				iv_image1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(myBean.getImgurl(), iv_image1, mOptions);
				iv_image1.setOnClickListener(this);
			}

			// 考勤
			if (myBean.getSinetype().equals("1")) {
				tv_attend_t.setText("上班考勤:");
			} else if (myBean.getSinetype().equals("0")) {
				tv_attend_t.setText("外出考勤:");
			} else if (myBean.getSinetype().equals("2")) {
				tv_attend_t.setText("下班考勤:");
			}
			// An audio size of "0" hides the voice icon and duration. Any other value shows them
			// with a double-quote mark appended, so "5" is shown as 5".
			if (!myBean.getAudiosize().equals("0")) {
				iv_image2.setVisibility(View.VISIBLE);
				tv_sound_time.setVisibility(View.VISIBLE);
				iv_image2.setBackgroundResource(R.drawable.button_voice_three);
				iv_image2.setOnClickListener(this);
				tv_sound_time.setText(myBean.getAudiosize()+"\"");
			} else {
				iv_image2.setVisibility(View.GONE);
				tv_sound_time.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {

		}

	}

	// 初始化百度地图
	private void initMapView() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false); // 不显示缩放按钮
		mBaiduMap = mMapView.getMap();
		// Equal minimum and maximum zoom pin the map at one zoom level.
		mBaiduMap.setMaxAndMinZoomLevel(18, 18);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		// Requests repeat every second, but the listener stops the client after the first result.
		option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		/**
		 * Centres the map on the record's stored coordinates, not on the device fix; only the
		 * fix's radius is used, as the accuracy circle. It returns early once onDestroy has nulled
		 * mMapView. Stopping the client here means the map is positioned once per start.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			ll = new LatLng(latitude, longitude);
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(latitude).longitude(longitude)
					.build();
			mBaiduMap.setMyLocationData(locData);

			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.setMaxAndMinZoomLevel(18, 18);
			mBaiduMap.animateMapStatus(u);
			mLocClient.stop();
		}

	}

	/**
	 * Stops location and disables the layer before the MapView is destroyed and nulled, which also
	 * makes late listener callbacks return early. If onStop already nulled the player, the
	 * isPlaying call throws and the catch swallows it.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		try {
			if(mediaPlayer.isPlaying()){
				voiceIv.setImageResource(R.drawable.button_voice_three);
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
			}
		} catch (Exception e) {
			
		}
		super.onDestroy();
	}

	// 播放语音文件
	private void startMedia() {
		// 如果mediaPlayer已经在播放音乐，先停止
		if (mediaPlayer.isPlaying()) {
			
			// A tap while a clip plays stops and releases the player and sets isStop, so this tap
			// only stops playback.
			voiceIv.setImageResource(R.drawable.button_voice_three);
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			isStop = true;
		} else {

			// Nothing is playing, so this tap starts a clip.
			isStop = false;
		}

		try {
			// 用于响应 MediaPlayer 到达文件末尾的操作。
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					iv_image2
							.setImageResource(R.drawable.button_voice_three);
				}
			});

		
			String mpUrl = myBean.getSineaudio();
			// A new address is stored in url before playing, and an unchanged address is replayed
			// from the start. Either way the clip is loaded and started in VedioPlay, and the icon
			// shows the playing image until the completion listener restores the idle one.
			if (!url.equals(mpUrl)) {
				iv_image2.setImageResource(R.drawable.button_voice);
				url = mpUrl;
				if (!isStop) {
					new VedioPlay().execute(mpUrl);
					voiceIv = iv_image2;
				}
			} else {
				if (!isStop) {
					iv_image2.setImageResource(R.drawable.button_voice);
					new VedioPlay().execute(url);
					voiceIv = iv_image2;
				}

			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets, sets the source, prepares and starts the shared player on a background thread, since
	 * prepare() blocks while the source loads. Errors are only printed; nothing reports back to
	 * the UI.
	 */
	private class VedioPlay extends AsyncTask<String, Void, Void> {
		// 接受到传递过来的语音地址，开始在线播放
		@Override
		protected Void doInBackground(String... params) {
			try {
				// 把播放器重置到未初始化状态
				mediaPlayer.reset();
				// 为平台指定一个要播放的媒体文件的路径和名称。
				mediaPlayer.setDataSource(params[0]);
				// 让平台准备要播放的媒体文件。这是必须的步骤，以便能够获得要播放的文件的信息（例如采样角）。
				mediaPlayer.prepare();
				// 开始或恢复播放的媒体文件。
				mediaPlayer.start();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	// 显示照片大图
	private void showPic() {
		// Opens the viewer on a one-item list holding the full-size image address (getYimgurl),
		// which differs from the thumbnail address, at page "0".
		ArrayList<String> mList = new ArrayList<String>();
		mList.add(myBean.getYimgurl());
		Intent intent = new Intent(AttendanceContentActivity.this,
				ImageViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("pagerPosition", "0");
		bundle.putStringArrayList("mPhotoList", mList);
		bundle.putString("mExtraDirectory", "directory");
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
		// Returns the voice icon to its idle image.
		iv_image2.setImageResource(R.drawable.button_voice_three);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.iv_image1:
			showPic();
			break;
		case R.id.iv_image2:
			// A player is created on the first tap and after a stop released the previous one.
			if (mediaPlayer == null || isStop) {
				mediaPlayer = new MediaPlayer();
			}
			startMedia();
			break;
		default:
			break;
		}
	}

	/**
	 * Releases and nulls the player whenever the activity stops, so after returning a tap must
	 * create a new one. When no player exists, the null dereference is caught.
	 */
	@Override
	protected void onStop() {
		try {
			
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				
			
		} catch (Exception e) {
			
		}
		
		super.onStop();
	}

}
