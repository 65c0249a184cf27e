// Stand-in for the wheel widget's WheelView: a vertical picker showing a few items of a
// LocaWheelAdapter with the current one in the middle; dragged or flung by touch, optionally
// cyclic, telling OnWheelChangedListeners when the current item changes.
package com.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private LocaWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	/** How far the items are drawn below their resting place, in px. */
	private float offset;
	private float lastTouchY;
	private int lastScrollerY;
	private boolean touching;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics()));
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -100000, 100000);
				postInvalidateOnAnimation();
				return true;
			}
		});
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/** Keeps the current item (clamped to the new items) and tells no listener. */
	public void setAdapter(LocaWheelAdapter<?> adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		offset = 0;
		invalidate();
	}

	public LocaWheelAdapter<?> getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		scroller.forceFinished(true);
		offset = 0;
		changeCurrent(index);
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrent(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			l.onChanged(this, old, index);
		}
	}

	private int getItemHeight() {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return h > 0 ? Math.max(1, h / visibleItems) : (int) (textPaint.getTextSize() * 2.2f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemHeight = (int) (textPaint.getTextSize() * 2.2f);
		int wantedHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		float maxText = textPaint.measureText("0000");
		for (int i = 0; i < getItemsCount(); i++) {
			maxText = Math.max(maxText, textPaint.measureText(adapter.getItemText(i)));
		}
		int wantedWidth = (int) maxText + (int) (textPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		int half = visibleItems / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + k * itemHeight + offset;
			float distance = Math.abs(y - centerY) / itemHeight;
			textPaint.setColor(distance < 0.5f ? Color.BLACK : 0xFF999999);
			canvas.drawText(adapter.getItemText(index), centerX, y + baselineShift, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			touching = true;
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scrollItems(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			if (scroller.isFinished()) {
				justify();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollItems(y - lastScrollerY);
			lastScrollerY = y;
			if (!cyclic && offset == 0 && isAtBoundFor(scroller.getFinalY())) {
				// A fling ran into the first or last item.
				scroller.forceFinished(true);
			}
			postInvalidateOnAnimation();
		} else if (!touching && offset != 0) {
			justify();
		}
	}

	private boolean isAtBoundFor(int finalY) {
		return (finalY > 0 && currentItem == 0) || (finalY < 0 && currentItem == getItemsCount() - 1);
	}

	/** Brings the nearest item to rest in the middle. */
	private void justify() {
		if (offset == 0) {
			return;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
		postInvalidateOnAnimation();
	}

	private void scrollItems(float dy) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		offset += dy;
		while (offset > itemHeight / 2f) {
			if (!cyclic && currentItem == 0) {
				break;
			}
			offset -= itemHeight;
			changeCurrent(cyclic ? (currentItem - 1 + count) % count : currentItem - 1);
		}
		while (offset < -itemHeight / 2f) {
			if (!cyclic && currentItem == count - 1) {
				break;
			}
			offset += itemHeight;
			changeCurrent(cyclic ? (currentItem + 1) % count : currentItem + 1);
		}
		if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0))) {
			offset = 0;
		}
		invalidate();
	}
}
