/*
 * Picks an ad's switch set for the current network: TYPE_WIFI (1) selects the wifi switches, and
 * any other value, including mobile or no network, selects the mobile ones.
 */
package com.lorvilix.i;

import android.net.ConnectivityManager;

import com.lorvilix.model.ad.bean.AdSwitches;
import com.lorvilix.model.ad.bean.TableplaqueAdInfo;

public class AdStrategy {

    /**
     * 广告在当前网络下的开关: wifi 时用 wifiSwitches, 否则用 mobileSwitches
     *
     * @param networkState 当前网络的类型(ConnectivityManager.TYPE_*)
     */
    public static AdSwitches getSwitches(int networkState, TableplaqueAdInfo ad) {
        return new AdSwitches(networkState == ConnectivityManager.TYPE_WIFI ? ad.getWifiSwitches() : ad.getMobileSwitches());
    }
}
