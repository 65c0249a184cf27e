/*
 * Extends ListView into a feed whose single non-selectable header row holds a stretchable profile
 * cover and a hidden message banner; a non-selectable footer text is added on the first
 * setAdapter. While the list sits at its top, touch moves feed a damped delta into
 * updateHeaderHeight, which resizes the header and switches its state between normal and ready
 * around mReadyHeight. Releasing past that height enters refreshing and calls onRefresh, and
 * resetHeaderHeight springs the height back through the Scroller, applied frame by frame in
 * computeScroll. An upward drag at the last row, or a footer tap, goes through startLoadMore. The
 * owner must call stopRefresh or stopLoadMore before another cycle of that kind can start.
 */
package com.dornezo.myview;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.app.alltools.PublicUtils;
import com.belsara.adapter.Popularoty;
import com.belsara.adapter.PopularotyAdapter;
import com.ralsaro.imageview.cycle.RoundImageview;
import com.ralsaro.yytsalaryv3.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import opensource.component.imageloader.core.DisplayImageOptions;
import opensource.component.imageloader.core.ImageLoader;

/**
 * The colleague-circle feed. Its one header row is the profile: an XListViewColleagueHeader whose
 * stretching area gets the cover picture, name, popularity count and avatar (built here), followed
 * by the unread-message banner. Pulling the cover down 60 dp past its 210 dp and letting go
 * refreshes; pulling up at the end of the list, or tapping the footer, loads more. Item positions
 * run one ahead of the data because of the header.
 */
public class XListViewColleague extends ListView {

	/** The cover of the last created or attached list, cleared when it is detached. */
	private static View coverView;

	/**
	 * Drives the spring-back of the header height; its current Y is the height, which
	 * computeScroll applies.
	 */
	private Scroller mScroller;
	/**
	 * Raw Y of the previous touch event; -1 means no gesture is in progress, so the next event
	 * seeds it.
	 */
	private float mLastY = -1;
	/**
	 * Set during a move when the finger goes up while the last row is visible; read on release to
	 * trigger loading more.
	 */
	private boolean mDragUp = false;

	private XListViewColleagueHeader mHeaderView;
	private ImageView mCoverIv;
	private ImageView mPersonImg;
	private TextView mNameTv;
	private TextView mPopularityTv;
	private TextView mMsgText;
	private TextView mFooterText;
	/**
	 * Makes setAdapter add the footer only once, even when it is called again.
	 */
	private boolean mFooterAdded = false;

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from the release that calls onRefresh until stopRefresh; while set, drags leave the
	 * header state alone and no second refresh starts.
	 */
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	/**
	 * True from startLoadMore until stopLoadMore; blocks repeated onLoadMore calls.
	 */
	private boolean mPullLoading = false;

	/**
	 * Resting cover height in px; resetHeaderHeight never animates below it.
	 */
	private int mMinHeight;
	/**
	 * Above this height the header shows ready, and a release there triggers a refresh.
	 */
	private int mReadyHeight;
	/**
	 * Starts empty so showPopularity works before initPersonInfo has run.
	 */
	private JSONArray mPopList = new JSONArray();
	/**
	 * Caches the cover picture in memory and on disk, and honours its EXIF orientation.
	 */
	private DisplayImageOptions mCoverOptions;

	public XListViewColleague(Context context) {
		super(context);
		init(context);
	}

