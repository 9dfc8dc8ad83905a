/*
 * Declares getters only: app identity and version, locale, language and time zone, device IDs,
 * screen, network, location, operator, manifest meta-data by key and CPU details.
 */
package unnamed;

import android.location.Location;

/**
 * What DeviceInfo tells about the app and the device.
 */
public interface DeviceInfoProvider {

    boolean isPortrait();

    boolean isPackageInstalled(String packageName);

    String getAppName();

    String getPackageName();

    String getVersionName();

    String getVersionCode();

    String getLocale();

    String getLanguage();

    String getTimeZone();

    String getMacAddress();

    String getDeviceId();

    String getScreenSize();

    String[] getNetworkType();

    Location getLocation();

    String getOperatorName();

    String getMetaData(String key);

    String getCpuInfo();

}
