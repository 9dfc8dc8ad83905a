/*
 * Wraps android.util.Log behind one static switch. Each method forwards to Log.e, Log.i or Log.w
 * only while debugEnabled is true. All use the fixed tag except the error overload that takes its
 * own tag.
 */
package unnamed;

import android.util.Log;

public final class AppLogger {
    /**
     * Nothing shown here sets this to true, so every log call does nothing.
     */
    private static boolean debugEnabled = false;

    /**
     * Tag for every call except error(tag, message).
     */
    private static final String TAG = "AppLogger";

    public static void logException(Exception e, String message) {
        if (debugEnabled) {
            Log.e(TAG, message, e);
        }
    }

    public static void errorWithCause(String message, Exception e) {
        if (debugEnabled) {
            Log.e(TAG, message, e);
        }
    }

    public static void info(String message) {
        if (debugEnabled) {
            Log.i(TAG, message);
        }
    }

    public static void warn(String message) {
        if (debugEnabled) {
            Log.w(TAG, message);
        }
    }

    public static void error(String message) {
        if (debugEnabled) {
            Log.e(TAG, message);
        }
    }

    public static void error(String tag, String message) {
        if (debugEnabled) {
            Log.e(tag, message);
        }
    }

}
