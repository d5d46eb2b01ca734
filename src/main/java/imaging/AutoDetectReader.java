package imaging;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the entries of a zip archive one after another; folders are skipped.
 */
public class AutoDetectReader {
    private final ZipInputStream zip;
    private ZipEntry entry;

    /** The input stays the caller's: closing the reader leaves it open (the format detector seeks it back). */
    public AutoDetectReader(ByteSink input) {
        // The no-op close keeps zip.close from closing the caller's stream.
        zip = new ZipInputStream(new java.io.FilterInputStream(ByteSink.toInputStream(input)) {
            @Override
            public void close() {
            }
        });
    }

    /** Moves to the next file entry; false once there is none. */
    public boolean moveNext() throws Exception {
        do {
            entry = zip.getNextEntry();
        } while (entry != null && entry.isDirectory());
        return entry != null;
    }

    public String getName() {
        // entry is null before the first moveNext, after the last entry and after close; getName
        // then throws NullPointerException.
        return entry.getName();
    }

    /** Writes the rest of the current entry's data to target. */
    public void copyTo(ByteSink target) throws Exception {
        byte[] chunk = new byte[8192];
        // read returns -1 at the end of the current entry, not of the whole archive.
        for (int n; (n = zip.read(chunk, 0, chunk.length)) > 0;) {
            target.write(chunk, 0, n);
        }
    }

    /** The current entry's data, in memory and at position 0. */
    public ByteSink openEntry() throws Exception {
        ByteBuffer2 data = new ByteBuffer2();
        copyTo(data);
        data.setPosition(0);
        return data;
    }

    /** Ends reading; the archive's stream belongs to the caller and stays open (detection rewinds it). */
    public void close() throws Exception {
        entry = null;
        // Releases the zip reader's own resources; the wrapped stream's close does nothing.
        zip.close();
    }
}
