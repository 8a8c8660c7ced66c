/*
 * Writes error-level log lines under the fixed TAG unless the caller passes its own tag.
 */
package com.welterix.tv.shop.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "WelterixShop";

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        // Log rejects a null message.
        Log.e(tag, String.valueOf(msg));
    }
}
