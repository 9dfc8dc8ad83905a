/*
 * Shows a Baidu banner inside the layout's AdLinearLayout view. bindAdView must run first: it
 * checks the no-ad channel, version and channel ad switches and caches the container, and only
 * then can loadAd build a fresh AdView into it. The container stays hidden until the SDK reports
 * the ad shown. The cached container and the current AdView are per-instance state shared by load,
 * clear and destroy.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.leo.beauty.R;

import org.json.JSONObject;

public class BaiduAdProvider implements AdProvider {
    Context context;
    LinearLayout adContainer;
    String adId = "YOUR_BAIDU_AD_PLACE_ID";//广告位ID
    AdView adView;

    private static volatile BaiduAdProvider instance = null;

    private BaiduAdProvider() {
    }

    /**
     * Keeps the application context rather than the caller's context, so the provider does not
     * hold on to an Activity.
     */
    public BaiduAdProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void setAdId(String id) {
        this.adId = id;
    }

    @Override
    public void bindAdView(View v) {
        // The no-ad channel check comes first; when any gate fails the container is never looked
        // up, so a later loadAd does nothing.
        if (AppInfoUtil.isNoAdChannel(context)) {
            return;
        }
        //ad not turned on
        boolean adOn = AppInfoUtil.isAdOnByVersionCode(context);
        if (!adOn || !AppInfoUtil.isChannelAdOn(context)) {
            return;
        }

        // Only the first bound view is searched; later calls with another view keep using the
        // first container found.
        if (adContainer == null) {
            adContainer = (LinearLayout) v.findViewById(R.id.AdLinearLayout);
        }
        try {
            if (adContainer != null) {
                adContainer.removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until bindAdView has found a container. Any earlier ad view is removed, destroyed
     * and replaced.
     */
    private void createAdView() {
        if (adContainer != null) {
            try {
                adContainer.removeAllViews();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (adView != null) {
                adView.destroy();
            }
            // A new AdView is built on every load; the previous one was destroyed just above, so
            // each provider keeps at most one live AdView.
            adView = new AdView(context, adId);
            adView.setListener(new AdViewListener() {
                @Override
                public void onAdSwitch() {

                }

                @Override
                public void onAdShow(JSONObject info) {
                    // The container is set to GONE right after addView and only made visible here,
                    // so a failed load leaves no empty banner space.
                    if (adContainer != null) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdReady(AdView view) {
                    Logger.logWarn("baidu.onAdReady " + view);
                }

                @Override
                public void onAdFailed(String reason) {
                    Logger.logWarn("baidu.onAdFailed " + reason);
                }

                @Override
                public void onAdClick(JSONObject info) {
                    Logger.logWarn("baidu.onAdClick " + info.toString());
                }
            });
            if (adContainer != null) {
                adContainer.addView(adView);
                adContainer.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void clearAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public void loadAd() {
        createAdView();
    }

    @Override
    public void destroyAd() {
        if (AppInfoUtil.isNoAdChannel(context)) {
            return;
        }
        if (adView != null) {
            adView.destroy();
        }
    }


}
