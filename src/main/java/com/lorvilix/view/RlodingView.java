/*
 * Full-size layout that centres an indeterminate ProgressBar. It carries match-parent params, so a
 * plain addView fills the parent.
 */
package com.lorvilix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 加载中
 */
public class RlodingView extends LinearLayout {

    public RlodingView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
    }
}
