/*
 * Tests the download manager end to end against the stub ad server and a few hand-built local
 * servers, all under Robolectric. Each test starts a download of `ad` through `start`, then polls
 * with `await` until the `Recorder` callback gets a result. It then checks four things: the file
 * bytes, the progress values, the flags of notification 90003, and the status posts the server
 * received. `setUp` clears the manager singleton and the controller list first, so downloads from
 * one test do not leak into the next.
 */
package com.lorvilix.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.lorvilix.StandInTest;
import com.lorvilix.constants.Constants;
import com.lorvilix.crypto.config.EncodedStrings;
import com.lorvilix.manager.AdController;
import com.lorvilix.model.NotificationInfo;
import com.lorvilix.model.ad.bean.AdInfo;
import com.lorvilix.stub.AdServerStub;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends StandInTest {

    Context context;
    /**
     * Random payload standing in for the APK, seeded in `setUp` so every run writes the same 40000
     * bytes.
     */
    byte[] apk = new byte[40000];
    AdInfo ad;
    /**
     * Flags of notification 90003 as seen at each progress step, shared with `Recorder` so a test
     * can check the state while the download was still running.
     */
    List<Integer> posted = new ArrayList<Integer>();

    /**
     * Collects what the manager reports: progress values in order, and the result fields, which
     * stay null until `onResult` runs.
     */
    class Recorder implements DownloadCallback {
        List<Integer> progress = new ArrayList<Integer>();
        Boolean success;
        String message;
        String path;

        public void onStart(AdInfo adInfo) {
        }

        public void onProgress(AdInfo adInfo, String filePath, int p) {
            progress.add(p);
            // Reads the notification at the moment of each progress call, so the first entry in
            // `posted` shows how the notification looked mid-download.
            Notification n = shadowOf(nm()).getNotification(90003);
            if (n != null) {
                posted.add(n.flags);
            }
        }

        public void onResult(AdInfo adInfo, String filePath, boolean isSuccess, String msg) {
            success = isSuccess;
            message = msg;
            path = filePath;
        }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Seed 1 makes the bytes repeatable, so a mismatch in a later `assertArrayEquals` points
        // at the download and not at the data.
        new Random(1).nextBytes(apk);
        Files.write(new File(data, "app.apk").toPath(), apk);
        answer("status.1.json", "{}");
        // the icon is in the cache already, so it is set before the download ends (a fetched one may come later)
        Files.copy(getClass().getResourceAsStream("/com/lorvilix/res/lorvilix_back.png"),
                new File(context.getCacheDir(), "i.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        ad = new Gson().fromJson("{adId:3,appName:App,packageName:com.example.app,url:app.apk,icon:i.png,recommend:Try}", AdInfo.class);
        // Drops the singleton so `getInstance` builds a fresh manager with no running or pending
        // downloads from an earlier test.
        DownloadManager.instance = null;
        AdController.getControllers().clear();
    }

    Recorder start(String prefix) {
        Recorder r = new Recorder();
        // The ad's url `app.apk` is relative, so the prefix picks the server; tests pass a dead or
        // hand-built server here to steer the download.
        DownloadManager.getInstance(context).start(5, prefix, ad, r);
        return r;
    }

    NotificationManager nm() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Polls up to 400 times 50 ms, about 20 s, and stops once `onResult` has set `success`. Idling
     * the main looper each round runs anything posted there, since Robolectric does not drain it
     * by itself.
     */
    void await(Recorder r) throws Exception {
        for (int i = 0; i < 400 && r.success == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits up to 5 s for two posts. The extra 200 ms lets any later duplicate post arrive before
     * the list is returned.
     */
    List<String> reports() throws Exception {
        for (int i = 0; i < 100 && server.received.size() < 2; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        return server.received;
    }

    @Test
    public void startDownloadsWithNotificationsAndReportsTheStart() throws Exception {
        Recorder r = start(Constants.endpoints[0]);
        await(r);
        assertTrue(r.success);
        // More than two steps with the first under 100 shows the progress came in stages rather
        // than as one jump.
        assertTrue(r.progress.size() > 2 && r.progress.get(0) < 100);
        assertEquals(100, r.progress.get(r.progress.size() - 1).intValue());
        assertArrayEquals(apk, Files.readAllBytes(new File(r.path).toPath()));
        // The first notification seen mid-download must be ongoing, while the one left after the
        // result must not be.
        assertTrue((posted.get(0) & Notification.FLAG_ONGOING_EVENT) != 0);
        Notification done = shadowOf(nm()).getNotification(90003);
        assertEquals(0, done.flags & Notification.FLAG_ONGOING_EVENT);
        assertNotNull(done.getLargeIcon());
        assertEquals("com.example.app", shadowOf(done.contentIntent).getSavedIntent().getPackage());
        List<String> sent = reports();
        assertTrue(sent.get(0), sent.get(0).startsWith("status ") && sent.get(0).contains("\"status\":5"));
        assertTrue(sent.get(1), sent.get(1).contains("\"status\":6"));
    }

    @Test
    public void secondStartJoinsTheRunningDownload() throws Exception {
        Recorder first = start(Constants.endpoints[0]);
        Recorder second = start(Constants.endpoints[0]);
        await(first);
        await(second);
        assertTrue(first.success && second.success);
        assertFalse(second.progress.isEmpty());
        String sent = reports().toString();
        // If status 5 appears at most once, the first and last index are equal, so a joined second
        // start must not post it again. With no match, both are -1 and this still passes.
        assertEquals(sent.indexOf("\"status\":5"), sent.lastIndexOf("\"status\":5"));
    }

    @Test
    public void partialTmpFileIsResumed() throws Exception {
        String path = PreferenceHelper.getInstance().getFilePath(context, Constants.storagePrefix,
                Constants.endpoints[0] + "app.apk");
        // The partial file sits at the final path plus the package name plus `.tmp`. It holds
        // 30000 of the 40000 bytes, so a resumed download starts at 30000 / 40000 = 75%, which is
        // why the first progress value must be at least 75.
        Files.write(new File(path + context.getPackageName() + ".tmp").toPath(), Arrays.copyOf(apk, 30000));
        Recorder r = start(Constants.endpoints[0]);
        await(r);
        assertTrue(r.success);
        assertTrue(r.progress.get(0) >= 75);
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void downloadOfUnknownLengthEndsWhole() throws Exception {
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A length of 0 makes the JDK server send the body chunked with no
                // `Content-Length`, so the client cannot know the size in advance.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(apk);
                exchange.close();
            }
        });
        chunked.start();
        Recorder r = start("http://127.0.0.1:" + chunked.getAddress().getPort() + "/");
        await(r);
        chunked.stop(0);
        assertTrue(r.success);
        assertArrayEquals(apk, Files.readAllBytes(new File(r.path).toPath()));
    }

    @Test
    public void deadServerFailsAndRetryPendingRunsItAgain() throws Exception {
        // Binding port 0 gets a free port; closing the socket right away leaves nothing listening
        // there, so the download's connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        Recorder r = start("http://127.0.0.1:" + port + "/");
        await(r);
        assertFalse(r.success);
        // `assertSame` checks that the exact message object from `EncodedStrings` is passed
        // through, not just equal text.
        assertSame(EncodedStrings.downloadFailedMessage, r.message);
        // Starts a real stub on the same port, serving the same folder, so the failed download can
        // now succeed.
        AdServerStub revived = new AdServerStub(port, data);
        // Cleared so `await` waits for the retry's result instead of returning at once on the old
        // failure.
        r.success = null;
        DownloadManager.getInstance(context).retryPending();
        await(r);
        revived.stop();
        assertTrue(r.success);
    }

    @Test
    public void notificationBuildersGiveTheirIdsAndTexts() {
        NotificationInfo base = new NotificationInfo(context, 0);
        NotificationInfo push = base.getAdInfo(ad, null, 0);
        assertEquals(9999462, push.notiId);
        assertEquals("App", push.notiTitle);
        assertEquals("Try", push.notiContent);
        // 42 is the percent shown in the text and 7L the time stored as `notiTime`.
        NotificationInfo progress = base.getDownloadInfo(ad, 42, 7L);
        assertEquals(90003, progress.notiId);
        assertEquals(EncodedStrings.downloadingText + "42%", progress.notiContent);
        assertEquals(7L, progress.notiTime);
        NotificationInfo ok = base.getDownloadOkInfo(ad, 0, "com.example.app");
        assertEquals(90003, ok.notiId);
        assertEquals("App" + EncodedStrings.downloadCompleteText, ok.pushContent);
    }
}
