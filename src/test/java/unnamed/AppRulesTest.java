/*
 * Checks app-wide rules against Robolectric's application. These cover the static setup done when
 * App starts, the channel taken from the manifest's UMENG_CHANNEL meta-data, and ad switches read
 * as JSON from the "umeng_online_config" preferences. They also cover the daytime window, theme
 * colours, the bundled week database and the banner ad providers. Meta-data is changed in place
 * through the shadow package manager, and config writes the preferences directly, so each test
 * sets the state it then reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.leo.beauty.App;
import com.leo.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * This is the live meta-data bundle of the installed package, so puts and removes are seen by
     * later channel reads.
     */
    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    private void config(String key, String value) {
        // Writes one key into the preferences the ad switches read, synchronously through commit.
        app.getSharedPreferences("umeng_online_config", 0).edit().putString(key, value).commit();
    }

    @Test
    public void appStartSetsTheInstanceAndTheImageLoader() {
        assertSame(app, App.instance);
        assertSame(app, ImageLoaderHelper.appContext);
        assertEquals("PregnantMaster", ImageLoaderHelper.diskCacheDirName);
    }

    @Test
    public void channelComesFromTheManifestAsTextOrNumber() {
        // The manifest channel is "baidu". An int value reads back as its text, and with the key
        // removed the answer is "91".
        assertEquals("baidu", AppInfoUtil.getChannel(app));
        metaData().putInt("UMENG_CHANNEL", 360);
        assertEquals("360", AppInfoUtil.getChannel(app));
        metaData().remove("UMENG_CHANNEL");
        assertEquals("91", AppInfoUtil.getChannel(app));
    }

    @Test
    public void channelAdSwitchReadsTheOnlineConfig() {
        // With no config the switch is off. A JSON object maps channel to boolean, and unparsable
        // text reads as off. Channel "adev" is on without any entry, and "360" stays off even when
        // listed true.
        assertFalse(AppInfoUtil.isChannelAdOn(app));
        config("channel_ad_switch", "{\"baidu\":true}");
        assertTrue(AppInfoUtil.isChannelAdOn(app));
        config("channel_ad_switch", "not json");
        assertFalse(AppInfoUtil.isChannelAdOn(app));
        metaData().putString("UMENG_CHANNEL", "adev");
        assertTrue(AppInfoUtil.isChannelAdOn(app));
        metaData().putString("UMENG_CHANNEL", "360");
        config("channel_ad_switch", "{\"360\":true}");
        assertFalse(AppInfoUtil.isChannelAdOn(app));
    }

    @Test
    public void versionCodeSwitchDecidesByTheElementWithThisVersionCode() {
        // No config counts as on. Only the element whose vc matches this app's version code
        // decides, through the current channel's key. A matching element without that key, or no
        // matching vc, leaves it on. For channel 163, empty config is off.
        assertTrue(AppInfoUtil.isAdOnByVersionCode(app));
        config("ad_switch_by_version_code", "[{\"vc\":\"1\",\"qq\":false}]");
        assertTrue(AppInfoUtil.isAdOnByVersionCode(app));
        config("ad_switch_by_version_code", "[{\"vc\":\"0\",\"baidu\":true},{\"vc\":\"1\",\"baidu\":false}]");
        assertFalse(AppInfoUtil.isAdOnByVersionCode(app));
        config("ad_switch_by_version_code", "[{\"vc\":\"7\",\"baidu\":false}]");
        assertTrue(AppInfoUtil.isAdOnByVersionCode(app));
        metaData().putString("UMENG_CHANNEL", "163");
        config("ad_switch_by_version_code", "");
        assertFalse(AppInfoUtil.isAdOnByVersionCode(app));
    }

    @Test
    public void specialChannelsAndAdIds() {
        assertTrue(AppInfoUtil.isSpecialChannel(app));
        // The second argument picks the Huawei id when the channel is baidu; on channel adev the
        // same call gives the dev id.
        assertEquals("YOUR_AD_APP_ID", AppInfoUtil.getAdAppId(app, false));
        assertEquals("YOUR_HUAWEI_AD_APP_ID", AppInfoUtil.getAdAppId(app, true));
        metaData().putString("UMENG_CHANNEL", "adev");
        assertEquals("YOUR_DEV_AD_APP_ID", AppInfoUtil.getAdAppId(app, true));
        metaData().putString("UMENG_CHANNEL", "360");
        assertFalse(AppInfoUtil.isSpecialChannel(app));
    }

    /** DayTimeUtil reads the real clock, so the zone is moved until that clock shows the time. */
    private boolean daytimeAt(int hourOfDay, int minute) {
        long day = 24 * 3600000L;
        // currentTimeMillis % day is the UTC time of day; the offset moves it to the target plus
        // 30 s, so the minute still holds when isDaytime reads it. Java's % keeps the sign, so the
        // raw difference can be negative.
        long offset = ((hourOfDay * 60 + minute) * 60000L + 30000L - System.currentTimeMillis() % day) % day;
        // This folds the offset into -12 h to +12 h. For example, at 10:00 UTC with a target of
        // 6:59, the raw value is -3 h 0 m 30 s, and the fold keeps it at -3 h 0 m 30 s.
        offset = (offset + day + day / 2) % day - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "T"));
        return DayTimeUtil.isDaytime(app);
    }

    @Test
    public void daytimeRunsFromSevenToSevenPmInBothClockFormats() {
        TimeZone saved = TimeZone.getDefault();
        // "time_12_24" selects the clock format; the same boundaries are checked under "24" and
        // "12".
        Settings.System.putString(app.getContentResolver(), "time_12_24", "24");
        assertFalse(daytimeAt(6, 59));
        assertTrue(daytimeAt(7, 0));
        assertTrue(daytimeAt(19, 59));
        assertFalse(daytimeAt(20, 0));
        Settings.System.putString(app.getContentResolver(), "time_12_24", "12");
        assertFalse(daytimeAt(6, 59));
        assertTrue(daytimeAt(12, 30));
        assertTrue(daytimeAt(19, 30));
        assertFalse(daytimeAt(20, 0));
        TimeZone.setDefault(saved);
    }

    @Test
    public void themeColorsAndTheirResourcesAgree() {
        ThemeColorManager manager = ThemeColorManager.getInstance(app);
        // Types 0 to 9 each map to a colour resource whose value equals the direct colour. 8 is
        // brown and 9 is the toolbar colour, and with nothing saved the saved theme is pink.
        for (int type = 0; type <= 9; type++) {
            assertEquals(app.getResources().getColor(manager.getThemeColorRes(type)), manager.getThemeColor(type));
        }
        assertEquals(R.color.theme_brown, manager.getThemeColorRes(8));
        assertEquals(R.color.toolbar_bg, manager.getThemeColorRes(9));
        assertEquals(R.color.theme_pink, manager.getSavedThemeColorRes());
    }

    @Test
    public void weekTextIsFoundByItsTitle() {
        // 40 weeks are bundled. Lookup needs the full title: a week that doesn't exist or a bare
        // "1" gives null.
        assertEquals(40, WeekInfoDb.getWeekList(app).size());
        assertTrue(WeekInfoDb.findWeekInfo(app, "第1周").info.startsWith("孕1周"));
        assertNull(WeekInfoDb.findWeekInfo(app, "第99周"));
        assertNull(WeekInfoDb.findWeekInfo(app, "1"));
    }

    @Test
    public void databaseOfAnOlderVersionIsReplacedWhateverItsSize() throws Exception {
        // The file sits in the app's databases folder, beside the files folder.
        File db = new File(app.getFilesDir().getParent(), "databases/pregnancy.sqlite");
        db.getParentFile().mkdirs();
        // A 64 KB file of zeros stands for an older database. After copying for version 2, the
        // stored version is 2 and all 40 weeks read back, so the file was replaced even though it
        // was not empty.
        Files.write(db.toPath(), new byte[64 * 1024]);
        PrefsUtil.putInt(app, "key_old_db_version_code", 1);
        DbCopier.copyDbIfNeeded(app, 2);
        assertEquals(2, PrefsUtil.getInt(app, "key_old_db_version_code", 0));
        assertEquals(40, WeekInfoDb.getWeekList(app).size());
    }

    @Test
    public void bannerProvidersFollowTheChannelAndItsGates() {
        // "baidu" gets the Baidu provider. "waps", null and any other name all return the same
        // instance.
        assertTrue(AdProviderFactory.createProvider(app, "baidu") instanceof BaiduAdProvider);
        AdProvider waps = AdProviderFactory.createProvider(app, "waps");
        assertSame(waps, AdProviderFactory.createProvider(app, null));
        assertSame(waps, AdProviderFactory.createProvider(app, "other"));

        // Inflating week_info gives the AdLinearLayout container that the providers fill.
        View page = LayoutInflater.from(app).inflate(R.layout.week_info, null);
        ViewGroup banner = (ViewGroup) page.findViewById(R.id.AdLinearLayout);
        AdProvider off = AdProviderFactory.createProvider(app, "baidu");
        off.bindAdView(page);
        off.loadAd();
        // With the channel switch off, loadAd adds nothing.
        assertEquals(0, banner.getChildCount());

        config("channel_ad_switch", "{\"baidu\":true}");
        AdProvider on = AdProviderFactory.createProvider(app, "baidu");
        on.bindAdView(page);
        on.loadAd();
        // With the switch on, loadAd adds an AdView but leaves the container GONE; clearAd then
        // empties it.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        on.clearAd();
        assertEquals(0, banner.getChildCount());
        on.destroyAd();

        // Channel "noad" blocks the banner even though the baidu switch is still set in config.
        metaData().putString("UMENG_CHANNEL", "noad");
        AdProvider noAd = AdProviderFactory.createProvider(app, "baidu");
        noAd.bindAdView(page);
        noAd.loadAd();
        assertEquals(0, banner.getChildCount());
    }
}
