/*
 * Checks that a drag on ImageEraserView clears its opaque coat along the finger's path and nowhere
 * else. The view is laid out at 200x200 and drawn to a bitmap before and after a horizontal drag
 * at y=100 from x=50 to x=150. Pixels on the stroke must end fully transparent, while pixels off
 * it must not change.
 */
package com.leo.beauty.view;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// Pixels are read back, so this needs the real canvas rather than the legacy shadow one.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageEraserViewTest {

    private static Bitmap render(View view) {
        // ARGB_8888 keeps the alpha channel, which is where erasing shows.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void dragErasesTheCoatAlongTheStrokeOnly() {
        ImageEraserView view = new ImageEraserView(RuntimeEnvironment.getApplication());
        int spec = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, 200, 200);

        Bitmap before = render(view);
        // Before any touch, the centre is fully opaque.
        assertEquals(255, Color.alpha(before.getPixel(100, 100)));

        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // A move every 10 px, with the event time set to x, turns the stroke into a chain of short
        // segments.
        for (int x = 60; x <= 150; x += 10) {
            view.onTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, 150, 100, 0));

        Bitmap after = render(view);
        // Samples x = 50, 75, 100, 125 and 150, both ends included.
        for (int x = 50; x <= 150; x += 25) {
            assertEquals("erased at x=" + x, 0, Color.alpha(after.getPixel(x, 100)));
        }
        // Points 80 px above and below the line, and 40 px past each end, stay as they were, which
        // bounds the stroke's width and length.
        assertEquals(before.getPixel(100, 20), after.getPixel(100, 20));
        assertEquals(before.getPixel(100, 180), after.getPixel(100, 180));
        assertEquals(before.getPixel(190, 100), after.getPixel(190, 100));
        assertEquals(before.getPixel(10, 100), after.getPixel(10, 100));
    }
}
