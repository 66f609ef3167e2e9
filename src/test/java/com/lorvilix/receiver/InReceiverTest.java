package com.lorvilix.receiver;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.lorvilix.StandInTest;
import com.lorvilix.constants.Constants;
import com.lorvilix.i.TimeUtil;
import com.lorvilix.manager.AdController;
import com.lorvilix.manager.AdManager;
import com.lorvilix.model.AppInfo;
import com.lorvilix.model.UserInfo;
import com.lorvilix.model.ad.bean.AdInfo;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InReceiverTest extends StandInTest {

    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        answer("status.1.json", "{}");
        AdController.getControllers().clear();
    }

    /**
     * The package name is carried in a package: data URI, as in a system package-added broadcast.
     */
    void receive(String packageName) {
        new InReceiver().onReceive(context, new Intent(Constants.actionPackageAdded, Uri.parse("package:" + packageName)));
    }

    @Test
    public void installOfDownloadedAppIsMarkedAndReported() throws Exception {
        AppInfo appInfo = new AppInfo(5);
        appInfo.setAdInfo(new Gson().fromJson("{adId:4,packageName:com.example.app}", AdInfo.class));
        appInfo.setDownloadTime(TimeUtil.now());
        // The saved record ties com.example.app to ad 4 with a download time of now, so the
        // install should be matched to it.
        AdController.saveAppInfo(context, appInfo);
        receive("com.example.app");
        assertTrue(AdController.loadGlobalInfo(AdController.getGlobalKey(context)).downloadAppInfo
                .get("com.example.app").isInstall());
        // The report arrives off the test thread, so this polls up to about five seconds and then
        // waits briefly.
        for (int i = 0; i < 100 && server.received.isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        String sent = server.received.get(0);
        assertTrue(sent, sent.startsWith("status ") && sent.contains("\"adId\":4") && sent.contains("\"status\":7"));
    }

    @Test
    public void ownPackageIsIgnoredAndAnUnknownOneRegistersTheTypeWithAnAppKey() {
        UserInfo userInfo = new UserInfo();
        userInfo.appKey = "k";
        // The app key stored for type 3 should make an unknown package create a type 3 controller;
        // the host's own package creates none.
        AdController.saveUserInfo(AdManager.getAdStorage(context, 3), userInfo);
        receive(context.getPackageName());
        assertEquals(0, AdController.getControllers().size());
        receive("com.other.app");
        assertEquals(3, AdController.getControllers().get(3).getAdType());
    }
}
