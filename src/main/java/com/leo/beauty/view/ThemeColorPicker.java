/*
 * A panel with a grid of eight color swatches for choosing the app theme. Building it inflates the
 * grid layout into itself, fills the item list with ids 1 to 8 and marks the one that matches the
 * saved theme. Tapping a swatch saves its id, shows a notice, logs an analytics event and restarts
 * the host activity. As a NightLinearLayout, its background is set from the app mode before the
 * grid is built.
 */
package com.leo.beauty.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.leo.beauty.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PrefsUtil;
import unnamed.ThemeItem;
import unnamed.ThemeItemAdapter;

public class ThemeColorPicker extends NightLinearLayout {

    /**
     * Initialized after the superclass constructor returns but before initView runs, so the list
     * exists when the constructors fill it; a position in this list is the same as a grid
     * position.
     */
    List<ThemeItem> themeItems = new ArrayList<ThemeItem>();

    public ThemeColorPicker(Context context) {
        super(context);
        initView();
    }

    public ThemeColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout to this panel, so the returned view is the
        // panel itself and the lookup searches its new children.
        View view = inflater.inflate(R.layout.theme_grid, this, true);
        final GridView gridView = (GridView) view.findViewById(R.id.gridview);
        loadThemeItems();
        ThemeItemAdapter adapter = new ThemeItemAdapter(getContext(), themeItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Swatch ids run from 1 to 8, so a click always reaches one of applyTheme's named
                // cases.
                int color = themeItems.get(position).colorId;
                PrefsUtil.putInt(getContext(), "key_theme_color", color);
                applyTheme(color);
                // Restart Activity
                restartActivity();
            }
        });
    }

    private void loadThemeItems() {
        themeItems.add(new ThemeItem(1, R.drawable.cycle_pink, false));
        themeItems.add(new ThemeItem(2, R.drawable.cycle_purple, false));
        themeItems.add(new ThemeItem(3, R.drawable.cycle_blue, false));
        themeItems.add(new ThemeItem(4, R.drawable.cycle_teal, false));
        themeItems.add(new ThemeItem(5, R.drawable.cycle_cyan, false));
        themeItems.add(new ThemeItem(6, R.drawable.cycle_green, false));
        themeItems.add(new ThemeItem(7, R.drawable.cycle_orange, false));
        themeItems.add(new ThemeItem(8, R.drawable.cycle_brown, false));
        // With no saved value, id 1, the first swatch, counts as selected; the ids are distinct,
        // so at most one item is marked.
        int savedColor = PrefsUtil.getInt(getContext(), "key_theme_color", 1);
        // Mark the saved theme as selected
        for (int i = 0; i < themeItems.size(); i++) {
            if (savedColor == themeItems.get(i).colorId) {
                themeItems.get(i).selected = true;
            }
        }
    }

    void applyTheme(int color) {

        String msg = "";
        Context context = getContext();
        Map<String, String> params = new HashMap<String, String>();
        // Each case writes the same id back under key_theme_color and picks the color name used in
        // both the notice and the event; ids outside 1 to 8 are stored as 4 and reported as Teal.
        switch (color) {
            case 1:
                PrefsUtil.putInt(context, "key_theme_color", 1);
                msg = "\u4e3b\u9898\u5df2\u7ecf\u6539\u53d8\u4e3a" + "Pink ,";
                params.put("app_theme_setting", "Pink");
                break;
            case 2:
                PrefsUtil.putInt(context, "key_theme_color", 2);
                msg = "\u4e3b\u9898\u5df2\u7ecf\u6539\u53d8\u4e3a" + "Purple ,";
                params.put("app_theme_setting", "Purple");
                break;
            case 3:
                PrefsUtil.putInt(context, "key_theme_color", 3);
                msg = "\u4e3b\u9898\u5df2\u7ecf\u6539\u53d8\u4e3a" + "Blue ,";
                params.put("app_theme_setting", "Blue");
                break;
            case 4:
                PrefsUtil.putInt(context, "key_theme_color", 4);
                msg = "\u4e3b\u9898\u5df2\u7ecf\u6539\u53d8\u4e3a" + "Teal ,";
                params.put("app_theme_setting", "Teal");
                break;
            case 5:
                PrefsUtil.putInt(context, "key_theme_color", 5);
                msg = "\u4e3b\u9898\u5df2\u7ecf\u6539\u53d8\u4e3a" + "Cyan ,";
                params.put("app_theme_setting", "Cyan");
                break;
            case 6:
                PrefsUtil.putInt(context, "key_theme_color", 6);
                msg = "\u4e3b\u9898\u5df2\u7ecf\u6539\u53d8\u4e3a" + "Green ,";
                params.put("app_theme_setting", "Green");
                break;
            case 7:
                PrefsUtil.putInt(context, "key_theme_color", 7);
                msg = "\u4e3b\u9898\u5df2\u7ecf\u6539\u53d8\u4e3a" + "Orange ,";
                params.put("app_theme_setting", "Orange");
                break;
            case 8:
                PrefsUtil.putInt(context, "key_theme_color", 8);
                msg = "\u4e3b\u9898\u5df2\u7ecf\u6539\u53d8\u4e3a" + "Brown ,";
                params.put("app_theme_setting", "Brown");
                break;
            default:
                PrefsUtil.putInt(context, "key_theme_color", 4);
                msg = "\u4e3b\u9898\u5df2\u7ecf\u6539\u53d8\u4e3a" + "Teal ,";
                params.put("app_theme_setting", "Teal");
                break;
        }
        // The notice joins the fixed prefix, the color name and a fixed suffix, and shows briefly.
        Toast.makeText(context, msg + "\u91cd\u542f\u56db\u7ea7\u8bcd\u6c47\u540e\u751f\u6548\u3002",
                Toast.LENGTH_SHORT).show();
        // The CLICK_APP_THEME event carries the chosen name under app_theme_setting.
        MobclickAgent.onEvent(context, "CLICK_APP_THEME", params);
    }

    private void restartActivity() {
        // The panel must be created with an Activity context; any other context makes this cast
        // throw ClassCastException.
        Activity activity = (Activity) getContext();
        // The activity's own intent is reused, so the restarted screen gets the same action and
        // extras.
        Intent intent = activity.getIntent();
        /** 不使用切换动画 */
        activity.overridePendingTransition(0, 0);
        /** 重新启动时不显示启动动画 */
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The activity is finished before the same intent is started, so a fresh instance replaces
        // it rather than sitting on top of it.
        activity.finish();
        /** 设置当前的动画，这里是淡入淡出 */
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.startActivity(intent);
    }
}
