/*
 * Callbacks for a zoom step by factor around a point, then completion.
 */
package com.solvizo.jml.polites;

public interface ZoomAnimationListener {
	void onZoom(float factor, float zoomX, float zoomY);
	void onComplete();
}
