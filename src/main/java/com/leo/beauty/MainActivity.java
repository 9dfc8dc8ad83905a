/*
 * Main screen: a ViewPager of tabs, with a fixed index tab first and one tab per week from
 * WeekInfoDb after it. A drawer list mirrors the tabs and jumps to the same position. Settings and
 * About from the options menu, and a SplashFragment ad shown on resume, are placed through
 * FragmentSwitcher on fragmentManager. The back key and the home item pop that back stack before
 * anything else, and with nothing stacked, back needs a second press within 2 seconds to exit.
 * onRestart sets needAdCheck and onResume reads it, so the ad check is considered only after the
 * activity returns from being stopped.
 */
package com.leo.beauty;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AboutFragment;
import unnamed.BrowserFragment;
import unnamed.FragmentSwitcher;
import unnamed.Logger;
import unnamed.SettingsFragment;
import unnamed.SplashFragment;
import unnamed.TabPagerAdapter;
import unnamed.ThemeColorManager;
import unnamed.WeekInfoDb;
import unnamed.AppInfoUtil;
import unnamed.PrefsUtil;

public class MainActivity extends BaseActivity {
	public ActionBar actionBar;
	public ViewPager viewPager;
	FragmentManager fragmentManager;

	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Kept in step by the drawer toggle's callbacks; the drawer list and onBackPressed close the
	 * drawer only while this is true.
	 */
	private boolean drawerOpen;
	/**
	 * Position i is pager page i, drawer row i and the toolbar title suffix for that page.
	 */
	List<String> tabTitles;
	/**
	 * The time of the last back press that showed the exit toast. Starting at 0 means the first
	 * press always shows the toast.
	 */
	long lastBackPressTime = 0L;
	boolean needAdCheck = false;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.silentUpdate(this);
		setContentView(R.layout.activity_main);
		initToolbar();
		initViewPager();

	}

	private void initViewPager() {

		viewPager = findView(R.id.pager);
		// Tabs are the index tab at position 0 followed by the weeks in list order; three weeks
		// give four tabs.
		List<String> weeks = WeekInfoDb.getWeekList(getApplicationContext());
		tabTitles = new ArrayList<String>();
		tabTitles.add("分类索引");
		for (String week : weeks)
			tabTitles.add(week);
		// The drawer and pager are built from the same list, so clicking drawer row n selects page
		// n.
		setupDrawerList(tabTitles);
		fragmentManager = getSupportFragmentManager();

		ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// initToolbar runs before initViewPager in onCreate, so toolbar is already
				// assigned when pages change.
				if (toolbar != null) {
					toolbar.setTitle(getString(R.string.app_name) + " - "
							+ tabTitles.get(position));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
		};

		viewPager.setOnPageChangeListener(listener);
		String[] descs = new String[tabTitles.size()];
		descs = tabTitles.toArray(descs);
		TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager, this,
				descs);
		viewPager.setAdapter(adapter);
		// ViewPager raises limits below 1 to 1, so each neighbouring page is still kept alive.
		viewPager.setOffscreenPageLimit(0);
	}

	void setupDrawerList(List<String> desc) {
		// Set the adapter for the list view
		final ListView listView = findView(R.id.listview);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (String item : desc) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("desc", item);
			listItems.add(listItem);
		}

		SimpleAdapter listAdapter = new SimpleAdapter(this, listItems,
				R.layout.left_menu_item, new String[] { "desc" },
				new int[] { R.id.tvDesc });
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Pops one stacked fragment, such as settings, before switching pages, so the
				// pager is on top again.
				if (fragmentManager.getBackStackEntryCount() > 0) {
					fragmentManager.popBackStackImmediate();
					fragmentManager.beginTransaction().commit();
				}
				viewPager.setCurrentItem(position);
				if (drawerLayout != null && drawerOpen) {
					drawerLayout.closeDrawers();
				}
			}
		});
	}

	private void initToolbar() {

		// Must run after setContentView, and after super.onCreate has set dayMode.
		toolbar = findView(R.id.toolbar);
		// dayMode was already set by BaseActivity.onCreate. When false, the black_4 background
		// below replaces the theme color.
		if (!dayMode)
			toolbar.setPopupTheme(R.style.ToolbarPopupThemeDark);
		toolbar.setBackgroundColor(ThemeColorManager.getInstance(
				getApplicationContext()).getSavedThemeColor());
		toolbar.setTitle(R.string.app_name);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setSubtitleTextColor(Color.WHITE);
		if (!dayMode)
			toolbar.setBackgroundColor(getResources().getColor(R.color.black_4));
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		// The anonymous subclass exists only to record open and close in drawerOpen.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
				R.string.open, R.string.close) {
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				drawerOpen = true;
			}

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				drawerOpen = false;
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		// The up arrow starts hidden; onBackPressed and the home item hide it again once the back
		// stack is empty.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// A default of 0 makes the elapsed time huge, so with no saved time the 30-minute test
		// below passes.
		long backgroundTime =  PrefsUtil.getLong(getApplicationContext(),
				"key_background_time", 0L);
		if (AppInfoUtil.isSpecialChannel(getApplicationContext()) && needAdCheck) {
			// 1000 * 60 * 30 = 1,800,000 ms, or 30 minutes. Returning after 31 minutes shows the
			// splash ad if both ad switches below allow it.
			if (System.currentTimeMillis() - backgroundTime >
					1000 * 60 * 30) {
				if (!AppInfoUtil.isAdOnByVersionCode(this) || !AppInfoUtil.isChannelAdOn(this)) {
					return;
				}
				FragmentSwitcher.replaceSecondaryFragment(fragmentManager,
						SplashFragment.newInstance());
			}
			
		}
		needAdCheck = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.logInfo("onRestart()");
		// Marks a return from the stopped state so the next onResume considers the ad.
		needAdCheck = true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs after BaseActivity has shown or hidden the toolbar, so the toggle matches the new
		// configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.action_bar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Handle item selection
		if (drawerToggle.onOptionsItemSelected(menuItem)) {
			return true;
		}
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			// Each home press pops one entry, and the up arrow is hidden once nothing is left on
			// the stack.
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStackImmediate();
				fragmentManager.beginTransaction().commit();
			}
			if (fragmentManager.getBackStackEntryCount() == 0)
				actionBar.setDisplayHomeAsUpEnabled(false);
			break;
		case R.id.menu_setting: {
			FragmentSwitcher.replaceMainFragment(fragmentManager,
					new SettingsFragment());
			break;
		}
		case R.id.menu_about: {
			FragmentSwitcher.replaceMainFragment(fragmentManager,
					new AboutFragment());
			break;
		}

		default:
			break;
		}
		// Runs for every item that reaches the switch, whether or not it was handled.
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onBackPressed() {
		// Order of precedence: close an open drawer, then unwind the fragment back stack, then the
		// double-press exit.
		if (drawerLayout != null && drawerOpen) {
			drawerLayout.closeDrawers();
		} else if (fragmentManager.getBackStackEntryCount() > 0) {
			List<Fragment> list = fragmentManager.getFragments();
			if (list != null && list.size() > 0) {
				// The last entry of getFragments is treated as the top fragment. A BrowserFragment
				// gets goBack instead of being popped, so the stack does not shrink on that press.
				Fragment fragment = list.get(list.size() - 1);
				if (fragment instanceof BrowserFragment) {
					((BrowserFragment) fragment).goBack();
				} else {
					fragmentManager.popBackStackImmediate();
				}
			}
			// Checked after handling, so the up arrow is hidden once the stack is empty.
			if (fragmentManager.getBackStackEntryCount() == 0)
				actionBar.setDisplayHomeAsUpEnabled(false);
		} else {
			/**
			 * 双击退出
			 */
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// Reached when the previous toast press was at most 2000 ms ago: a second press
				// 1.5 s later exits, while one 2.5 s later shows the toast again and restarts the
				// window.
				super.onBackPressed();
			}

		}
	}
}
