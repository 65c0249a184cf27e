/*
 * An activity with no behaviour beyond the base onCreate.
 */
package com.lanrobex;

import android.app.Activity;
import android.os.Bundle;

public class MyActivityList extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
