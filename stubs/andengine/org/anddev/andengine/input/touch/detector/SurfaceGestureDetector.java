// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.input.touch.detector;

import android.os.SystemClock;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Turns a press and release into a gesture: a swipe when the finger travelled more than
 * SWIPE_MIN_DISTANCE, else a tap (a double tap when it follows a tap within DOUBLE_TAP_MILLIS).
 */
public abstract class SurfaceGestureDetector {
	private static final float SWIPE_MIN_DISTANCE = 120;
	private static final long DOUBLE_TAP_MILLIS = 300;

	private float mDownX, mDownY;
	private long mLastTapTime = -DOUBLE_TAP_MILLIS;

	protected abstract boolean onSingleTap();

	protected abstract boolean onDoubleTap();

	protected abstract boolean onSwipeUp();

	protected abstract boolean onSwipeDown();

	protected abstract boolean onSwipeLeft();

	protected abstract boolean onSwipeRight();

	public boolean onTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.isActionDown()) {
			mDownX = pSceneTouchEvent.getX();
			mDownY = pSceneTouchEvent.getY();
			return false;
		}
		if (!pSceneTouchEvent.isActionUp()) {
			return false;
		}
		final float dx = pSceneTouchEvent.getX() - mDownX;
		final float dy = pSceneTouchEvent.getY() - mDownY;
		if (Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(dx) >= Math.abs(dy)) {
			return dx < 0 ? onSwipeLeft() : onSwipeRight();
		}
		if (Math.abs(dy) > SWIPE_MIN_DISTANCE) {
			return dy < 0 ? onSwipeUp() : onSwipeDown();
		}
		final long now = SystemClock.uptimeMillis();
		final boolean doubleTap = now - mLastTapTime < DOUBLE_TAP_MILLIS;
		mLastTapTime = doubleTap ? -DOUBLE_TAP_MILLIS : now;
		return doubleTap ? onDoubleTap() : onSingleTap();
	}
}
