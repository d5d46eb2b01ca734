package imaging;

/**
 * Base class for entries in a StructElement's kid list: writeReference emits the /K entry, and
 * writeElement emits any separate object.
 */
abstract class StructKid {

  private StructElement parent;

  public abstract void writeReference(PdfSerializer serializer) throws Exception;

  public abstract void writeElement(PdfSerializer serializer) throws Exception;

  /**
   * Set by StructElement's add methods.
   */
  public void setParent(StructElement element) {
    parent = element;
  }
}
