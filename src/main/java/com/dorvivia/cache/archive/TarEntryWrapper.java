/*
 * Adapts an Ant TarEntry read from a TarArchive to ArchiveEntry, passing directory status, size
 * and name straight through to the wrapped entry.
 */
package com.dorvivia.cache.archive;

import org.apache.tools.tar.TarEntry;

class TarEntryWrapper extends ArchiveEntry {

    final TarEntry entry;

    TarEntryWrapper (TarArchive archive, TarEntry entry) {
	super (archive);
	this.entry = entry;
    }

    @Override
    public final boolean isDirectory() {
	return entry.isDirectory();
    }

    @Override
    public final long getSize() {
	return entry.getSize();
    }

    @Override
    public final String getName() {
	return entry.getName();
    }
}
