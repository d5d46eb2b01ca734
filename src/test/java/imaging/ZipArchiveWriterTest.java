package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

/** The zip archives that ODF and EPUB packages are saved in (APPNOTE local headers; ODF 1.2 Part 3, 3.3 mimetype). */
class ZipArchiveWriterTest {

    /**
     * Reads an unsigned little-endian 16-bit field. For example, bytes 0x50, 0x4B give 0x4B50.
     */
    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    @Test
    void mimetypeIsStoredFirstAndReadableAtOffset38() throws Exception {
        String mime = "application/vnd.oasis.opendocument.text";
        ByteBuffer2 out = new ByteBuffer2();
        ZipArchiveWriter zip = new ZipArchiveWriter(out);
        zip.addBytes("mimetype", mime.getBytes(StandardCharsets.US_ASCII));
        zip.addStream("content.xml", new ByteBuffer2("<office:document-content/>".getBytes(StandardCharsets.UTF_8)));
        zip.finish();
        byte[] b = out.toArray();

        // The archive must open with a local file header (signature 0x04034B50), so the mimetype
        // entry is the first record.
        assertEquals(0x04034B50, u16(b, 0) | u16(b, 2) << 16);
        // Bit 3 of the general-purpose flags at offset 6 would move the sizes and CRC into a
        // trailing data descriptor.
        assertEquals(0, u16(b, 6) & 0x08, "no data descriptor: sizes and CRC are in the local header");
        assertEquals(0, u16(b, 8), "method 0 = stored");
        // Compressed size (offset 18) and uncompressed size (offset 22) both equal the text
        // length, because the entry is stored. Only the low 16 bits are read, which is enough for
        // 39 bytes.
        assertEquals(mime.length(), u16(b, 18));
        assertEquals(mime.length(), u16(b, 22));
        // The file name length is 8, the length of "mimetype".
        assertEquals(8, u16(b, 26));
        assertEquals(0, u16(b, 28), "no extra field");
        // The name starts at offset 30 and the data follows right after it, since there is no
        // extra field. So the media type begins at 30 + 8 = 38.
        assertEquals("mimetype" + mime, new String(b, 30, 8 + mime.length(), StandardCharsets.US_ASCII));
    }

    @Test
    void streamsAreDeflatedFromTheirPositionAndTheSinkStaysOpen() throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        ZipArchiveWriter zip = new ZipArchiveWriter(out);
        ByteBuffer2 part = new ByteBuffer2("xx<manifest/>".getBytes(StandardCharsets.UTF_8));
        // Position 2 skips the "xx" prefix, so only "<manifest/>" should be written.
        part.setPosition(2L);
        zip.addStream("META-INF/manifest.xml", part);
        zip.finish();
        long length = out.length();
        // Writing after finish only works if finish left the sink open.
        out.write(new byte[] {1}, 0, 1);
        assertEquals(length + 1, out.length());

        // Rewinding lets the same buffer be read back as the archive.
        out.setPosition(0L);
        try (ZipInputStream in = new ZipInputStream(ByteSink.toInputStream(out))) {
            ZipEntry entry = in.getNextEntry();
            assertEquals("META-INF/manifest.xml", entry.getName());
            assertEquals(ZipEntry.DEFLATED, entry.getMethod());
            assertEquals("<manifest/>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // The archive holds only the one entry.
            assertNull(in.getNextEntry());
        }
    }
}
