/*
 * Stand-in for the Baidu ad SDK's banner view (stubs/): no ad network is reached, so no ad is ever
 * served and a listener hears onAdFailed once the view is attached.
 */
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
    }

    public static void setAppSid(Context context, String appSid) {
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAdFailed("no ad served");
        }
    }

    public void destroy() {
        listener = null;
    }
}
