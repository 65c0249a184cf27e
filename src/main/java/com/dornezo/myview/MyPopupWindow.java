/*
 * Bottom popup menu whose two photo buttons report to the caller's listener while the cancel
 * button closes the popup. The constructor inflates the layout and wires the buttons. It then sets
 * full width, wrapped height, focus, the animation style and a translucent dark background.
 */
package com.dornezo.myview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ralsaro.yytsalaryv3.R;

public class MyPopupWindow extends PopupWindow {
	private View mMenuView;
	private Button btn_take_photo, btn_pick_photo, btn_cancel;

	public MyPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.button1);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.button2);
		btn_cancel = (Button) mMenuView.findViewById(R.id.button3);
		// Cancel is handled here, so the caller's listener only ever receives clicks from the
		// other two buttons.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// Both buttons share one listener, which can tell them apart by view id (button1 or
		// button2).
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popupAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// Returning true consumes every touch that reaches the menu view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {	
				int height = mMenuView.findViewById(R.id.linerLayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return true;
			}
		});
	}
}
