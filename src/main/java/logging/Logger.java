/*
 * A single shared Logger whose i method writes info lines tagged Big2.
 */
package logging;

import android.util.Log;

public class Logger {

	private static final Logger logger = new Logger();

	public static Logger getLogger() {
		return logger;
	}

	public void i(final String message) {
		Log.i("Big2", message);
	}
}
