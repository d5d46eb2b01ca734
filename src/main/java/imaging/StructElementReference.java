/*
 * A kid that stands for a child structure element. It appears in /K as an indirect reference, and
 * writeElement writes the child, which in turn writes its own kids.
 */
package imaging;

class StructElementReference extends StructKid {

  private StructElement3 element;

  public StructElementReference(StructElement3 element) {
    this.element = element;
  }

  public StructElement3 getElement() {
    return element;
  }

  public void writeReference(PdfSerializer serializer) throws Exception {
    serializer.writeRaw(getElement().getReference());
  }

  public void writeElement(PdfSerializer serializer) throws Exception {
    element.write(serializer);
  }

}
