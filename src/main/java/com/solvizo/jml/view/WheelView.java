/*
 * Vertical picker that draws the adapter's item views itself around mCurrentItem, shifted by
 * mOffset, with lines marking the middle row. Drags and flings both go through scroll, which keeps
 * the position within the items and splits it into an item index and a small offset. When no touch
 * or fling is running, computeScroll animates the leftover offset to zero so the wheel settles on
 * an item.
 */
package com.solvizo.jml.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.solvizo.jml.view.adapter.WheelViewAdapter;

/**
 * Vertical wheel drawing the adapter's item views around the current item, which sits between
 * two lines in the middle. Dragging and flinging change the current item.
 */
public class WheelView extends View {
	/**
	 * The wheel is five rows tall when the parent allows it.
	 */
	private static final int VISIBLE_ITEMS = 5;

	/**
	 * Two more slots than visible rows, so the partly shown rows above and below are drawn too;
	 * each slot's view is passed back to the adapter for reuse.
	 */
	private final View[] mItems = new View[VISIBLE_ITEMS + 2];
	private final Paint mLinePaint = new Paint();
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	// distance in pixels scrolled past the current item
	private float mOffset;
	/**
	 * Height of one row, taken from item 0; every row is drawn at this height, and it is 0 until
	 * measured or when there are no items.
	 */
	private int mItemHeight;
	/**
	 * Last scroller Y, used to turn scroller positions into deltas for scroll.
	 */
	private int mLastScrollY;
	private boolean mTouching;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which moves toward higher
				// indices.
				scroll(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				mLastScrollY = 0;
				// The fling starts at 0 with the velocity negated to match scroll's direction,
				// within bounds too wide to stop it; computeScroll ends it at an item end.
				mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				return true;
			}
		});
		mLinePaint.setColor(0xFFDDDDDD);
		mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// A new adapter can change the row height, so measuring is redone.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		// Stops any fling; the index is not clamped here.
		mScroller.forceFinished(true);
		mCurrentItem = index;
		mOffset = 0;
		invalidate();
	}

	/**
	 * Moves the wheel by dy pixels within its items; returns whether an end stopped it.
	 */
	private boolean scroll(float dy) {
		// Reporting a stop makes a running fling end when there is no row height.
		if (mItemHeight == 0) {
			return true;
		}
		// With rows of 40, item 3, offset 10 and dy 25, pos is 155; the current item becomes 4 and
		// the offset -5.
		float pos = mCurrentItem * mItemHeight + mOffset + dy;
		float clamped = Math.max(0, Math.min(pos, (mAdapter.getItemsCount() - 1) * mItemHeight));
		mCurrentItem = Math.round(clamped / mItemHeight);
		mOffset = clamped - mCurrentItem * mItemHeight;
		invalidate();
		// True when pos was clamped at the first or last item, e.g. a pos of -20 becomes 0.
		return clamped != pos;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (scroll(mScroller.getCurrY() - mLastScrollY)) {
				mScroller.forceFinished(true);
			}
			mLastScrollY = mScroller.getCurrY();
		} else if (!mTouching && mOffset != 0) {
			// settle on the nearest item
			mLastScrollY = 0;
			mScroller.startScroll(0, 0, 0, -Math.round(mOffset));
			mOffset = Math.round(mOffset);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mTouching = true;
			mScroller.forceFinished(true);
			// Keeps a parent from intercepting vertical drags on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTouching = false;
			// The redraw calls computeScroll, which starts settling once no fling runs.
			invalidate();
		}
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	private View itemView(int slot, int index, int width) {
		// The slot's previous view goes back to the adapter for reuse.
		View item = mAdapter.getItem(index, mItems[slot], null);
		mItems[slot] = item;
		if (item.getLayoutParams() == null) {
			// setText on a measured TextView reads its layout params
			item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Full width and unconstrained height, so each row takes its natural height.
		item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Laid out at the origin; onDraw positions each row by translating the canvas.
		item.layout(0, 0, width, item.getMeasuredHeight());
		return item;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		mItemHeight = 0;
		if (mAdapter != null && mAdapter.getItemsCount() > 0) {
			mItemHeight = itemView(0, 0, width).getMeasuredHeight();
		}
		// Asks for five rows, limited by the parent's height spec.
		setMeasuredDimension(width, resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mItemHeight == 0) {
			return;
		}
		// half is 3, so items from three above to three below the current one are drawn.
		int half = mItems.length / 2;
		int top = (getHeight() - mItemHeight) / 2;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (index >= 0 && index < mAdapter.getItemsCount()) {
				View item = itemView(i + half, index, getWidth());
				canvas.save();
				// With a height of 200 and rows of 40, the middle row's top is 80, row 1 starts at
				// 120 minus the offset.
				canvas.translate(0, top + i * mItemHeight - mOffset);
				item.draw(canvas);
				canvas.restore();
			}
		}
		// The two lines bound the middle row, where the current item rests once settled.
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
	}
}
