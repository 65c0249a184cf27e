package com.selnedor.waitwork;

import android.app.Activity;

/**
 * Base of the approval screen: Approval_Adapter takes it as its Context. FormInfo is the screen.
 */
public abstract class ApproveActivity extends Activity {
}
