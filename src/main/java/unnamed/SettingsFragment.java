/*
 * Settings screen for the display mode (day, night or auto) and the status bar toggle, both kept
 * in preferences. initViews seeds defaults on first open or reflects the saved values, and only
 * afterwards attaches the listeners. Each user change writes the preference, sends a Umeng
 * analytics event and relaunches the hosting activity with its own intent.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.leo.beauty.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends BaseFragment {

    private CheckBox statusBarCheck;

    private RadioButton dayButton, nightButton, autoButton;

    private RadioGroup modeGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = createView(container, R.layout.settings);
        initViews(v);
        return v;
    }

    void initViews(View v) {
        statusBarCheck = (CheckBox) findView(R.id.chkStatusBar);
        dayButton = (RadioButton) findView(R.id.rdDay);
        nightButton = (RadioButton) findView(R.id.rdNight);
        autoButton = (RadioButton) findView(R.id.rdAuto);
        modeGroup = (RadioGroup) v.findViewById(R.id.radioGroupMode);
        final SharedPreferences prefs = activity.getSharedPreferences("PregnantMaster", Context.MODE_PRIVATE);
        // The first-open flag guards one-time defaults: day mode 1, status bar off and theme color
        // 1 are committed together with the flag set to true, so this branch runs once.
        if (!prefs.getBoolean("key_is_first_open", false)) {
            dayButton.setChecked(true);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("key_app_mode", 1);
            editor.putBoolean("key_is_first_open", true);
            editor.putBoolean("key_display_statusbar", false);
            editor.putInt("key_theme_color", 1);
            editor.commit();
        } else {
            // Mode codes are 1 day, 2 night and 3 auto; a missing or unknown stored value shows
            // auto.
            switch (prefs.getInt("key_app_mode", 0)) {
                case 1:
                    dayButton.setChecked(true);
                    break;
                case 2:
                    nightButton.setChecked(true);
                    break;
                case 3:
                    autoButton.setChecked(true);
                    break;
                default:
                    autoButton.setChecked(true);
                    break;
            }
        }
        // Listeners are attached after the buttons are checked, so restoring state above does not
        // trigger a write, an event or a restart.
        setupModeListener(prefs);
        setupStatusBarToggle();
    }

    private void setupModeListener(final SharedPreferences prefs) {
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Selecting night, for example, writes 2, shows the toast, commits, sends
                // CLICK_APP_MODE with app_mode_setting Night, then restarts.
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences.Editor editor = prefs.edit();
                String message = "模式已经设置为为";
                // An id outside the three buttons still commits an unchanged editor, sends the
                // event with an empty map and restarts.
                switch (checkedId) {
                    case R.id.rdDay:
                        editor.putInt("key_app_mode", 1);
                        message = message + "Day" + ",";
                        map.put("app_mode_setting", "Day");
                        break;
                    case R.id.rdNight:
                        editor.putInt("key_app_mode", 2);
                        message = message + "Night" + ",";
                        map.put("app_mode_setting", "Night");
                        break;
                    case R.id.rdAuto:
                        editor.putInt("key_app_mode", 3);
                        message = message + "Auto ,";
                        map.put("app_mode_setting", "Auto");
                        break;
                }
                Toast.makeText(activity, message + "模式，重启四级词汇后生效。", Toast.LENGTH_SHORT).show();
                // commit writes synchronously before restartActivity, so the relaunched activity
                // reads the new mode.
                editor.commit();
                MobclickAgent.onEvent(activity, "CLICK_APP_MODE", map);
                restartActivity();
            }
        });
    }

    private void restartActivity() {
        // Relaunches the same activity with its original intent plus the no-animation flag; the
        // fade transition is requested after finish and before the new start.
        Intent intent = getActivity().getIntent();
        getActivity().overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    void setupStatusBarToggle() {
        // Defaults to off when never stored; the box is set before its listener exists, so this
        // does not restart the activity.
        boolean isEnable = PrefsUtil.getBoolean(activity, "key_display_statusbar", false);
        if (isEnable) {
            statusBarCheck.setChecked(true);
        } else {
            statusBarCheck.setChecked(false);
        }
        statusBarCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The new value is stored before the restart, so the relaunched screen
                        // reads it.
                        PrefsUtil.putBoolean(activity, "key_display_statusbar", isChecked);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("is_enable_status_bar", String.valueOf(isChecked));
                        MobclickAgent.onEvent(activity, "CLICK_ENABLE_STATUS_BAR", map);
                        restartActivity();
                    }

                });
    }
}
