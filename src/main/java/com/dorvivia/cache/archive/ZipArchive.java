/*
 * Adapts java.util.zip streams to the archive interface for a zip file on disk. The public
 * constructor opens the file for reading, so nextEntry and read walk its entries once. Writing is
 * reachable only through the private constructor with forWriting set. When writing, each entry is
 * put, filled and closed, and finish closes the stream to complete the archive. Errors are
 * swallowed and surface as -1 or null.
 */
package com.dorvivia.cache.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipArchive extends ArchiveBase {

    private ZipOutputStream zipOut = null;
    private ZipInputStream zipIn = null;

    public ZipArchive (String path) {
	this (path, false);
    }

    private ZipArchive (String path, boolean forWriting) {
	file = new File(path);
	try {
	    if (forWriting)
		zipOut = new ZipOutputStream(new FileOutputStream(file));
	    else
		zipIn = new ZipInputStream(new FileInputStream(file));
	} catch (FileNotFoundException e) { 
	}
    }

    @Override
    protected final int read (byte[] b) {
	if (zipIn != null) {
	    try {
		return zipIn.read (b);
	    } catch (IOException e) {
	    }
	}
	return -1;
    }

    @Override
    protected final ArchiveEntry createEntry (String name, boolean directory, long size) {
	// Size and directory flag are left unset; a directory is recognised by the trailing "/" that
	// copyTo adds to its name.
	ZipEntry entry = new ZipEntry(name);
	return new ZipEntryWrapper (this, entry);
    }

    @Override
    protected final void deleteEntry (ArchiveEntry entry) {
    }

    @Override
    protected final void openEntry (ArchiveEntry entry, boolean directory) {
	if (zipOut != null) {
	    try {
		ZipEntryWrapper wrapper = (ZipEntryWrapper) entry;
		zipOut.putNextEntry(wrapper.entry);
	    } catch (IOException e) { 
	    }
	}
    }

    @Override
    protected final void writeData (byte[] b, int offset, int length) {
	if (zipOut != null) {
	    try {
		zipOut.write (b, 0, length);
	    } catch (IOException e) {
	    }
	}
    }

    /**
     * There is no rewind because the input only moves forward.
     */
    @Override
    protected final void reset() {
    }

    @Override
    protected final ArchiveEntry nextEntry() {
	ArchiveEntry wrapper = null;
	try {
	    if (zipIn != null) {
		ZipEntry entry = zipIn.getNextEntry();
		if (entry != null)
		    wrapper = new ZipEntryWrapper (this, entry);
	    }
	} catch (IOException e) { 
	}
	return wrapper;
    }

    @Override
    protected final void closeEntry() {
      if (zipOut != null) {
        try {
	  zipOut.closeEntry();
        } catch (IOException e) { }
      }
    }

    @Override
    protected final void finish() {
	// Closing writes the central directory, without which the zip file cannot be read back.
	if (zipOut != null) {
	    try {
		zipOut.close();
	    } catch (IOException e) { }
	}
    }
}
