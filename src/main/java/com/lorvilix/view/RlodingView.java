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
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
    }
}
