package com.lorvilix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvilix.constants.Constants;
import com.lorvilix.intent.IntentFactory;
import com.lorvilix.stub.AdServerStub;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the app wall screen against the ad server stand-in (on Robolectric) and prints the rows it shows.
 * Run: mvn -q test -Dtest=AppWallExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallExample {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showAppWall() throws Exception {
        // the stand-in, answering the app wall's request with one (last) page of two ads
        File data = tmp.newFolder();
        AdServerStub server = new AdServerStub(0, data);
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        Files.copy(getClass().getResourceAsStream("/com/lorvilix/res/lorvilix_action.png"), new File(data, "icon.png").toPath());
        Files.write(new File(data, "config.1.json").toPath(), ("{\"ad\":{\"isEnd\":1,\"adList\":["
                + "{\"adId\":1,\"appName\":\"Notes\",\"recommend\":\"Write it down\",\"packageName\":\"com.example.notes\","
                + "\"url\":\"" + base + "notes.apk\",\"icon\":\"" + base + "icon.png\"},"
                + "{\"adId\":2,\"appName\":\"Chess\",\"recommend\":\"Play a game\",\"packageName\":\"com.example.chess\","
                + "\"url\":\"" + base + "chess.apk\",\"icon\":\"" + base + "icon.png\"}]}}").getBytes("UTF-8"));

        // the host's part: point the library at the ad server and open the app wall
        Constants.endpoints = new String[] {base};
        Context host = RuntimeEnvironment.getApplication();
        RLA wall = Robolectric.buildActivity(RLA.class, IntentFactory.createAppWallIntent(host)).setup().get();

        for (int i = 0; i < 100 && (wall.listView == null || wall.listView.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        for (int i = 0; i < wall.listView.getChildCount() - wall.listView.getFooterViewsCount(); i++) {
            ViewGroup texts = (ViewGroup) ((ViewGroup) wall.listView.getChildAt(i)).getChildAt(1);
            System.out.println("row " + (i + 1) + ": " + ((TextView) texts.getChildAt(0)).getText()
                    + " - " + ((TextView) texts.getChildAt(1)).getText());
        }
        server.stop();
    }
}
