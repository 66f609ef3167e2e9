/*
 * Checks ZipEntryOpener.open with readers that record onError messages. Opening an existing entry
 * gives a stream with the written bytes and no error. A missing entry or a missing archive each
 * produce an onError call.
 */
package com.dorvivia.snaillib.apkRun.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipEntryReaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> errors = new ArrayList<>();

    /**
     * Every reader made here appends to this test's single errors list.
     */
    private ZipEntryReader reader() {
        return new ZipEntryReader() {
            @Override
            public void onError(String errorMsg) {
                errors.add(errorMsg);
            }
        };
    }

    @Test
    public void readsEntryOrCallsOnError() throws IOException {
        File zip = tmp.newFile("a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("e.txt"));
        out.write("data".getBytes("UTF-8"));
        out.close();

        ZipEntryReader reader = reader();
        ZipEntryOpener.open(zip.getPath(), "e.txt", reader);
        assertEquals("data", new String(reader.getInputStream().readAllBytes(), "UTF-8"));
        reader.close();
        assertTrue(errors.isEmpty());

        // Each failing open uses a fresh reader, but they share the errors list, so the two
        // failures together give a count of two.
        ZipEntryOpener.open(zip.getPath(), "none.txt", reader());
        ZipEntryOpener.open(new File(tmp.getRoot(), "none.zip").getPath(), "e.txt", reader());
        assertEquals(2, errors.size());
    }
}
