package com.amazon.mathspeech;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.amazon.adapter.common.convert.env.TempFileRegistry;
import com.amazon.diagnostics.ConversionException;

class MathSpeechProcessorTest {

    @TempDir
    File work;

    @Test
    void sourcesAreCheckedBeforeAnyProcessStarts() throws Exception {
        TempFileRegistry registry = new TempFileRegistry(null, null, null, null);
        MathSpeechProcessor processor = new MathSpeechProcessor(work, registry, "en-US");
        String message = assertThrows(ConversionException.class, () -> processor.processMathMl(Collections.emptySet())).getMessage();
        assertTrue(message.startsWith("MATH_SPEECH_TASK_FILEACCESS_ERROR"), message);

        File present = Files.writeString(new File(work, "a.xhtml").toPath(), "<math/>").toFile();
        Set<String> sources = new LinkedHashSet<>(List.of(present.getPath(), new File(work, "missing.xhtml").getPath()));
        message = assertThrows(ConversionException.class, () -> processor.processMathMl(sources)).getMessage();
        assertTrue(message.startsWith("MATH_SPEECH_TASK_FILEACCESS_ERROR") && message.contains("missing.xhtml"), message);
        // The shared speech output file is registered before the sources are checked.
        File output = new File(registry.getSpeechTextMappingFile());
        assertTrue(output.getName().startsWith("mathspeech_temp_") && output.getParentFile().equals(work), output.getPath());
        // The input and output files are made first; no work list was written into the input.
        for (File file : work.listFiles((dir, name) -> name.startsWith("mathspeech_input"))) {
            assertTrue(file.length() == 0);
        }
    }
}
