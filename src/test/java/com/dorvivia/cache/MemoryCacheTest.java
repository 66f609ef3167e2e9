/*
 * Robolectric test that MemoryCache entries return their defaults and that setters report success.
 * It also checks that a second MemoryCache built with the same name and version reads the values
 * written through the first.
 */
package com.dorvivia.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryCacheTest {
    @Test
    public void entriesGiveBackWhatWasSet() {
        Context context = RuntimeEnvironment.getApplication();
        MemoryCache cache = new MemoryCache(context, "cache", 1, false);
        BooleanEntry flag = cache.newBooleanEntry("flag", 1, false, false);
        assertFalse(flag.getBoolean());
        assertEquals(100L, cache.newLongEntry("limit", 1, 100L, 0L).getLong());
        // A separate cache named inverted, built with a final true argument, reads true for an
        // entry created with false, true before anything is written.
        assertTrue(new MemoryCache(context, "inverted", 1, true).newBooleanEntry("flag", 1, false, true).getBoolean());
        assertTrue(flag.setBoolean(true));
        assertTrue(cache.newLongEntry("time", 1, 0L, 0L).setLong(42L));

        // A fresh instance with the same name shows that values outlive the object that wrote
        // them.
        MemoryCache again = new MemoryCache(context, "cache", 1, false);
        assertTrue(again.newBooleanEntry("flag", 1, false, false).getBoolean());
        assertEquals(42L, again.newLongEntry("time", 1, 0L, 0L).getLong());
        // The original entry can still write after another instance has read it.
        assertTrue(flag.setBoolean(false));
        assertFalse(flag.getBoolean());
    }
}
