/*
 * Abstract item-click listener whose onItemClick does nothing, so subclasses override only the
 * behaviour they need.
 */
package com.calrovel.xxx.webapp.manager.user.gold.views;

import android.view.View;
import android.widget.AdapterView;

public abstract class GoldListViewItemClick implements AdapterView.OnItemClickListener {
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long rowid) {
	}

}
