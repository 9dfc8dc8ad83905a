/*
 * Stand-in for the Umeng analytics SDK (stubs/): no analytics service is reached; events are
 * written to the log instead of being sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.i("MobclickAgent", eventId + " " + params);
    }
}
