/*
 * A 3x3 grid view that builds a pattern from touches and draws it. onTouchEvent turns down, move,
 * up and cancel events into cells through getRowHit, getColumnHit and detectAndAddHit. Each cell
 * goes both into the ordered mPattern list and into the mPatternDrawLookup grid, and the two must
 * stay in step: the grid blocks reuse of a cell, and the list gives the drawing order. Listeners
 * get copies of the list. onDraw reads the same state plus mPatternDisplayMode, and hit tests and
 * drawing rely on the square sizes set in onSizeChanged.
 */
package com.allavio.MyGestureLock.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture grid, drawn in code. The user joins cells with a finger; the listener hears the
 * start, each added cell, and the finished pattern. Crossing over an unused middle cell adds it
 * too. Colours suit a dark background: white rings, blue for a pattern being drawn or accepted,
 * red for a wrong one.
 */
public class LockPatternView extends View {

	/**
	 * ARGB with alpha 0x80, so the idle rings are about half-transparent white.
	 */
	private static final int COLOR_RING = 0x80FFFFFF;
	private static final int COLOR_CORRECT = 0xFF2EA7E0;
	private static final int COLOR_WRONG = 0xFFE53935;
	/** Time each cell takes in the Animate display mode. */
	private static final int ANIMATE_STEP_MS = 700;

	/** One cell of the grid; instances are shared, get them with of(row, column). */
	public static class Cell {
		/**
		 * Nine shared instances, so comparing by identity (including List.equals, since equals is
		 * not overridden) matches cells with the same row and column.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		public static Cell of(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2");
			}
			return CELLS[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** Correct: as drawn; Animate: replays the pattern cell by cell; Wrong: shown in red. */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * A pattern holds at most nine cells, because the lookup grid stops a cell from being added
	 * twice.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];
	/**
	 * The last finger position, -1 before any touch; onDraw draws the trailing line from the last
	 * cell to this point.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mInStealthMode = false;
	private boolean mEnableHapticFeedback = true;
	/**
	 * True from the touch that first hits a cell until the finger lifts or the gesture is
	 * cancelled.
	 */
	private boolean mPatternInProgress = false;
	/**
	 * The reference time for the Animate replay in onDraw; setDisplayMode resets it.
	 */
	private long mAnimatingPeriodStart;
	private OnPatternListener mOnPatternListener;

	private float mSquareWidth;
	private float mSquareHeight;
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mDotPaint.setStyle(Paint.Style.FILL);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public boolean isInStealthMode() {
		return mInStealthMode;
	}

	/** In stealth mode the cells and lines of a pattern are not shown while it is drawn. */
	public void setInStealthMode(boolean inStealthMode) {
		mInStealthMode = inStealthMode;
	}

	public boolean isTactileFeedbackEnabled() {
		return mEnableHapticFeedback;
	}

