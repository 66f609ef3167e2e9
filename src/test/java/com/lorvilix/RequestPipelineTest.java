package com.lorvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorvilix.constants.Constants;
import com.lorvilix.f.a.AdRequest;
import com.lorvilix.f.a.AdRequestListener;
import com.lorvilix.f.a.ReportRequest;
import com.lorvilix.manager.AdController;
import com.lorvilix.manager.AdManager;
import com.lorvilix.manager.AdStorage;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.model.ad.bean.AdSwitches;
import com.lorvilix.model.ad.node.AdNode;
import com.lorvilix.model.ad.node.RootNode;
import com.lorvilix.request.task.RequestExecutor;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest extends StandInTest {

    /**
     * Two ads plus a setting and an append node; later tests check that cacheExpires 60 and userId
     * u7 come through from this answer.
     */
    static final String ADS = "{\"ad\":{\"adList\":[{\"adId\":1,\"appName\":\"One\"},{\"adId\":2,\"appName\":\"Two\"}]},"
            + "\"setting\":{\"cacheExpires\":\"60\"},\"append\":{\"userId\":\"u7\"}}";

    Context context;
    RootNode<?> response;
    AdRequest result;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the adType argument varies; the ad node placed in the request always has ad type 0.
     */
    void send(int adType) {
        RootNode<AdInfo> root = new RootNode<AdInfo>();
        AdNode<AdInfo> ad = root.createAdNode();
        ad.setAdType(0);
        root.setAd(ad);
        ReportRequest request = new ReportRequest(context, adType, Constants.keyConfig, root, null);
        request.setListener(new AdRequestListener() {
            @Override
            public void onResult(AdRequest request, RootNode<?> rootNode, RootNode<?> responseNode) {
                result = request;
                response = responseNode;
            }
        });
        RequestExecutor.execute(request);
    }

    @Test
    public void requestReachesListenerWithTheServersAds() throws Exception {
        answer("config.1.json", ADS);
        send(5);
        assertEquals(200, result.responseCode);
        List<?> ads = response.getAd().getAdList();
        assertEquals(2, ads.size());
        assertEquals("Two", ((AdInfo) ads.get(1)).getAppName());
        String body = server.received.get(0);
        // Received bodies begin with the request kind and a space, which the "config " and "status
        // " checks across these tests expect.
        assertTrue(body, body.startsWith("config ") && body.contains("\"adType\":5") && body.contains("\"device\""));
    }

    @Test
    public void failedEndpointIsRetriedOnTheNextOne() throws Exception {
        // Binding port 0 and closing the socket yields a port with nothing listening, so the first
        // endpoint fails. The request must then succeed on the second endpoint and leave
        // endpointIndex at 1.
        ServerSocket socket = new ServerSocket(0);
        int dead = socket.getLocalPort();
        socket.close();
        Constants.endpoints = new String[] {"http://127.0.0.1:" + dead + "/", Constants.endpoints[0]};
        answer("config.1.json", ADS);
        send(5);
        assertEquals(200, result.responseCode);
        assertEquals(2, response.getAd().getAdList().size());
        assertEquals(1, Constants.endpointIndex);
    }

    @Test
    public void errorAnswerReachesListenerWithoutNode() throws Exception {
        // Stored as config.3.json, the answer reaches the listener with code 500 and no parsed
        // node.
        answer("config.3.json", ADS);
        send(5);
        assertEquals(500, result.responseCode);
        assertNull(response);
    }

    @Test
    public void settingAndAppendAreSavedAndSentBack() throws Exception {
        answer("config.1.json", ADS);
        send(3);
        // The first answer's setting and append values are expected in the ad type 3 storage, and
        // the second request must send userId u7 back.
        AdStorage storage = AdManager.getAdStorage(context, 3);
        assertEquals("60", storage.getSetting().getCacheExpires());
        assertEquals("u7", AdController.loadUserInfo(storage).appendNode.userId);
        send(3);
        assertTrue(server.received.get(1).contains("\"userId\":\"u7\""));
    }

    @Test
    public void deleteExecutionRemovesTheAdFromTheCachedList() throws Exception {
        // The cached list is seeded with ads 1 and 2, so a deleteAdId 1 execution must leave only
        // ad 2.
        AdStorage storage = AdManager.getAdStorage(context, 5);
        AdInfo one = new com.google.gson.Gson().fromJson("{\"adId\":1}", AdInfo.class);
        AdInfo two = new com.google.gson.Gson().fromJson("{\"adId\":2}", AdInfo.class);
        storage.writeCache(Constants.adListKey, Arrays.asList(one, two), 0);
        answer("config.1.json", "{\"setting\":{\"cacheExpires\":\"60\"},\"execution\":{\"deleteAdId\":1}}");
        send(5);
        List<AdInfo> left = (List<AdInfo>) storage.readCache(Constants.adListKey, AdRequestFactory.getAdListType(5));
        assertEquals(1, left.size());
        assertEquals(2, left.get(0).getAdId().intValue());
    }

    @Test
    public void updateAdExecutionInAControllersAnswerUploadsItsAd() throws Exception {
        // The updateAd execution in the status answer is expected to trigger a config request for
        // type 1 with lastAdId 0. That request is awaited by polling up to 100 × 50 ms.
        answer("status.1.json", "{\"execution\":{\"updateAd\":1}}");
        answer("config.1.json", "{}");
        AdController<?> controller = AdController.getController(context, 1);
        RequestExecutor.execute(new ReportRequest(context, 1, Constants.keyStatus, new RootNode<AdInfo>(), controller));
        for (int i = 0; i < 100 && server.received.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertTrue(server.received.get(1), server.received.get(1).matches("config .*\"ad\":\\{\"adType\":1,\"lastAdId\":0.*"));
    }

    @Test
    public void switchesParseKeyValueLists() {
        // AUTODOWN still sets the auto-down switch, so key matching ignores case. An absent key
        // gives null, except that getFullscreenDown returns a switch that reads off.
        AdSwitches switches = new AdSwitches("clickDown:1,AUTODOWN:0,autoOpen:1");
        assertTrue(switches.getClickDown().isOn());
        assertFalse(switches.getAutoDown().isOn());
        assertTrue(switches.getAutoOpen().isOn());
        assertNull(switches.getShowStallBar());
        assertFalse(switches.getFullscreenDown().isOn());
        assertNull(new AdSwitches("").getClickDown());
    }
}
