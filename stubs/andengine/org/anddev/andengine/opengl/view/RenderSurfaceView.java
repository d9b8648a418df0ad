// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.input.touch.TouchEvent;

/** The engine's view: it draws nothing and hands its touches to the engine in camera coordinates. */
public class RenderSurfaceView extends SurfaceView {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	/**
	 * Ignored here; the real view picks a GL config with these bit sizes.
	 */
	public void setEGLConfigChooser(final int pRedSize, final int pGreenSize, final int pBlueSize,
			final int pAlphaSize, final int pDepthSize, final int pStencilSize) {
	}

	public void setRenderer(final Engine pEngine) {
		mEngine = pEngine;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pEvent) {
		if (mEngine == null) {
			return false;
		}
		float x = pEvent.getX(), y = pEvent.getY();
		if (getWidth() > 0 && getHeight() > 0) {
			x = x * mEngine.getCamera().getWidth() / getWidth();
			y = y * mEngine.getCamera().getHeight() / getHeight();
		}
		final int action = pEvent.getActionMasked() == MotionEvent.ACTION_CANCEL ? MotionEvent.ACTION_UP
				: pEvent.getActionMasked();
		mEngine.onTouch(new TouchEvent(action, x, y));
		return true;
	}
}
