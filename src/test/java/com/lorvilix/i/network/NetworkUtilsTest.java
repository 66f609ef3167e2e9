/*
 * Checks NetworkUtils.getNetworkType against a shadowed ConnectivityManager: 0 with no active
 * network, 3 on a connected Wi-Fi network.
 */
package com.lorvilix.i.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void networkTypeIsNoneWithoutNetworkAndNetOnWifi() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo models having no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtils.getNetworkType(context));
        // Builds a connected Wi-Fi NetworkInfo with subtype 0 that is marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(3, NetworkUtils.getNetworkType(context));
    }
}
