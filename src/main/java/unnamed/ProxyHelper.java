/*
 * Returns an HTTP proxy built from the http.proxyHost and http.proxyPort system properties, but
 * only while the active network is mobile data. Otherwise it returns null, and callers connect
 * directly.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyHelper {
    public static Proxy getProxy(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String portStr = System.getProperty("http.proxyPort");
            int proxyPort = -1;
            // The port must be all digits and positive. "8080" gives 8080, while "" or "80a"
            // leaves -1, and then no proxy is returned.
            if (!TextUtils.isEmpty(portStr) && TextUtils.isDigitsOnly(portStr)) {
                proxyPort = Integer.valueOf(portStr);
            }
            String proxyHost = System.getProperty("http.proxyHost");
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
            }
        }
        return null;
    }
}
