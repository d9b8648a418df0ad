// Plain stand-in for the Google Mobile Ads SDK: no ad network here, so no ad is ever loaded.
package com.google.android.gms.ads;

public class AdError {
	private final String mMessage;

	public AdError(final String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}
