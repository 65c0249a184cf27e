package testing.circle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.alltools.PublicUtils;
import com.app.alltools.RecordHelper;
import com.ralsaro.yytsalaryv3.R;

import standin.Accounts;
import standin.Colleagues;
import testing.AppRun;

/** Steps shared by the colleague circle and discussion tests. */
public final class Circle {

	/** An account with its own new company; its password is "pw" + mobile. */
	public static JSONObject account(String mobile, String name) throws Exception {
		return Accounts.addAccount(AppRun.server(), mobile, PublicUtils.MD5("pw" + mobile), name, name + "的公司");
	}

	/** A colleague in the company of another account. */
	public static JSONObject mate(JSONObject of, String mobile, String name) throws Exception {
		return Colleagues.addColleague(AppRun.server(), of, mobile, PublicUtils.MD5("pw" + mobile), name);
	}

	/** Launches the app and logs the account in; returns the main tabs screen. */
	public static Activity login(JSONObject user) throws Exception {
		new android.app.Instrumentation().setInTouchMode(true); // the user works the screen by touch
		String mobile = user.getString("mobile");
		return AppRun.login(mobile, "pw" + mobile);
	}

	/** Logs in and opens the colleague circle from the 应用 tab. */
	public static Activity circle(JSONObject me) throws Exception {
		Activity main = login(me);
		main.findViewById(R.id.application_layout).performClick();
		AppRun.idle();
		return open(main, R.id.layout_workmate);
	}

	/** Logs in and opens the discussion lists: 通知 tab, row 群聊. */
	public static Activity discussions(JSONObject me) throws Exception {
		Activity main = login(me);
		main.findViewById(R.id.notice_layout).performClick();
		AppRun.idle();
		ListView tab = (ListView) main.findViewById(R.id.lv_form);
		tab.performItemClick(null, 2, 2);
		return AppRun.next();
	}

	/** A discussion made on the stand-in by one account (its other device) with others invited. */
	public static String discussion(JSONObject by, String topic, JSONObject... invited) throws Exception {
		org.json.JSONArray ids = new org.json.JSONArray();
		for (JSONObject u : invited) {
			ids.put(u.getString("userid"));
		}
		return post("/PformAction/doDiscuss", new JSONObject().put("docid", "").put("topic", topic)
				.put("contents", "本周安排").put("fileid", "").put("invited", ids), by.getString("userid")).getString("data");
	}

	/** The rows list of the discussion list fragment shown at index i (0 全部, 1 删除). */
	public static ListView discussRows(Activity lists, int i) {
		View v = lists.getFragmentManager().getFragments().get(i).getView();
		return ((opensource.component.pulltorefresh.PullToRefreshListView) v.findViewById(R.id.lv_discuss_list))
				.getRefreshableView();
	}

