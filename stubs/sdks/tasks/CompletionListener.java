// Plain stand-in for Firebase Remote Config: the defaults handed to it are the config; fetching, offline, never succeeds.
package tasks;

public interface CompletionListener<T> {
	void onComplete(TaskResult<T> task);
}
