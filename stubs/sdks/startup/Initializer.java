// Plain stand-in for the SDKs' start-up initializer: it only logs.
package startup;

import android.content.Context;
import android.util.Log;

public class Initializer {
	public static void initialize(final Context context) {
		Log.i("Initializer", "initialize " + context.getPackageName());
	}
}
