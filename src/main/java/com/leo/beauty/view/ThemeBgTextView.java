/*
 * Paints the background with the color that ThemeColorManager's getSavedThemeColor returns, once
 * per construction, so a theme saved later only reaches new instances.
 */
package com.leo.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ThemeColorManager;

/**
 * TextView whose background color follows the saved theme color.
 *
 * 背景色跟随主题色的TextView
 */
public class ThemeBgTextView extends TextView {

    public ThemeBgTextView(Context context) {
        super(context);
        applyBackgroundTheme();
    }

    public ThemeBgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackgroundTheme();
    }

    void applyBackgroundTheme() {
        this.setBackgroundColor(ThemeColorManager.getInstance(getContext().getApplicationContext())
                .getSavedThemeColor());
    }
}
