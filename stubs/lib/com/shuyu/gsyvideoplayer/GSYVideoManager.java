package com.shuyu.gsyvideoplayer;

// Stand-in for the GSYVideoPlayer library's video manager. The stand-in player plays nothing, so
// there is nothing to release, resume or pause.

public class GSYVideoManager {

    public static void releaseAllVideos() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
