/*
 * Wraps one entry of a zip archive so its stream is opened on the first request and reused after
 * that. The package-private setters must supply the archive and the entry before getInputStream is
 * first called, and subclasses supply onError.
 */
package com.dorvivia.snaillib.apkRun.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ZipEntryReader {
    private ZipFile zipFile;
    private ZipEntry zipEntry;
    private InputStream inputStream = null;

    /**
     * Returns null instead of throwing when the entry cannot be opened, so callers must check the
     * result.
     */
    public final InputStream getInputStream() {
        try {
            if (inputStream == null)
                inputStream = this.zipFile.getInputStream(zipEntry);
            return inputStream;
        } catch (IOException e) {
            // the entry could not be opened
            return null;
        }
    }

    public abstract void onError(String errorMsg);

    final void setEntry(ZipEntry zipEntry) {
        this.zipEntry = zipEntry;
    }

    final void setZipFile(ZipFile zipFile) {
        this.zipFile = zipFile;
    }

    public final void close() {
        try {
            if (inputStream != null) {
                inputStream.close();
                // Clearing the field lets a later getInputStream open a fresh stream for the same
                // entry.
                inputStream = null;
            }
        } catch (IOException e) {
            // closing failures are ignored
        }
    }

}
