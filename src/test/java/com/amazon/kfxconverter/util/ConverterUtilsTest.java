package com.amazon.kfxconverter.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConverterUtilsTest {

    @Test
    void fileNamesAndExtensions() {
        String path = "books" + File.separator + "my.novel" + File.separator + "book.tar.gz";
        assertEquals("book.tar", ConverterUtils.getBaseName(path));
        assertEquals("gz", ConverterUtils.getExtension(path));
        assertTrue(ConverterUtils.hasExtension("Chapter.XHTML", "xhtml"));
        assertFalse(ConverterUtils.hasExtension("chapter.html", "htm"));

        assertTrue(ConverterUtils.isHtmlFile("a.htm"));
        assertTrue(ConverterUtils.isHtmlFile("a.xht"));
        assertTrue(ConverterUtils.isHtmlFile("A.HTML"));
        assertFalse(ConverterUtils.isHtmlFile("a.xml"));
    }

    @Test
    void directoriesAreCreatedAndSearched(@TempDir Path dir) throws Exception {
        String sub = ConverterUtils.ensureSubdirectory(dir.resolve("root").toString(), "out" + File.separator + "deep");
        assertTrue(new File(sub).isDirectory());
        assertEquals(dir.resolve("root").resolve("out").resolve("deep").toAbsolutePath().toString(), sub);

        Files.writeString(dir.resolve("root").resolve("notes.txt"), "12345");
        String created = ConverterUtils.createFile(sub, "book.opf");
        assertTrue(new File(created).isFile());
        // An existing file is left as it is.
        Files.writeString(Path.of(created), "abc");
        assertEquals(created, ConverterUtils.createFile(sub, "book.opf"));
        assertEquals("abc", Files.readString(Path.of(created)));

        String root = dir.resolve("root").toString();
        assertEquals(created, ConverterUtils.findFileRecursive(root, "epub", "OPF"));
        assertNull(ConverterUtils.findFileByExtension(root, "opf"), "only the top level is searched");
        assertEquals(dir.resolve("root").resolve("notes.txt").toAbsolutePath().toString(),
                ConverterUtils.findFileByExtension(root, "txt"));
        assertNull(ConverterUtils.findFileRecursive(root, "pdf"));
        assertEquals(8, ConverterUtils.directorySize(new File(root)));
        assertEquals(3, ConverterUtils.fileSize(created));
        assertEquals(0, ConverterUtils.fileSize(null));
    }

    @Test
    void metricsJsonIsOneJsonObject(@TempDir Path dir) throws Exception {
        Path metrics = Files.writeString(dir.resolve("metrics.json"), "{\"pages\": 3}");
        assertEquals("{\"pages\":3}", ConverterUtils.parseMetricsJson(metrics.toString()).toString());

        Files.writeString(metrics, "{\"pages\": 3} {\"pages\": 4}");
        Exception refused = assertThrows(Exception.class, () -> ConverterUtils.parseMetricsJson(metrics.toString()));
        assertTrue(refused.getCause() instanceof com.google.gson.JsonSyntaxException, String.valueOf(refused.getCause()));
    }
}