	public XListViewColleague(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListViewColleague(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mMinHeight = PublicUtils.dp2px(context, 210);
		mReadyHeight = mMinHeight + PublicUtils.dp2px(context, 60);
		mCoverOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).build();

		// Wrapping the header and the banner in one vertical layout makes them a single list row
		// at position 0.
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.VERTICAL);
		mHeaderView = new XListViewColleagueHeader(context);
		headerRow.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Must come after mHeaderView exists, because buildProfile looks up progress_bar inside
		// it.
		buildProfile(context);
		mMsgText = new TextView(context);
		mMsgText.setGravity(Gravity.CENTER);
		int pad = dp(10);
		mMsgText.setPadding(pad, pad, pad, pad);
		mMsgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mMsgText.setTextColor(Color.WHITE);
		mMsgText.setBackgroundColor(Color.rgb(0x55, 0x55, 0x55));
		mMsgText.setVisibility(View.GONE);
		headerRow.addView(mMsgText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Passing false for isSelectable keeps the header row from being selected or clicked as an
		// item.
		addHeaderView(headerRow, null, false);

		// Created here but attached in setAdapter; it stays hidden until setPullLoadEnable(true).
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(dp(10), dp(15), dp(10), dp(15));
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		// Taps go through startLoadMore, so they obey the same enable and busy checks as the drag.
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/**
	 * Fills the header's stretching area (the container holding progress_bar) with the profile:
	 * the cover picture filling it, the progress bar over the cover's top, and name, popularity
	 * and avatar at its bottom right.
	 */
	private void buildProfile(Context context) {
		// The header layout must contain progress_bar, or getParent below throws a
		// NullPointerException; the bar's parent becomes the stretching area.
		View progressBar = mHeaderView.findViewById(R.id.progress_bar);
		ViewGroup container = (ViewGroup) progressBar.getParent();
		// A view can have only one parent, so the bar is removed here before it is re-added over
		// the cover further down.
		container.removeView(progressBar);
		// Clearing the padding lets the cover fill the area edge to edge.
		container.setPadding(0, 0, 0, 0);

		FrameLayout cover = new FrameLayout(context);
		mCoverIv = new ImageView(context);
		mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cover.addView(mCoverIv, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// A 32 dp square bar, centred horizontally and 12 dp below the cover's top edge.
		FrameLayout.LayoutParams barLp = new FrameLayout.LayoutParams(dp(32), dp(32),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		barLp.topMargin = dp(12);
		cover.addView(progressBar, barLp);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.RIGHT);
		mNameTv = new TextView(context);
		mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mNameTv.setTextColor(Color.WHITE);
		mNameTv.setShadowLayer(2, 1, 1, 0x99000000);
		texts.addView(mNameTv);
		mPopularityTv = new TextView(context);
		mPopularityTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mPopularityTv.setTextColor(Color.WHITE);
		mPopularityTv.setShadowLayer(2, 1, 1, 0x99000000);
		mPopularityTv.setPadding(0, dp(4), 0, 0);
		// Tapping the popularity count opens the ranking dialog.
		mPopularityTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopularity();
			}
		});
		texts.addView(mPopularityTv);

