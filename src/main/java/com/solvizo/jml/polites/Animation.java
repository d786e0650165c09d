/*
 * Contract for one animation step applied to a GestureImageView.
 */
package com.solvizo.jml.polites;

public interface Animation {
	boolean update(GestureImageView view, long duration);
}
