/*
 * Robolectric tests that drive the app's screens end to end: splash, main pager and drawer,
 * settings, theme picker, about, browser and the returning splash ad. Helpers start MainActivity
 * fully set up, step the main looper, read toolbar background colors and fetch the last
 * MobclickAgent log line. Settings changes restart MainActivity; restarted checks that the old one
 * finishes and builds a new one from the intent it started, so tests can assert on the restarted
 * screen. adsOn writes the online-config switch that turns the baidu banner on.
 */
package com.leo.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AboutFragment;
import unnamed.BrowserFragment;
import unnamed.FragmentSwitcher;
import unnamed.PrefsUtil;
import unnamed.SettingsFragment;
import unnamed.SplashFragment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The application Robolectric creates for each test; prefs and files written through it are
     * checked directly.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs every main-looper task that is due now, so posted fragment transactions and click
     * handlers take effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores the channel ad switch as JSON with baidu set to true; the tests that use it call it
     * before building the activity.
     */
    private static void adsOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", 0).edit()
                .putString("channel_ad_switch", "{\"baidu\":true}").commit();
    }

    /**
     * Resolves the raw resource color, without a theme.
     */
    private int color(int res) {
        return app.getResources().getColor(res);
    }

    /**
     * Expects a plain ColorDrawable background; any other drawable makes the cast fail.
     */
    private static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Newest message logged under the MobclickAgent tag; throws when nothing was logged.
     */
    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * setup runs create, start, postCreate, resume and visible in turn.
     */
    private static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The old activity must be finishing and must have started MainActivity; the new instance is
     * built from that same intent, so its extras carry over.
     */
    private static MainActivity restarted(MainActivity old) {
        Intent next = shadowOf(old).getNextStartedActivity();
        assertTrue(old.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Null when the container holds no fragment.
     */
    private static Fragment shown(MainActivity main, int containerId) {
        return main.getSupportFragmentManager().findFragmentById(containerId);
    }

    @Test
    public void splashCopiesTheDatabaseShowsTheVersionAndOpensMainAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) splash.findViewById(R.id.tvVersion)).getText().toString());
        assertTrue(new File(app.getFilesDir().getParent(), "databases/pregnancy.sqlite").length() > 0);
        assertEquals(2, PrefsUtil.getInt(app, "key_old_db_version_code", 0));
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashJumpWithoutFocusWaitsForTheRestart() {
        // Built without visible(), so the window never gains focus; jumpToMain then starts nothing
        // until the activity is restarted.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class)
                .create().start().resume();
        SplashActivity splash = controller.get();
        splash.jumpToMain();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The deferred jump is expected to fire on the way back through restart.
        controller.pause().stop().restart();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenShowsTheWeekTabsAndTheDrawerSelectsPages() {
        MainActivity main = startMain();
        String appName = app.getString(R.string.app_name);
        assertEquals(appName, main.toolbar.getTitle().toString());
        assertEquals(color(R.color.theme_pink), background(main.toolbar));
        assertEquals(41, main.viewPager.getAdapter().getCount());
        assertEquals("分类索引", main.viewPager.getAdapter().getPageTitle(0));
        assertEquals("第1周", main.viewPager.getAdapter().getPageTitle(1));
        ListView drawer = (ListView) main.findViewById(R.id.listview);
        assertEquals(41, drawer.getAdapter().getCount());
        // Clicking with no item view still fires the list's click listener.
        drawer.performItemClick(null, 5, 5);
        idle();
        assertEquals(5, main.viewPager.getCurrentItem());
        assertEquals(appName + " - 第5周", main.toolbar.getTitle().toString());
    }

    @Test
    public void indexPageOpensTheChosenWeekAndTheWeekPageShowsItsTextAndBanner() {
        adsOn();
        MainActivity main = startMain();
        ListView index = (ListView) main.findViewById(R.id.weekList);
        assertEquals("第1周", index.getAdapter().getItem(0));
        index.performItemClick(null, 2, 2);
        idle();
        assertEquals(3, main.viewPager.getCurrentItem());
        List<View> texts = new ArrayList<View>();
        // A case-insensitive containment match over the pager's current child views.
        main.viewPager.findViewsWithText((ArrayList<View>) texts, "孕3周", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        View banner = ((View) texts.get(0).getParent().getParent()).findViewById(R.id.AdLinearLayout);
        assertEquals(1, ((android.view.ViewGroup) banner).getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void settingsWriteDefaultsAndTheNightModeRestartsDark() {
        MainActivity main = startMain();
        // A set FLAG_FULLSCREEN bit means the status bar is hidden.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        idle();
        assertTrue(shown(main, R.id.content_layout) instanceof SettingsFragment);
        assertEquals(1, PrefsUtil.getInt(app, "key_app_mode", 0));
        assertEquals(1, PrefsUtil.getInt(app, "key_theme_color", 0));
        main.findViewById(R.id.rdNight).performClick();
        assertEquals(2, PrefsUtil.getInt(app, "key_app_mode", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("模式已经设置为为Night"));
        assertEquals("CLICK_APP_MODE {app_mode_setting=Night}", lastEvent());
        MainActivity dark = restarted(main);
        assertEquals(color(R.color.black_4), background(dark.toolbar));
        // The index list's parent carries the page background.
        assertEquals(color(R.color.black_4), background((View) dark.findViewById(R.id.weekList).getParent()));

        shadowOf(dark).clickMenuItem(R.id.menu_setting);
        idle();
        dark.findViewById(R.id.chkStatusBar).performClick();
        assertTrue(PrefsUtil.getBoolean(app, "key_display_statusbar", false));
        assertEquals("CLICK_ENABLE_STATUS_BAR {is_enable_status_bar=true}", lastEvent());
        MainActivity withBar = restarted(dark);
        assertFalse((withBar.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(withBar.tintManager.isStatusBarTintEnabled());
    }

    @Test
    public void themeColorPickerMarksTheSavedColorAndAChoiceRestartsInIt() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        idle();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvSelected).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.tvSelected).getVisibility());
        grid.performItemClick(null, 2, 2);
        assertEquals(3, PrefsUtil.getInt(app, "key_theme_color", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Blue"));
        assertEquals("CLICK_APP_THEME {app_theme_setting=Blue}", lastEvent());
        MainActivity blue = restarted(main);
        assertEquals(color(R.color.theme_blue), background(blue.toolbar));
    }

    @Test
    public void aboutShowsTheNameAndVersionAndBackPopsIt() {
        MainActivity main = startMain();
        shadowOf(main).clickMenuItem(R.id.menu_about);
        idle();
        assertTrue(shown(main, R.id.content_layout) instanceof AboutFragment);
        TextView name = (TextView) main.findViewById(R.id.tvAppName);
        assertEquals(app.getString(R.string.app_name), name.getText().toString());
        assertEquals(color(R.color.theme_pink), name.getCurrentTextColor());
        assertEquals("v1.0", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        main.onBackPressed();
        assertNull(shown(main, R.id.content_layout));
    }

    /** Steps the main looper a frame at a time and lets the drawer scroll, as frames would. */
    private static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms, about 1.6 s in all, with computeScroll moving the drawer between
        // frames; the last idle runs whatever became due.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        idle();
    }

    @Test
    public void backClosesTheDrawerThenAsksForASecondPressToLeave() {
        MainActivity main = startMain();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
        drawer.openDrawer(Gravity.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void browserGoesBackInItsHistoryThenPops() {
        MainActivity main = startMain();
        // Puts the browser into content_layout the way the app's own screens are switched.
        FragmentSwitcher.replaceMainFragment(main.getSupportFragmentManager(),
                BrowserFragment.newInstance("http://127.0.0.1/a"));
        idle();
        WebView web = (WebView) main.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/a", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/a");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/b");
        main.onBackPressed();
        assertTrue(shown(main, R.id.content_layout) instanceof BrowserFragment);
        assertFalse(web.canGoBack());
        main.onBackPressed();
        assertNull(shown(main, R.id.content_layout));
    }

    @Test
    public void comingBackAfterHalfAnHourShowsTheSplashAdAgain() {
        adsOn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final List<Fragment> seen = new ArrayList<Fragment>();
        final FragmentManager fm = main.getSupportFragmentManager();
        // Records what content_layout1 holds at every back stack change, so a splash that comes
        // and goes within one idle is still seen.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                seen.add(fm.findFragmentById(R.id.content_layout1));
            }
        });
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(seen.get(0) instanceof SplashFragment);
        assertNull(shown(main, R.id.content_layout1));
        // a splash brought back with the saved state after the ads were switched off closes at once
        controller.pause().stop().restart().start().resume();
        Bundle state = new Bundle();
        // Saves state right after another return, before the looper idles, then destroys the
        // activity.
        controller.pause().stop().saveInstanceState(state).destroy();
        // With the switch removed, ads are off for the restored activity.
        app.getSharedPreferences("umeng_online_config", 0).edit().remove("channel_ad_switch").commit();
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        assertNull(shown(restored, R.id.content_layout1));
    }
}
