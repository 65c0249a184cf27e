package testing;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Runs the app as Android would under Robolectric: starts screens, waits for the stand-in. */
public final class AppRun {

	public static StandIn server() {
		return StandIn.start();
	}

	/** Starts the launcher the way Android does: MAIN / LAUNCHER intent of the package. */
	public static Activity launch() {
		server();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	public static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
			Activity activity = controller.get();
			// As Android does, a screen that finishes in onCreate is not started nor resumed.
			if (!activity.isFinishing()) {
				controller.start().postCreate(null).resume().visible();
			}
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen that the app started last, or fails when it started none. */
	public static Activity next() {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started");
		}
		return start(intent);
	}

	/** Lets the main looper run until the condition holds (network replies arrive meanwhile). */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the main looper run a little: replies to requests already sent get delivered. */
	public static void idle() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Android may close a screen while another app is in front (the camera, the gallery) and make
	 * it anew from its saved state when the answer comes; returns the new screen.
	 */
	public static Activity recreate(Activity screen) {
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(screen, state);
		Activity again = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).create(state).start()
				.restoreInstanceState(state).postCreate(state).resume().visible().get();
		idle();
		return again;
	}

	/** Launches the app and logs in on the log-in screen; returns the screen that follows. */
	public static Activity login(String mobile, String password) {
		Activity screen = launch();
		if (screen.isFinishing()) {
			screen = next();
		}
		((TextView) screen.findViewById(com.ralsaro.yytsalaryv3.R.id.et_username)).setText(mobile);
		((TextView) screen.findViewById(com.ralsaro.yytsalaryv3.R.id.et_user_pwd)).setText(password);
		ShadowToast.reset();
		screen.findViewById(com.ralsaro.yytsalaryv3.R.id.btn_denglu).performClick();
		Activity login = screen;
		await(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		Activity main = login.isFinishing() ? next() : login;
		// As a user would, wait until the main screen has loaded the company's people, which the
		// person pickers read.
		if (main instanceof com.ralsaro.main_fragment.MainActivity) {
			String company = com.calrovel.xxx.webapp.manager.user.UserManager.getInstance().getMemoryUser().getDbcid();
			if (company != null && !company.isEmpty()) {
				await(() -> !com.ralsaro.main_fragment.MainActivity.list_all.isEmpty());
			}
		}
		return main;
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible TextViews (and buttons) of a screen, in tree order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen's window into target/<name>.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private AppRun() {
	}
}
