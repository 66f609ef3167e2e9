/*
 * Creates typed cache entries and registers each in a map under its key. It also lets those
 * entries choose between their direct and inverted values through pick, based on the flag fixed at
 * construction. Stored keys pass through unchanged in both directions.
 */
package com.dorvivia.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MemoryCache extends CacheBase {

    private Map entries = new HashMap ();
    private boolean inverted;

    public MemoryCache (Context context, String name, int store, boolean inverted) {
       super(context, name, 1);
       this.inverted = inverted;
    }

    /**
     * Returns the inverted value when the cache was built with inverted set, otherwise the direct
     * value; the entries pass this result as the last argument to read and write.
     */
    Object pick (CacheEntry entry) {
      return inverted ? entry.invertedValue : entry.directValue;
    }

    public final BooleanEntry newBooleanEntry (String key, int store, boolean value, boolean inverted) {
       BooleanEntry entry = new BooleanEntry (this);
       entry.key = key;
       entry.index = 1;
       entry.invertedValue = inverted;
       entry.directValue = value;
       // A later entry with the same key replaces the earlier one in the map.
       entries.put(key, entry);
       
       return entry;
    }

    public final LongEntry newLongEntry (String key, int store, long value, long inverted) {
       LongEntry entry = new LongEntry (this);
       entry.key = key;
       entry.index = 1;
       entry.invertedValue = inverted;
       entry.directValue = value;
       entries.put(key, entry);

       return entry;
    }

    @Override
    protected final String toStoredKey(String key) {
      return key;
    }

    @Override
    protected final String fromStoredKey(String key) {
      return key;
    }
}
