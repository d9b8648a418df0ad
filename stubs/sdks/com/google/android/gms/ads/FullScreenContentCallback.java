// Plain stand-in for the Google Mobile Ads SDK: no ad network here, so no ad is ever loaded.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdDismissedFullScreenContent() {
	}

	public void onAdFailedToShowFullScreenContent(final AdError adError) {
	}

	public void onAdShowedFullScreenContent() {
	}
}
