/*
 * Shows a Waps banner in the layout's AdLinearLayout view through the AppConnect SDK, using one
 * shared provider whose context is replaced on every getInstance call. Only bindAdView and
 * destroyAd act; load, clear and id setting are empty, and the banner is requested during bind.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import cn.waps.AppConnect;

import com.leo.beauty.R;

class WapsAdProvider implements AdProvider {
    Context context;
    private static volatile WapsAdProvider instance = null;

    private WapsAdProvider() {

    }

    /**
     * Double-checked creation on the volatile field yields a single instance; the context
     * assignment runs on every call, so the last caller's context is the one used.
     */
    public static WapsAdProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (WapsAdProvider.class) {
                if (instance == null) {
                    instance = new WapsAdProvider();
                }
            }
        }
        instance.context = context;
        return instance;
    }

    @Override
    public void bindAdView(View v) {
        if (AppInfoUtil.isNoAdChannel(context)) {
            return;
        }
        // AppConnect is requested with the application context before the key_close_ad check, so
        // this happens even when ads are switched off by that preference.
        AppConnect.getInstance(context.getApplicationContext());
        boolean isAdOff = PrefsUtil.getBoolean(context, "key_close_ad", false);

        if (isAdOff) {
            return;
        }
        LinearLayout adLinearLayout = (LinearLayout) v.findViewById(R.id.AdLinearLayout);
        if (adLinearLayout != null) {

            AppConnect.getInstance(context).setAdForeColor(Color.BLACK);
            AppConnect.getInstance(context).showBannerAd(context,
                    adLinearLayout);
        }
    }

    @Override
    public void destroyAd() {
        if (AppInfoUtil.isNoAdChannel(context)) {
            return;
        }
        AppConnect.getInstance(context).close();
    }

    @Override
    public void clearAd() {

    }

    @Override
    public void loadAd() {

    }

    @Override
    public void setAdId(String id) {
    }

}
