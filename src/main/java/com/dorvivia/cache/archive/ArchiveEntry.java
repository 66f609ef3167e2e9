package com.dorvivia.cache.archive;

/**
 * One entry of an archive, a file or a directory.
 */
public abstract class ArchiveEntry {

    protected final ArchiveBase archive;

    protected ArchiveEntry (ArchiveBase archive) {
	this.archive = archive;
    }

    public abstract boolean isDirectory();

    public abstract long getSize();

    public abstract String getName();
}
