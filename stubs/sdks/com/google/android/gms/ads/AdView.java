// Plain stand-in for the Google Mobile Ads SDK: no ad network here, so no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** The banner's place in the layout; it stays empty. */
public class AdView extends View {
	private AdSize mAdSize;
	private String mAdUnitId;

	public AdView(final Context context) {
		super(context);
	}

	public void setAdSize(final AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdUnitId(final String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(final AdRequest adRequest) {
	}

	public void destroy() {
	}
}
