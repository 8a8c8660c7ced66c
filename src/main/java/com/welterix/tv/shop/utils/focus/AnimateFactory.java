package com.welterix.tv.shop.utils.focus;

import android.view.View;

/**
 * Focus zoom of FocusLayout: the focused view grows a little, the one that lost focus shrinks back.
 */
public class AnimateFactory {

    private static final long DURATION = 200;

    public static void zoomInView(View view) {
        // Grows the view by 10% in 200 ms.
        view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(DURATION).start();
    }

    public static void zoomOutView(View view) {
        // Back to normal size, also animated over 200 ms.
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(DURATION).start();
    }
}
