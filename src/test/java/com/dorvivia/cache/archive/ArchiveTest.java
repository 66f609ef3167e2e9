package com.dorvivia.cache.archive;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static final Map<String, String> FILES = new HashMap<>();
    static {
        FILES.put("a/b.txt", "bee");
        FILES.put("c.bin", "\u0000\u00ff see");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(ISO_8859_1);
    }

    private static Map<String, String> read(File dir, String prefix, Map<String, String> out) throws IOException {
        for (File f : dir.listFiles()) {
            if (f.isDirectory())
                read(f, prefix + f.getName() + "/", out);
            else
                out.put(prefix + f.getName(), new String(Files.readAllBytes(f.toPath()), ISO_8859_1));
        }
        return out;
    }

    @Test
    public void zipUnpacksIntoFolderAndNothingOutside() throws IOException {
        File zip = tmp.newFile("in.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (Map.Entry<String, String> f : FILES.entrySet()) {
            out.putNextEntry(new ZipEntry(f.getKey()));
            out.write(bytes(f.getValue()));
        }
        out.putNextEntry(new ZipEntry("../x"));
        out.write(1);
        out.close();

        File dir = new File(tmp.getRoot(), "out");
        new ZipArchive(zip.getPath()).copyTo(new FileArchive(dir.getPath()));
        assertEquals(FILES, read(dir, "", new HashMap<String, String>()));
        assertFalse(new File(tmp.getRoot(), "x").exists());
    }

    @Test
    public void tarUnpacksPacksAsTarGzAgainAndDeletes() throws IOException {
        File tar = tmp.newFile("in.tar");
        TarOutputStream out = new TarOutputStream(new FileOutputStream(tar));
        for (Map.Entry<String, String> f : FILES.entrySet()) {
            TarEntry entry = new TarEntry(f.getKey());
            entry.setSize(bytes(f.getValue()).length);
            out.putNextEntry(entry);
            out.write(bytes(f.getValue()));
            out.closeEntry();
        }
        out.close();
        File dir = new File(tmp.getRoot(), "out");
        new TarArchive(tar.getPath()).copyTo(new FileArchive(dir.getPath()));
        assertEquals(FILES, read(dir, "", new HashMap<String, String>()));

        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        new FileArchive(dir.getPath()).copyTo(new TarArchive(packed));
        File again = new File(tmp.getRoot(), "again");
        new TarArchive(new ByteArrayInputStream(packed.toByteArray())).copyTo(new FileArchive(again.getPath()));
        assertEquals(FILES, read(again, "", new HashMap<String, String>()));

        new FileArchive(again.getPath()).delete();
        assertFalse(again.exists());
    }
}
