// Plain stand-in for Firebase Remote Config: the defaults handed to it are the config; fetching, offline, never succeeds.
package tasks;

import android.app.Activity;

/** A finished task: its listeners are called on the activity's main thread. */
public class TaskResult<T> {
	private final boolean mSuccessful;

	public TaskResult(final boolean successful) {
		mSuccessful = successful;
	}

	public boolean isSuccessful() {
		return mSuccessful;
	}

	public TaskResult<T> addCompletionListener(final Activity activity, final CompletionListener<T> listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onComplete(TaskResult.this);
			}
		});
		return this;
	}
}
