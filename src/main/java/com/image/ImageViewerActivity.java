/*
 * Shows one photo at a time from a list of URLs, full screen, through the image loader with memory
 * and disk caching. onCreate reads the extras, clamps the start index, builds the display options
 * and hooks a gesture detector to the image. showPhoto then draws the photo at position and the
 * page counter, and each accepted fling moves position by one before calling it again.
 */
package com.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsaro.yytsalaryv3.R;

import java.util.ArrayList;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;
import opensource.component.imageloader.core.SaveImageOptions;

/**
 * Full-screen photo pager. Extras: "mPhotoList" (the photo URLs), "pagerPosition" (the photo shown
 * first; callers send it as an int or as a String) and "mExtraDirectory" (the cache folder of the
 * photos). A swipe pages, a tap closes.
 */
public class ImageViewerActivity extends Activity {
	/**
	 * Minimum horizontal travel in pixels between the down and up points of a fling before it
	 * counts as a page turn.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;

	private ArrayList<String> mPhotoList = new ArrayList<String>();
	private int position;
	private ImageView iv_photo;
	private TextView tv_page;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOptions;
	private GestureDetector mGesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_viewer);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		tv_page = (TextView) findViewById(R.id.tv_page);

		Bundle extras = getIntent().getExtras();
		String directory = "image/";
		if (extras != null) {
			if (extras.getStringArrayList("mPhotoList") != null) {
				mPhotoList.addAll(extras.getStringArrayList("mPhotoList"));
			}
			Object pager = extras.get("pagerPosition");
			try {
				// An int is taken as is and anything else goes through its text, so "3" gives 3. A
				// missing extra becomes "null" and, like any other non-number, falls back to 0.
				position = pager instanceof Integer ? (Integer) pager : Integer.parseInt(String.valueOf(pager));
			} catch (NumberFormatException e) {
				position = 0;
			}
			if (extras.getString("mExtraDirectory") != null) {
				// The folder gets a trailing slash, so "docs" becomes "docs/". Without the extra
				// the photos are cached under "image/".
				directory = extras.getString("mExtraDirectory") + "/";
			}
		}
		// Keeps position a valid index: with 5 photos a start of 9 becomes 4 and -2 becomes 0.
		// With an empty list min gives -1 and max lifts it to 0, which showPhoto never reads.
		position = Math.max(0, Math.min(position, mPhotoList.size() - 1));
		SaveImageOptions saveOptions = new SaveImageOptions.Builder().medule("img")
				.extraDir(directory).build();
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo).showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).saveImageOptions(saveOptions).build();

		mGesture = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes the touch listener return true, so the image keeps
				// receiving the moves and the up that the tap and fling callbacks depend on.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				finish();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null) {
					return false;
				}
				// A finger moving left by more than the minimum goes to the next photo and one
				// moving right goes to the previous one. At either end of the list the fling is
				// ignored.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && position < mPhotoList.size() - 1) {
					position++;
					showPhoto();
					return true;
				}
				if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && position > 0) {
					position--;
					showPhoto();
					return true;
				}
				return false;
			}
		});
		iv_photo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGesture.onTouchEvent(event);
			}
		});
		showPhoto();
	}

	private void showPhoto() {
		if (mPhotoList.isEmpty()) {
			tv_page.setText("0/0");
			return;
		}
		tv_page.setText((position + 1) + "/" + mPhotoList.size());
		imageLoader.displayImage(mPhotoList.get(position), iv_photo, mOptions);
	}
}
