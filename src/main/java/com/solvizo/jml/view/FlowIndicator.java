package com.solvizo.jml.view;

/**
 * All Views implementing this interface can be attached to a ViewFlow to
 * present a Indicator of the current displayed View
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * The ViewFlow calls this method to inform its Indicator about scrolling.
	 * Useful for "color" mode of an Indicator
	 * 
	 * @param h
	 *            1st Parameter of mViewFlows onScroll()
	 * @param v
	 *            2nd Parameter of mViewFlows onScroll()
	 * @param oldh
	 *            3rd Parameter of mViewFlows onScroll()
	 * @param oldv
	 *            4th Parameter of mViewFlows onScroll()
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
	
	
	/**
	 * Attaches this indicator to the ViewFlow whose position it shows. onScrolled then receives
	 * that flow's scroll values.
	 */
	void setViewFlow(ViewFlow view);

}
