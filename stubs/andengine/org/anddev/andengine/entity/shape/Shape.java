// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.entity.shape;

import java.util.Locale;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObject;

/** A sized entity; it rotates and scales around its center unless told otherwise. */
public abstract class Shape extends Entity implements IShape {
	protected float mWidth;
	protected float mHeight;
	private final BufferObject mVertexBuffer = new BufferObject();

	protected Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		setSize(pWidth, pHeight);
		setRotationCenter(pWidth / 2, pHeight / 2);
		mScaleCenterX = pWidth / 2;
		mScaleCenterY = pHeight / 2;
	}

	protected void setSize(final float pWidth, final float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		mHeight = pHeight;
	}

	public float getWidthScaled() {
		return mWidth * mScaleX;
	}

	public float getHeightScaled() {
		return mHeight * mScaleY;
	}

	/**
	 * The blend factors are ignored in this stub, while AndEngine keeps them and applies them when
	 * the shape is drawn.
	 */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	public BufferObject getVertexBuffer() {
		return mVertexBuffer;
	}

	/** pX, pY are scene coordinates. */
	public boolean contains(final float pX, final float pY) {
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[1] >= 0 && local[0] <= mWidth && local[1] <= mHeight;
	}

	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}

	@Override
	protected void describeSelf(final StringBuilder pOut) {
		final String what = describeContent();
		if (what == null) {
			return;
		}
		final float[] at = convertLocalToSceneCoordinates(0, 0);
		pOut.append(String.format(Locale.US, "%s at %.0f,%.0f size %.0fx%.0f", what, at[0], at[1],
				getWidthScaled(), getHeightScaled()));
		if (mRotation != 0) {
			pOut.append(String.format(Locale.US, " rotated %.0f", mRotation));
		}
		if (getAlpha() < 1) {
			pOut.append(String.format(Locale.US, " alpha %.2f", getAlpha()));
		}
		pOut.append('\n');
	}

	/** One line saying what this shape shows, or null when it shows nothing of its own. */
	protected String describeContent() {
		return null;
	}
}
