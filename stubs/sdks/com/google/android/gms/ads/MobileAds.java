// Plain stand-in for the Google Mobile Ads SDK: no ad network here, so no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
	public static void initialize(final Context context, final OnInitializationCompleteListener listener) {
		// The listener is called before initialize returns; the Mobile Ads SDK calls it later.
		listener.onInitializationComplete(new InitializationStatus());
	}
}
