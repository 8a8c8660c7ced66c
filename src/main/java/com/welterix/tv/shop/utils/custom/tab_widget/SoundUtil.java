/*
 * Plays the system key-click sound effect for a view, but only when that view has sound effects
 * enabled.
 */
package com.welterix.tv.shop.utils.custom.tab_widget;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

public class SoundUtil {

    public static void playClickSound(View view) {
        if (view.isSoundEffectsEnabled()) {
            AudioManager audioManager = (AudioManager) view.getContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }

}
