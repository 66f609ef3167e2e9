/*
 * Wraps one File of a FileArchive as an archive entry. Directory status and size come straight
 * from the file system, and the name is taken relative to the archive's root folder.
 */
package com.dorvivia.cache.archive;

import java.io.File;

class FileEntry extends ArchiveEntry {

    final File file;
    boolean visited = false;
    final boolean root;

    FileEntry (FileArchive archive, File file) {
	this (archive, file, false);
    }

    FileEntry (FileArchive archive, File file, boolean root) {
	super (archive);
	this.file = file;
	this.root = root;
    }

    @Override
    public final boolean isDirectory() {
	return file.isDirectory();
    }

    @Override
    public final long getSize() {
	return file.length();
    }

    /**
     * The path below the archive's root folder, with "/" between the names.
     */
    @Override
    public final String getName() {
	// The root path plus one separator is cut off and separators become "/", so for root /data/a
	// and file /data/a/x/y.txt the name is x/y.txt.
	String base = archive.file.getPath();
	return file.getPath().substring (base.length() + 1).replace (File.separatorChar, '/');
    }
}
