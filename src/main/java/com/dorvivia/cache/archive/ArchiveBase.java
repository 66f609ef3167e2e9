package com.dorvivia.cache.archive;

import java.io.File;

/**
 * Abstract superclass for the various types of Archive implementations. Provides functionality for reading/writing data and copying data across different
 * kinds of Archive.
 */
public abstract class ArchiveBase implements Archive {

    protected File file = null;

    @Override
    public final void delete() {
	if (file == null || !file.exists())
	    return;
	if (file.isFile())
	    file.delete();
	else {
	    reset();
	    ArchiveEntry entry = nextEntry();
	    while (entry != null) {
		deleteEntry (entry);
		entry = nextEntry();
	    }
	    file.delete();
	}
    }

    @Override
    public final void copyTo (Archive that) {
	ArchiveBase other = (ArchiveBase) that;

	int c = -1;
	byte[] b = new byte[2048];

	reset();
	ArchiveEntry src = nextEntry();
	while (src != null) {
	    boolean dir = src.isDirectory();
	    long size = src.getSize();
	    String name = src.getName();
	    if (dir && !name.endsWith("/")) {
		name = name + "/";
	    }
	    ArchiveEntry tgt = other.createEntry (name, dir, size);

	    other.openEntry (tgt, dir);
	    if (!dir) {
		while ((c = read(b)) != -1) {
		    other.writeData(b, 0, c);
		}
	    }
	    other.closeEntry();
	    src = nextEntry();
	}
	other.finish();
    }

    /**
     * Called on the target once the last entry is copied; archives written to a stream end it here.
     */
    protected void finish() {
    }

    protected abstract void reset();

    protected abstract int read(byte[] b);

    protected abstract void closeEntry();

    protected abstract void writeData (byte[] b, int o, int l);

    protected abstract void deleteEntry (ArchiveEntry entry);

    protected abstract void openEntry (ArchiveEntry entry, boolean directory);

    protected abstract ArchiveEntry nextEntry();

    protected abstract ArchiveEntry createEntry (String name, boolean directory, long size);
}
