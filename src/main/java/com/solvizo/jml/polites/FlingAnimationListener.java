/*
 * Callbacks from FlingAnimation: a translation per frame, then one completion call.
 */
package com.solvizo.jml.polites;

public interface FlingAnimationListener {
	void onMove(float tx, float ty);
	void onComplete();
}
