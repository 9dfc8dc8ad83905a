/*
 * Sets the text color to the color ThemeColorManager's getSavedThemeColor returns, once in each
 * constructor, so a theme saved later only affects new instances.
 */
package com.leo.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.ThemeColorManager;

/**
 * TextView whose text color follows the saved theme color.
 *
 * 字体颜色跟随主题色的TextView
 */
public class ThemeTextView extends TextView {

    public ThemeTextView(Context context) {
        super(context);
        applyTextColorTheme();
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextColorTheme();
    }

    void applyTextColorTheme() {
        this.setTextColor(ThemeColorManager.getInstance(getContext().getApplicationContext())
                .getSavedThemeColor());
    }
}
