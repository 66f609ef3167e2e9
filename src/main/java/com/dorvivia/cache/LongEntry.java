package com.dorvivia.cache;

public class LongEntry extends CacheEntry {

    private MemoryCache cache;

    public LongEntry (MemoryCache cache) {
	super (cache);
	this.cache = cache;
    }

    /** 
     *	Gets the cache data of this. 
     */
    public final long getLong () {
	Object value = cache.pick (this);
        return ((Long) cache.read(key, index, 3, value)).longValue();
    }

    /**
     *  Sets the cache data of this.
     */
    public final boolean setLong (long value) {
      Object current = cache.pick (this);
      return cache.write (key, value, index, 3, current);
    }
}
