/*
 * Stand-in for the Umeng update SDK (stubs/): no update server is reached, so no update is found.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void silentUpdate(Context context) {
    }
}
