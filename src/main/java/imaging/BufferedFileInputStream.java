/*
 * Opens a file for reading through a buffered stream whose internal buffer holds 4096 bytes.
 */
package imaging;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BufferedFileInputStream extends BufferedInputStream {
    public BufferedFileInputStream(File file) throws FileNotFoundException {
        super(new FileInputStream(file), 4096);
    }
}
