/*
 * Drives PromoterClickHandler.handleClick with hand-built Promoter objects and checks the
 * resulting activity starts, downloads and toasts through Robolectric shadows. Statistics are read
 * back from the log under the MobclickAgent tag, where MobclickAgent.onEvent writes the event id
 * followed by its parameter map, so each case compares one logged line. The cases split on whether
 * the package is installed, whether url_in_app is set, and landing_type: 0 downloads, 3 opens the
 * URL and 9 shows a toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.alimama.mobile.csdk.umupdate.models.MMEntity;
import com.alimama.mobile.csdk.umupdate.models.Promoter;
import com.leo.beauty.App;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PromoterClickHandlerTest {
    private final App app = (App) RuntimeEnvironment.getApplication();

    private static Promoter promoter(String pkg, int landing, String url, String urlInApp) {
        Promoter p = new Promoter();
        p.app_package_name = pkg;
        p.landing_type = landing;
        p.url = url;
        p.url_in_app = urlInApp;
        return p;
    }

    /**
     * assertEvent requires exactly one logged event, so an extra or a missing event fails the
     * test.
     */
    private static List<ShadowLog.LogItem> events() {
        return ShadowLog.getLogsForTag("MobclickAgent");
    }

    private static void assertEvent(String params) {
        assertEquals(1, events().size());
        assertEquals("promoter_stat " + params, events().get(0).msg);
    }

    @Test
    public void installedAppOpensUrlInAppFirstElseItsLauncher() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        // Installing the package and giving com.example.game.Main a MAIN/LAUNCHER filter lets the
        // package manager resolve a launcher activity for the second click.
        pm.installPackage(info);
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        // With url_in_app set, a VIEW intent on that URI is expected; NEW_TASK is needed because
        // the activity is started from the application context.
        PromoterClickHandler.handleClick(promoter("com.example.game", 3, "http://127.0.0.1/x", "game://level/2"), new MMEntity(), false, 4);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("game://level/2", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The event is checked before the second click so that only one entry is in the log.
        assertEvent("{type=5, position=4, source=0, promoters=com.example.game}");

        // Without url_in_app the package's launcher component is started instead; no second event
        // is checked here.
        PromoterClickHandler.handleClick(promoter("com.example.game", 3, "http://127.0.0.1/x", null), new MMEntity(), false, 4);
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(main, launched.getComponent());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void landingZeroDownloadsThenSendsTheEvent() throws Exception {
        // Only paths ending in ".apk" get 200; the body "apk bytes" is 9 bytes, which is the file
        // length checked below.
        HttpServer server = Loopback.start(ex -> Loopback.reply(ex, ex.getRequestURI().getPath().endsWith(".apk") ? 200 : 404, "apk bytes"));
        try {
            // Downloads run one after another, so the failed one has ended when the second sends.
            String base = Loopback.base(server);
            // This URL lacks ".apk" and gets 404, so no event is expected from it; the single
            // expected event carries position 1 from the second click.
            PromoterClickHandler.handleClick(promoter("com.example.lost", 0, base + "/files/lost", null), new MMEntity(), false, 9);
            PromoterClickHandler.handleClick(promoter("com.example.game", 0, base + "/files/game.apk", null), new MMEntity(), false, 1);
            Loopback.await(() -> !events().isEmpty());
        } finally {
            server.stop(0);
        }
        // The saved file takes the last path segment of the URL as its name and sits in the app's
        // cache dir.
        File file = new File(app.getCacheDir(), "game.apk");
        assertEquals(9, file.length());
        assertEvent("{type=7, position=1, source=3, promoters=com.example.game}");
    }

    @Test
    public void browserLandingOpensTheUrlAndOtherLandingsToast() {
        // The package is not installed here, so landing type 3 opens the plain URL in a VIEW
        // intent.
        PromoterClickHandler.handleClick(promoter("com.example.site", 3, "http://127.0.0.1/page", null), new MMEntity(), false, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/page", opened.getDataString());
        assertEvent("{type=2, position=2, source=3, promoters=com.example.site}");

        // Landing type 9 shows the toast and starts nothing, and the log still holds only the
        // first click's event.
        PromoterClickHandler.handleClick(promoter("com.example.site", 9, "http://127.0.0.1/page", null), new MMEntity(), false, 2);
        assertEquals("不支持该点击.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, events().size());
    }
}
