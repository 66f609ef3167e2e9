/*
 * Full-size layout that centres one image loaded from EncodedStrings.backgroundImage.
 */
package com.lorvilix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvilix.crypto.config.EncodedStrings;
import com.lorvilix.i.image.DrawableUtil;

/**
 * 加载失败, 点击重试
 */
public class RLoadfailview extends LinearLayout {

    public RLoadfailview(Context context) {
        super(context);
        // The params are set on the view itself, so a parent that adds it without params fills
        // both axes.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageDrawable(DrawableUtil.loadDrawable(context, EncodedStrings.backgroundImage));
        addView(image);
    }
}
