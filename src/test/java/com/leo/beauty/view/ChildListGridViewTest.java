/*
 * Checks that ChildListView and ChildGridView report the full height of all their rows when
 * measured inside a ScrollView, while a plain ListView does not. One helper gives each view 30
 * blank rows of fixed height, measures a 300x400 ScrollView around it and returns the child's
 * measured height.
 */
package com.leo.beauty.view;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChildListGridViewTest {
    /**
     * 30 rows of 50 px make 1500 px, far past the 400 px the ScrollView gets, so a full-height
     * measure is easy to tell apart.
     */
    private static final int ROWS = 30, ROW_HEIGHT = 50;
    private final Context context = RuntimeEnvironment.getApplication();

    private int heightInScrollView(AbsListView list) {
        // Resource id 0 is never inflated because getView is overridden; each row is a bare View
        // exactly ROW_HEIGHT tall.
        list.setAdapter(new ArrayAdapter<String>(context, 0, Collections.nCopies(ROWS, "")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = new View(context);
                row.setLayoutParams(new AbsListView.LayoutParams(-1, ROW_HEIGHT));
                return row;
            }
        });
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        return list.getMeasuredHeight();
    }

    @Test
    public void measureAllRowsInsideAScrollView() {
        // ScrollView measures its child with an UNSPECIFIED height, and for that a plain ListView
        // answers with roughly one row.
        assertTrue(heightInScrollView(new ListView(context)) < 2 * ROW_HEIGHT);

        ChildListView list = new ChildListView(context);
        int listHeight = heightInScrollView(list);
        // 30 rows plus the 29 dividers between them: 30 * 50 + 29 * dividerHeight.
        assertEquals(ROWS * ROW_HEIGHT + (ROWS - 1) * list.getDividerHeight(), listHeight);

        ChildGridView grid = new ChildGridView(context);
        grid.setNumColumns(3);
        int gridHeight = heightInScrollView(grid);
        // 30 items in 3 columns fill 10 rows, so at least 500 px; staying under 550 leaves room
        // for spacing but not for an extra row.
        assertTrue(gridHeight >= ROWS / 3 * ROW_HEIGHT);
        assertTrue(gridHeight < ROWS / 3 * ROW_HEIGHT + ROW_HEIGHT);
    }
}
