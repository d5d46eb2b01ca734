package com.amazon.yj.w.position;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaxPositionReaderTest {

    @TempDir
    File dir;

    @Test
    void readsBothEntriesOfTheMaxPositionArray() throws Exception {
        File file = new File(dir, "metadata.json");
        Files.writeString(file.toPath(), "{\"version\": 2, \"metadata\": {\"title\": \"x\", \"maxPosition\": [1204, 37]}}");
        assertArrayEquals(new Integer[] {1204, 37}, MaxPositionReader.readMaxPosition(file.getPath()));

        Files.writeString(file.toPath(), "{\"metadata\": {\"maxPosition\": [1204");
        assertThrows(Exception.class, () -> MaxPositionReader.readMaxPosition(file.getPath()));
        // Text after the JSON value is refused.
        Files.writeString(file.toPath(), "{\"metadata\": {\"maxPosition\": [1204, 37]}} x");
        assertThrows(Exception.class, () -> MaxPositionReader.readMaxPosition(file.getPath()));
    }
}
