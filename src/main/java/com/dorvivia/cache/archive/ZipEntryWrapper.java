/*
 * Adapts a java.util.zip ZipEntry to ArchiveEntry; getSize gives the uncompressed size, which
 * ZipEntry reports as -1 when it is unknown.
 */
package com.dorvivia.cache.archive;

import java.util.zip.ZipEntry;

class ZipEntryWrapper extends ArchiveEntry {

    final ZipEntry entry;

    ZipEntryWrapper (ZipArchive archive, ZipEntry entry) {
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
