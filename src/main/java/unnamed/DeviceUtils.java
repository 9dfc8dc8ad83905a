/*
 * Checks against the running SDK level.
 */
package unnamed;

import android.os.Build;

public class DeviceUtils {

    /**
     * True on API 19 and above.
     */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    //3.0之前的bitmap需要手动回收
    public static boolean requiresBitmapRecycling() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }
}
