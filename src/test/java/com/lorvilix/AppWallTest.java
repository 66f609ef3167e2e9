package com.lorvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.constants.Constants;
import com.lorvilix.intent.IntentFactory;
import com.lorvilix.model.ad.bean.AppWallAdInfo;
import com.lorvilix.view.LV;
import com.lorvilix.view.RLoadfailview;
import com.lorvilix.view.RlodingView;
import com.lorvilix.view.Rview;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest extends StandInTest {


    @Before
    public void setUp() throws Exception {
        Files.copy(getClass().getResourceAsStream("/com/lorvilix/res/lorvilix_action.png"), new File(data, "i.png").toPath());
    }

    void answer(String file, int isEnd, String names) throws Exception {
        String list = "";
        for (String n : names.split(",")) {
            list += (list.isEmpty() ? "" : ",") + "{\"adId\":" + n.charAt(0) + ",\"appName\":\"" + n + "\",\"packageName\":\"p." + n
                    + "\",\"url\":\"http://x/" + n + "\",\"icon\":\"" + Constants.endpoints[0] + "i.png\"}";
        }
        answer(file, "{\"ad\":{\"isEnd\":" + isEnd + ",\"adList\":[" + list + "]}}");
    }

    /** Runs the main looper until the stand-in has its n-th POST, and a while after that. */
    void settle(int posts) throws Exception {
        // after counts rounds since the received count reached posts and resets to 0 while it is
        // below. Each round sleeps 30 ms and idles the looper for 20 ms. The loop stops 15 rounds,
        // about 450 ms of sleep, after the n-th post, or after 150 rounds even if it never comes.
        int after = 0;
        for (int i = 0; i < 150 && after < 15; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            after = server.received.size() < posts ? 0 : after + 1;
        }
    }

    /**
     * Depth-first search that returns the first view of the given type, the starting view
     * included, or null. The loop condition both checks for a ViewGroup and bounds the child
     * index.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Joins the first TextView's text of each on-screen row with single spaces, skipping rows
     * whose text is empty; trim drops the trailing space.
     */
    static String names(ListView list) {
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = find(list.getChildAt(i), TextView.class);
            names += name.getText().length() == 0 ? "" : name.getText() + " ";
        }
        return names.trim();
    }

    @Test
    public void appWallShowsPagesUntilTheLastAndReportsClicks() throws Exception {
        answer("config.1.json", 0, "1a,2b,3c,4d,5e,6f,7g");
        answer("config.2.json", 1, "8h");
        answer("status.1.json", "{}");
        ActivityController<RLA> controller = Robolectric.buildActivity(RLA.class, IntentFactory.createAppWallIntent(
                RuntimeEnvironment.getApplication())).create();
        RLA activity = controller.get();
        View root = activity.getWindow().getDecorView();
        // Right after create, before the looper has run, the layout already holds the button and
        // the loading view.
        assertNotNull(find(root, Button.class));
        assertNotNull(find(root, RlodingView.class));
        controller.start().resume().visible();
        settle(1);
        LV list = find(root, LV.class);
        assertNull(find(root, RlodingView.class));
        assertEquals("1a 2b 3c 4d 5e 6f 7g", names(list));
        assertEquals(1, server.received.size());

        // Selecting row 6, the last ad of the first page, should fetch the next page; that second
        // request must carry lastAdId 1.
        list.setSelection(6);
        settle(2);
        // The adapter holds one item more than the ads, so 8 here means 7 ads from the first page
        // plus 8h.
        assertEquals(8, list.getAdapter().getCount() - 1);
        assertTrue(server.received.get(1).contains("\"lastAdId\":1"));
        // The second page came with isEnd 1, so reaching its row must not send another request,
        // and the count stays at 2.
        list.setSelection(7);
        settle(3);
        assertEquals(2, server.received.size());

        AppWallAdInfo ad = (AppWallAdInfo) list.getAdapter().getItem(7);
        // Item 7 is the 8h ad. Clicking it must start an intent that filterEquals the one
        // createAdIntent builds for it, and then send a status report naming adId 8.
        list.performItemClick(list.getChildAt(list.getChildCount() - 2), 7, 7);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.filterEquals(IntentFactory.createAdIntent(activity, ad, 0, 5)));
        settle(3);
        assertTrue(server.received.get(2), server.received.get(2).matches("status .*\"adId\":8.*"));
        find(root, Button.class).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failViewRetriesOnClick() throws Exception {
        answer("config.3.json", 1, "1a");
        RLA activity = Robolectric.buildActivity(RLA.class).setup().get();
        settle(2);
        View root = activity.getWindow().getDecorView();
        // Clicking the fail view swaps it for the loading view, and once a later request answers,
        // the list shows the single ad.
        find(root, RLoadfailview.class).performClick();
        assertNull(find(root, RLoadfailview.class));
        assertNotNull(find(root, RlodingView.class));
        settle(3);
        assertEquals("1a", names(find(root, LV.class)));
    }

    @Test
    public void failedNextPageKeepsTheRowsAndLoadsOnTheNextScroll() throws Exception {
        answer("config.1.json", 0, "1a,2b,3c,4d,5e,6f,7g");
        answer("config.4.json", 1, "8h");
        RLA activity = Robolectric.buildActivity(RLA.class).setup().get();
        settle(1);
        LV list = find(activity.getWindow().getDecorView(), LV.class);
        list.setSelection(6);
        // The next page fails, so the list keeps its seven ads. Scrolling back to 0 and down to 6
        // again must then bring in 8h.
        settle(3);
        assertEquals(7, list.getAdapter().getCount() - 1);
        list.setSelection(0);
        settle(3);
        list.setSelection(6);
        settle(4);
        assertEquals(8, list.getAdapter().getCount() - 1);
    }

    @Test
    public void rviewShowsRowsLessInstalledAppsAndItsFooterOpensTheAppWall() throws Exception {
        answer("config.1.json", 1, "1a,2b");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Rview rview = new Rview(host);
        host.setContentView(rview);
        settle(1);
        ListView list = rview.findViewById(110);
        assertEquals("1a 2b", names(list));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "p.2b";
        // Installing p.2b and refreshing must drop that ad, leaving only 1a.
        shadowOf(host.getPackageManager()).installPackage(installed);
        rview.refreshAdapter();
        settle(1);
        assertEquals("1a", names(list));

        // With one ad left, position 1 is the row after it, and clicking it must start RLA.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(RLA.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
