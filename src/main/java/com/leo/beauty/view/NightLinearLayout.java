/*
 * A LinearLayout that sets its background once, while it is being constructed, from an app mode
 * stored in preferences; a saved change reaches only layouts built later.
 */
package com.leo.beauty.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.leo.beauty.R;

import unnamed.DayTimeUtil;

public class NightLinearLayout extends LinearLayout {
    public NightLinearLayout(Context context) {
        super(context);
        applyBackgroundColor();
    }

    public NightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackgroundColor();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NightLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackgroundColor();
    }

    // 1: day, 2: night, 3: follows the time of day
    void applyBackgroundColor() {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(
                "PregnantMaster", Context.MODE_PRIVATE);
        // The key is read from the PregnantMaster preferences file; a missing value gives 0, and 0
        // or any number other than 1 to 3 falls to the white default.
        int selectedMode = prefs.getInt("key_app_mode", 0);
        switch (selectedMode) {
            case 1:
                this.setBackgroundResource(R.color.white);
                break;
            case 2:
                this.setBackgroundResource(R.color.black_4);
                break;
            case 3:
                // Mode 3 asks DayTimeUtil only at construction time, so the background does not
                // switch by itself when day turns to night while the layout is alive.
                boolean isDaytime = DayTimeUtil.isDaytime(getContext().getApplicationContext());
                if (isDaytime) {
                    this.setBackgroundResource(R.color.white);
                } else {
                    this.setBackgroundResource(R.color.black_4);
                }
                break;
            default:
                this.setBackgroundResource(R.color.white);
                break;
        }
    }
}
