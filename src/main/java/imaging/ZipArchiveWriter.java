package imaging;

import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive into a sink, one entry at a time. Streams are deflated; byte entries are
 * stored uncompressed, so a leading mimetype entry stays readable at a fixed offset.
 */
public class ZipArchiveWriter {
    private final ZipOutputStream zip;

    public ZipArchiveWriter(ByteSink output) {
        this.zip = new ZipOutputStream(new SinkOutputStream(output));
    }

    /**
     * Copies the stream from its current position to its end.
     */
    public void addStream(String name, ByteSink stream) throws Exception {
        // Entries default to DEFLATED; sizes and CRC are computed after the data is written.
        zip.putNextEntry(new ZipEntry(name));
        StreamUtils.copyFromSource(stream, zip);
        zip.closeEntry();
    }

    public void addBytes(String name, byte[] data) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        // A STORED entry must have size, compressed size and CRC set before putNextEntry, or
        // ZipOutputStream rejects it.
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        entry.setCompressedSize(data.length);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /**
     * Writes the central directory. The output sink is left open.
     */
    public void finish() throws Exception {
        // finish writes the central directory without closing the underlying stream; flush pushes
        // it to the sink.
        zip.finish();
        zip.flush();
    }
}
