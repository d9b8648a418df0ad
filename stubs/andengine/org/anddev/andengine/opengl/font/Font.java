// Plain stand-in for AndEngine (GLES1), written from this project's calls; no GL: it keeps state and draws nothing.
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.ITexture;

/**
 * A typeface at a size; text is measured with a Paint. Where the host has no text engine (the
 * Paint reports no line height), sizes are estimated from the font size instead.
 */
public class Font {
	private static final float ESTIMATED_ADVANCE = 0.55f;

	private final Paint mPaint = new Paint();
	private final float mSize;
	private final boolean mMeasured;
	private final int mLineHeight;
	private final int mLineGap;

	public Font(final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias,
			final int pColor) {
		mPaint.setTypeface(pTypeface);
		mPaint.setTextSize(pSize);
		mPaint.setAntiAlias(pAntiAlias);
		mPaint.setColor(pColor);
		mSize = pSize;
		final Paint.FontMetrics metrics = mPaint.getFontMetrics();
		mMeasured = metrics.descent - metrics.ascent > 0;
		mLineHeight = (int) Math.ceil(mMeasured ? metrics.descent - metrics.ascent : pSize * 1.2f);
		mLineGap = (int) Math.ceil(mMeasured ? metrics.leading : pSize * 0.1f);
	}

	public int getLineHeight() {
		return mLineHeight;
	}

	public int getLineGap() {
		return mLineGap;
	}

	public int getStringWidth(final String pText) {
		// Without measured metrics, width is estimated at 0.55 of the size per character;
		// AndEngine measures the real glyphs.
		return (int) Math.ceil(mMeasured ? mPaint.measureText(pText) : pText.length() * mSize * ESTIMATED_ADVANCE);
	}
}
