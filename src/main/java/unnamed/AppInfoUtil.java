/*
 * Reads the app's version, channel and device traits, and derives ad switches from them.
 * getChannel reads the UMENG_CHANNEL manifest meta-data, and each channel-based check calls it.
 * The ad switches combine fixed channel names with JSON fetched from a remote online config
 * parameter. Failures are printed and turned into defaults such as an empty string, false, or the
 * method's starting value.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.onlineconfig.OnlineConfigAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class AppInfoUtil {
	public final static String CHANNEL_ADEV = "adev";

	/**
	 * Returns "" when the package lookup fails or versionName is null or empty.
	 */
	public static String getVersionName(Context context){
		String appVersion = "";
		try{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionName;
			if(appVersion == null || appVersion.length() <= 0){
				appVersion = "";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * versionCode is an int, so the result is its decimal string, for example "12"; "" only when
	 * the lookup fails.
	 */
	public static String getVersionCode(Context context){
		String appVersioncode = "";
		try{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersioncode = String.valueOf(packageInfo.versionCode);
			if(appVersioncode == null || appVersioncode.length() <= 0){
				appVersioncode = "";
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return appVersioncode;
	}
	public static String getResString(Context context, int strId){
		Resources r = context.getResources();
		return r.getString(strId);
	}

	public static String getChannel(Context context) {
		ApplicationInfo appInfo = null;
		String channel = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (appInfo != null) {
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
			// A channel written as a number in the manifest is not a string, so getString yields
			// null and the value is reread as an int, defaulting to 91 when absent. The result is
			// null when the application info can't be read.
			if (TextUtils.isEmpty(channel)) {
				// 数字形式的渠道号
				channel = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL", 91));
			}
		}
		return channel;
	}

	/**
	 * 是否禁广告渠道
	 */
	public static boolean isNoAdChannel(Context context) {
		String channel = getChannel(context);
		if ("noad".equals(channel)) {
			return true;
		}

		return false;
	}

	public static boolean hasSmartBar() {
		// Returns true at once for a null manufacturer, a manufacturer containing the fixed token,
		// or a device name containing "mx". Otherwise it asks the platform Build class through
		// reflection, and returns false if that method is absent or fails.
		if (Build.MANUFACTURER == null || Build.MANUFACTURER.toLowerCase().contains("meizu")
				|| Build.DEVICE.toLowerCase().contains("mx")) {
			return true;
		}
		try {
			// 新型号可用反射调用Build.hasSmartBar()
			Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isChannelAdOn(Context context) {
		String channel = getChannel(context);
		// The dev channel always has ads on and two fixed channels always off. Any other channel
		// looks up its own name as a boolean key in the channel_ad_switch JSON object, giving
		// false when missing or unparsable; for example {"abc":true} turns ads on for channel abc.
		if (CHANNEL_ADEV.equals(channel)){
			return true;
		}
		if (channel.equals("360")||channel.equals("163")){
			return false;
		}
		boolean isOn = false;
		String switchStr = OnlineConfigAgent.getInstance().getConfigParams(context, "channel_ad_switch");
		if (!TextUtils.isEmpty(switchStr)) {
			try {
				JSONObject json = new JSONObject(switchStr);
				isOn = json.optBoolean(channel, false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isOn;
	}

	public static boolean isAdOnByVersionCode(Context context) {
		boolean isOn = true;
		String channel = getChannel(context);
		if (channel.equals("360")||channel.equals("163")){
			return false;
		}
		String switchStr = OnlineConfigAgent.getInstance().getConfigParams(context, "ad_switch_by_version_code");
		Logger.logInfo("ad_switch_by_version_code="+switchStr);
		// The remote value is read as a JSON array of objects. It is scanned only when its text
		// contains the channel name; otherwise the default true stands.
		if (!TextUtils.isEmpty(switchStr) && switchStr.contains(channel)) {
			boolean matchedOn = false;
			try {
				JSONArray array = new JSONArray(switchStr);
				for (int i = 0; i < array.length(); i++) {
					// An element whose text mentions the channel decides the result. If its "vc"
					// equals this app's version code, its boolean under the channel name is final;
					// a mention with another vc sets true and keeps scanning. For example,
					// [{"vc":"12","abc":false}] on channel abc gives false at version 12 and true
					// at version 13. If no element mentions the channel, the result is false.
					if (!TextUtils.isEmpty(array.getString(i)) && array.getString(i).contains(channel)) {
						// 仅限定渠道
						JSONObject json = array.getJSONObject(i);
						if (getVersionCode(context).equals(json.optString("vc"))) {
							matchedOn = json.optBoolean(channel, false);
							break;
						}
						matchedOn = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isOn = matchedOn;
		}

		return isOn;
	}

	public static boolean isSpecialChannel(Context context) {
		String channel = getChannel(context);
		// True for any channel in a fixed list of names, including the dev channel.
		return "baidu".equals(channel) || "qq".equals(channel) ||
				"appChina".equals(channel) || "mumayi".equals(channel)||"umeng".equals(channel)
				|| "waps".equals(channel) || "gfan".equals(channel) ||
				"pp".equals(channel)||"huawei".equals(channel)
				|| "nearme".equals(channel) || "xiaomi".equals(channel) || "kuchuan".equals(channel)|| CHANNEL_ADEV.equals(channel) || "cet4free".equals(channel)
				|| "meizu".equals(channel);
	}

	public static String getAdAppId(Context context,boolean isHuawei){
		// The dev channel gets its own id; otherwise the flag picks between two fixed ids.
		if(CHANNEL_ADEV.equals(AppInfoUtil.getChannel(context))){
			return "YOUR_DEV_AD_APP_ID";
		} else {
			if (isHuawei){
				return "YOUR_HUAWEI_AD_APP_ID";
			}
			return "YOUR_AD_APP_ID";
		}
	}

}
