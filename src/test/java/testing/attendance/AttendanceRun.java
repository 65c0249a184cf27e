package testing.attendance;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.alltools.PublicUtils;
import com.app.alltools.RecordHelper;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import testing.AppRun;

/** Steps of the attendance tests: accounts, the phone's position, and signing in for attendance. */
public final class AttendanceRun {

	public static final String PASSWORD = "pw12";

	/** A new account with its own company; its users row. */
	public static JSONObject account(String mobile, String name) throws Exception {
		return Accounts.addAccount(AppRun.server(), mobile, PublicUtils.MD5(PASSWORD), name, name + "的公司");
	}

	/** The phone is at the point, and the geocoder knows these places near it. */
	public static void at(double latitude, double longitude, Address... near) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setAccuracy(15);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		synchronized (Places.NEAR) {
			Places.NEAR.clear();
			Places.NEAR.addAll(Arrays.asList(near));
		}
	}

	public static Address place(String name, String street, String line) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setThoroughfare(street);
		a.setAddressLine(0, line);
		return a;
	}

	/** A small picture file in the phone's gallery. */
	public static File photo(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(("JPEG " + name).getBytes("UTF-8"));
		}
		return file;
	}

	/** Taps the add tile of the photo grid, chooses 相册选择 and picks the picture. */
	public static void pickPhoto(Activity screen, File picture) {
		GridView grid = (GridView) screen.findViewById(R.id.gv_addphoto);
		AppRun.idle();
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.rl_add).performClick();
		popup().findViewById(R.id.textview3).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	/** Holds the microphone button for the seconds and keeps the recording. */
	public static void record(Activity screen, int seconds) throws Exception {
		screen.findViewById(R.id.ll_add_record).performClick();
		View popup = popup();
		View mic = popup.findViewById(R.id.iv_record);
		long t = SystemClock.uptimeMillis();
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowLooper.idleMainLooper((seconds - 1) * 1000L + 500, TimeUnit.MILLISECONDS);
		t = SystemClock.uptimeMillis();
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		// What the microphone wrote (MediaRecorder writes no file under Robolectric).
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
				"Recording/" + RecordHelper.file_my))) {
			out.write(new byte[] { 'A', 'A', 'C', 1, 2, 3 });
		}
		popup.findViewById(R.id.btn_ok).performClick();
	}

	/** Opens a sign-in tile of the salary tab and waits for the position's address. */
	public static Activity openSignIn(Activity main, int tile) {
		main.findViewById(tile).performClick();
		Activity add = AppRun.next();
		TextView address = (TextView) add.findViewById(R.id.tv_address);
		AppRun.await(() -> address.getText().length() > 0);
		return add;
	}

	/** Signs in from the salary tab with a remark, and a photo and voice note when given. */
	public static void signIn(Activity main, int tile, String remark, File picture, int voiceSeconds)
			throws Exception {
		Activity add = openSignIn(main, tile);
		((TextView) add.findViewById(R.id.et_info)).setText(remark);
		if (picture != null) {
			pickPhoto(add, picture);
			AppRun.await(() -> "上传完成".equals(AppRun.toast()));
		}
		if (voiceSeconds > 0) {
			record(add, voiceSeconds);
		}
		add.findViewById(R.id.ib_add).performClick();
		AppRun.await(add::isFinishing);
	}

	/** The month the salary tab's calendar shows now. */
	public static GridView month(Activity main) {
		ViewFlipper flipper = (ViewFlipper) ((ViewGroup) main.findViewById(R.id.calendar_main)).getChildAt(0);
		return (GridView) flipper.getCurrentView();
	}

	/** The calendar's cell of a day ("yyyy-MM-dd"), once the month is laid out. */
	public static View day(Activity main, String date) {
		View[] cell = new View[1];
		AppRun.await(() -> {
			GridView grid = month(main);
			for (int i = 0; i < grid.getChildCount(); i++) {
				Object day = grid.getChildAt(i).getTag();
				if (day instanceof Date && new SimpleDateFormat("yyyy-MM-dd").format((Date) day).equals(date)) {
					cell[0] = grid.getChildAt(i);
				}
			}
			if (cell[0] == null) {
				// Lets a frame pass, so a month just rebuilt is laid out.
				ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			}
			return cell[0] != null;
		});
		return cell[0];
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Taps the calendar at a cell. */
	public static void tap(Activity main, View cell) {
		View grid = month(main);
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.idle();
	}

	/** Swipes the calendar horizontally. */
	public static void swipe(Activity main, float fromX, float toX) {
		View grid = month(main);
		long t = SystemClock.uptimeMillis();
		float y = grid.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 4; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, y, 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
	}

	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private AttendanceRun() {
	}
}
