// Plain stand-in for the Facebook SDK sign-in: one local user signs in at once, with no network.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
					return false;
				}
			};
		}
	}
}
