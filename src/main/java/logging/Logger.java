/*
 * Writes debug and error messages to the Android log under one fixed tag, through static methods.
 */
package logging;

import android.util.Log;

/**
 * Writes messages to the Android log under one tag.
 */
public class Logger {
	private static final String TAG = "ZooSurvivor";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
