package com.zaldavan.style;

import static com.zaldavan.style.TestPackages.put;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Saves an ODT holding a footnote and an endnote as RTF and looks at its style sheet.
 */
class NodeCollectionTest {

    private static final String NAMESPACES = "xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
            + " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\"";

    /** An ODT package (ODF 1.2: "mimetype" first and stored) with this office:text body. */
    private static Path writeOdt(Path dir, String body) throws Exception {
        Path input = dir.resolve("in.odt");
        // Resources close in reverse order, so the zip stream writes its central directory before
        // the file stream closes.
        try (OutputStream out = Files.newOutputStream(input); ZipOutputStream zip = new ZipOutputStream(out)) {
            byte[] mimetype = "application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            // A STORED entry needs its size and CRC-32 set before putNextEntry, or ZipOutputStream
            // throws ZipException.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            zip.closeEntry();
            put(zip, "content.xml", "<office:document-content " + NAMESPACES + " office:version=\"1.2\">"
                    + "<office:body><office:text>" + body + "</office:text></office:body></office:document-content>");
            put(zip, "styles.xml", "<office:document-styles " + NAMESPACES + " office:version=\"1.2\"/>");
            put(zip, "META-INF/manifest.xml",
                    "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">"
                    + "<manifest:file-entry manifest:full-path=\"/\""
                    + " manifest:media-type=\"application/vnd.oasis.opendocument.text\"/></manifest:manifest>");
        }
        return input;
    }

    /**
     * The note marks of an ODT take the built-in footnote and endnote reference styles (38, 42),
     * added when absent; they are character styles, so the RTF style sheet lists them as \*\cs.
     */
    @Test
    void addedNoteReferenceStylesAreCharacterStyles(@TempDir Path dir) throws Exception {
        // Placeholders: note id, text:note-class, and the note's paragraph text.
        String note = "<text:note text:id=\"n%d\" text:note-class=\"%s\"><text:note-citation>1</text:note-citation>"
                + "<text:note-body><text:p>%s</text:p></text:note-body></text:note>";
        Context document = new Context(writeOdt(dir, "<text:p>Body" + String.format(note, 1, "footnote", "Foot words")
                + "</text:p><text:p>Second" + String.format(note, 2, "endnote", "End words") + "</text:p>").toString());
        Path output = dir.resolve("out.rtf");
        document.save(output.toString());
        // ISO-8859-1 maps each byte to one char, so the regex sees the RTF bytes as they are.
        String rtf = new String(Files.readAllBytes(output), StandardCharsets.ISO_8859_1);
        // Matches "{\*\cs<n> ... footnote reference;}" within one style entry; [^;{}]* keeps the
        // match from running into the next entry.
        assertTrue(rtf.matches("(?s).*\\{\\\\\\*\\\\cs\\d+[^;{}]* footnote reference;\\}.*"), rtf);
        assertTrue(rtf.matches("(?s).*\\{\\\\\\*\\\\cs\\d+[^;{}]* endnote reference;\\}.*"), rtf);
    }
}
