/*
 * Shows a Baidu splash ad over the splash layout and pops this fragment off the back stack when
 * the ad is dismissed, fails, is clicked or is not attempted. onCreateView fills the version
 * label, records the start time and tries the ad. The ad is attempted only when the version and
 * channel ad switches are on and the channel counts as special; otherwise the fragment closes at
 * once.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.leo.beauty.R;

public class SplashFragment extends BaseFragment {
    Context context;


    FragmentManager fragmentManager;
    long startTime;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context and fragmentManager are captured here because loadSplashAd and closeSplash read
        // them, including from the SDK callbacks.
        this.context = getActivity();
        this.fragmentManager = getFragmentManager();
        View v = createView(container, R.layout.splash);
        ((TextView) findView(R.id.tvVersion)).setText("v" + AppInfoUtil.getVersionName(context));
        startTime = System.currentTimeMillis();
        try {

            loadSplashAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void loadSplashAd() {
        boolean adOn = AppInfoUtil.isAdOnByVersionCode(context);
        if (!adOn || !AppInfoUtil.isChannelAdOn(context)) {
            closeSplash();
            return;
        }
        // add splash ad
        boolean isSpecial = AppInfoUtil.isSpecialChannel(getActivity().getApplicationContext());
        if (isSpecial) {

            ViewGroup container = (ViewGroup) findView(R.id.splashLayout);
            SplashAdListener listener = new SplashAdListener() {

                @Override
                public void onAdDismissed() {
                    Logger.logInfo("RSplashActivity.onAdDismissed");
                    // 展示结束后跳转到应用程序的主界面
                    closeSplash();
                }

                @Override
                public void onAdFailed(String reason) {
                    Logger.logInfo("RSplashActivity.onAdFailed");
                    closeSplash();
                }

                @Override
                public void onAdPresent() {
                    Logger.logInfo("RSplashActivity.onAdPresent");
                    // 表示广告展示成功
                    PrefsUtil.putLong(context, "key_background_time", System.currentTimeMillis());
                }

                @Override
                public void onAdClick() {
                    Logger.logInfo("RSplashActivity.onAdClick");
                    closeSplash();
                }
            };
            try {

                // The SDK draws into the container and reports back through the listener; a throw
                // here is only logged, and closeSplash runs only from the listener callbacks.
                new SplashAd(getActivity(), container, listener, AppInfoUtil.getAdAppId(context, true), true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            closeSplash();
        }
    }

    void closeSplash() {
        try {
            // The immediate pop removes this fragment synchronously; any exception from it is only
            // logged.
            fragmentManager.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
