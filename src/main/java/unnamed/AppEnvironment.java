package unnamed;

import android.content.Context;

import com.leo.beauty.App;

/**
 * The application and its device details, for code that has no context of its own.
 */
public class AppEnvironment {
    private static AppEnvironment instance;
    private DeviceInfo deviceInfo;

    public static synchronized AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    /**
     * The application; null before App.onCreate.
     */
    public Context getContext() {
        return App.instance;
    }

    /**
     * Initialised on first use with the default constants and kept from then on.
     */
    public synchronized DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
            deviceInfo.init(getContext(), new DeviceInfo.DeviceConstants());
        }
        return deviceInfo;
    }
}
