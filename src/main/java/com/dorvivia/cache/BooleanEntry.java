package com.dorvivia.cache;

public class BooleanEntry extends CacheEntry {

    private MemoryCache cache;

    public BooleanEntry (MemoryCache cache) {
	super (cache);
	this.cache = cache;
    }

    /** 
     *	Gets the cache data of this. 
     */
    public final boolean getBoolean () {
	Object value = cache.pick (this);
        return ((Boolean) cache.read(key, index, 4, value)).booleanValue();
    }

    /**
     *  Sets the cache data of this.
     */
    public final boolean setBoolean (boolean value) {
      Object current = cache.pick (this);
      return cache.write (key, value, index, 4, current);
    }
}
