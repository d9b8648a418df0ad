// Plain stand-in for the Facebook SDK sign-in: one local user signs in at once, with no network.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(final String message) {
		super(message);
	}
}
