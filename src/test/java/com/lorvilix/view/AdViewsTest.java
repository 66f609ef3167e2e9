/*
 * Drives the plaque, interstitial and banner views and the image loader against the stub server.
 * Each test writes canned config replies and PNG files into `data`. Images differ only in width,
 * which serves as a fingerprint for which file a view ended up showing. Real waits are mixed with
 * Robolectric main-looper idling: `settle` lets worker threads deliver, while `idleFor` advances
 * the clock past each ad's `showTime`.
 */
package com.lorvilix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvilix.StandInTest;
import com.lorvilix.constants.Constants;
import com.lorvilix.i.image.ImageLoadCallback;
import com.lorvilix.i.image.ImageLoader;
import com.lorvilix.view.listener.PlaqueListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest extends StandInTest {

    Activity activity;
    int closed;
    /**
     * Every value the interstitial's state listener got, in order; `true` is passed when it
     * reports closed.
     */
    final List<Boolean> states = new ArrayList<Boolean>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Writes a `width` x 5 PNG into the served folder; only the width is later checked to tell
     * images apart.
     */
    void png(String name, int width) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(data, name));
        Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    void settle() throws Exception {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assumes the view got a `BitmapDrawable`; any other drawable type makes this throw
     * `ClassCastException`.
     */
    static int width(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    /**
     * Builds a plaque for a single ad from the first config reply. It polls until either the image
     * is set or `onClose` has fired, which is the failure path, giving up after 100 rounds.
     */
    PlaqueView plaque(String ad) throws Exception {
        answer("config.1.json", "{\"ad\":{\"adList\":[" + ad + "]}}");
        answer("status.1.json", "{}");
        PlaqueView view = new PlaqueView();
        view.setListener(new PlaqueListener() {
            @Override
            public void onClose() {
                closed++;
            }
        });
        view.init(activity, 300, 400);
        for (int i = 0; i < 100 && view.imageView.getDrawable() == null && closed == 0; i++) {
            settle();
        }
        return view;
    }

    /**
     * Waits until three posts have arrived in total, the config request plus the two reports the
     * click is expected to cause.
     */
    void clickAndAwaitReport(View view) throws Exception {
        view.performClick();
        for (int i = 0; i < 100 && server.received.size() < 3; i++) {
            settle();
        }
    }

    @Test
    public void plaqueWhoseImageIsClickableReportsClickAndClosesAfterShowTime() throws Exception {
        png("p.png", 20);
        PlaqueView view = plaque("{\"adId\":7,\"url\":\"" + Constants.endpoints[0] + "p.png\",\"plaqueImg\":\"p.png\",\"showTime\":1,"
                + "\"wifiSwitches\":\"clickDown:1\",\"mobileSwitches\":\"clickDown:1\"}");
        assertNotNull(view.imageView.getDrawable());
        assertNull(view.actionButton);
        clickAndAwaitReport(view.imageView);
        // Skips the first post, the config request, and checks that the next two are status posts
        // for ad 7, one of them with status 5.
        String reports = server.received.subList(1, 3).toString();
        assertTrue(reports, reports.matches("\\[status .*\"adId\":7.*, status .*\"adId\":7.*") && reports.contains("\"status\":5"));
        assertEquals(0, closed);
        // The ad's `showTime` is 1, so moving the looper clock one second fires the scheduled
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, closed);
        assertEquals(View.GONE, view.getView().getVisibility());
    }

    @Test
    public void plaqueOffersTheActionButtonWhenTheSwitchesOfTheNetworkInUseDoNotMakeTheImageClickable() throws Exception {
        png("m.png", 20);
        // `clickDown` differs between the wifi and mobile switches, so which one applies depends
        // on the network in use.
        PlaqueView view = plaque("{\"adId\":9,\"plaqueImg\":\"m.png\",\"wifiSwitches\":\"clickDown:1\",\"mobileSwitches\":\"clickDown:0\"}");
        assertNotNull(view.imageView.getDrawable());
        assertEquals(view.actionButton, ((ViewGroup) view.getView()).getChildAt(1));
        view.imageView.performClick();
        // No report may follow the image click: after 300 ms the server must still hold only the
        // config request.
        Thread.sleep(300);
        assertEquals(1, server.received.size());
        clickAndAwaitReport(view.actionButton);
        assertTrue(server.received.get(1), server.received.get(1).matches("status .*\"adId\":9.*"));
    }

    @Test
    public void plaqueWhoseImageFailsIsMarkedFailedAndClosed() throws Exception {
        // `none.png` is never written, so the image fetch fails and the plaque closes from within
        // `plaque`.
        PlaqueView view = plaque("{\"adId\":8,\"plaqueImg\":\"none.png\",\"wifiSwitches\":\"clickDown:1\"}");
        assertEquals(1, closed);
        assertNull(view.director.pollNext(2));
    }

    /**
     * The manager adds its frame as the last child of the content view. The poll waits until that
     * frame holds both the image and the close button.
     */
    ViewGroup interstitial(String ads) throws Exception {
        answer("config.1.json", "{\"ad\":{\"adList\":[" + ads + "]}}");
        FwInterstitialManager.show(activity, new InterstitialView.StateListener() {
            @Override
            public void onStateChanged(boolean closed) {
                states.add(closed);
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        for (int i = 0; i < 100 && frame.getChildCount() < 2; i++) {
            settle();
        }
        return frame;
    }

    @Test
    public void interstitialSkipsAdsWithoutImageAndClosesOnItsButton() throws Exception {
        png("i.png", 30);
        // Ad 3 has no image and ad 1 names a file that is not served, so only ad 2's 30-wide image
        // may reach the frame.
        ViewGroup frame = interstitial("{\"adId\":3},{\"adId\":1,\"plaqueImg\":\"gone.png\"},{\"adId\":2,\"plaqueImg\":\"i.png\"}");
        assertEquals(30, width(((ImageView) frame.getChildAt(0)).getDrawable()));
        frame.getChildAt(1).performClick();
        assertNull(frame.getParent());
        assertEquals(Arrays.asList(false, false, true), states);
    }

    @Test
    public void interstitialMovesOnAfterShowTimeAndClosesWhenNoAdIsLeft() throws Exception {
        png("a.png", 40);
        png("b.png", 50);
        ViewGroup frame = interstitial("{\"adId\":4,\"plaqueImg\":\"a.png\",\"showTime\":1},{\"adId\":5,\"plaqueImg\":\"b.png\",\"showTime\":1}");
        assertEquals(40, width(((ImageView) frame.getChildAt(0)).getDrawable()));
        // Advancing one second passes ad 4's `showTime`; the poll then waits for the next state
        // change, after which ad 5's 50-wide image should be shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 100 && states.size() < 2; i++) {
            settle();
        }
        assertEquals(50, width(((ImageView) frame.getChildAt(0)).getDrawable()));
        // A second `showTime` with no ad left closes the frame and removes it from its parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(frame.getParent());
        assertEquals(Arrays.asList(false, false, true), states);
    }

    @Test
    public void bannerSkipsAnAdWithoutImageAndShowsTheImageForTheScreen() throws Exception {
        png("s.png", 32);
        png("b.png", 72);
        answer("config.1.json", "{\"ad\":{\"adList\":[{\"adId\":11}]}}");
        // `bannerImg` maps sizes to files; the test expects the 320*50 entry, `s.png` 32 wide, to
        // be picked for the screen.
        answer("config.2.json", "{\"ad\":{\"adList\":[{\"adId\":12,\"bannerImg\":\"320*50:s.png,720*100:b.png\"}]}}");
        BaseBannerView banner = new BaseBannerView(activity);
        for (int i = 0; i < 100 && banner.adView.getDrawable() == null; i++) {
            settle();
        }
        assertEquals(32, width(banner.adView.getDrawable()));
        // The second config request must list the skipped ad 11 in `exclude`.
        assertTrue(server.received.get(1), server.received.get(1).contains("\"exclude\":\"11\""));
    }

    @Test
    public void twoLoadsOfOneImageBothGetItWholeAndOneCutOffIsFetchedAgain() throws Exception {
        png("t.png", 24);
        final List<Drawable> loaded = new ArrayList<Drawable>();
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onDrawableLoaded(Drawable drawable, String path) {
                loaded.add(drawable);
            }
        };
        String dir = activity.getCacheDir().getPath();
        // Two loads of the same URL back to back; both callbacks must get the complete 24-wide
        // image.
        ImageLoader.getInstance().loadImage(activity, dir, Constants.endpoints[0] + "t.png", callback);
        ImageLoader.getInstance().loadImage(activity, dir, Constants.endpoints[0] + "t.png", callback);
        for (int i = 0; i < 100 && loaded.size() < 2; i++) {
            settle();
        }
        assertEquals(24, width(loaded.get(0)));
        assertEquals(24, width(loaded.get(1)));

        // A one-shot raw server for the cut-off case. It reads the request first so the client has
        // finished sending. It then answers with one 2-byte chunk and closes without the final
        // zero-length chunk, so the body ends early.
        final ServerSocket cut = new ServerSocket(0);
        new Thread() {
            @Override
            public void run() {
                try {
                    Socket socket = cut.accept();
                    socket.getInputStream().read(new byte[4096]);
                    socket.getOutputStream().write(
                            "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n2\r\nab\r\n".getBytes("UTF-8"));
                    socket.close();
                } catch (IOException e) {
                }
            }
        }.start();
        // Written only now, so `u.png` exists on the stub server but the raw server never serves
        // it.
        png("u.png", 16);
        ImageLoader.getInstance().loadImage(activity, dir, "http://127.0.0.1:" + cut.getLocalPort() + "/u.png", callback);
        for (int i = 0; i < 100 && loaded.size() < 3; i++) {
            settle();
        }
        cut.close();
        // The cut-off load must report `null` rather than a broken drawable.
        assertNull(loaded.get(2));
        // The same name loaded from the stub must then arrive whole, 16 wide.
        ImageLoader.getInstance().loadImage(activity, dir, Constants.endpoints[0] + "u.png", callback);
        for (int i = 0; i < 100 && loaded.size() < 4; i++) {
            settle();
        }
        assertEquals(16, width(loaded.get(3)));
    }
}
