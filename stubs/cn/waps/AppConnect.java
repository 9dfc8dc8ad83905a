/*
 * Stand-in for the Waps ad SDK (stubs/): no ad network is reached, so the banner container stays
 * empty.
 */
package cn.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class AppConnect {
    private static AppConnect instance;

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    public void setAdForeColor(int color) {
    }

    public void showBannerAd(Context context, LinearLayout container) {
    }

    public void close() {
    }
}
