package imaging;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file opened as a stream. mode: 1 create new (fails if the file exists), 2 create (emptying an
 * existing file), 3 open (fails if the file is missing), 4 open or create, 5 truncate, 6 append.
 * access: 1 read, 2 write, 3 read and write.
 */
public class ByteSource extends ByteSink {
    private final RandomAccessFile file;
    private final int access;

    public ByteSource(String fileName, int mode, int access) throws IOException {
        File f = new File(fileName);
        boolean exists = f.exists();
        // RandomAccessFile in "rw" mode creates a missing file, so existence has to be checked
        // before opening for modes 1, 3 and 5.
        if (mode == 1 && exists) {
            throw new IOException("The file '" + fileName + "' already exists.");
        }
        if ((mode == 3 || mode == 5) && !exists) {
            throw new java.io.FileNotFoundException("Could not find file '" + fileName + "'.");
        }
        this.access = access;
        // RandomAccessFile has no write-only mode, so write access (2) also opens the file with
        // "rw".
        this.file = new RandomAccessFile(f, access == 1 ? "r" : "rw");
        if (mode == 2 || mode == 5) {
            file.setLength(0);
        } else if (mode == 6) {
            // Append only starts at the end. A later seek can still move writes back into the
            // file.
            file.seek(file.length());
        }
    }

    public boolean canRead() {
        return (access & 1) != 0;
    }

    public boolean canWrite() {
        return (access & 2) != 0;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = file.read(buffer, offset, length);
        // RandomAccessFile gives -1 at the end, which is turned into the 0 that ByteSink.read
        // promises.
        return n < 0 ? 0 : n;
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        file.write(buffer, offset, length);
    }

    public long seek(long offset, int origin) throws IOException {
        // Any origin other than 0 or 1 is measured from the end.
        long base = origin == 0 ? 0 : origin == 1 ? file.getFilePointer() : file.length();
        file.seek(base + offset);
        return file.getFilePointer();
    }

    public void setLength(long length) throws IOException {
        file.setLength(length);
    }

    public long position() throws IOException {
        return file.getFilePointer();
    }

    public void setPosition(long value) throws IOException {
        file.seek(value);
    }

    public long length() throws IOException {
        return file.length();
    }

    /** RandomAccessFile writes straight through, so nothing waits to be passed on. */
    public void flush() {
    }

    public void close() throws IOException {
        file.close();
    }
}