		LinearLayout profile = new LinearLayout(context);
		profile.setOrientation(LinearLayout.HORIZONTAL);
		profile.setGravity(Gravity.CENTER_VERTICAL);
		profile.addView(texts);
		mPersonImg = new RoundImageview(context);
		mPersonImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(dp(64), dp(64));
		imgLp.leftMargin = dp(10);
		profile.addView(mPersonImg, imgLp);
		FrameLayout.LayoutParams profileLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT);
		profileLp.rightMargin = dp(12);
		profileLp.bottomMargin = dp(12);
		cover.addView(profile, profileLp);

		container.addView(cover, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Set as soon as the profile exists, before the list is attached.
		coverView = cover;
	}

	private int dp(int value) {
		return PublicUtils.dp2px(getContext(), value);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// mCoverIv's parent is the cover FrameLayout, so reattaching makes the shared static point
		// at this list's cover again.
		coverView = (View) mCoverIv.getParent();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears it only if it still belongs to this list, so detaching an older list does not
		// wipe a newer one's cover.
		if (coverView == mCoverIv.getParent()) {
			coverView = null;
		}
	}

	/** The cover picture of the profile header (click target and popup anchor). */
	public static View cover() {
		// Null before any list is built and after the owning list detaches.
		return coverView;
	}

	public View getPersonImg() {
		return mPersonImg;
	}

	public TextView getMsgText() {
		return mMsgText;
	}

	/**
	 * Fills the profile header. poplist is the popularity ranking (items with touserid, username,
	 * userphoto, total, postname), shown when the popularity count is tapped.
	 */
	public void initPersonInfo(String username, String bbsphoto, String userphoto, JSONArray poplist,
			String popularityCount) {
		mNameTv.setText(username);
		// A null or empty bbsphoto keeps the current cover image.
		if (bbsphoto != null && !"".equals(bbsphoto)) {
			ImageLoader.getInstance().displayImage(bbsphoto, mCoverIv, mCoverOptions);
		}
		RoundImageviewHttpLoader.getImageLoader().displayImage(userphoto, mPersonImg,
				RoundImageviewHttpLoader.mOptions);
		// For example, a count of "12" shows "12人气".
		mPopularityTv.setText(popularityCount + "人气");
		// A null poplist is stored as an empty array, so showPopularity needs no null check.
		mPopList = poplist == null ? new JSONArray() : poplist;
	}

	/** Shows a new cover: the given picture, or the one at url when bitmap is null. */
	public void setImageview(String url, Bitmap bitmap) {
		if (bitmap != null) {
			mCoverIv.setImageBitmap(bitmap);
		} else {
			ImageLoader.getInstance().displayImage(url, mCoverIv, mCoverOptions);
		}
	}

	private void showPopularity() {
		List<Popularoty> list = new ArrayList<Popularoty>();
		// optJSONObject gives null for entries that are not objects, and those are skipped;
		// optString gives "" for missing keys.
		for (int i = 0; i < mPopList.length(); i++) {
			JSONObject jo = mPopList.optJSONObject(i);
			if (jo != null) {
				list.add(new Popularoty(jo.optString("touserid"), jo.optString("username"),
						jo.optString("userphoto"), jo.optString("total"), jo.optString("postname")));
			}
		}
		// No dialog is shown when no entry could be read.
		if (list.isEmpty()) {
			return;
		}
		PopularotyAdapter adapter = new PopularotyAdapter(getContext());
		adapter.setList(list);
		// The rows get no click handler; the 关闭 button just closes the dialog.
		new AlertDialog.Builder(getContext()).setTitle("人气榜").setAdapter(adapter, null)
				.setNegativeButton("关闭", null).show();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter so ListView wraps the adapter with it; older
		// Android versions reject addFooterView after setAdapter.
		if (!mFooterAdded) {
			mFooterAdded = true;
			LinearLayout footer = new LinearLayout(getContext());
			footer.addView(mFooterText, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// Passing false makes the footer row unselectable; clicks are handled by mFooterText's
			// own listener.
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		// Disabling does not stop the header from stretching; it only gates the ready state and
		// the refresh trigger.
		mEnablePullRefresh = enable;
	}

	/** Shows the "查看更多" footer and allows loading more while enabled. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewColleagueHeader.STATE_NORMAL);
			// Springs the header back; this returns at once if the header already sits at its
			// resting height.
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Restores the label only; the footer's visibility is left unchanged.
			mFooterText.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	private void startLoadMore() {
		// Ignored while disabled or already loading, so each cycle makes one onLoadMore call.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		// The label is set before the listener runs, so a stopLoadMore made inside the callback
		// still restores it.
		mFooterText.setText("加载中...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		// The delta is truncated to an int: an 18 px finger move divided by 1.8 adds 10 px.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// The state changes only when refresh is enabled and idle, so a refreshing header keeps
		// its state while dragged.
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (mHeaderView.getVisiableHeight() > mReadyHeight) {
				mHeaderView.setState(XListViewColleagueHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewColleagueHeader.STATE_NORMAL);
			}
		}
		// Pins the list to the header row, so the growing header pushes the content down instead
		// of scrolling.
		setSelection(0);
	}

	/** Springs the cover back to its 210 dp. */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height <= mMinHeight) {
			return;
		}
		// Animates the height from height to mMinHeight over 400 ms; for example, from 600 px down
		// to 420 px means dy = -180.
		mScroller.startScroll(0, height, 0, mMinHeight - height, 400);
		// Triggers a redraw, which calls computeScroll to run the first frame.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event of a gesture may not be ACTION_DOWN, so mLastY is seeded from whatever
		// arrives first.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mDragUp = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive deltaY means the finger moved down.
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header stretches only when its row is first and fully shown. A header taller
				// than rest also shrinks on upward moves; otherwise only downward pulls stretch
				// it.
				if (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0
						&& (mHeaderView.getVisiableHeight() > mMinHeight || deltaY > 0)) {
					updateHeaderHeight(deltaY / 1.8f);
				} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
					mDragUp = true;
				}
				break;
			// Every other action lands here, including up and cancel, and each ends the gesture.
			default:
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					if (mEnablePullRefresh && !mPullRefreshing
							&& mHeaderView.getVisiableHeight() > mReadyHeight) {
						mPullRefreshing = true;
						mHeaderView.setState(XListViewColleagueHeader.STATE_REFRESHING);
						if (mListener != null) {
							mListener.onRefresh();
						}
					}
					// Springs back either way, so the header rests at its resting height even
					// while refreshing.
					resetHeaderHeight();
				}
				// Loads more only if the last row is still visible when the finger lifts.
				if (mDragUp && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
				mDragUp = false;
				break;
		}
		// super always gets the event, so normal scrolling and flinging continue alongside the
		// stretching.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame sets the height to the current Y, and
		// postInvalidate schedules the next frame until it finishes.
		if (mScroller.computeScrollOffset()) {
			mHeaderView.setVisiableHeight(mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * onRefresh follows a pull release and onLoadMore a footer tap or a drag-up; the owner answers
	 * with stopRefresh or stopLoadMore.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
