// Plain stand-in for the Google Mobile Ads SDK: no ad network here, so no ad is ever loaded.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
	public void onAdLoaded(final InterstitialAd interstitialAd) {
	}

	public void onAdFailedToLoad(final LoadAdError loadAdError) {
	}
}
