/*
 * Runs the real start-up path and prints what a user would see at each step. The splash activity
 * is built, and the main looper's clock is moved on so that its timed start fires. The intent it
 * started then builds MainActivity, whose toolbar, pager tabs, drawer and visible week list are
 * printed. Choosing the first week changes the toolbar title and the shown page, which are read
 * again once the looper has run the click's queued work.
 */
package com.leo.beauty;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric as a phone would (App, then SplashActivity), lets the 3 s splash
 * pass, follows into MainActivity and prints what the screen shows. Run it with the README's start
 * command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("SplashActivity: " + ((TextView) splash.findViewById(R.id.tvVersion)).getText());
        // Robolectric's main looper holds posted work until told to run it; idleFor also advances
        // the clock 3 s, so work scheduled within that time runs now.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // MainActivity is built from the intent the splash itself started rather than a fresh one.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("MainActivity toolbar: " + main.toolbar.getTitle());
        PagerAdapter tabs = main.viewPager.getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getCount(); i++) {
            // Titles are joined with " | " and no separator before the first, e.g. three tabs
            // print "A | B | C".
            titles.append(i == 0 ? "" : " | ").append(tabs.getPageTitle(i));
        }
        System.out.println("Tabs: " + titles);
        ListView drawer = (ListView) main.findViewById(R.id.listview);
        System.out.println("Drawer rows: " + drawer.getAdapter().getCount());
        // The lookup goes through the activity, so it finds the weekList in whichever pager page
        // is attached.
        ListView index = (ListView) main.findViewById(R.id.weekList);
        System.out.println("Shown page (" + tabs.getPageTitle(main.viewPager.getCurrentItem()) + "): "
                + index.getAdapter().getCount() + " weeks, first " + index.getAdapter().getItem(0));
        // performItemClick with a null view and id 0 still reaches the list's item click listener;
        // idle() then runs anything the click posted before the title is read.
        index.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("After choosing " + index.getAdapter().getItem(0) + ": " + main.toolbar.getTitle());
        // findViewById under the pager returns the first tvInfo among the attached pages.
        TextView info = (TextView) main.viewPager.findViewById(R.id.tvInfo);
        System.out.println("Shown page: " + info.getText());
    }
}
