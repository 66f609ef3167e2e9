package com.dorvivia.cache.archive;

/**
 * An archive of entries: a folder, a zip or a tar.gz.
 */
public interface Archive {

    void delete();

    void copyTo (Archive that);
}
