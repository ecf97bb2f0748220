package fi.cymevan.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics tracker, which can't be had here. Each hit is written to the log
 * under the tag "GAHelper"; nothing is sent anywhere.
 */
public class GAHelper {

	public static void initializeTracker(Context context) {
		Log.i("GAHelper", "Tracker initialized for " + context.getPackageName());
	}

	public static void sendView(String viewName) {
		Log.i("GAHelper", "View: " + viewName);
	}

	public static void sendUxEvent(String action, String label) {
		Log.i("GAHelper", "UX event: " + action + ", " + label);
	}

	public static void sendDbEvent(String action, String label) {
		Log.i("GAHelper", "DB event: " + action + ", " + label);
	}
}
