package com.welterix.tv.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.welterix.tv.shop.app.MyAppliciation;

/**
 * Keeps objects as Gson JSON in the app's SharedPreferences.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "shop_data";

    private static SharedPreferences getPreferences() {
        // With MODE_PRIVATE, only this app can read the stored JSON.
        return MyAppliciation.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the object as JSON under the key; null removes the key. */
    public static void saveJSON(String key, Object obj) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (obj == null) {
            editor.remove(key);
        } else {
            editor.putString(key, new Gson().toJson(obj));
        }
        // commit, not apply: logout may end the process right after.
        editor.commit();
    }

    /** The object stored under the key, or null when there is none or it cannot be read. */
    public static <T> T getJSON(String key, Class<T> clazz) {
        // The null default tells a missing key apart from stored text.
        String json = getPreferences().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // The catch covers stored JSON that no longer fits clazz, for example after a field
            // type changed.
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
