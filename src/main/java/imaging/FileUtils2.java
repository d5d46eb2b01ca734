/*
 * Static helpers that open files as ByteSource objects with numeric mode and access codes, and
 * that test for or delete plain files.
 */
package imaging;

import java.io.File;
import java.io.IOException;

public final class FileUtils2 {
  public static ByteSource open(String fileName) throws Exception {
    return new ByteSource(fileName, 2, 3);
  }
  
  public static ByteSource open(String fileName, int mode) throws Exception {
    // Mode 6 gets access 2 by default; every other mode gets access 3.
    return open(fileName, mode, (mode == 6) ? 2 : 3);
  }
  
  public static ByteSource open(String fileName, int mode, int access) throws Exception {
    return new ByteSource(fileName, mode, access);
  }
  
  public static ByteSource open(String fileName, int mode, int access, int share) throws Exception {
    // The share argument is accepted but not passed on.
    return new ByteSource(fileName, mode, access);
  }
  
  public static ByteSource openMode(String fileName) throws Exception {
    return new ByteSource(fileName, 3, 1);
  }
  
  public static boolean exists(String path) {
    if (path == null || "".equals(path))
      return false; 
    File f = new File(path);
    // A directory counts as not existing.
    return (f.exists() && !f.isDirectory());
  }
  
  public static void delete(String path) throws IOException {
    File file = new File(path);
    // A missing file is no error; only a failed delete throws.
    if (file.exists() && 
      !file.delete())
      throw new IOException("Can't delete " + path + "."); 
  }
}
