/*
 * Base activity for the app's screens, which sets up the window before any content is added. First
 * it may switch the window to fullscreen, depending on the status-bar preference. It then picks a
 * light or dark theme from the saved app mode and tints the system bars to match. Subclasses read
 * dayMode after super.onCreate and may assign toolbar; onConfigurationChanged shows the toolbar
 * and navigation-bar tint in portrait and hides both in landscape. SplashActivity skips the theme
 * step, so it keeps dayMode true.
 */
package com.leo.beauty;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import unnamed.AppInfoUtil;
import unnamed.DayTimeUtil;
import unnamed.PrefsUtil;
import unnamed.ThemeColorManager;

public class BaseActivity extends ActionBarActivity {
	public Toolbar toolbar;
	SystemBarTintManager tintManager;
	/**
	 * Only applyThemeFromPrefs changes this; applySystemBarTint and subclasses such as
	 * MainActivity read it after super.onCreate.
	 */
	boolean dayMode = true;
	boolean statusBarVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The default is false, so the window runs fullscreen unless the user has turned the
		// status bar on.
		statusBarVisible = PrefsUtil.getBoolean(getApplicationContext(),
				"key_display_statusbar", false);
		if (!statusBarVisible) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);

		// setTheme has to run before a subclass calls setContentView, or its views inflate with
		// the manifest theme.
		if (!(this instanceof SplashActivity))
			applyThemeFromPrefs();
		// After the mode is read, so dark mode tints the bars black_6.
		applySystemBarTint();
	}

	/**
	 * Only on KitKat and later. The status bar is tinted only when it is visible, and the
	 * navigation bar unless hasSmartBar is true. Below KitKat tintManager stays null, which
	 * setNavigationBarTint checks for.
	 */
	protected void applySystemBarTint() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			// 激活状态栏
			if (statusBarVisible)
				tintManager.setStatusBarTintEnabled(true);
			// 激活导航栏
			if (!AppInfoUtil.hasSmartBar())
				tintManager.setNavigationBarTintEnabled(true);
			if (dayMode) {
				// 状态栏颜色
				tintManager.setStatusBarTintResource(ThemeColorManager
						.getInstance(getApplicationContext())
						.getSavedThemeColorRes());
				// 导航栏颜色
				tintManager.setNavigationBarTintResource(ThemeColorManager
						.getInstance(getApplicationContext())
						.getSavedThemeColorRes());
			} else {
				// 状态栏颜色
				tintManager.setStatusBarTintResource(R.color.black_6);
				// 导航栏颜色
				tintManager.setNavigationBarTintResource(R.color.black_6);
			}
		}
	}

	private void applyThemeFromPrefs() {
		final String APP_MODE = "key_app_mode";
		SharedPreferences sp = super.getApplicationContext()
				.getSharedPreferences("PregnantMaster",
						Activity.MODE_PRIVATE);
		// Mode 0 or any unknown value keeps the manifest theme and dayMode true. dayMode true
		// goes with Theme_Leo, false with Theme_Leo_Dark.
		int app_mode = sp.getInt(APP_MODE, 0);
		switch (app_mode) {
		case 1:
			setTheme(R.style.Theme_Leo);
			dayMode = true;
			break;
		case 2:
			setTheme(R.style.Theme_Leo_Dark);
			dayMode = false;
			break;
		case 3:
			if (DayTimeUtil.isDaytime(super.getApplicationContext())) {
				setTheme(R.style.Theme_Leo);
				dayMode = true;
			} else {
				setTheme(R.style.Theme_Leo_Dark);
				dayMode = false;
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int resId) {
		return (T) findViewById(resId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait and undefined orientations both show the toolbar and navigation tint, and
		// landscape hides them, giving content the full height.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (toolbar != null)
				toolbar.setVisibility(View.VISIBLE);
			setNavigationBarTint(true);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (toolbar != null)
				toolbar.setVisibility(View.GONE);
			setNavigationBarTint(false);
		}
		// undefined
		else {
			if (toolbar != null)
				toolbar.setVisibility(View.VISIBLE);
			setNavigationBarTint(true);
		}
	}

	/**
	 * Does nothing below KitKat, when tintManager was never created, or on devices where
	 * hasSmartBar is true.
	 */
	private void setNavigationBarTint(boolean draw) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (tintManager != null) {
				if (!AppInfoUtil.hasSmartBar()) {
					tintManager.setNavigationBarTintEnabled(draw);
				}
			}
		}
	}

}
