// Plain stand-in for the Google Mobile Ads SDK: no ad network here, so no ad is ever loaded.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	private final int mWidth;
	private final int mHeight;

	private AdSize(final int width, final int height) {
		mWidth = width;
		mHeight = height;
	}
}
