package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SectionTest {

    @TempDir
    Path dir;

    @Test
    void aBuiltDocumentSavesItsBoldRunTableAndBookmarkAsHtml() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.write("Plain ");
        builder.getFont().setBold(true);
        builder.write("Strong");
        builder.getFont().setBold(false);
        builder.insertBreak(0);
        builder.startTable();
        builder.createCell();
        builder.write("A1");
        builder.createCell();
        builder.write("B1");
        builder.endRow();
        builder.createCell();
        builder.write("A2");
        builder.createCell();
        builder.write("B2");
        builder.endRow();
        builder.endTable();
        builder.insertNode(new NamedNode(document, "Marked"));
        builder.write("Kept");
        builder.insertNode(new BookmarkEnd(document, "Marked"));
        builder.flush();

        Path out = dir.resolve("built.html");
        document.save(out.toString());
        String html = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);

        Matcher strong = Pattern.compile("<(b|strong|span[^>]*font-weight:\\s*bold[^>]*)>Strong<").matcher(html);
        assertTrue(strong.find(), html);
        assertTrue(Pattern.compile("<span[^>]*font-weight:\\s*normal[^>]*>Plain <").matcher(html).find(), html);
        Matcher table = Pattern.compile("<table.*?</table>", Pattern.DOTALL).matcher(html);
        assertTrue(table.find(), html);
        String rows = table.group().replaceAll("<(?!/?tr\\b)[^>]*>|\\s", "");
        assertTrue(rows.equals("<tr>A1B1</tr><tr>A2B2</tr>"), rows);
        assertTrue(Pattern.compile("<a name=\"Marked\">\\s*<span[^>]*>Kept</span>\\s*</a>").matcher(html).find(), html);
    }

    @Test
    void pageBreakBeforeAndKeepWithNextSetOnTheBuilderAreSavedAsSuchInOdt() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.writeLine("first");
        builder.getParagraphFormat().setPageBreakBefore(true);
        builder.writeLine("second");
        builder.getParagraphFormat().setPageBreakBefore(false);
        builder.getParagraphFormat().setKeepWithNext(true);
        builder.writeLine("third");
        builder.flush();

        Path out = dir.resolve("built.odt");
        document.save(out.toString());
        String xml;
        try (ZipFile zip = new ZipFile(out.toFile())) {
            xml = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }

        String second = paragraphProperties(xml, "second");
        assertTrue(second.contains("fo:break-before=\"page\""), second);
        assertFalse(second.contains("fo:keep-with-next=\"always\""), second);
        String third = paragraphProperties(xml, "third");
        assertTrue(third.contains("fo:keep-with-next=\"always\""), third);
        assertFalse(third.contains("fo:break-before=\"page\""), third);
    }

    /** The automatic paragraph style of the paragraph holding text, as written in content.xml. */
    private static String paragraphProperties(String xml, String text) {
        Matcher paragraph = Pattern.compile("<text:p text:style-name=\"([^\"]+)\">(?:<[^>]*>)*" + text + "<").matcher(xml);
        assertTrue(paragraph.find(), xml);
        Matcher style = Pattern.compile("<style:style style:name=\"" + paragraph.group(1) + "\"[^>]*?(/>|>.*?</style:style>)").matcher(xml);
        assertTrue(style.find(), xml);
        return style.group();
    }
}
