// Stand-in for the repackaged pull-to-refresh library's PullToRefreshListView: a ListView
// (getRefreshableView) whose start indicator is its first header row, so item positions run
// one ahead of the adapter, and whose end indicator is its footer.
package opensource.component.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list takes the XML attributes too (divider, selector...), but not the id,
		// visibility or padding, which stay with this outer view.
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setVisibility(View.VISIBLE);
		listView.setPadding(0, 0, 0, 0);
		return listView;
	}

	@Override
	void addLoadingLayouts(LoadingLayout start, LoadingLayout end) {
		getRefreshableView().addHeaderView(start, null, false);
		getRefreshableView().addFooterView(end, null, false);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		if (lv.getFirstVisiblePosition() > 0) {
			return false;
		}
		View first = lv.getChildAt(0);
		return first == null || first.getTop() >= lv.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		if (lv.getLastVisiblePosition() < lv.getCount() - 1) {
			return false;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		return last == null || last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
	}

	@Override
	protected void onEndIndicatorChanged() {
		ListView lv = getRefreshableView();
		lv.setSelectionFromTop(lv.getCount() - 1, lv.getHeight() - endLayout.getVisibleHeight());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
