/*
 * App wall adapter for an embedded list, whose refresh re-filters the current rows and redraws.
 */
package com.lorvilix.adapter;

import android.content.Context;

import com.lorvilix.helper.AdListHelper;
import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.List;

/**
 * 嵌入式应用墙列表的行
 */
public class AppWallListAdapter extends AppWallAdapter {

    public AppWallListAdapter(Context context, List<AppWallAdInfo> ads, int sourceType) {
        super(context, ads);
    }

    /**
     * 去掉其间已装上的应用, 刷新列表
     */
    public void refresh() {
        // filter returns a new list, so the list first passed in stays unchanged; if every app is
        // installed, the list empties and no rows show.
        ads = AdListHelper.filter(ads);
        notifyDataSetChanged();
    }
}
