package com.allavio.MyGestureLock.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorremex.utils.MyActivityManager;
import com.ralsaro.yytsalaryv3.R;

/**
 * First step of switching the gesture lock on (HandpassActivity, when no pattern is saved):
 * explains the lock and leads to CreateGesturePasswordActivity.
 */
public class GuideGesturePasswordActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_gesture_password);
		MyActivityManager.getInstance().pushOneActivity(this);
		findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(this);
		findViewById(R.id.gesturepwd_guide_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gesturepwd_guide_btn) {
			startActivity(new Intent(this, CreateGesturePasswordActivity.class));
		}
		AnimationUtil.finishActivityAnimation(this);
	}
}
