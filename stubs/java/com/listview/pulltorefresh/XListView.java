// Stand-in for the XListView widget (com.listview.pulltorefresh): a ListView with a
// pull-down-to-refresh header row (position 0, so item positions run one ahead of the adapter)
// and a load-more footer (pull up past the end, or tap it).
package com.listview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final float FRICTION = 1.8f;

	private IXListViewListener listener;

	private final LinearLayout header;
	private final ProgressBar headerProgress;
	private final TextView headerLabel;
	private final TextView headerTime;
	private final int headerContentHeight;

	private final LinearLayout footerRow;
	private final LinearLayout footer;
	private final ProgressBar footerProgress;
	private final TextView footerLabel;
	private final int footerPullDistance;

	private boolean footerAdded;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private boolean refreshing;
	private boolean loadingMore;
	private float lastY = -1;
	private int footerPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		headerContentHeight = (int) (60 * density);
		footerPullDistance = (int) (50 * density);

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		header.addView(headerProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding((int) (8 * density), 0, 0, 0);
		headerLabel = new TextView(context);
		headerLabel.setText("下拉刷新");
		texts.addView(headerLabel);
		headerTime = new TextView(context);
		headerTime.setTextSize(12);
		headerTime.setVisibility(View.GONE);
		texts.addView(headerTime);
		header.addView(texts);
		// A list row asking for height 0 would be measured unbounded, so the row wraps the
		// header content and the content carries the pulled height.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow, null, false);

		footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.HORIZONTAL);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		footer.setPadding(0, pad, 0, pad);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(View.GONE);
		footer.addView(footerProgress);
		footerLabel = new TextView(context);
		footerLabel.setText("查看更多");
		footerLabel.setPadding((int) (8 * density), 0, 0, 0);
		footer.addView(footerLabel);
		footer.setVisibility(View.GONE);
		// The row wraps the content, so hiding the content leaves a row of no height.
		footerRow = new LinearLayout(context);
		footerRow.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerRow, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!enable) {
			loadingMore = false;
		}
		showFooterIdle();
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerLabel.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loadingMore = false;
		showFooterIdle();
	}

	/** Shown in the header as the time of the last refresh, e.g. "刚刚". */
	public void setRefreshTime(String time) {
		headerTime.setText("最近更新: " + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE: {
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float delta = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || delta > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + delta / FRICTION));
				headerLabel.setText(getHeaderHeight() >= headerContentHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
				return true;
			}
			if (pullLoadEnabled && !loadingMore && getLastVisiblePosition() == getCount() - 1
					&& (footerPull > 0 || delta < 0)) {
				// footerPull only counts how far the list is pulled up and changes the label; the
				// footer row itself does not move, unlike XListView, which raises the footer by
				// its bottom margin while it is pulled.
				footerPull = Math.max(0, (int) (footerPull - delta / FRICTION));
				footerLabel.setText(footerPull >= footerPullDistance ? "松开载入更多" : "查看更多");
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (getHeaderHeight() > 0 && !refreshing) {
				if (up && getHeaderHeight() >= headerContentHeight) {
					refreshing = true;
					setHeaderHeight(headerContentHeight);
					headerProgress.setVisibility(View.VISIBLE);
					headerLabel.setText("正在加载...");
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerPull > 0) {
				boolean load = up && footerPull >= footerPullDistance;
				footerPull = 0;
				if (load) {
					startLoadMore();
				} else if (!loadingMore) {
					showFooterIdle();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!pullLoadEnabled || loadingMore) {
			return;
		}
		loadingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerLabel.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void showFooterIdle() {
		footerProgress.setVisibility(View.GONE);
		footerLabel.setText("查看更多");
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	/**
	 * The new height applies at once, so releasing the header or calling stopRefresh snaps it shut
	 * or open with no slide, unlike XListView, which animates the header back with a Scroller.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
	}
}
