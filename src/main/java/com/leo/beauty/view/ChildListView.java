/*
 * A ListView that measures to the height of all its rows, so that an outer scrolling parent does
 * the scrolling.
 */
package com.leo.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 该 ListView 主要用于嵌套在 ScrollView 里面
 */
public class ChildListView extends ListView {
    public ChildListView(Context context) {
        super(context);
    }

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-measures with a near-unbounded AT_MOST height; the shift keeps the size within a
        // MeasureSpec's 30 size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
