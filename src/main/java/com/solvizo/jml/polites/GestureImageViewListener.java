/*
 * Callbacks carrying a view's position, touch coordinates and scale changes.
 */
package com.solvizo.jml.polites;

public interface GestureImageViewListener {
	void onPosition(float x, float y);
	void onTouch(float x, float y);
    void onScale(float s);
}
