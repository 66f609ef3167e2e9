/*
 * Narrows ads to apps not found by the package manager of the context held in
 * ReDictory.getInstance().
 */
package com.lorvilix.helper;

import android.content.pm.PackageManager;

import com.lorvilix.manage.ReDictory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdListHelper {

    /**
     * 去掉应用已经装在本机上的广告
     */
    public static List<AppWallAdInfo> filter(List<AppWallAdInfo> ads) {
        PackageManager pm = ReDictory.getInstance().context.getPackageManager();
        List<AppWallAdInfo> left = new ArrayList<AppWallAdInfo>();
        for (AppWallAdInfo ad : ads) {
            try {
                // getPackageInfo throws NameNotFoundException for a missing package, so reaching
                // the catch is what keeps an ad; any other exception propagates.
                pm.getPackageInfo(ad.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                left.add(ad);
            }
        }
        return left;
    }
}
