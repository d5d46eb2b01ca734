package com.zaldavan.style;

import static com.zaldavan.style.TestPackages.put;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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

class OdfImportContextTest {

    private static final String NAMESPACES = "xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
            + " xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\""
            + " xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\""
            + " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
            + " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
            + " xmlns:style=\"urn:oasis:names:tc:opendocument:xmlns:style:1.0\"";

    /** Writes an ODT package (ODF 1.2: "mimetype" first and stored) with this office:text body. */
    private static Path writeOdt(Path dir, String body) throws Exception {
        return writeOdt(dir, body, "");
    }

    /** The same, with these office:styles in styles.xml. */
    private static Path writeOdt(Path dir, String body, String styles) throws Exception {
        Path input = dir.resolve("in.odt");
        try (OutputStream out = Files.newOutputStream(input); ZipOutputStream zip = new ZipOutputStream(out)) {
            byte[] mimetype = "application/vnd.oasis.opendocument.text".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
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
            put(zip, "styles.xml", "<office:document-styles " + NAMESPACES + " office:version=\"1.2\""
                    + (styles.isEmpty() ? "/>" : "><office:styles>" + styles + "</office:styles></office:document-styles>"));
            put(zip, "META-INF/manifest.xml",
                    "<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\">"
                    + "<manifest:file-entry manifest:full-path=\"/\""
                    + " manifest:media-type=\"application/vnd.oasis.opendocument.text\"/></manifest:manifest>");
        }
        return input;
    }

    private static String saveAsText(Context document, Path dir) throws Exception {
        Path output = dir.resolve("out.txt");
        document.save(output.toString());
        return new String(Files.readAllBytes(output), StandardCharsets.UTF_8);
    }

    /** Opens the ODT with this office:text body and saves it as text. */
    private static String openAndSaveAsText(Path dir, String body) throws Exception {
        return saveAsText(new Context(writeOdt(dir, body).toString()), dir);
    }

    private static void assertInOrder(String saved, String... words) {
        int from = 0;
        for (String word : words) {
            int at = saved.indexOf(word, from);
            assertTrue(at >= 0, "'" + word + "' missing or out of order in: " + saved);
            from = at + word.length();
        }
    }

    @Test
    void headingsParagraphsAndSectionsComeIn(@TempDir Path dir) throws Exception {
        // text:h with an outline level names a heading style the package does not define; a
        // text:section opens a section of its own.
        String saved = openAndSaveAsText(dir, "<text:h text:outline-level=\"1\">Title here</text:h>"
                + "<text:p>Hello ODT world.</text:p><text:section text:name=\"S1\"><text:p>In the section.</text:p>"
                + "</text:section><text:p>Last paragraph.</text:p>");
        assertInOrder(saved, "Title here", "Hello ODT world.", "In the section.", "Last paragraph.");
    }

    @Test
    void tableCellsKeepTheirRowsAndContentOrder(@TempDir Path dir) throws Exception {
        String cell = "<table:table-cell><text:p>%s</text:p></table:table-cell>";
        String saved = openAndSaveAsText(dir, "<table:table table:name=\"t\">"
                + "<table:table-column table:number-columns-repeated=\"2\"/>"
                + "<table:table-row>" + String.format(cell, "A1") + String.format(cell, "B1") + "</table:table-row>"
                + "<table:table-row><table:table-cell><text:p>A2 first</text:p>"
                + "<table:table table:name=\"n\"><table:table-column/><table:table-row>"
                + String.format(cell, "inner") + "</table:table-row></table:table>"
                + "<text:p>A2 after</text:p></table:table-cell>" + String.format(cell, "B2") + "</table:table-row>"
                + "</table:table><text:p>After the table.</text:p>");
        assertInOrder(saved, "A1", "B1", "A2 first", "inner", "A2 after", "B2", "After the table.");
    }

    @Test
    void footnoteAndEndnoteComeInWithTheirReferenceStyles(@TempDir Path dir) throws Exception {
        // text:note-class names the kind; the note mark takes Word's built-in reference style,
        // style identifier 38 (footnote reference) or 42 (endnote reference), added when absent.
        String note = "<text:note text:id=\"n%d\" text:note-class=\"%s\"><text:note-citation>%d</text:note-citation>"
                + "<text:note-body><text:p>%s</text:p></text:note-body></text:note>";
        Context document = new Context(writeOdt(dir, "<text:p>Body" + String.format(note, 1, "footnote", 1, "Footnote words")
                + " after.</text:p><text:p>Second" + String.format(note, 2, "endnote", 1, "Endnote words")
                + "</text:p>").toString());
        NodeList4 notes = document.createRange(20, true);
        assertEquals(2, notes.getCount());
        int[] referenceStyles = {38, 42};
        for (int type = 0; type < 2; type++) {
            ListItem3 item = (ListItem3) notes.get(type);
            assertEquals(type, item.getType());
            int styleIndex = item.getAttributesField().getStyleIndex();
            assertEquals(referenceStyles[type], document.getStyles().getByIndex(styleIndex, 4095).getBuiltinIndex());
        }
        assertInOrder(saveAsText(document, dir), "Body", "Footnote words", "after.", "Second", "Endnote words");
    }

