/*
 * Single callback receiving a translation step from a move animation.
 */
package com.solvizo.jml.polites;

public interface MoveAnimationListener {
	void onMove(float tx, float ty);
}
