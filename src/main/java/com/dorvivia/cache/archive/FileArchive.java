/*
 * Treats a directory tree on disk as an archive. Reading walks the tree depth-first with a stack
 * of pending entries, marking directories visited so each is returned only after its children. The
 * bytes of the current file are streamed out by read. Writing creates files and directories under
 * the root, rejects any path that resolves outside it, and writeData fills the current file. Each
 * entry change closes the open streams first.
 */
package com.dorvivia.cache.archive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;

public class FileArchive extends ArchiveBase {

    /**
     * Entries still to visit; the root sits at the bottom, so it is popped last and ends the walk.
     */
    private Stack pending = new Stack();

    private FileEntry current;

    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    public FileArchive (String path) {
	file = new File(path);
	pending.add (new FileEntry(this, file, true));
	current = null;
    }

    private void closeStreams() {
	try {
	    if (inputStream != null) {
		inputStream.close();
		inputStream = null;
	    }
	    if (outputStream != null) {
		outputStream.close();
		outputStream = null;
	    }
	} catch (IOException e) { }
    }

    @Override
    protected final int read (byte[] b) {
	int c = -1;
	if (current != null) {
	    try {
		// The input opens lazily on the first read of an entry, and nextEntry or openEntry closes
		// it, so each entry is read from its first byte; failures yield -1, which ends copying of
		// that entry.
		if (inputStream == null)
		    inputStream = new FileInputStream(current.file);
		c = inputStream.read (b);
	    } catch (FileNotFoundException e) { }
	     catch (IOException e) { }
	}
	return c;
    }

    @Override
    protected final ArchiveEntry createEntry (String name, boolean directory, long size) {
	// The name is resolved against the root directory; openEntry then checks that it stays inside.
	return new FileEntry(this, new File (file, name));
    }

    @Override
    protected final void deleteEntry (ArchiveEntry entry) {
	((FileEntry) entry).file.delete();
    }

    @Override
    protected final void openEntry (ArchiveEntry entry, boolean directory){
	closeStreams();
	FileEntry e = (FileEntry) entry;
	// A name such as "../x" resolves outside the root; current becomes null, so writeData drops
	// that entry's bytes.
	if (!isInside(e.file)) {
	    current = null;
	    return;
	}
	if (directory)
	    e.file.mkdirs();
	else {
	    try {
		// Ensures an empty file exists even for an entry with no data, since writeData opens its
		// stream only when bytes arrive.
		if (e.file.exists())
		    e.file.delete();
		e.file.getParentFile().mkdirs();
		e.file.createNewFile();
	    } catch (IOException e2) { }
	    current = e;
	}
    }

    private boolean isInside (File target) {
	try {
	    String base = file.getCanonicalPath();
	    String path = target.getCanonicalPath();
	    // The separator is appended so that a sibling such as "/data/root2" does not match the
	    // base "/data/root".
	    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	    return path.equals(base) || path.startsWith(prefix);
	} catch (IOException e) {
	    return false;
	}
    }

    @Override
    protected final void writeData (byte[] b, int offset, int length) {
	if (current != null) {
	    try {
		if (outputStream == null)
		    outputStream = new FileOutputStream(current.file);
		outputStream.write(b, 0, length);
	    } catch (FileNotFoundException e) { }
	     catch (IOException e) { }
	}
    }

    @Override
    protected final void reset() {
	closeStreams();
	current = null;
	// Rebuilds the stack from the root so a new walk starts over.
	pending.clear();
	pending.add (new FileEntry(this, file, true));
    }

    @Override
    protected final ArchiveEntry nextEntry() {
	closeStreams();
	FileEntry entry = null;
	if (pending.isEmpty())
	    entry = null;
	else {
	    while (true) {
		entry = (FileEntry) pending.pop();
		if (entry.isDirectory() && !entry.visited) {
		    File[] list = entry.file.listFiles();
		    entry.visited = true;
		    pending.push (entry);
		    if (list != null) {
			for (int i = 0; i < list.length; i++)
			    pending.push(new FileEntry(this, list[i]));
		    }
		} else
		    break;
	    }
	    // The root comes out last and is answered with null; the stack is then empty, so later
	    // calls also return null.
	    if (entry.root)
		entry = null;
	    else
		current = entry;
	}
	return entry;
    }

    @Override
    protected final void closeEntry() {
	closeStreams();
    }
}
