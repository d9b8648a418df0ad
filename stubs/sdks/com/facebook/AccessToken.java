// Plain stand-in for the Facebook SDK sign-in: one local user signs in at once, with no network.
package com.facebook;

public class AccessToken {
	private final String mToken;
	private final String mUserId;

	public AccessToken(final String token, final String userId) {
		mToken = token;
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}
}
