/*
 * Fetches a device token over HTTP GET, keyed by the device id, and stores it in preferences under
 * key_app_device_token when the reply holds a non-empty token and result true. The URL comes from
 * the devtoken.url system property or a built-in default. Toasts for start, failure and outcome
 * appear only when toastShow is set; otherwise the request runs silently.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTokenRequester {

    public static void requestDeviceToken(final Context context, final boolean toastShow) {
        String url = System.getProperty("devtoken.url", "https://api.wordlist.example/devtoken.php") + "?device_id=" + DeviceIdUtil.getDeviceId(context);
        if (!TextUtils.isEmpty(url)) {
            HttpUtils.get(url, new DataCallback<String>() {

                @Override
                public void onStart() {
                    if (toastShow) {
                        Toast.makeText(context, "正在获取订单信息", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(int statusCode, String error) {
                    if (toastShow) {
                        Toast.makeText(context, "没有相应的订单", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo != null) {
                                String token = jo.optString("token");
                                // Both conditions are needed: a token with result false, or result
                                // true with an empty token, goes to the error branch and nothing
                                // is stored.
                                if (!TextUtils.isEmpty(token) && jo.optBoolean("result")) {
                                    PrefsUtil.putString(context, "key_app_device_token", token);
                                    if (toastShow) {
                                        Toast.makeText(context, "token 获取成功，您的token为:" + token, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    int errorCode = jo.optInt("error_code");
                                    String errorMessage = jo.optString("error_message");
                                    // error_code defaults to 0 when missing; the error toast
                                    // appears only when error_message is non-empty, so a reply
                                    // with neither stays silent.
                                    if (toastShow && !TextUtils.isEmpty(errorMessage)) {
                                        Toast.makeText(context, "error_code:" + errorCode + ", error_message:" + errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is only printed to the log; nothing is
                            // stored and no toast appears.
                            e.printStackTrace();
                        }
                    }
                }

            });
        }
    }
}
