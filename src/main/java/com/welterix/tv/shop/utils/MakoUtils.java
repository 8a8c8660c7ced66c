package com.welterix.tv.shop.utils;

import com.google.gson.Gson;
import com.welterix.tv.shop.app.MyAppliciation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Signing and packing of the request maps, and the app's own folder.
 */
public class MakoUtils {

    /**
     * MD5 (lowercase hex) of all entries but "sign", sorted by key and joined as
     * key1=value1&amp;key2=value2; null values are left out, as mapToByte leaves them out.
     */
    public static String getSgin(HashMap<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorting makes the same entries give the same sign in any map order: b=2, a=1 signs as
        // a=1&b=2.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            // Skipping "sign" lets a map that already holds one be signed again with the same
            // result.
            if ("sign".equals(key) || value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        try {
            // UTF-8 makes non-ASCII values hash the same on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff gives 0..255, and %02x pads, so 10 prints as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The map as JSON, UTF-8 bytes. */
    public static byte[] mapToByte(HashMap<String, String> map) {
        return new Gson().toJson(map).getBytes(StandardCharsets.UTF_8);
    }

    /** The app's files folder; crash logs go into its "crash" subfolder. */
    public static String getFilePagePath() {
        return MyAppliciation.getInstance().getFilesDir().getAbsolutePath();
    }
}
