// Plain stand-in for the Facebook SDK sign-in: one local user signs in at once, with no network.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
	private final JSONObject mJSONObject;

	public GraphResponse(final JSONObject jsonObject) {
		mJSONObject = jsonObject;
	}

	public JSONObject getJSONObject() {
		return mJSONObject;
	}
}
