/*
 * Stand-in for the Baidu ad SDK's splash ad (stubs/): no ad network is reached, so the listener
 * hears onAdFailed on the main thread.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener,
                    String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad served");
            }
        });
    }
}
