package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommentTest {

    @TempDir
    Path dir;

    /** A comment's runs take the built-in annotation reference style (39); HTML shows its mark and text. */
    @Test
    void aCommentMadeWithAuthorInitialsAndDateIsSavedWithItsText() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.write("Some text");
        builder.flush();
        FieldNode comment = new FieldNode(document, "Reviewer", "RV", new Date());
        comment.writeText("A note");
        builder.getCurrentParagraph().appendChild(comment);

        assertEquals(39, comment.getCursor().getCharacterStyleId());
        Path out = dir.resolve("comment.html");
        document.save(out.toString());
        String html = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
        assertTrue(html.contains("-aw-comment-author:'Reviewer'") && html.contains("[RV1]") && html.contains("A note"), html);
    }
}
