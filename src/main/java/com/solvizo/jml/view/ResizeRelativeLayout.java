/*
 * A RelativeLayout that passes every size change to one registered listener, so a screen can react
 * when its window is resized.
 */
package com.solvizo.jml.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Reports its size changes, e.g. when the soft keyboard opens or closes.
 */
public class ResizeRelativeLayout extends RelativeLayout {
	/**
	 * Only one listener is kept; setting another replaces it, and null stops the callbacks.
	 */
	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	/**
	 * Android passes 0 for oldw and oldh on the first layout, so listeners can tell the initial
	 * size from a later change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass runs first so the view's own state is updated before the listener reacts.
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
