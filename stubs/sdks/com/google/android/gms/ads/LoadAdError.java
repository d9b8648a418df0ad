// Plain stand-in for the Google Mobile Ads SDK: no ad network here, so no ad is ever loaded.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(final String message) {
		super(message);
	}
}