	/** Row i of a list as the list's adapter draws it (headers not counted). */
	public static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	/** A finger put on a view at x, moved to toX and lifted. */
	public static void swipe(View v, float x, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 20, 0));
		AppRun.idle();
	}

	/** Screen resumes (after a screen it started has returned). */
	public static void resume(Activity a) {
		new android.app.Instrumentation().callActivityOnResume(a);
		AppRun.idle();
	}

	/** Posts json to a stand-in path as the user's other device would; returns the reply. */
	public static JSONObject post(String path, JSONObject json, String userid) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("json=" + URLEncoder.encode(json.toString(), "UTF-8") + "&userid=" + userid).getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(bytes);
		}
		return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
	}

	/** Clicks a view and starts the screen that the click started. */
	public static Activity open(Activity screen, int id) {
		screen.findViewById(id).performClick();
		AppRun.idle();
		return AppRun.next();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	public static void back(Activity done, Activity caller) {
		AppRun.await(done::isFinishing);
		Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
				Shadows.shadowOf(done).getResultIntent());
		AppRun.idle();
	}

	/** Returns a picked item (or the crop/camera app's answer) to the screen that asked for it. */
	public static void answer(Activity caller, android.content.Intent data) {
		android.content.Intent asked = Shadows.shadowOf(caller).getNextStartedActivity();
		Shadows.shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, data);
		AppRun.idle();
	}

	/** Lets the main looper draw a frame (layout passes run on frames). */
	public static void frame() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		AppRun.idle();
	}

	/** Ticks the people with these names in the person picker and confirms. */
	public static void pick(Activity picker, String... names) {
		ListView lv = (ListView) picker.findViewById(R.id.country_lvcountry);
		AppRun.await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		for (String name : names) {
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (AppRun.texts(lv.getAdapter().getView(i, null, lv)).contains(name)) {
					lv.performItemClick(null, i, i);
				}
			}
		}
		picker.findViewById(R.id.iv_commit).performClick();
		AppRun.idle();
	}

	/** Clicks the first view (in tree order) whose text starts with the given text. */
	public static boolean click(View v, String text) {
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith(text)) {
			v.performClick();
			AppRun.idle();
			return true;
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			if (click(((android.view.ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Waits until a list shows n rows besides its headers and footers. */
	public static void rows(ListView lv, int n) {
		AppRun.await(() -> lv.getAdapter() != null
				&& lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n);
	}

	/** The texts shown in a view, joined with "|". */
	public static String shown(View v) {
		return String.join("|", AppRun.texts(v));
	}

	public static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	/** The content of the popup window opened last. */
	public static View popup() {
		PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	/** Drags a view down (dy > 0) or up by dy pixels and lets go. */
	public static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 10 : 10 - dy;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame is drawn
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 50, y + dy, 0));
		AppRun.idle();
	}

	/**
	 * Records a voice note in the open recording popup: holds the microphone button for a while
	 * (the recorder's file gets the sound the microphone would give) and confirms.
	 */
	public static void record() throws Exception {
		View pop = popup();
		View mic = pop.findViewById(R.id.iv_record);
		long t = SystemClock.uptimeMillis();
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		AppRun.idle();
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		File file = new File(Environment.getExternalStorageDirectory(), "Recording/" + RecordHelper.file_my);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		}
		pop.findViewById(R.id.btn_ok).performClick();
		AppRun.idle();
	}

	/** The device's picture store (MediaStore images): a JPEG file per row. */
	public static class Media extends ContentProvider {
		private final List<String> paths = new ArrayList<>();

		/** Installs an empty picture store (on a mounted SD card). */
		public static Media install() {
			org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			return Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY).get();
		}

		/** Adds a picture (a small JPEG) and returns its content uri. */
		public Uri picture() throws Exception {
			Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			shoot(uri);
			return uri;
		}

		/**
		 * Answers the camera that the screen started last with a photo, while Android makes the
		 * screen anew (see AppRun.recreate); returns the new screen.
		 */
		public Activity shootAnew(Activity screen) throws Exception {
			android.content.Intent camera = Shadows.shadowOf(screen).getNextStartedActivity();
			shoot((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			Activity again = AppRun.recreate(screen);
			Shadows.shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
			return again;
		}

		/** Writes a photo into the row, as the camera app does with its EXTRA_OUTPUT. */
		public void shoot(Uri uri) throws Exception {
			try (FileOutputStream out = new FileOutputStream(path(uri))) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
				try {
					return new java.io.FileInputStream(path(uri));
				} catch (java.io.IOException e) {
					throw new IllegalStateException(e);
				}
			});
		}

		public String path(Uri uri) {
			return paths.get((int) ContentUris.parseId(uri) - 1);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] cols = projection == null ? new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA } : projection;
			MatrixCursor c = new MatrixCursor(cols);
			for (int i = 0; i < paths.size(); i++) {
				if (uri.getLastPathSegment().equals("media") || uri.getLastPathSegment().equals(String.valueOf(i + 1))) {
					Object[] row = new Object[cols.length];
					for (int k = 0; k < cols.length; k++) {
						row[k] = cols[k].equals(MediaStore.Images.Media.DATA) ? paths.get(i) : (Object) (long) (i + 1);
					}
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
			dir.mkdirs();
			paths.add(new File(dir, "IMG_" + (paths.size() + 1) + ".jpg").getPath());
			return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private Circle() {
	}
}
