/*
 * Checks SharedPrefsImpl by reading its XML file back after each edit and by recording the keys a
 * registered listener hears. The steps run in order: commit, apply, clear, then a commit from
 * another thread. The expected map is carried forward from one step to the next.
 */
package com.dorvivia.snaillib.apkRun.runtime.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.QueuedWork;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Looper;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsImplTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> heard = new ArrayList<>();
    private final OnSharedPreferenceChangeListener listener = new OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            heard.add(key);
        }
    };

    /**
     * Parses the file as Android map XML, so the test compares what reached disk and not the
     * in-memory values.
     */
    private static Map stored(File file) throws Exception {
        FileInputStream in = new FileInputStream(file);
        try {
            return XmlUtils.readMapXml(in);
        } finally {
            in.close();
        }
    }

    /**
     * Compares as sets, so the order and repetition of notifications do not matter; it then
     * empties the record for the next step.
     */
    private void assertHeard(String... keys) {
        assertEquals(new HashSet<>(Arrays.asList(keys)), new HashSet<>(heard));
        heard.clear();
    }

    @Test
    public void commitAndApplyWriteTheFileAndTellListeners() throws Exception {
        File file = new File(tmp.getRoot(), "prefs.xml");
        final SharedPrefsImpl prefs = new SharedPrefsImpl(file, 0, null);
        prefs.registerOnSharedPreferenceChangeListener(listener);

        assertTrue(prefs.edit().putString("s", "v").putInt("i", 3).putBoolean("b", true).commit());
        Map<String, Object> expected = new HashMap<>();
        expected.put("s", "v");
        expected.put("i", 3);
        expected.put("b", true);
        assertEquals(expected, stored(file));
        assertEquals("v", prefs.getString("s", null));
        assertEquals(3, prefs.getInt("i", 0));
        assertHeard("s", "i", "b");

        prefs.edit().putLong("l", 7L).remove("s").apply();
        // apply does not wait for the write, so waiting on QueuedWork lets the queued write finish
        // before the file is read.
        QueuedWork.waitToFinish();
        expected.put("l", 7L);
        expected.remove("s");
        assertEquals(expected, stored(file));
        assertEquals(7L, prefs.getLong("l", 0L));
        assertFalse(prefs.contains("s"));
        // Removing s is reported too, so the listener hears both the added key and the removed
        // one.
        assertHeard("l", "s");

        assertTrue(prefs.edit().clear().commit());
        assertTrue(stored(file).isEmpty());
        assertTrue(prefs.getAll().isEmpty());

        Thread background = new Thread() {
            @Override
            public void run() {
                prefs.edit().putInt("t", 1).commit();
            }
        };
        background.start();
        background.join();
        // The listener call for the background commit is expected on the main looper, so the
        // looper is idled before checking what was heard.
        shadowOf(Looper.getMainLooper()).idle();
        assertHeard("t");
    }
}
