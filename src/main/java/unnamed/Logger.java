/*
 * Sends info, error and warning messages to the Android log under one fixed tag, but only while
 * the private debugEnabled flag is true; it starts false and is never assigned.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    private static boolean debugEnabled = false;

    public static void logInfo(String log) {
        if (debugEnabled) {
            Log.i("cet4free", log);
        }
    }

    public static void logError(String log) {
        if (debugEnabled) {
            Log.e("cet4free", log);
        }
    }

    public static void logWarn(String log) {
        if (debugEnabled) {
            Log.w("cet4free", log);
        }
    }

}
