/*
 * Builds the device node sent with ad requests and the Gson Type used to parse replies, choosing
 * the ad bean class from the ad type number. createDevice fills only the app key, package, model
 * and OS version unless full is set, which adds network type and screen size. getRootNodeType and
 * getAdListType both go through adInfoClass, so one switch decides the bean class for a whole
 * reply and for a bare list.
 */
package com.lorvilix;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.reflect.TypeToken;
import com.lorvilix.i.network.NetworkUtils;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.model.ad.bean.BannerAdInfo;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;
import com.lorvilix.model.ad.node.DeviceNode;
import com.lorvilix.model.ad.node.RootNode;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 请求的设备节点和各种广告(1 插屏, 2 插屏视图, 3 横幅, 5 应用墙)的解析类型
 */
public class AdRequestFactory {

    public static DeviceNode createDevice(Context context, String appKey, boolean full) {
        DeviceNode device = new DeviceNode();
        device.appKey = appKey;
        device.packageName = context.getPackageName();
        device.model = Build.MODEL;
        device.osVersion = Build.VERSION.RELEASE;
        if (full) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            device.networkType = NetworkUtils.getNetworkType(context);
            // Width and height in pixels joined by "*", e.g. 1080*1920, the same form
            // DimenUtil.pickImageForScreen splits.
            device.screen = metrics.widthPixels + "*" + metrics.heightPixels;
        }
        return device;
    }

    private static Class<? extends AdInfo> adInfoClass(int adType) {
        switch (adType) {
            case 1:
            case 2:
                return TableplaqueAdInfo.class;
            case 3:
                return BannerAdInfo.class;
            case 5:
                return AppWallAdInfo.class;
            // Any other type, e.g. 4, parses as the plain AdInfo base class.
            default:
                return AdInfo.class;
        }
    }

    /**
     * For type 5 this is RootNode<AppWallAdInfo>, so Gson builds AppWallAdInfo objects instead of
     * generic maps.
     */
    public static Type getRootNodeType(int adType) {
        return TypeToken.getParameterized(RootNode.class, adInfoClass(adType)).getType();
    }

    public static Type getAdListType(int adType) {
        return TypeToken.getParameterized(List.class, adInfoClass(adType)).getType();
    }

    /**
     * Same result as getAdListType.
     */
    public static Type listTypeOf(int adType) {
        return getAdListType(adType);
    }
}
