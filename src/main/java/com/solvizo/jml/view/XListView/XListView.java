package com.solvizo.jml.view.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that can be pulled past its top (refresh) and past its end (load) when those pulls are
 * enabled; it springs back on release.
 */
public class XListView extends ListView {
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private final int mMaxPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxPull = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		boolean enabled = scrollY + deltaY < 0 ? mEnablePullRefresh : mEnablePullLoad;
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, enabled && isTouchEvent ? mMaxPull : 0, isTouchEvent);
	}
}
