/*
 * Adapts a tar stream from org.apache.tools.tar to the archive interface. The stream constructors
 * wrap gzip around the given stream, one for reading and one for writing. The path constructor
 * reads a plain uncompressed tar file. Reading moves through entries with getNextEntry, and read
 * returns the current entry's bytes; writing puts each entry, writes its data, closes it, and
 * finish closes the stream. Stream failures are swallowed and show up as -1, null or dropped data.
 */
package com.dorvivia.cache.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.apache.tools.tar.TarOutputStream;

public class TarArchive extends ArchiveBase {

    private TarInputStream input = null;
    private TarOutputStream output = null;

    public TarArchive (InputStream stream) {
	try {
	    input = new TarInputStream (new GZIPInputStream (stream));
	} catch (FileNotFoundException e) {
	} catch (IOException e) {
	}
    }

    public TarArchive (OutputStream stream) {
	try {
	    output = new TarOutputStream (new GZIPOutputStream (stream));
	    output.setLongFileMode (2);
	} catch (FileNotFoundException e) {
	} catch (IOException e) {
	}
    }

    public TarArchive (String path) {
	this (path, false);
    }

    private TarArchive (String path, boolean useGzip) {
	file = new File(path);
	FileInputStream in = null;
	try {
	    in = new FileInputStream(file);
	    input = new TarInputStream(useGzip ? new GZIPInputStream (in) : in);
	} catch (FileNotFoundException e) { 
	} catch (IOException e) { 
	    try {
		in.close();
	    } catch (IOException e2) { }
	}

    }

    @Override
    protected final int read (byte[] b) {
	if (input != null) {
	    try {
		return input.read (b);
	    } catch (IOException e) {
	    }
	}
	return -1;
    }

    @Override
    protected final ArchiveEntry createEntry (String name, boolean directory, long size) {
	TarEntry entry = new TarEntry(name);
	// Directory entries carry no size, but a file's header must hold its length before its data is
	// written.
	if (!directory)
	    entry.setSize(size);
	return new TarEntryWrapper (this, entry);
    }

    /**
     * There is nothing to remove per entry; ArchiveBase.delete removes the tar as one file.
     */
    @Override
    protected final void deleteEntry (ArchiveEntry entry) {
    }

    @Override
    protected final void openEntry (ArchiveEntry entry, boolean directory) {
	if (output != null) {
	    try {
		TarEntryWrapper wrapper = (TarEntryWrapper) entry;
		output.putNextEntry(wrapper.entry);
	    } catch (IOException e) { 
	    }
	}
    }

    @Override
    protected final void writeData (byte[] b, int offset, int length) {
	if (output != null) {
	    try {
		output.write (b, 0, length);
	    } catch (IOException e) {
	    }
	}
    }

    /**
     * There is no rewind because the input only moves forward, so a second walk continues from
     * where the first one stopped.
     */
    @Override
    protected final void reset() {
    }

    @Override
    protected final ArchiveEntry nextEntry() {
	ArchiveEntry wrapper = null;
	try {
	    if (input != null) {
		TarEntry entry = input.getNextEntry();
		if (entry != null)
		    wrapper = new TarEntryWrapper(this, entry);
	    }
	} catch (IOException e) { }
	return wrapper;
    }

    @Override
    protected final void closeEntry() {
      if (output != null) {
        try {
	    output.closeEntry();
        } catch (IOException e) { }
    }
}

    /**
     * Closing writes the tar end records and the gzip trailer; without it the written archive is
     * incomplete.
     */
    @Override
    protected final void finish() {
	if (output != null) {
	    try {
		output.close();
	    } catch (IOException e) { }
	}
    }
}
