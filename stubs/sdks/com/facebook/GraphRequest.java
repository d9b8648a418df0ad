// Plain stand-in for the Facebook SDK sign-in: one local user signs in at once, with no network.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** The "me" request answers, on the main thread, with the local user's id, first name and picture. */
public class GraphRequest {
	public static final String LOCAL_FIRST_NAME = "Player";
	public static final String LOCAL_PICTURE_URL = "http://localhost/avatar.png";

	private final AccessToken mAccessToken;
	private final GraphJSONObjectCallback mCallback;
	private Bundle mParameters = new Bundle();

	private GraphRequest(final AccessToken accessToken, final GraphJSONObjectCallback callback) {
		mAccessToken = accessToken;
		mCallback = callback;
	}

	public static GraphRequest newMeRequest(final AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(final Bundle parameters) {
		// These parameters are stored but never read: the answer always has id, first_name and
		// picture, while the Graph API returns the fields asked for.
		mParameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					final JSONObject me = new JSONObject().put("id", mAccessToken.getUserId())
							.put("first_name", LOCAL_FIRST_NAME)
							.put("picture", new JSONObject().put("data", new JSONObject().put("url", LOCAL_PICTURE_URL)));
					mCallback.onCompleted(me, new GraphResponse(me));
				} catch (JSONException e) {
					mCallback.onCompleted(null, new GraphResponse(null));
				}
			}
		});
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}
}
