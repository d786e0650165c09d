package com.solvizo.jml.view.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager.
	 * 绑定指标到视图页面。
	 */
	void setViewPager(ViewPager view);
	
	/**
	 * Bind the indicator to a ViewPager.
	 * 绑定指标到视图页面。
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 *
	 * <p>This <strong>must</strong> be used if you need to set the page before
	 * the views are drawn on screen (e.g., default start page).</p>
	 * * <p>同时设置ViewPager和指示器的当前页面。</ p>
	 * <p>如果您需要在<强度>视图之前设置页面，则必须使用此方法。</ p>
	 * <p>如果需要设置一个页面，则可以使用此方法。
	 * 在屏幕上绘制视图（例如默认启动页面）。</ p>
	 */
	void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 * 设置一个页面更改侦听器，它将接收转发的事件。
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * Notify the indicator that the fragment list has changed.
	 * 通知指示器片段列表已更改。
	 */
	void notifyDataSetChanged();
}
