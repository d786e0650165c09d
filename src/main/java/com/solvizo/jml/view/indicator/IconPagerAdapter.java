package com.solvizo.jml.view.indicator;

public interface IconPagerAdapter {

	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 * 在适配器中获取代表页面{@code index}的图标
	 */
	int getIconResId(int index);

	int getCount();
}
