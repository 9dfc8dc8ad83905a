/*
 * Application subclass that, at each process start, publishes itself through a static field,
 * refreshes online config and sets up the image loader, then registers an ad app sid for every
 * channel except "waps".
 */
package com.leo.beauty;

import android.app.Application;

import com.baidu.mobads.AdView;
import com.umeng.onlineconfig.OnlineConfigAgent;

import unnamed.AppInfoUtil;
import unnamed.ImageLoaderHelper;

public class App extends Application {
	/**
	 * Null until onCreate runs; set once per process.
	 */
	public static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		OnlineConfigAgent.getInstance().updateOnlineConfig(this);
		ImageLoaderHelper.init(getApplicationContext(),
				"PregnantMaster", R.drawable.load_default, false);
		if (!AppInfoUtil.getChannel(getApplicationContext()).equals("waps")) {
			initAdSdk();
		}
	}

	void initAdSdk() {
		String ch = AppInfoUtil.getChannel(getApplicationContext());
		// The "adev" channel uses a separate ad app sid
		if (!"adev".equals(ch)) {
			AdView.setAppSid(this, "YOUR_APP_SID");
		} else {
			AdView.setAppSid(this, "YOUR_DEV_APP_SID");
		}
	}

}
