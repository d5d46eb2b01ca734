/*
 * Spools the whole ByteSink into a temporary .zip file at construction, opens it as a ZipFile and
 * walks its entries through an Enumeration. copyTo opens a fresh stream for the current entry on
 * each call, and closeResources closes the archive and deletes the file.
 */
package imaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class TempFileZipSource
extends NumberingStyle {
    /**
     * The field initializer runs before the constructor body, so the temporary file exists before
     * any data is copied into it; its name prefix comes from ByteEncoder.newId().
     */
    private File tempFile = File.createTempFile((ByteEncoder.newId()).toString(), ".zip");
    private ZipFile zipFile;
    private Enumeration<? extends ZipEntry> entries;
    private ZipEntry currentEntry;

    TempFileZipSource(ByteSink s) throws Exception {
        FileOutputStream fos = new FileOutputStream(this.tempFile);
        StreamUtils.copyFromSource(s, fos);
        fos.close();
        this.zipFile = new ZipFile(this.tempFile);
        this.entries = this.zipFile.entries();
    }

    @Override
    public boolean advance() throws Exception {
        // currentEntry is left unchanged when no entries remain, so getName still reports the last
        // entry after advance returns false.
        boolean hasMore = this.entries.hasMoreElements();
        if (hasMore) {
            this.currentEntry = this.entries.nextElement();
        }
        return hasMore;
    }

    @Override
    public String getName() {
        return this.currentEntry.getName();
    }

    @Override
    public void copyTo(ByteSink dst) throws Exception {
        InputStream is = this.zipFile.getInputStream(this.currentEntry);
        StreamUtils.copyToSink(is, dst);
        is.close();
    }

    @Override
    public void closeResources() throws IOException {
        // The archive is closed first so the file is no longer held open when delete runs.
        this.zipFile.close();
        this.tempFile.delete();
    }
}
