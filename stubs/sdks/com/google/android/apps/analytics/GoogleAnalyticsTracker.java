// Plain stand-in for the Google Analytics tracker: it only logs.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/** Member names follow the project's calls: q sets the app version, o stops the tracker. */
public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();
	private static final String TAG = "Analytics";

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(final String accountId, final int dispatchPeriod, final Context context) {
		Log.i(TAG, "start " + accountId);
	}

	public void trackEvent(final String category, final String action, final String label, final int value) {
		Log.i(TAG, category + " / " + action + " / " + label + " / " + value);
	}

	public void q(final String appVersion) {
		Log.i(TAG, "app version " + appVersion);
	}

	public void o() {
		Log.i(TAG, "stop");
	}
}
