/*
 * Tests the clear icon and shake animation of ClearAutoCompleteTextView. The clear icon is the
 * right compound drawable, which shows only while the field has focus and text; a tap on it
 * empties the field. The field sits beside a plain EditText in a real activity layout so focus can
 * move away. The shake is checked by sampling its transformation at a known time.
 */
package com.leo.beauty.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearAutoCompleteTextViewTest {

    @Test
    public void clearIconShowsWhileFocusedWithTextAndClearsOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        ClearAutoCompleteTextView field = new ClearAutoCompleteTextView(activity);
        // This second focusable view is there so that focus can leave the field at the end.
        EditText other = new EditText(activity);
        root.addView(field);
        root.addView(other);
        activity.setContentView(root);

        field.setText("abc");
        // Index 2 of getCompoundDrawables is the right drawable; text alone, without focus, leaves
        // it unset.
        assertNull(field.getCompoundDrawables()[2]);
        field.requestFocus();
        assertNotNull(field.getCompoundDrawables()[2]);

        // The field is laid out 400 px wide so the icon's place is known. x is the icon's
        // horizontal centre: 400 minus the right padding minus half the icon's width.
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        field.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        field.layout(0, 0, 400, field.getMeasuredHeight());
        float x = 400 - field.getPaddingRight() - field.getCompoundDrawables()[2].getBounds().width() / 2f;
        float y = field.getHeight() / 2f;
        // A DOWN and an UP at the same point 10 ms apart make a tap.
        field.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        field.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);

        // Still focused, so new text brings the icon back without another focus change.
        field.setText("abc");
        assertNotNull(field.getCompoundDrawables()[2]);
        other.requestFocus();
        assertNull(field.getCompoundDrawables()[2]);
    }

    @Test
    public void shakeAnimationMovesSideways() {
        ClearAutoCompleteTextView field = new ClearAutoCompleteTextView(
                Robolectric.buildActivity(Activity.class).setup().get());
        field.setShakeAnimation();
        Animation shake = field.getAnimation();
        assertTrue(shake instanceof TranslateAnimation);
        // A 100x50 view in a 400x400 parent; initialize resolves the animation's deltas against
        // these sizes.
        shake.initialize(100, 50, 400, 400);
        shake.setStartTime(0);
        Transformation t = new Transformation();
        shake.getTransformation(50, t); // a quarter of the first of five cycles: full offset
        float[] m = new float[9];
        // The x translation is read from the matrix values; the 0.5 px tolerance absorbs
        // interpolation rounding.
        t.getMatrix().getValues(m);
        assertEquals(10f, m[Matrix.MTRANS_X], 0.5f);
    }
}
