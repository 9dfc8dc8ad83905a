/*
 * Checks that DeviceInfo.init reads the app and device correctly: app name, package, version,
 * screen size, manifest meta-data, installed-package lookup and device id. Phone-state permission
 * is granted first so the device id can be read from the shadow telephony manager. DeviceIdUtil is
 * then checked against a changed id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;

import com.leo.beauty.App;
import com.leo.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void initReadsAppAndDeviceAndDeviceIdUtilAnswersThroughIt() {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // " 86 0001 " comes back as "860001": spaces at the ends and inside are dropped.
        shadowOf(tm).setDeviceId(" 86 0001 ");

        DeviceInfo info = new DeviceInfo();
        info.init(app, new DeviceInfo.DeviceConstants());

        assertEquals(app.getString(R.string.app_name), info.getAppName());
        assertEquals("com.leo.beauty", info.getPackageName());
        assertEquals("1.0", info.getVersionName());
        assertEquals("1", info.getVersionCode());
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Screen size is written height first, as "HxW".
        assertEquals(dm.heightPixels + "x" + dm.widthPixels, info.getScreenSize());
        assertEquals("baidu", info.getMetaData("UMENG_CHANNEL"));
        assertTrue(info.isPackageInstalled("com.leo.beauty"));
        assertFalse(info.isPackageInstalled("com.example.absent"));
        assertEquals("860001", info.getDeviceId());

        // DeviceIdUtil returns the new id, not the one init read.
        shadowOf(tm).setDeviceId("77");
        assertEquals("77", DeviceIdUtil.getDeviceId(app));
    }
}
