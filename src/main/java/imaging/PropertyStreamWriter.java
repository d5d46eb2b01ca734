package imaging;

/**
 * Writes an OLE property set stream into a byte buffer: the sections added to it, their strings in
 * UTF-16 (code page 1200) or in the Windows Latin code page (1252), go out on close.
 */
public class PropertyStreamWriter
{
  private final ByteBuffer2 stream;
  private final int codePage;
  private final PropertySetReader propertySet = new PropertySetReader();

  public PropertyStreamWriter(ByteBuffer2 stream, boolean unicode)
  {
    this.stream = stream;
    // Code page 1200 is UTF-16 and 1252 is Windows Latin; every section added through this writer
    // gets the same one.
    this.codePage = unicode ? 1200 : 1252;
  }

  /** Starts a section of the given format id (FMTID); its properties are added to the section returned. */
  public PropertySection addSection(String formatId)
  {
    PropertySection section = new PropertySection(formatId, codePage);
    // Sections are written in the order they are added, and only those added before close go out.
    propertySet.getSections().add(section);
    return section;
  }

  /** Writes the header and every section to the stream. */
  public void close()
  {
    // Nothing guards against a second call, which writes the whole set again.
    propertySet.writeTo(stream);
  }
}
