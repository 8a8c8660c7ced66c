package com.xiaomi.mistatistic.sdk;

// Stand-in for the Xiaomi statistics SDK: records nothing, only logs each call.

import android.content.Context;
import android.util.Log;

public class MiStatInterface {

    private static final String TAG = "MiStatInterface";

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.d(TAG, "initialize " + appId + " channel " + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        Log.d(TAG, "setUploadPolicy " + policy + " " + interval);
    }

    public static void recordPageStart(Context context, String pageName) {
        Log.d(TAG, "recordPageStart " + pageName);
    }

    public static void recordPageEnd() {
        Log.d(TAG, "recordPageEnd");
    }
}
