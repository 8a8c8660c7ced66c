package com.welterix.tv.shop.utils;

import android.util.Base64;

/**
 * Base64 text of the encrypted requests: standard alphabet, '=' padding, no line breaks.
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        // NO_WRAP matters because the DEFAULT flag would insert a newline every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
