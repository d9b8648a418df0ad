// Plain stand-in for the Facebook SDK sign-in: one local user signs in at once, with no network.
package com.facebook.login;

import java.util.Collection;
import java.util.UUID;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

/** Signs in the local user: its id is made once per run, and success is reported on the UI thread. */
public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();
	private static final String LOCAL_USER_ID = "local-" + UUID.randomUUID();

	private FacebookCallback<LoginResult> mCallback;

	public static LoginManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The callback manager is ignored here, unlike the Facebook SDK, which delivers the login
	 * result through it.
	 */
	public void registerCallback(final CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		mCallback = callback;
	}

	public void logInWithReadPermissions(final Activity activity, final Collection<String> permissions) {
		final FacebookCallback<LoginResult> callback = mCallback;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), LOCAL_USER_ID)));
			}
		});
	}
}
