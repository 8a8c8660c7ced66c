/*
 * setUp and startPlayLogic ignore their arguments and play nothing, unlike the library's player.
 */
package com.shuyu.gsyvideoplayer.video;

// Stand-in for the GSYVideoPlayer library's player view: it plays nothing, only shows a dark box
// with a back button in the corner.

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final ImageView backButton;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void setLooping(boolean looping) {
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void startPlayLogic() {
    }
}
