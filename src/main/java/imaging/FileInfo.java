/*
 * Reports the size in bytes of the file at a path.
 */
package imaging;

import java.io.File;

public class FileInfo {
  private File file;
  
  public FileInfo(String path) {
    this.file = new File(path);
  }
  
  public long length() {
    return this.file.length();
  }
}