	/** Whether each added cell gives a short vibration. */
	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	/** Shows the given pattern in the given mode. */
	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		mPattern.clear();
		// The pattern must be non-null. Its cells are copied, and the lookup grid is rebuilt so
		// that both views of the pattern agree.
		mPattern.addAll(pattern);
		clearPatternDrawLookup();
		for (Cell cell : pattern) {
			mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		}
		setDisplayMode(displayMode);
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		if (displayMode == DisplayMode.Animate) {
			mAnimatingPeriodStart = SystemClock.elapsedRealtime();
		}
		invalidate();
	}

	/** Removes the pattern and shows the empty grid. */
	public void clearPattern() {
		resetPattern();
	}

	/** Ignores touches until enableInput. */
	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	private void resetPattern() {
		mPattern.clear();
		clearPatternDrawLookup();
		// Also returns the mode to Correct, so a red Wrong display disappears when the grid is
		// cleared.
		mPatternDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// An unspecified side takes the other side's size, so the view stays square. For example,
		// a 1080 x 1500 space measures as 1080 x 1080.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = height;
		}
		int side = Math.min(width, height);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// For example, a width of 900 with 30 padding on each side gives squares 280 wide.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	/** Row under y, or -1 when y is between the hit areas (60% of a square). */
	private int getRowHit(float y) {
		// Only the middle 60% of a square counts as a hit; with a 300-high square the band starts
		// 60 in and is 180 tall. This lets a finger cross the gaps between cells without hitting
		// them.
		float hitSize = mSquareHeight * 0.6f;
		for (int i = 0; i < 3; i++) {
			float hitTop = getPaddingTop() + mSquareHeight * i + (mSquareHeight - hitSize) / 2f;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private int getColumnHit(float x) {
		float hitSize = mSquareWidth * 0.6f;
		for (int i = 0; i < 3; i++) {
			float hitLeft = getPaddingLeft() + mSquareWidth * i + (mSquareWidth - hitSize) / 2f;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	/** Adds the cell under (x, y), and an unused cell jumped over on the way, if any. */
	private Cell detectAndAddHit(float x, float y) {
		int row = getRowHit(y);
		int column = getColumnHit(x);
		// Cells already in the pattern are ignored, so each cell appears at most once.
		if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = row - last.getRow();
			int dColumn = column - last.getColumn();
			int gapRow = last.getRow();
			int gapColumn = last.getColumn();
			// Finds a cell jumped over. From (0,0) to (2,2) the gap is (1,1); from (0,0) to (0,2)
			// it is (0,1). From (0,0) to (2,1) the column differs by 1, so no gap is set and the
			// gap stays the last cell.
			if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
				gapRow = last.getRow() + (dRow > 0 ? 1 : -1);
			}
			if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
				gapColumn = last.getColumn() + (dColumn > 0 ? 1 : -1);
			}
			// When nothing was jumped, the gap is the last cell itself, which is already marked,
			// so nothing extra is added.
			if (!mPatternDrawLookup[gapRow][gapColumn]) {
				addCellToPattern(Cell.of(gapRow, gapColumn));
			}
		}
		Cell cell = Cell.of(row, column);
		addCellToPattern(cell);
		// Vibrates only for the touched cell, not for a jumped-over one.
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
							| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			// The listener gets a copy, so it may keep or change the list without touching the
			// view's state.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed while input is off.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each new touch starts a fresh pattern and clears any earlier or red display.
				resetPattern();
				if (startIfHit(x, y)) {
					mPatternInProgress = true;
				} else if (mOnPatternListener != null) {
					mOnPatternListener.onPatternCleared();
				}
				mInProgressX = x;
				mInProgressY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_MOVE:
				// A stroke that begins off the cells starts the pattern at the first cell it
				// reaches.
				if (!mPatternInProgress && startIfHit(x, y)) {
					mPatternInProgress = true;
				} else if (mPatternInProgress) {
					detectAndAddHit(x, y);
				}
				mInProgressX = x;
				mInProgressY = y;
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
				// A stroke that never hit a cell ends without onPatternDetected. A finished
				// pattern stays on screen until cleared or until the next touch down.
				if (mPatternInProgress) {
					mPatternInProgress = false;
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
					}
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture discards the partial pattern instead of reporting it.
				if (mPatternInProgress) {
					resetPattern();
					if (mOnPatternListener != null) {
						mOnPatternListener.onPatternCleared();
					}
				}
				return true;
			default:
				return false;
		}
	}

	/** Starts a pattern when (x, y) is on a cell. */
	private boolean startIfHit(float x, float y) {
		// Set even when nothing is hit, so starting a stroke always leaves Wrong mode.
		mPatternDisplayMode = DisplayMode.Correct;
		if (getRowHit(y) < 0 || getColumnHit(x) < 0) {
			return false;
		}
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternStart();
		}
		detectAndAddHit(x, y);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mPattern.size();
		boolean[][] drawn = mPatternDrawLookup;
		if (mPatternDisplayMode == DisplayMode.Animate) {
			// Shows 0, 1, ... count cells in turn, then starts again.
			long elapsed = SystemClock.elapsedRealtime() - mAnimatingPeriodStart;
			// With 3 cells the cycle is (3 + 1) * 700 = 2800 ms. At 1500 ms elapsed, 1500 % 2800 /
			// 700 = 2 cells are shown.
			count = (int) ((elapsed % ((count + 1) * ANIMATE_STEP_MS)) / ANIMATE_STEP_MS);
			drawn = new boolean[3][3];
			for (int i = 0; i < count; i++) {
				Cell cell = mPattern.get(i);
				drawn[cell.getRow()][cell.getColumn()] = true;
			}
			// Keeps redrawing every 50 ms for as long as the mode is Animate.
			postInvalidateDelayed(50);
		}
		// Stealth hides the pattern except in Wrong mode, which is always shown.
		boolean showPattern = !mInStealthMode || mPatternDisplayMode == DisplayMode.Wrong;
		int color = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		float radius = Math.min(mSquareWidth, mSquareHeight) * 0.3f;

		if (showPattern && count > 0) {
			mCurrentPath.reset();
			for (int i = 0; i < count; i++) {
				Cell cell = mPattern.get(i);
				float cx = getCenterXForColumn(cell.getColumn());
				float cy = getCenterYForRow(cell.getRow());
				if (i == 0) {
					mCurrentPath.moveTo(cx, cy);
				} else {
					mCurrentPath.lineTo(cx, cy);
				}
			}
			// The line to the finger is added only while a stroke is in progress.
			if (mPatternInProgress) {
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			mPathPaint.setColor(color);
			mPathPaint.setAlpha(160);
			mPathPaint.setStrokeWidth(radius * 0.2f);
			canvas.drawPath(mCurrentPath, mPathPaint);
		}

		// The ring stroke is at least 2 px even on small grids.
		mRingPaint.setStrokeWidth(Math.max(2f, radius * 0.06f));
		mDotPaint.setColor(color);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float cx = getCenterXForColumn(column);
				float cy = getCenterYForRow(row);
				// Cells not in the pattern, or all cells when the pattern is hidden, keep the
				// neutral ring colour.
				boolean on = showPattern && drawn[row][column];
				mRingPaint.setColor(on ? color : COLOR_RING);
				canvas.drawCircle(cx, cy, radius, mRingPaint);
				if (on) {
					canvas.drawCircle(cx, cy, radius * 0.35f, mDotPaint);
				}
			}
		}
	}
}
