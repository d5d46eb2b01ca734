package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentProcessorTest {

    @TempDir
    Path dir;

    @Test
    void replaceSwapsEveryMatchEvenAcrossRunsAndTheSavedTextShowsIt() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.write("The Fox and the f");
        builder.getFont().setBold(true);
        builder.write("ox ran.");
        builder.flush();

        assertEquals(0, new DocumentProcessor(document).replace("FOX", "cat", true, false));
        assertEquals(2, new DocumentProcessor(document).replace("FOX", "cat", false, false));

        Path out = dir.resolve("replaced.txt");
        document.save(out.toString());
        assertEquals("The cat and the cat ran.", new String(Files.readAllBytes(out), StandardCharsets.UTF_8).trim());
    }

    @Test
    void aHandlerReplaceFromTheStartRemovesOnlyTheMatchesInEveryRun() throws Exception {
        Context document = new Context();
        Section builder = new Section(document);
        builder.write("cat and ");
        builder.getFont().setBold(true);
        builder.write("category");
        builder.getFont().setBold(false);
        builder.write(" paragraph");
        builder.flush();

        // matchCase true walks the matches forward; the handler's 0 replaces each with "".
        assertEquals(3, new DocumentProcessor(document).replacePatternWithHandler(Pattern.compile("cat|gr"), match -> 0, true));

        Path out = dir.resolve("replaced.txt");
        document.save(out.toString());
        assertEquals("and egory paraaph", new String(Files.readAllBytes(out), StandardCharsets.UTF_8).trim());
    }
}
