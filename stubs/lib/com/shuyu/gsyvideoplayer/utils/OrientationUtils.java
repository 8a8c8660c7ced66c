package com.shuyu.gsyvideoplayer.utils;

// Stand-in for the GSYVideoPlayer library's screen-rotation helper; the stand-in player never goes
// full screen, so it does nothing.

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
    }

    public void releaseListener() {
    }
}
