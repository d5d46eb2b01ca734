package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentComparerTest {

    @TempDir
    Path dir;

    private static Context document(String text) throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.write(text);
        builder.flush();
        return document;
    }

    /**
     * The body text once every revision is accepted (deleted text and marks dropped) or rejected
     * (inserted text and marks dropped); each kept paragraph mark is a CR.
     */
    private static String resolvedText(Context document, boolean accept) {
        StringBuilder sb = new StringBuilder();
        for (Object node : document.createRange(8, true)) {
            Document3 paragraph = (Document3) node;
            for (BookmarkElement child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
                BorderProperties props = ((TextElement2) child).getAttributes();
                if (!(accept ? props.hasDeleteRevision() : props.hasInsertRevision())) {
                    sb.append(((TextElement2) child).getText());
                }
            }
            BorderProperties mark = paragraph.getBreakFont();
            if (!(accept ? mark.hasDeleteRevision() : mark.hasInsertRevision())) {
                sb.append('\r');
            }
        }
        return sb.toString();
    }

    @Test
    void comparingLeavesRevisionsWhoseAcceptanceGivesTheSecondText() throws Exception {
        Context primary = document("The cat sat.");
        Context secondary = document("The dog sat.");
        String original = resolvedText(primary, true);
        String revised = resolvedText(secondary, true);
        assertFalse(primary.hasRevisions());

        DocumentComparer.compare(primary, secondary);

        assertTrue(primary.hasRevisions());
        assertEquals(revised, resolvedText(primary, true));
        assertEquals(original, resolvedText(primary, false));

        // RTF marks deleted text with \deleted and inserted text with \revised.
        Path out = dir.resolve("compared.rtf");
        primary.save(out.toString());
        String rtf = new String(Files.readAllBytes(out), StandardCharsets.US_ASCII);
        assertTrue(Pattern.compile("\\{\\\\deleted[^{}]* The cat sat\\.\\}").matcher(rtf).find(), rtf);
        assertTrue(Pattern.compile("\\{\\\\revised[^{}]* The dog sat\\.\\}").matcher(rtf).find(), rtf);
    }

    @Test
    void aPrimarySectionWhoseTextIsDeletedTakesNoSecondarySection() throws Exception {
        // The second section's paragraph (its break) is deleted, so that section is not paired with
        // a section of the one-section secondary.
        Context primary = new Context();
        Section builder = new Section(primary);
        builder.write("Kept words.");
        builder.insertSectionBreak(2);
        builder.write("Dropped words.");
        builder.flush();
        Context secondary = document("Kept words.");
        assertEquals(2, primary.getSections().getCount());

        DocumentComparer.compare(primary, secondary);

        assertEquals(resolvedText(secondary, true), resolvedText(primary, true));
    }
}
