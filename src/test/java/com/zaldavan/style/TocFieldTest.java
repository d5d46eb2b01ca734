package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
     * old result is replaced, each entry in its own TOC1/TOC2 paragraph before the field end.
     */
    @Test
    void updatedTocPutsEachHeadingInItsOwnTocParagraphInsideTheResult() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.insertField("TOC \\o \"1-3\" \\n", "Old toc result");
        String[] headings = { "Chapter One", "Section One.One", "Chapter Two" };
        int[] levels = { 1, 2, 1 };
        for (int i = 0; i < headings.length; i++) {
            builder.insertParagraph();
            builder.applyStyle(levels[i]);
            builder.write(headings[i]);
        }
        builder.insertParagraph();
        builder.applyStyle(0);
        builder.write("Body text");
        builder.flush();

        document.refreshFields();

        StringBuilder tocStyles = new StringBuilder();
        for (Object node : document.getFirstSection().getBody().createRange(8, false)) {
            tocStyles.append(((Document3) node).getStyle().getBuiltinIndex()).append(' ');
        }
        // TOC1 is built-in style 19, TOC2 20; the field end keeps a Normal paragraph of its own.
        assertEquals("19 20 19 0 1 2 1 0 ", tocStyles.toString());
        Path out = dir.resolve("out.txt");
        document.save(out.toString());
        String saved = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
        assertEquals("Chapter One\r\nSection One.One\r\nChapter Two\r\n\r\nChapter One\r\nSection One.One\r\n"
                + "Chapter Two\r\nBody text", saved.trim());
        // A second update replaces the entries, paragraph marks included, with the same ones.
        document.refreshFields();
        document.save(out.toString());
        assertEquals(saved, new String(Files.readAllBytes(out), StandardCharsets.UTF_8));
    }

    /** The last heading is the document's last paragraph: its entry range ends at the heading. */
    @Test
    void tocTakesAHeadingThatIsTheLastParagraph() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.insertField("TOC \\o \"1-3\" \\n", "Old toc result");
        builder.insertParagraph();
        builder.applyStyle(1);
        builder.write("Last Chapter");
        builder.flush();

        document.refreshFields();

        Path out = dir.resolve("out.txt");
        document.save(out.toString());
        assertEquals("Last Chapter\r\n\r\nLast Chapter",
                new String(Files.readAllBytes(out), StandardCharsets.UTF_8).trim());
    }
}
