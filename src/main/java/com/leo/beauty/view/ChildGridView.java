/*
 * Lays out every grid row at full height instead of scrolling inside itself, and chooses a white
 * or dark background from the app mode saved in preferences. Each constructor runs the background
 * step after the superclass setup, so a later change to the saved mode only shows on grids created
 * afterwards.
 */
package com.leo.beauty.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.GridView;

import com.leo.beauty.R;

import unnamed.DayTimeUtil;

/**
 * 该 GridView 主要用于嵌套在 ScrollView 里面
 */
public class ChildGridView extends GridView {

    public ChildGridView(Context context) {
        super(context);
        applyBackgroundColor();
    }

    public ChildGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackgroundColor();
    }

    public ChildGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBackgroundColor();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The first pass keeps the width result; this second pass swaps the height for an AT_MOST
        // cap large enough for every row, so the grid reports its whole content height. The shift
        // keeps the size inside the 30 bits a MeasureSpec has for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    // 1: day, 2: night, 3: follows the time of day
    void applyBackgroundColor() {
        SharedPreferences prefs = getContext().getApplicationContext().getSharedPreferences(
                "PregnantMaster", Context.MODE_PRIVATE);
        // A missing key reads as 0, which matches no case and falls to the white default.
        int selectedMode = prefs.getInt("key_app_mode", 0);
        switch (selectedMode) {
            case 1:
                this.setBackgroundResource(R.color.white);
                break;
            case 2:
                this.setBackgroundResource(R.color.black_4);
                break;
            case 3:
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
