/*
 * A structure-tree kid that points at another PDF object on a page. It is written inline as an
 * /OBJR dictionary.
 */
package imaging;

class ObjectReference extends StructKid {

  private PdfDictionary target;
  private String page;

  public ObjectReference(PdfDictionary target, String page) {
    this.target = target;
    this.page = page;
  }

  public void writeReference(PdfSerializer serializer) throws Exception {
    serializer.beginDict();
    serializer.writeNameValue("/Type", "/OBJR");
    serializer.writeNameValue("/Pg", page);
    // Only the target's reference is written. writeElement is empty, so the target dictionary
    // itself is never serialized through this kid.
    serializer.writeNameValue("/Obj", target.getReference());
    serializer.endDict();
  }

  public void writeElement(PdfSerializer serializer) {
  }

}
