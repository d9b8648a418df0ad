// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.entity.primitive;

import java.util.Locale;

import org.anddev.andengine.entity.shape.Shape;

/** A line from (x1, y1) to (x2, y2); its position is the first point. */
public class Line extends Shape {
	private final float mLineWidth;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth) {
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
		mLineWidth = pLineWidth;
	}

	@Override
	protected String describeContent() {
		return String.format(Locale.US, "Line width %.0f rgb(%.2f,%.2f,%.2f)", mLineWidth, mRed, mGreen, mBlue);
	}
}
