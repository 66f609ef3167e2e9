package com.dorvivia.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Abstract superclass for caches whose entries are kept in the app's SharedPreferences of the given name.
 */
public abstract class CacheBase {

    private SharedPreferences prefs;

    protected CacheBase (Context context, String name, int store) {
	prefs = context.getSharedPreferences (name, Context.MODE_PRIVATE);
    }

    /**
     *	Reads the stored value of type 3 (long) or 4 (boolean), or value when none is stored.
     */
    protected final Object read (String key, int index, int type, Object value) {
	String k = toStoredKey (key);
	if (type == 3)
	    return prefs.getLong (k, ((Long) value).longValue());
	return prefs.getBoolean (k, ((Boolean) value).booleanValue());
    }

    /**
     *	Stores value, or drops the stored one when value is the current default.
     */
    protected final boolean write (String key, Object value, int index, int type, Object current) {
	String k = toStoredKey (key);
	SharedPreferences.Editor editor = prefs.edit();
	if (value.equals (current))
	    editor.remove (k);
	else if (type == 3)
	    editor.putLong (k, ((Long) value).longValue());
	else
	    editor.putBoolean (k, ((Boolean) value).booleanValue());
	return editor.commit();
    }

    protected abstract String toStoredKey (String key);

    protected abstract String fromStoredKey (String key);
}
