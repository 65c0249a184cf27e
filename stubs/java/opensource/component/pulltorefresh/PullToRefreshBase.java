// Stand-in for the repackaged pull-to-refresh library's PullToRefreshBase: a vertical
// LinearLayout around a scrolling view; pulling that view past its start or end (as Mode
// allows) shows an indicator and, when released far enough, calls the refresh listener until
// onRefreshComplete().
package opensource.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a pull from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Tells a pull from the start (down) from a pull from the end (up). */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2f;

	private final V refreshableView;
	final LoadingLayout startLayout;
	final LoadingLayout endLayout;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<V> onRefreshListener;
	private OnRefreshListener2<V> onRefreshListener2;
	private boolean refreshing;
	/** 1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int pulling;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		startLayout = new LoadingLayout(context, "下拉刷新...", "放开以刷新...", "正在载入...");
		endLayout = new LoadingLayout(context, "上拉加载更多...", "放开以加载...", "正在载入...");
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addLoadingLayouts(startLayout, endLayout);
	}

	protected abstract V createRefreshableView(Context context, AttributeSet attrs);

	/** Places the two indicators inside or beside the refreshable view. */
	abstract void addLoadingLayouts(LoadingLayout start, LoadingLayout end);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Called when the end indicator changes height, so the view can keep it in sight. */
	protected void onEndIndicatorChanged() {
	}

	public final V getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<V> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<V> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				if (includeStart) startLayout.setPullLabel(pullLabel);
				if (includeEnd) endLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (includeStart) startLayout.setRefreshingLabel(refreshingLabel);
				if (includeEnd) endLayout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				if (includeStart) startLayout.setReleaseLabel(releaseLabel);
				if (includeEnd) endLayout.setReleaseLabel(releaseLabel);
			}
		};
	}

	/** Hides the indicators; a new pull can start a new refresh. */
	public void onRefreshComplete() {
		// The library scrolls the indicator away with an animation, but this stub hides both
		// indicators at once.
		refreshing = false;
		pulling = 0;
		startLayout.reset();
		endLayout.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This stub returns false here and in onTouchEvent while refreshing, so the list keeps
		// scrolling. The library, by default, keeps consuming touches during a refresh.
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			return startPullIfReady(ev.getY() - downY);
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - downY;
			if (pulling == 0 && !startPullIfReady(dy)) {
				return true;
			}
			LoadingLayout layout = pulling > 0 ? startLayout : endLayout;
			int height = (int) (Math.max(0f, pulling > 0 ? dy : -dy) / FRICTION);
			layout.setVisibleHeight(height);
			layout.showPull(height >= layout.getContentHeight());
			if (pulling < 0) {
				onEndIndicatorChanged();
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != 0) {
				LoadingLayout layout = pulling > 0 ? startLayout : endLayout;
				boolean fromStart = pulling > 0;
				pulling = 0;
				// The library starts a refresh on ACTION_CANCEL as well, and only when a refresh
				// listener is set. Here only ACTION_UP starts one, even with no listener, and
				// refreshing then stays true until onRefreshComplete().
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& layout.getVisibleHeight() >= layout.getContentHeight()) {
					startRefreshing(fromStart);
				} else {
					layout.reset();
				}
			}
			return true;
		default:
			return true;
		}
	}

	private boolean startPullIfReady(float dy) {
		if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
			pulling = 1;
		} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
			pulling = -1;
		}
		return pulling != 0;
	}

	private void startRefreshing(boolean fromStart) {
		refreshing = true;
		LoadingLayout layout = fromStart ? startLayout : endLayout;
		layout.setVisibleHeight(layout.getContentHeight());
		layout.showRefreshing();
		if (!fromStart) {
			onEndIndicatorChanged();
		}
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
