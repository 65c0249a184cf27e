/*
 * Abstract click listener with an empty onClick for subclasses to override.
 */
package com.calrovel.xxx.webapp.manager.user.gold.views;

import android.view.View;

public abstract class GoldViewClick implements View.OnClickListener {

	@Override
	public void onClick(View view) {
	}

}