    @Test
    void aListWhoseBulletStyleHasAnUndefinedParentOpens(@TempDir Path dir) throws Exception {
        // The text style of the list's first level names a parent style the package does not define.
        Context document = new Context(writeOdt(dir, "<text:list text:style-name=\"L1\"><text:list-item>"
                + "<text:p>Item one</text:p></text:list-item></text:list><text:p>After.</text:p>",
                "<style:style style:name=\"Bullet_20_Symbols\" style:family=\"text\""
                + " style:parent-style-name=\"Missing\"/><text:list-style style:name=\"L1\">"
                + "<text:list-level-style-bullet text:level=\"1\" text:style-name=\"Bullet_20_Symbols\""
                + " text:bullet-char=\"*\"/></text:list-style>").toString());
        assertInOrder(saveAsText(document, dir), "Item one", "After.");
    }

    @Test
    void pathWithDecimalCoordinatesComesIn(@TempDir Path dir) throws Exception {
        // svg:d numbers may have a fraction: "2.5" is one coordinate, not 2 and 5.
        String saved = openAndSaveAsText(dir, "<text:p>Before <draw:path"
                + " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
                + " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
                + " svg:width=\"1cm\" svg:height=\"1cm\" svg:viewBox=\"0 0 10 10\" svg:d=\"M 0 0 L 10 2.5\"/>"
                + " after.</text:p>");
        assertInOrder(saved, "Before", "after.");
    }

    @Test
    void pathMovesAfterACloseStartFromTheClosedSubpathsStart(@TempDir Path dir) throws Exception {
        // After "z" the current point is back at (100,100), so "m200 200" goes to (300,300).
        Context document = new Context(writeOdt(dir, "<text:p>Before<draw:path text:anchor-type=\"as-char\""
                + " svg:width=\"2cm\" svg:height=\"2cm\" svg:viewBox=\"0 0 1000 1000\""
                + " svg:d=\"M100 100 L500 100 L500 500 Z m200 200 l100 0 l0 100 z\"/>After</text:p>").toString());
        Path output = dir.resolve("out.rtf");
        document.save(output.toString());
        String saved = new String(Files.readAllBytes(output), StandardCharsets.US_ASCII);
        assertTrue(saved.contains("(500,500);(300,300);(400,300);(400,400)"), saved);
    }

    @Test
    void pageColumnRelativeWidthsShareTheTextWidth(@TempDir Path dir) throws Exception {
        // 21cm less margins of 2cm and 3cm leaves 9071 twips; rel-widths 1* and 2* take a third and two thirds.
        Context document = new Context(writeOdt(dir, "<text:p>Columns</text:p>", "</office:styles><office:automatic-styles>"
                + "<style:page-layout style:name=\"pm1\"><style:page-layout-properties"
                + " xmlns:fo=\"urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0\" fo:page-width=\"21cm\""
                + " fo:page-height=\"29.7cm\" fo:margin-left=\"2cm\" fo:margin-right=\"3cm\"><style:columns fo:column-count=\"2\">"
                + "<style:column style:rel-width=\"1*\"/><style:column style:rel-width=\"2*\"/></style:columns>"
                + "</style:page-layout-properties></style:page-layout></office:automatic-styles><office:master-styles>"
                + "<style:master-page style:name=\"Standard\" style:page-layout-name=\"pm1\"/></office:master-styles><office:styles>").toString());
        Path output = dir.resolve("out.rtf");
        document.save(output.toString());
        String saved = new String(Files.readAllBytes(output), StandardCharsets.US_ASCII);
        assertInOrder(saved, "\\colno1\\colw3023", "\\colno2\\colw6047");
    }

    @Test
    void controlWidthAndHeightSizeItsCheckBox(@TempDir Path dir) throws Exception {
        // A control 2cm wide and 0.5cm high: width over height rounds to 4, a size mode other
        // than 0, so the check box keeps an exact size (height over width would round to 0, auto).
        Context document = new Context(writeOdt(dir, "<office:forms><form:form"
                + " xmlns:form=\"urn:oasis:names:tc:opendocument:xmlns:form:1.0\"><form:checkbox form:id=\"control1\""
                + " form:name=\"Check1\"/></form:form></office:forms><text:p>Box <draw:control draw:control=\"control1\""
                + " svg:width=\"2cm\" svg:height=\"0.5cm\"/> after.</text:p>").toString());
        assertEquals(1, document.getFormFields().size());
        assertFalse(document.getFormFields().get(0).getFormFieldData().isEnabled());
    }

    @Test
    void customShapeWithDecimalCoordinatesComesIn(@TempDir Path dir) throws Exception {
        // draw:enhanced-path numbers may have a fraction too.
        String saved = openAndSaveAsText(dir, "<text:p>Before <draw:custom-shape"
                + " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
                + " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\""
                + " svg:width=\"1cm\" svg:height=\"1cm\"><draw:enhanced-geometry svg:viewBox=\"0 0 10 10\""
                + " draw:enhanced-path=\"M 0 0 L 10 2.5 N\"/></draw:custom-shape> after.</text:p>");
        assertInOrder(saved, "Before", "after.");
    }

    @Test
    void customShapeMirrorSetToFalseLeavesItUnmirrored(@TempDir Path dir) throws Exception {
        Context document = new Context(writeOdt(dir, "<text:p>Before <draw:custom-shape text:anchor-type=\"as-char\""
                + " svg:width=\"1cm\" svg:height=\"1cm\"><draw:enhanced-geometry svg:viewBox=\"0 0 10 10\""
                + " draw:mirror-horizontal=\"false\" draw:enhanced-path=\"M 0 0 L 10 2 N\"/></draw:custom-shape> after.</text:p>").toString());
        Path output = dir.resolve("out.rtf");
        document.save(output.toString());
        String saved = new String(Files.readAllBytes(output), StandardCharsets.US_ASCII);
        assertFalse(saved.contains("fFlipH}{\\sv 1}"), saved);
    }
}
