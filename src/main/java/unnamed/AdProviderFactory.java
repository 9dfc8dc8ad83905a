/*
 * Picks the ad back end for a distribution channel id: fourteen listed ids get a new Baidu
 * provider on each call, and every other id, null included, gets the shared Waps singleton.
 */
package unnamed;

import android.content.Context;

public class AdProviderFactory {
    public static AdProvider createProvider(Context context, String channelId) {

        // equals is called on each literal, so a null channelId falls through to the Waps provider
        // without throwing.
        if ("nearme".equals(channelId) || "umeng".equals(channelId) || "qq".equals(channelId) || "huawei".equals(channelId) || "pp".equals(channelId)
                || "xiaomi".equals(channelId) || "appChina".equals(channelId) || "mumayi".equals(channelId) || "gfan".equals(channelId)
                || "meizu".equals(channelId) || "adev".equals(channelId) || "cet4free".equals(channelId) || "kuchuan".equals(channelId)
                || "baidu".equals(channelId)) {
            return new BaiduAdProvider(context);
        } else if ("waps".equals(channelId)) {
            return WapsAdProvider.getInstance(context);
        }
        //waps
        return WapsAdProvider.getInstance(context);
    }
}
