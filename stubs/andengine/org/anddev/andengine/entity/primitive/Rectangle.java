// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.entity.primitive;

import java.util.Locale;

import org.anddev.andengine.entity.shape.RectangularShape;

public class Rectangle extends RectangularShape {
	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	@Override
	protected String describeContent() {
		return String.format(Locale.US, "Rectangle rgb(%.2f,%.2f,%.2f)", mRed, mGreen, mBlue);
	}
}
