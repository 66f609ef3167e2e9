/*
 * Base for cache entries, each keeping in its final cache field the CacheBase it was built with.
 */
package com.dorvivia.cache;

public abstract class CacheEntry {

    String key;
    int index;
    Object invertedValue;
    Object directValue;

    protected final CacheBase cache;

    protected CacheEntry (CacheBase cache) {
	this.cache = cache;
    }
}
