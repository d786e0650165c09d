/*
 * Decaying fling: each update turns velocity into a translation for the elapsed time, then scales
 * velocity by factor.
 */
package com.solvizo.jml.polites;

public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;
	private float factor = 0.95f; // DECELERATION
	private float threshold = 10.0f;

	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long duration) {

		// Duration is divided by 1000, so with velocityX 1000 and duration 16, tx is 16 and
		// velocityX then drops to 950.
		float tx = (velocityX * ((float) duration / 1000));
		float ty = (velocityY * ((float) duration / 1000));

		velocityX *= factor;
		velocityY *= factor;

		// Stops once either axis falls to threshold or below, and the last move is still sent
		// before onComplete.
		boolean cont = Math.abs(velocityX) > threshold
				&& Math.abs(velocityY) > threshold;

		if (listener != null) {

			listener.onMove(tx, ty);

			if (!cont) {
				listener.onComplete();
			}
		}

		return cont;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}

}
