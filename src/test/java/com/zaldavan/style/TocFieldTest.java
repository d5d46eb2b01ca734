package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TocFieldTest {

    @TempDir
    Path dir;

    /**
     * \o "1-3" takes the paragraphs in built-in Heading 1-3; \n leaves out the page numbers; the
     * old result is replaced.
     */
    @Test
    void updatedTocListsTheHeading1ParagraphInTheToc1Style() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.insertField("TOC \\o \"1-3\" \\n", "Old toc result");
        builder.insertParagraph();
        builder.applyStyle(1);
        builder.write("First heading");
        builder.insertParagraph();
        builder.applyStyle(0);
        builder.write("Body text");
        builder.flush();

        document.refreshFields();

        int entries = 0;
        for (Object node : document.getFirstSection().getBody().createRange(8, false)) {
            Document3 paragraph = (Document3) node;
            if (paragraph.getStyle().getBuiltinIndex() == 19) {
                assertEquals("First heading", paragraph.getTextContent().trim());
                entries++;
            }
        }
        assertEquals(1, entries);
        Path out = dir.resolve("out.txt");
        document.save(out.toString());
        String text = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
        assertFalse(text.contains("No table of contents entries found."), text);
        assertFalse(text.contains("Old toc result"), text);
    }
}
