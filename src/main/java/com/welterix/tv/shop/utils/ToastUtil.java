/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package com.welterix.tv.shop.utils;

import android.widget.Toast;

import com.welterix.tv.shop.app.MyAppliciation;

public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(MyAppliciation.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
