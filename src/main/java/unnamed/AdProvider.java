/*
 * Contract that lets screens drive any banner ad back end interchangeably.
 */
package unnamed;

import android.view.View;

public interface AdProvider {
    void loadAd();
    void setAdId(String adId);
    void clearAd();
    void bindAdView(View v);
    void destroyAd();
}
