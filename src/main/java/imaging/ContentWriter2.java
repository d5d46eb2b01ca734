package imaging;

/**
 * Serves as a base class for serializing collections of PDF elements.
 */
public abstract class ContentWriter2 {

  public ContentWriter2() {
  }

  public abstract void writeTo(PdfSerializer serializer) throws Exception;

  /**
   * BaseFont.registerResource forwards each font resource and its scope name here.
   */
  public abstract void registerResource(String name, ContentWriter content) throws Exception;
}
