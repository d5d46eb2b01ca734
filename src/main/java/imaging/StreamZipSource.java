/*
 * Reads zip entries in sequence straight from a ByteSink through a ZipInputStream, without
 * spooling the archive; an entry's data can be read only while it is current.
 */
package imaging;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class StreamZipSource
extends NumberingStyle {
    private ZipInputStream zipStream;
    private ZipEntry currentEntry;

    StreamZipSource(ByteSink s) throws Exception {
        this.zipStream = new ZipInputStream(new SourceInputStream(s));
    }

    @Override
    public boolean advance() throws Exception {
        this.currentEntry = this.zipStream.getNextEntry();
        return this.currentEntry != null;
    }

    @Override
    public String getName() {
        // Valid only after advance has returned true; otherwise currentEntry is null and this
        // throws NullPointerException.
        return this.currentEntry.getName();
    }

    @Override
    public void copyTo(ByteSink target) throws Exception {
        StreamUtils.copyToSink(this.zipStream, target);
    }
}
