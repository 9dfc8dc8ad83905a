package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.leo.beauty.App;

/**
 * Application preferences class.
 */
public class PrefsUtil {

    /**
     * Takes whatever App.instance holds when this class first loads.
     */
    public static Context appContext = App.instance;

    /**
     * Sets long value for give key to shared preferences.
     *
     * @param key   - preferences key
     * @param value - value to be setted
     */
    public static void putLong(Context context, String key, long value) {
        // apply() writes asynchronously, and a read right after sees the new value in memory.
        getPrefsEditor(context).putLong(key, value).apply();
    }

    /**
     * Retrieves long value for given key from shared preferences.
     *
     * @param key - preferences key
     * @return value to retrieve for key, if key not found return defaultValue
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    /**
     * Sets integer value for give key to shared preferences.
     *
     * @param key   - preferences key
     * @param value - value to be setted
     */
    public static void putInt(Context context, String key, int value) {
        getPrefsEditor(context).putInt(key, value).apply();
    }

    /**
     * Retrieves integer value for given key from shared preferences.
     *
     * @param key - preferences key
     * @return value to retrieve for key, if key not found return defaultValue
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

    /**
     * Sets string value for give key to shared preferences.
     *
     * @param key   - preferences key
     * @param value - value to be setted
     */
    public static void putString(Context context, String key, String value) {
        getPrefsEditor(context).putString(key, value).apply();
    }


    /**
     * Sets boolean value for give key to shared preferences.
     *
     * @param key   - preferences key
     * @param value - value to be setted
     */
    public static void putBoolean(Context context, String key, boolean value) {
        getPrefsEditor(context).putBoolean(key, value).apply();
    }


    /**
     * get boolean value for give key from shared preferences.
     *
     * @param key   - preferences key
     * @param value - default value if key not found
     */
    public static boolean getBoolean(Context context, String key, boolean value) {
        return getPrefs(context).getBoolean(key, value);
    }


    /**
     * Every accessor uses the "PregnantMaster" file through the application context. A null
     * context returns null here, so the caller then gets a NullPointerException.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context == null ? null : context.getApplicationContext().getSharedPreferences("PregnantMaster", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getPrefsEditor(Context context) {
        return getPrefs(context).edit();
    }

}
