/*
 * Each call builds a new 500 ms fade from fully transparent to opaque, so no animation object is
 * shared.
 */
package com.lorvilix.i;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil {

    /**
     * 广告出现时的淡入动画
     */
    public static Animation createShowAnimation() {
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(500L);
        return animation;
    }
}
