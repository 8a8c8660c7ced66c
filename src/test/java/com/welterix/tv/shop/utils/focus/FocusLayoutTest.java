/*
 * Builds a frame holding a row of two 100 by 50 focusable views and a FocusLayout, and registers
 * the FocusLayout for global focus changes. It then moves the focus from one view to the other.
 * Each time it checks that the FocusLayout's first child is laid out around the focused view with
 * a margin, that this view is scaled to 1.1 and that the view that lost the focus is back at 1.0.
 */
package com.welterix.tv.shop.utils.focus;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welterix.tv.shop.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FocusLayoutTest extends ShopTestCase {

    @Test
    public void frameMovesOntoTheFocusedViewWhichZoomsInWhileTheOldOneZoomsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        LinearLayout row = new LinearLayout(activity);
        View a = new View(activity);
        View b = new View(activity);
        for (View v : new View[]{a, b}) {
            v.setFocusable(true);
            row.addView(v, new LinearLayout.LayoutParams(100, 50));
        }
        // The padding puts a at left 40, top 30 and b at left 140; the row sits at the root's
        // origin, so these are also root coordinates. With the margins this gives 40 - 6 = 34, 30
        // - 2 = 28, 100 + 12 = 112, 50 + 4 = 54 for a, and 140 - 6 = 134 for b.
        row.setPadding(40, 30, 0, 0);
        FocusLayout focus = new FocusLayout(activity, new ColorDrawable(Color.RED));
        root.addView(row);
        root.addView(focus);
        activity.setContentView(root);
        // The listener is added to the root's tree observer, which is where focus changes in both
        // views are reported.
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(focus);
        idle(100);

        View frame = focus.getChildAt(0);
        a.requestFocus();
        idle(300);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(34, frame.getLeft()); // 6 px around left and right, 2 px above and below
        assertEquals(28, frame.getTop());
        assertEquals(112, frame.getWidth());
        assertEquals(54, frame.getHeight());
        assertEquals(1.1f, a.getScaleX(), 0.001);

        b.requestFocus();
        idle(300);
        assertEquals(134, frame.getLeft());
        assertEquals(1.1f, b.getScaleY(), 0.001);
        assertEquals(1.0f, a.getScaleX(), 0.001);
    }

    /**
     * Advances the main looper's clock by ms, running the posted work and animation frames that
     * fall due by then.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
