package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PdfExporterTest {

    @Test
    void textDocumentSavesAsPdfWithDefaultLanguageAndValidTrailer(@TempDir Path dir) throws Exception {
        Path in = dir.resolve("in.txt");
        Files.write(in, "Hello world.\nSecond line.\n".getBytes(StandardCharsets.US_ASCII));
        Path out = dir.resolve("out.pdf");

        // Only a file name is given, so the .pdf extension decides the output format.
        new Context(in.toString()).save(out.toString());

        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets, as the
        // startxref check needs.
        String pdf = new String(Files.readAllBytes(out), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"), "PDF header");
        assertTrue(pdf.trim().endsWith("%%EOF"), "PDF end marker");
        // A plain-text input carries no mapped language, so the exporter falls back to en-US.
        assertTrue(pdf.contains("/Type /Catalog") && pdf.contains("/Lang(en-US)"), pdf);
        // startxref gives the byte offset of the cross-reference table (PDF 32000-1, 7.5.5).
        Matcher start = Pattern.compile("startxref\\s+(\\d+)").matcher(pdf);
        assertTrue(start.find());
        // The offset must land exactly on the xref keyword, not merely near it.
        assertEquals("xref", pdf.substring(Integer.parseInt(start.group(1))).substring(0, 4));
    }
}
