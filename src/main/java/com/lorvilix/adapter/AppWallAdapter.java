/*
 * Adapts a list of AppWallAdInfo to rows built in code. Each row is a horizontal LinearLayout
 * holding a 48dp icon and a vertical pair of TextViews, the app name above the recommendation.
 * Sizes go through DimenUtil.dipToPx, and the icon is filled in later by ImageLoader's callback,
 * using the context's cache folder as the cache path. The ads field is not final so that
 * AppWallListAdapter can replace the list.
 */
package com.lorvilix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvilix.i.image.DimenUtil;
import com.lorvilix.i.image.ImageLoadCallback;
import com.lorvilix.i.image.ImageLoader;
import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.List;

/**
 * 应用墙的一行: 图标, 应用名和推荐语
 */
public class AppWallAdapter extends BaseAdapter {

    final Context context;
    List<AppWallAdInfo> ads;

    public AppWallAdapter(Context context, List<AppWallAdInfo> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused: every call builds a fresh row and starts a new icon load.
        AppWallAdInfo ad = ads.get(position);
        int padding = DimenUtil.dipToPx(context, 9.0f);
        LinearLayout row = new LinearLayout(context);
        // Rows are 66dp high; at density 2.0 that is (int)(66*2+0.5) = 132 px.
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtil.dipToPx(context, 66.0f)));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, 0, padding, 0);

        final ImageView icon = new ImageView(context);
        int iconSize = DimenUtil.dipToPx(context, 48.0f);
        row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        // This layout becomes the row's second child (index 1), with the name first and the
        // recommendation second, the order that AppWallExample reads back.
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView name = new TextView(context);
        name.setTextColor(Color.BLACK);
        name.setTextSize(16.0f);
        name.setSingleLine();
        name.setText(ad.getAppName());
        TextView recommend = new TextView(context);
        recommend.setTextColor(Color.GRAY);
        recommend.setTextSize(13.0f);
        recommend.setSingleLine();
        recommend.setText(ad.getRecommend());
        texts.addView(name);
        texts.addView(recommend);
        row.addView(texts);

        // The anonymous callback holds this row's own icon view, so each image lands on the row
        // whose load started it.
        ImageLoader.getInstance().loadImage(context, context.getCacheDir().getPath(), ad.getIcon(), new ImageLoadCallback() {
            @Override
            public void onDrawableLoaded(Drawable drawable, String path) {
                icon.setImageDrawable(drawable);
            }
        });
        return row;
    }
}
