/*
 * Gathers device, app and locale facts once in init and serves them through getters. init fills
 * the fields from the package manager, telephony, Wi-Fi, display and configuration services and
 * the first line of /proc/cpuinfo, each in its own try block, so a failure leaves only that
 * block's fields unset. Strings pass through removeSpaces, which maps null or empty to the
 * configured unknown value, so init must run before the getters. Network type, location,
 * orientation, installed packages and manifest meta-data are looked up live on each call instead.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class DeviceInfo implements DeviceInfoProvider {
    private String versionName;
    private String appName;
    private String versionCode;
    private String timeZone;
    private String macAddress;
    private String deviceId;
    private String subscriberId;
    private String screenSize;
    private float density;
    private int screenWidth;
    private int screenHeight;
    private String countryCode;
    private String language;
    private String locale;
    private Context context;
    private String packageName;
    private boolean initialized = false;
    /** configuration parameters */
    private DeviceConstants config;

    private String operatorName;
    private String cpuInfo;
    private boolean locationDone = false;
    private boolean networkDone = false;
    private boolean cpuDone = false;
    private String errorMessage = null;

    public void init(Context context, DeviceConstants config) {
        this.context = context.getApplicationContext();
        // config is assigned before the first removeSpaces call on the next step, because
        // removeSpaces reads config.unknownValue.
        this.config = config;

        packageName = removeSpaces(context.getPackageName());

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            // A failed label lookup is only logged; the check below then falls back to the package
            // name.
            appName = pm.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            AppLogger.logException(e, "Failed to lookup application label.  Make sure this is specified in your AndroidManifest.xml");
        }
        // Covers both an empty label and a failed lookup, so appName always ends up non-empty once
        // the package name is known.
        if (TextUtils.isEmpty(appName)) {
            appName = packageName;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = removeSpaces(packageInfo.versionName);
            // If getPackageInfo throws, versionName and versionCode stay null rather than the
            // unknown value, because removeSpaces is never reached.
            versionCode = removeSpaces(String.valueOf(packageInfo.versionCode));
        } catch (Exception e) {
            AppLogger.logException(e, "Get PackageInfo exception.");
        }

        try {
            // Telephony fields are read only when READ_PHONE_STATE is granted; otherwise deviceId,
            // subscriberId and operatorName stay null and countryCode is taken from the locale
            // below.
            if (hasPermission("android.permission.READ_PHONE_STATE")) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // countryCode is not passed through removeSpaces here, so an empty ISO string
                // stays empty and reaches the locale fallback.
                countryCode = tm.getNetworkCountryIso();
                deviceId = removeSpaces(tm.getDeviceId());
                subscriberId = removeSpaces(tm.getSubscriberId());
                operatorName = removeSpaces(tm.getNetworkOperatorName());
            }
        } catch (Exception e) {
            AppLogger.logException(e, "Get TelephonyManager exception.");
        }

        if (TextUtils.isEmpty(countryCode)) {
            // Use locale if cannot get country code from telephony.
            countryCode = removeSpaces(Locale.getDefault().getCountry());
        }

        try {
            if (hasPermission("android.permission.ACCESS_WIFI_STATE")) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // A failure leaves macAddress null, which getDeviceId treats like an empty value
                // and skips.
                macAddress = removeSpaces(wifiManager.getConnectionInfo().getMacAddress());
            }
        } catch (Exception e) {
            AppLogger.logException(e, "Get WifiManager exception.");
        }

        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // Height comes first: a display 1920 pixels high and 1080 wide gives "1920x1080" with
            // the default separator.
            screenSize = String.valueOf(screenHeight) + this.config.separator + String.valueOf(screenWidth);
            density = dm.density;
        } catch (Exception e) {
            AppLogger.logException(e, "Get WindowManager exception.");
        }

        try {
            Configuration configuration = context.getResources().getConfiguration();
            if (configuration == null || configuration.locale == null) {
                // Without a locale both language and locale get the unknown value and timeZone
                // stays null.
                language = locale = this.config.unknownValue;
            } else {
                // The display name loses its spaces, e.g. "English (United States)" becomes
                // "English(UnitedStates)".
                language = removeSpaces(configuration.locale.getDisplayName());
                locale = removeSpaces(configuration.locale.toString());
                Calendar calendar = Calendar.getInstance(configuration.locale);
                // get timezone raw offset
                timeZone = removeSpaces(String.valueOf(calendar.getTimeZone().getRawOffset() / 3600000));
            }
        } catch (Exception e) {
            AppLogger.logException(e,"Get Configuration exception.");
        }

        FileReader fileReader = null;
        try {

            fileReader = new FileReader("/proc/cpuinfo");
        } catch (Exception e) {
            AppLogger.errorWithCause("Could not open file /proc/cpuinfo", e);
            // If the file cannot be opened init returns here; since this is the last step, no
            // other field is skipped.
            return;
        }

        if (fileReader != null) {
            try {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(fileReader, 1024);

                    String line = reader.readLine();

                    if (line != null) {
                        // Only the first line is read and the text after its first colon is kept,
                        // e.g. "Processor : ARMv7 Processor" gives "ARMv7Processor"; with no colon
                        // indexOf gives -1 and the whole line is kept.
                        cpuInfo = removeSpaces(line.substring(line.indexOf(':') + 1));
                    }
                } catch (IOException e) {
                    AppLogger.errorWithCause("Could not read from file /proc/cpuinfo", e);
                } finally {
                    // Both readers are closed whether or not reading failed; an exception from
                    // close lands in the outer catch and is only logged.
                    if (reader != null) {
                        reader.close();
                    }
                    if (fileReader != null) {
                        fileReader.close();
                    }
                }
            } catch (Exception e) {
                AppLogger.errorWithCause("Could not open file /proc/cpuinfo", e);
            }
        }
    }

    public boolean hasPermission(String checkPermission) {
        // Checks the permission for this app's own package through the context field, so init must
        // have run before this is called.
        return context.getPackageManager().checkPermission(checkPermission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isPortrait() {
        // Returns false before init; landscape and undefined orientations also give false.
        if (context == null) {
            return false;
        }
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                // The returned info is discarded; reaching the next line at all means the package
                // exists, and only NameNotFoundException maps to false.
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public String getDeviceId() {
        // Tries the telephony device id, then the MAC address, then the secure ANDROID_ID setting,
        // skipping any value that is empty or equal to the unknown value; e.g. without
        // READ_PHONE_STATE and ACCESS_WIFI_STATE both fields are null and ANDROID_ID is returned.
        if (!TextUtils.isEmpty(deviceId) && !config.unknownValue.equals(deviceId)) {
            return deviceId;
        }
        if (!TextUtils.isEmpty(macAddress) && !config.unknownValue.equals(macAddress)) {
            return macAddress;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Override
    public String getScreenSize() {
        return screenSize;
    }

    @Override
    public String[] getNetworkType() {
        // Element 0 is the connection kind and element 1 the mobile subtype name; both start as
        // the unknown value and stay so without permission or an active connection.
        String[] results = {config.unknownValue, config.unknownValue};
        if (this.context == null || !hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
            return results;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi wins when both are connected, and element 1 then keeps the unknown value.
            if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)// wifi
            {
                results[0] = this.config.wifiType;
            } else {
                NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)// data networks
                {
                    results[0] = this.config.cellType;
                    // The subtype name comes straight from NetworkInfo, e.g. "LTE", and is not
                    // passed through removeSpaces.
                    results[1] = mobile.getSubtypeName();
                }
            }
        }
        return results;
    }

    @Override
    public Location getLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The cached GPS fix is preferred; the network provider is tried only if fine
            // permission is missing or GPS has no last-known fix. Neither call asks for a new
            // location.
            if (hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    AppLogger.info("get location from gps:" + location.getLatitude() + "," + location.getLongitude());
                    return location;
                }
            }
            if (hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    AppLogger.info("get location from network:" + location.getLatitude() + "," + location.getLongitude());
                    return location;
                }
            }
            // Reached when neither provider gave a location; the method then returns null, as it
            // does after any exception.
            AppLogger.warn("Could not get loction from GPS or Cell-id, lack ACCESS_COARSE_LOCATION or ACCESS_COARSE_LOCATION permission?");
        } catch (Exception e) {
            AppLogger.logException(e,"");
        }
        return null;

    }

    @Override
    public String getOperatorName() {
        return operatorName;
    }

    @Override
    public String getMetaData(String key) {
        if (context != null) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                if (ai != null && ai.metaData != null) {

                    // Values of any type are stringified, so an integer entry 3 returns "3"; a
                    // missing key, missing meta-data bundle or failed lookup returns null.
                    Object value = ai.metaData.get(key);
                    if (value != null) {
                        return value.toString();
                    }
                }
            } catch (Exception e) {

                AppLogger.error("Could not read meta-data from AndroidManifest.xml.");
            }
        }
        return null;
    }

    @Override
    public String getCpuInfo() {
        return cpuInfo;
    }

    private String removeSpaces(String value) {
        if (TextUtils.isEmpty(value)) {
            // Null or empty input maps to the unknown value; only plain spaces are removed, so
            // tabs and other whitespace stay.
            return config.unknownValue;
        }
        return value.replaceAll(" ", "");
    }

    /**
     * Default strings for the screen size separator, the two connection kinds and missing values;
     * the fields are public and are read at each use, not copied in init.
     */
    public static class DeviceConstants {
        public String separator = "x";
        public String wifiType = "wifi";
        public String cellType = "cell";
        public String unknownValue = "unknown";
    }
}
