/*
 * ImageView whose drawable switches between two named images according to the pressed state.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.lorvilix.i.image.DrawableUtil;

/**
 * 图片按钮: 常态与按下时各一张图片
 */
public class DMCustomView extends ImageView {

    public DMCustomView(Context context) {
        super(context);
    }

    public void setImages(String normalName, String pressedName) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, DrawableUtil.getDrawable(getContext(), pressedName));
        // The empty state set matches every state, so it has to follow the pressed entry, because
        // the first matching entry wins.
        states.addState(new int[0], DrawableUtil.getDrawable(getContext(), normalName));
        setImageDrawable(states);
    }
}
