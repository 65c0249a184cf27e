// Part of the stand-in for the repackaged pull-to-refresh library: the indicator row shown at
// the start or end of the list (spinner + label); its height follows the pull.
package opensource.component.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends FrameLayout implements ILoadingLayout {
	/** Holds spinner and label; its height is the visible height of the indicator. */
	private final LinearLayout content;
	private final ProgressBar progress;
	private final TextView label;
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;
	private final int contentHeight;

	LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
		super(context);
		pullLabel = pull;
		releaseLabel = release;
		refreshingLabel = refreshing;
		float density = context.getResources().getDisplayMetrics().density;
		contentHeight = (int) (56 * density);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(GONE);
		content.addView(progress);
		label = new TextView(context);
		label.setTextSize(14);
		label.setPadding((int) (8 * density), 0, 0, 0);
		label.setText(pullLabel);
		content.addView(label);
		// A list row asking for height 0 would be measured unbounded, so the row wraps the
		// content and the content carries the height.
		addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	int getContentHeight() {
		return contentHeight;
	}

	void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		lp.height = Math.max(0, height);
		content.setLayoutParams(lp);
	}

	int getVisibleHeight() {
		return content.getLayoutParams().height;
	}

	void showPull(boolean pastRelease) {
		progress.setVisibility(GONE);
		label.setText(pastRelease ? releaseLabel : pullLabel);
	}

	void showRefreshing() {
		progress.setVisibility(VISIBLE);
		label.setText(refreshingLabel);
	}

	void reset() {
		setVisibleHeight(0);
		showPull(false);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
		if (progress.getVisibility() != VISIBLE) {
			label.setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
		if (progress.getVisibility() == VISIBLE) {
			label.setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}
}
