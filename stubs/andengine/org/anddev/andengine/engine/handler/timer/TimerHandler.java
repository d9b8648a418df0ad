// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

/** Fires once after the given seconds, or every period with autoReset, until reset or removed. */
public class TimerHandler implements IUpdateHandler {
	private float mTimerSeconds;
	private float mSecondsElapsed;
	private boolean mFired;
	private final boolean mAutoReset;
	private final ITimerCallback mCallback;

	public TimerHandler(final float pTimerSeconds, final ITimerCallback pCallback) {
		this(pTimerSeconds, false, pCallback);
	}

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mCallback = pCallback;
	}

	public void setTimerSeconds(final float pTimerSeconds) {
		mTimerSeconds = pTimerSeconds;
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (mFired) {
			return;
		}
		mSecondsElapsed += pSecondsElapsed;
		if (mSecondsElapsed < mTimerSeconds) {
			return;
		}
		if (mAutoReset) {
			mSecondsElapsed -= mTimerSeconds;
		} else {
			mFired = true;
		}
		// Fires at most once per update; AndEngine's auto-reset may fire several.
		mCallback.onTimePassed(this);
	}

	public void reset() {
		mFired = false;
		mSecondsElapsed = 0;
	}
}
