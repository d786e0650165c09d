/*
 * Pages horizontally through an adapter while only a window of views is attached: the current one
 * plus up to mSideBuffer on each side. fill rebuilds that window around an adapter position and
 * keeps the view reused, snapToScreen animates to a neighbour, and finishScroll calls fill again
 * when the animation ends so the new page becomes the centre. Touch dragging and the auto flow
 * runnable both go through snapToScreen. An adapter must be set before the view is laid out or
 * touched.
 */
package com.solvizo.jml.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * Pages horizontally through its adapter, keeping mSideBuffer views loaded on each side of the
 * current one. The auto flow timer moves to the next page every few seconds while not touched.
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Fling speed in pixels per second beyond which a release goes to the neighbouring page.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int FLOW_DELAY = 4000;

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Attached views in adapter order; a view's index here is its screen number and its left edge
	 * sits at index times width.
	 */
	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final Handler mHandler = new Handler();
	private VelocityTracker mVelocityTracker;
	private Adapter mAdapter;
	private ViewSwitchListener mViewSwitchListener;
	/**
	 * The default of 2 keeps up to five views loaded.
	 */
	private int mSideBuffer = 2;
	private int mCurrentAdapterIndex;
	/**
	 * Index in mLoadedViews of the current view; mCurrentAdapterIndex minus this gives the adapter
	 * position of the first loaded view.
	 */
	private int mCurrentScreen;
	/**
	 * -1 means no page change is pending.
	 */
	private int mNextScreen = -1;
	private float mLastMotionX;
	private boolean mTouching;
	private boolean mAutoFlow;

	/**
	 * Reschedules itself every FLOW_DELAY and skips a step while touched or still scrolling.
	 */
	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mTouching && mScroller.isFinished()) {
				// At the last loaded view the target clamps to the current screen, so no page
				// change follows.
				snapToScreen(mCurrentScreen + 1);
			}
			mHandler.postDelayed(this, FLOW_DELAY);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first keeps repeated calls from queuing a second copy of the runnable.
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, FLOW_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removes the runnable, so the timer is restarted here if it was running.
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mFlowRunnable);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentScreen < mLoadedViews.size() ? mLoadedViews.get(mCurrentScreen) : null;
	}

	@Override
	public void setSelection(int position) {
		// Stops any animation and drops all views, so fill creates the whole window anew.
		mScroller.forceFinished(true);
		mNextScreen = -1;
		removeAllViewsInLayout();
		mLoadedViews.clear();
		fill(position);
	}

	/**
	 * Loads the views around position, keeping those already loaded and reusing the others.
	 */
	private void fill(int position) {
		// With adapter position 3 at screen 2, first is 1 and the views cover positions 1 to 5.
		int first = mCurrentAdapterIndex - mCurrentScreen;
		int start = Math.max(0, position - mSideBuffer);
		// The long sum cannot overflow when position plus the buffer exceeds int range.
		int end = (int) Math.min(mAdapter.getCount(), (long) position + mSideBuffer + 1);
		View[] views = new View[Math.max(0, end - start)];
		LinkedList<View> recycled = new LinkedList<View>();
		for (int i = 0; i < mLoadedViews.size(); i++) {
			// Continuing the example with new position 4: start is 2, the view for 1 gets slot -1
			// and is recycled, views for 2 to 5 keep slots 0 to 3, and slot 4 is filled from the
			// adapter for position 6.
			int slot = first + i - start;
			if (slot >= 0 && slot < views.length) {
				views[slot] = mLoadedViews.get(i);
			} else {
				recycled.add(mLoadedViews.get(i));
				removeViewInLayout(mLoadedViews.get(i));
			}
		}
		mLoadedViews.clear();
		for (int i = 0; i < views.length; i++) {
			if (views[i] == null) {
				// poll returns null once no recycled view is left, and the adapter then creates a
				// new view.
				views[i] = mAdapter.getView(start + i, recycled.poll(), this);
				// Adding in layout avoids a layout pass per view; one requestLayout follows.
				addViewInLayout(views[i], -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			}
			mLoadedViews.add(views[i]);
		}
		mCurrentAdapterIndex = position;
		mCurrentScreen = position - start;
		requestLayout();
		// Scrolling to the current view keeps the visible page in place after the window shifts;
		// before the first layout the width is 0 and onLayout realigns it.
		scrollTo(mCurrentScreen * getWidth(), 0);
		// Called on every fill, including setSelection, but not for an empty adapter.
		if (mViewSwitchListener != null && views.length > 0) {
			mViewSwitchListener.onSwitched(mLoadedViews.get(mCurrentScreen), position);
		}
	}

	private void snapToScreen(int screen) {
		// Clamps the target to the loaded views.
		mNextScreen = Math.max(0, Math.min(screen, mLoadedViews.size() - 1));
		mScroller.startScroll(getScrollX(), 0, mNextScreen * getWidth() - getScrollX(), 0);
		invalidate();
	}

	/**
	 * Jumps to the animation's end, then re-centres the window on the new page.
	 */
	private void finishScroll() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			scrollTo(mScroller.getCurrX(), 0);
		}
		if (mNextScreen != -1 && mNextScreen != mCurrentScreen) {
			// Current index 4 at screen 2 with next screen 3 refills around position 5.
			fill(mCurrentAdapterIndex + mNextScreen - mCurrentScreen);
		}
		mNextScreen = -1;
	}

	@Override
	public void computeScroll() {
		// The draw pass calls this; once the scroller is done, finishScroll commits the pending
		// page.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else {
			finishScroll();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (View child : mLoadedViews) {
			// Each page gets exactly this view's size.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (View child : mLoadedViews) {
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// A size change realigns the current page unless an animation is still running.
		if (changed && mScroller.isFinished()) {
			scrollTo(mCurrentScreen * (r - l), 0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Seen here before any child can consume it: the flag pauses auto flow, and a pending page
		// change is committed so the drag starts from a centred window.
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
			finishScroll();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
			mLastMotionX = ev.getX();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		int width = getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Keeps a parent from intercepting the rest of the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			int x = getScrollX() + (int) (mLastMotionX - ev.getX());
			// Drags cannot go past the first or last loaded view.
			scrollTo(Math.max(0, Math.min(x, (mLoadedViews.size() - 1) * width)), 0);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second, comparable with SNAP_VELOCITY.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			// Rounds to the nearest page: with width 1000 and scrollX 2600 the result is 3.
			int screen = (getScrollX() + width / 2) / width;
			// A fast move to the right goes back one page, wherever the drag ended.
			if (velocity > SNAP_VELOCITY && mCurrentScreen > 0) {
				screen = mCurrentScreen - 1;
			} else if (velocity < -SNAP_VELOCITY) {
				// snapToScreen clamps this if there is no next view.
				screen = mCurrentScreen + 1;
			}
			snapToScreen(screen);
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}
}
