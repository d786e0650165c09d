/*
 * Wraps its first child and turns vertical drags at its edges into pull-to-refresh at the top and
 * load-more at the bottom. Both touch paths send events through track, which fixes a pull
 * direction once the finger passes the touch slop, measures the pull, and on release starts a
 * refresh or a load if it reached the trigger distance. The caller must end each one with
 * setRefreshing(false) or setLoading(false). dispatchDraw paints the pull progress or an animated
 * bar from the same state.
 */
package com.solvizo.jml.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one scrolling child. Pulling down at its top refreshes, pulling up at its end loads more;
 * a coloured bar at that edge shows the pull and then the running refresh or load.
 */
public class SwipeRefreshLayout extends FrameLayout {
	public enum Mode {
		BOTH, PULL_FROM_START, PULL_FROM_END, DISABLED
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private final Paint mPaint = new Paint();
	/**
	 * Colours stay 0 until setColor is called; index 0 is the pull colour and all four cycle while
	 * busy.
	 */
	private final int[] mColors = new int[4];
	private final int mTouchSlop;
	/**
	 * Pull distance past the slop needed to fire; 64 dp, so 128 px at density 2.
	 */
	private final int mTrigger;
	private final int mBarHeight;
	private Mode mMode = Mode.BOTH;
	/**
	 * When false, canLoad also requires the child to be scrollable upward, meaning its content
	 * overflows.
	 */
	private boolean mLoadNoFull = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private OnRefreshListener mRefreshListener;
	private OnLoadListener mLoadListener;
	private float mDownY;
	// 1 while pulling down, -1 while pulling up, 0 otherwise
	private int mPullSign;
	/**
	 * Signed pull in pixels past the slop: positive when pulling down, negative when pulling up.
	 */
	private int mPull;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTrigger = (int) (64 * density);
		mBarHeight = (int) (4 * density);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	/**
	 * Whether a pull up loads more while the child's content does not fill it.
	 */
	public void setLoadNoFull(boolean loadNoFull) {
		mLoadNoFull = loadNoFull;
	}

	public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
		mColors[0] = getResources().getColor(colorRes1);
		mColors[1] = getResources().getColor(colorRes2);
		mColors[2] = getResources().getColor(colorRes3);
		mColors[3] = getResources().getColor(colorRes4);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mLoadListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Only changes state and redraws; the listener is not called, so this is how the caller ends a
	 * refresh.
	 */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		invalidate();
	}

	public void setLoading(boolean loading) {
		mLoading = loading;
		invalidate();
	}

	/**
	 * The refresh listener must be set before a refresh can start, here or from a pull.
	 */
	public void startRefresh() {
		setRefreshing(true);
		mRefreshListener.onRefresh();
	}

	private boolean canRefresh() {
		// The child must exist at index 0; canScrollVertically(-1) false means it is at its top.
		return (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_START) && !getChildAt(0).canScrollVertically(-1);
	}

	private boolean canLoad() {
		View child = getChildAt(0);
		// Not scrollable downward means the child is at its end.
		return (mMode == Mode.BOTH || mMode == Mode.PULL_FROM_END) && !child.canScrollVertically(1)
				&& (mLoadNoFull || child.canScrollVertically(-1));
	}

	/**
	 * Follows the gesture for both touch paths; returns whether a pull is in progress.
	 */
	private boolean track(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mPullSign = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The direction is chosen once per gesture and never while a refresh or load is
			// running.
			if (mPullSign == 0 && !mRefreshing && !mLoading) {
				if (y - mDownY > mTouchSlop && canRefresh()) {
					mPullSign = 1;
				} else if (mDownY - y > mTouchSlop && canLoad()) {
					mPullSign = -1;
				}
			}
			if (mPullSign != 0) {
				// With a slop of 16 and a 100 px drag down, mPull is 84; dragging back past the
				// start point clamps to 0 instead of turning negative. Dragging up 150 px gives
				// -134.
				mPull = mPullSign * Math.max(0, (int) (mPullSign * (y - mDownY)) - mTouchSlop);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// -134 from the example reaches a trigger of 128, so the load branch fires; the load
			// listener must be set.
			if (mPull >= mTrigger) {
				startRefresh();
			} else if (-mPull >= mTrigger) {
				setLoading(true);
				mLoadListener.onLoad();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Reached by release and cancel alike, so a pull never survives the end of a gesture.
			mPullSign = 0;
			mPull = 0;
			invalidate();
			break;
		}
		// Returning true from interception takes the gesture from the child once a pull starts;
		// later events then arrive at onTouchEvent.
		return mPullSign != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		// Claiming every event keeps the gesture here when no child consumed the down event.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = getWidth();
		// The bar sits at the top while refreshing or pulling down, otherwise at the bottom edge.
		int top = mRefreshing || mPull > 0 ? 0 : getHeight() - mBarHeight;
		if (mRefreshing || mLoading) {
			// the four colours take turns, each growing from the middle over the previous one
			long time = System.currentTimeMillis();
			// Each colour lasts 400 ms: at 1000 ms i is 2 and f is 0.5, so the next colour covers
			// the middle half.
			int i = (int) (time / 400 % 4);
			float f = time % 400 / 400f;
			mPaint.setColor(mColors[i]);
			canvas.drawRect(0, top, w, top + mBarHeight, mPaint);
			mPaint.setColor(mColors[(i + 1) % 4]);
			canvas.drawRect(w / 2 * (1 - f), top, w / 2 * (1 + f), top + mBarHeight, mPaint);
			// Requests another frame, so the bar keeps animating until both flags are cleared.
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (mPull != 0) {
			// A pull of 64 px against a trigger of 128 gives f 0.5, a centred bar half the width
			// wide.
			float f = Math.min(1f, Math.abs(mPull) / (float) mTrigger);
			mPaint.setColor(mColors[0]);
			canvas.drawRect(w / 2 * (1 - f), top, w / 2 * (1 + f), top + mBarHeight, mPaint);
		}
	}
}
