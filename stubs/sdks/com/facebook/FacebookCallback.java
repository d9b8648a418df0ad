// Plain stand-in for the Facebook SDK sign-in: one local user signs in at once, with no network.
package com.facebook;

public interface FacebookCallback<T> {
	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
