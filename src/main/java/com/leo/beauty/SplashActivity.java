/*
 * Launch screen that copies the database if needed, shows the version name, then moves to
 * MainActivity either after a 3-second delay or when a splash ad is dismissed. The ad is requested
 * only if the version, channel and special-channel checks all pass. Any failure on the way, thrown
 * or reported through onAdFailed, falls back to the delayed jump. Removing goToMain in onDestroy
 * stops a delayed jump still queued when the splash is destroyed. jumpToMain defers the move while
 * the window lacks focus, and onRestart completes it.
 */
package com.leo.beauty;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

import unnamed.AppInfoUtil;
import unnamed.DbCopier;
import unnamed.Logger;

public class SplashActivity extends BaseActivity {

	Handler handler = new Handler();
	boolean skipEnabled = true;
	/**
	 * Set by jumpToMain when the window has no focus; onRestart reads it to finish the jump.
	 */
	boolean jumpPending = false;

	Runnable goToMain = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		DbCopier.copyDbIfNeeded(getApplicationContext(), 2);
		// BaseActivity skips its own theme step for this class.
		initAd();
		TextView tvVersion = findView(R.id.tvVersion);
		tvVersion.setText("v"
				+ AppInfoUtil.getVersionName(getApplicationContext()));
	}

	void initAd() {
		Logger.logInfo("initAd()");
		try {
			loadSplashAd();
		} catch (Exception e) {
			e.printStackTrace();
			// Catches anything thrown by loadSplashAd outside its own guarded ad construction and
			// uses the same 3-second fallback.
			handler.postDelayed(goToMain, 3000);
		}
	}

	private void loadSplashAd() {
		// Three gates checked in order; failing any of them skips the ad and jumps after 3000 ms.
		if (!AppInfoUtil.isAdOnByVersionCode(getApplicationContext())) {
			handler.postDelayed(goToMain, 3000);
			return;
		}

		if (!AppInfoUtil.isChannelAdOn(this)) {
			handler.postDelayed(goToMain, 3000);
			return;
		}

		if (!AppInfoUtil.isSpecialChannel(getApplicationContext())) {
			handler.postDelayed(goToMain, 3000);
			return;
		}
		final ViewGroup adViewTarget = findView(R.id.splashLayout);
		// The ad container gets a software layer before the ad is attached to it.
		setSoftwareLayerType(adViewTarget);
		SplashAdListener listener = new SplashAdListener() {

			@Override
			public void onAdDismissed() {
				Logger.logInfo("RSplashActivity.onAdDismissed");
				jumpToMain();
			}

			@Override
			public void onAdFailed(String reason) {
				Logger.logInfo("RSplashActivity.onAdFailed");
				// A failed ad waits the same 3 seconds as the no-ad path instead of jumping at
				// once.
				handler.postDelayed(goToMain, 3000);
			}

			@Override
			public void onAdPresent() {
				Logger.logInfo("RSplashActivity.onAdPresent");
			}

			@Override
			public void onAdClick() {
				Logger.logInfo("RSplashActivity.onAdClick");
			}

		};
		try {
			// The instance is not kept; the ad reports back only through listener.
			new SplashAd(this, adViewTarget, listener,
					AppInfoUtil.getAdAppId(getApplicationContext(), false),
					true);
		} catch (Throwable e) {
			// Catching Throwable also covers errors such as a missing ad SDK class, which fall
			// back to the timer too.
			e.printStackTrace();
			handler.postDelayed(goToMain, 3000);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (jumpPending) {
			jumpToMain();
			jumpPending = false;
		}
	}

	/**
	 * Called from onAdDismissed and onRestart. A call without focus while nothing is pending only
	 * sets jumpPending; a call with focus, or a second call while already pending, starts
	 * MainActivity and finishes.
	 */
	void jumpToMain() {
		// Without window focus, defer the jump until the activity restarts
		if (!this.hasWindowFocus() && !jumpPending) {
			jumpPending = true;
		} else {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes any queued delayed jump so it cannot run after this activity is destroyed.
		handler.removeCallbacks(goToMain);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Calls View.setLayerType(LAYER_TYPE_SOFTWARE, null) by reflection. Releases below ICS are left
	 * untouched, and any failure is ignored.
	 */
	private void setSoftwareLayerType(View view) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Class<?> viewClass = Class.forName("android.view.View");
				Method setLayerType = viewClass.getDeclaredMethod(
						"setLayerType", int.class, Paint.class);
				setLayerType.setAccessible(true);
				setLayerType.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Throwable t) {
		}
	}
}
