// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

/** A typeface at a size; text is measured with a Paint. */
public class Font {
	private final Paint mPaint = new Paint();
	private final int mLineHeight;
	private final int mLineGap;

	public Font(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias,
			final int pColor) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
		final Paint.FontMetrics metrics = mPaint.getFontMetrics();
		mLineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
		mLineGap = (int) Math.ceil(metrics.leading);
	}

	public int getLineHeight() {
		return mLineHeight;
	}

	public int getLineGap() {
		return mLineGap;
	}

	public int getStringWidth(final String pText) {
		return (int) Math.ceil(mPaint.measureText(pText));
	}
}
