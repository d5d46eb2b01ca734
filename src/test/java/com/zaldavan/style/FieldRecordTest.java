package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import imaging.ByteCodec;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * The header of an \1Ole10Native stream as OleEmbeddingHandler reads it (ASCII): size, type 2 (package), label,
 * source path, then for an embedded file (3) the temporary path and the size of the data that follows.
 */
class FieldRecordTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private FieldRecordTest shorts(int value) {
        out.write(value);
        out.write(value >> 8);
        return this;
    }

    private FieldRecordTest ints(int value) {
        return shorts(value).shorts(value >> 16);
    }

    private FieldRecordTest text(String value) {
        out.writeBytes((value + "\0").getBytes(StandardCharsets.US_ASCII));
        return this;
    }

    private BinaryReader reader() {
        return new BinaryReader(new ByteBuffer2(out.toByteArray()), ByteCodec.getAscii());
    }

    @Test
    void embeddedFileHeaderLeavesTheReaderAtTheFileData() throws Exception {
        ints(80).shorts(2).text("report.txt").text("C:\\docs\\report.txt").shorts(0).shorts(3)
                .ints(19).text("C:\\Temp\\report.txt").ints(5);
        out.writeBytes("hello".getBytes(StandardCharsets.US_ASCII));
        BinaryReader reader = reader();
        FieldRecord record = new FieldRecord(reader);

        assertEquals(80, record.recordId);
        assertEquals("report.txt", record.linkName);
        assertEquals("C:\\docs\\report.txt", record.linkTarget);
        assertEquals(3, record.subType);
        assertEquals("C:\\Temp\\report.txt", record.text);
        assertEquals(5, record.count);
        assertEquals("hello", new String(reader.readBytes(5), StandardCharsets.US_ASCII));
    }

    @Test
    void recordsOfAnotherTypeStopAfterTheirType() throws Exception {
        ints(9).shorts(0xFFFF).text("a");
        FieldRecord other = new FieldRecord(reader());
        assertEquals(0xFFFF, other.recordType);
        assertNull(other.linkName);
        assertNull(other.text);
    }
}
