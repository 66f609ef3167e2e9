/*
 * Vertically centred row with a light green background, 12 dp side padding and one 16 sp green
 * title taken from EncodedStrings.
 */
package com.lorvilix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvilix.crypto.config.EncodedStrings;
import com.lorvilix.i.image.DimenUtil;

/**
 * 嵌入式列表的底行: 应用墙的标题, 点击打开应用墙
 */
public class RFloorView extends LinearLayout {

    public RFloorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(232, 245, 233));
        // Converted from dp so the padding keeps its physical size across screen densities.
        int padding = DimenUtil.dipToPx(context, 12.0f);
        setPadding(padding, 0, padding, 0);
        TextView title = new TextView(context);
        title.setTextColor(Color.rgb(84, 188, 77));
        title.setTextSize(16.0f);
        title.setText(EncodedStrings.appWallTitle);
        addView(title);
    }
}
