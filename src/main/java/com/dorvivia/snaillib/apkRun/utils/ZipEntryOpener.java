package com.dorvivia.snaillib.apkRun.utils;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipEntryOpener {

    /**
     * Points the reader at the named entry of the zip file, or tells it through onError.
     */
    public static void open(String zipPath, String entryName, ZipEntryReader reader) {
        try {
            ZipFile zipFile = new ZipFile(zipPath);
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                zipFile.close();
                reader.onError("no entry " + entryName + " in " + zipPath);
                return;
            }
            reader.setZipFile(zipFile);
            reader.setEntry(entry);
        } catch (IOException e) {
            reader.onError(e.toString());
        }
    }
}
