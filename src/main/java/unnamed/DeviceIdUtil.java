package unnamed;

import android.content.Context;

public class DeviceIdUtil {

    /**
     * The ID DeviceInfo gives after a fresh init with the default constants: telephony device ID,
     * then wifi MAC, then ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.init(context, new DeviceInfo.DeviceConstants());
        return deviceInfo.getDeviceId();
    }
}
