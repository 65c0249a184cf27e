/*
 * Turns the gesture lock on and off and lets the user re-enter the gesture, with each change gated
 * by the account password. The enabled flag lives under the state key of the private hpwds
 * preferences and is mirrored in lockState and the toggle. onCreate restores the flag, then forces
 * it off when no pattern is saved. Flipping the toggle opens a confirmation dialog that compares
 * the MD5 of the typed text with the stored password value; a match writes the flag, and cancel
 * reverts the toggle. Turning the lock on without a saved pattern sends the user to create one
 * instead.
 */
package com.system.seeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.alltools.PublicUtils;
import com.dorremex.utils.MyActivityManager;
import com.global.GApplication;
import com.allavio.MyGestureLock.gesture.GuideGesturePasswordActivity;
import com.allavio.MyGestureLock.gesture.UnlockGesturePasswordActivity;
import com.ralsaro.yytsalaryv3.R;
import com.calrovel.xxx.webapp.manager.user.UserManager;

public class HandpassActivity extends Activity {
	private ImageView FixpassForDialog;
	private ToggleButton splitbutton;
	private RelativeLayout ringagain;
	private ImageButton ib_back;
	/**
	 * Holds 1 when the lock is treated as on and 0 when it is off, kept in step with the toggle.
	 */
	int lockState = 0;
	private GApplication app;
	private Dialog dialog;
	/**
	 * The stored password of the in-memory user, read once in onCreate and compared against the
	 * MD5 of the dialog input.
	 */
	String ppwd;
	private UserManager mUserManager;
	private SharedPreferences shared;
	private static final int NOT_CHECK = 2;
	private static final int IS_CHECK = 1;

	private static final int RE_SET = 3;
	private int chooseType;
	private EditText ed;
	/**
	 * Set in onCreate from whether a pattern is saved; it decides whether enabling goes to pattern
	 * creation or just stores the flag.
	 */
	public boolean ishanfpass;
	public static String gopass="true";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_handpass);
		MyActivityManager.getInstance().pushOneActivity(this);
		app = (GApplication) getApplication();
		mUserManager = UserManager.getInstance();
		shared = getSharedPreferences("hpwds", Activity.MODE_PRIVATE);
		FixpassForDialog = (ImageView) findViewById(R.id.FixpassForDialog);
		splitbutton = (ToggleButton) findViewById(R.id.splitbutton);
		ringagain = (RelativeLayout) findViewById(R.id.ringagain_change);
		ib_back = (ImageButton) findViewById(R.id.ib_back);

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HandpassActivity.this.finish();
			}
		});

		ppwd = UserManager.getInstance().getMemoryUser().getPassword();
		// The preference is read first; the pattern check below can still override the result.
		if (shared.getBoolean("state", false)) {
			splitbutton.setChecked(true);
			lockState = 1;
			FixpassForDialog.setVisibility(View.VISIBLE);
		} else {
			splitbutton.setChecked(false);
			FixpassForDialog.setVisibility(View.GONE);
			lockState = 0;
		}
		// without a saved pattern the lock cannot be on
		if (app.getLockPatternUtils().savedPatternExists()) {
			ishanfpass = true;
		} else {
			ishanfpass = false;
			splitbutton.setChecked(false);
			lockState = 0;
		}

		splitbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The toggle has already flipped when this runs, so checked means the user is
				// turning the lock on and gets dialog type 2. The icon visibility changes at once,
				// and the dialog's cancel button rolls the toggle and the icon back.
				if (splitbutton.isChecked()) {
					FixpassForDialog.setVisibility(View.VISIBLE);
					Fixpass_ForDialog(2);
					chooseType = NOT_CHECK;
					lockState = 1;
				} else {
					FixpassForDialog.setVisibility(View.GONE);
					lockState = 0;
					Fixpass_ForDialog(1);
					chooseType = IS_CHECK;
				}

			}
		});
		ringagain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Re-entering the gesture requires the lock to be on; the unlock screen is opened
				// with a type extra of handpass.
				if (splitbutton.isChecked()) {
					Intent intent = new Intent(HandpassActivity.this,
							UnlockGesturePasswordActivity.class);
					intent.putExtra("type", "handpass");
					startActivity(intent);
					HandpassActivity.this.finish();
					splitbutton.setChecked(true);
				} else {
					Toast.makeText(getApplicationContext(), "尚未启用手势密码",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	// type 1: confirm turning the gesture lock off, type 2: confirm turning it on
	@SuppressLint("ResourceAsColor")
	public void Fixpass_ForDialog(final int type) {
		// A new dialog is created on every call and kept in the field so the button listeners can
		// dismiss it; touching outside does not close it.
		dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.my_dialog_login);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView userid = (TextView) dialog.findViewById(R.id.userid);
		userid.setText(mUserManager.getMemoryUser().getUsername());
		Button exit = (Button) dialog.findViewById(R.id.exit);
		exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel restores the toggle to its state before the click: type 1 puts it back
				// on, and type 2 puts it back off.
				switch (type) {
				case 1:
					splitbutton.setChecked(true);
					FixpassForDialog.setVisibility(View.VISIBLE);
					break;
				case 2:
					FixpassForDialog.setVisibility(View.GONE);
					splitbutton.setChecked(false);
				}
				dialog.dismiss();
			}
		});
		Button success = (Button) dialog.findViewById(R.id.success);
		final EditText Edittext = (EditText) dialog.findViewById(R.id.etname);
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String text = Edittext.getText().toString();
				switch (type) {
				case 1:
					// A wrong password clears the field and leaves the dialog open for another
					// try; the preference is written only after a match.
					if (PublicUtils.MD5(text).equals(ppwd)) {
						splitbutton.setChecked(false);
						FixpassForDialog.setVisibility(View.GONE);
						SharedPreferences.Editor editor = shared.edit();
						editor.putBoolean("state", false);
						editor.commit();
						dialog.dismiss();
					} else {
						Toast.makeText(HandpassActivity.this, "与原密码不匹配，请重新输入", Toast.LENGTH_LONG).show();
						Edittext.setText("");
					}
					break;
				case 2:
					if (PublicUtils.MD5(text).equals(ppwd)) {
						// With no saved pattern, the user is sent to create one, this screen
						// finishes, and this branch writes no preference; with a pattern, the flag
						// is saved as true.
						if (!ishanfpass) {
							Intent intent = new Intent(HandpassActivity.this, GuideGesturePasswordActivity.class);
							startActivity(intent);
							HandpassActivity.this.finish();
							splitbutton.setChecked(true);

						} else {
							lockState = 1;
							SharedPreferences.Editor editor = shared.edit();
							editor.putBoolean("state", true);
							editor.commit();

						}

						FixpassForDialog.setVisibility(View.VISIBLE);
						dialog.dismiss();
					} else {
						Toast.makeText(HandpassActivity.this, "与原密码不匹配，请重新输入",
								Toast.LENGTH_LONG).show();
						Edittext.setText("");
					}
					break;
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
