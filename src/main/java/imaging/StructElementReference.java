package imaging;

/**
 * The only kid type that writes a separate object, namely the child element itself.
 */
class StructElementReference extends StructKid {

  private BoundsHelper element;

  public StructElementReference(BoundsHelper element) {
    this.element = element;
  }

  public BoundsHelper getElement() {
    return element;
  }

  public void writeReference(PdfSerializer serializer) throws Exception {
    serializer.writeKey(getElement().getReference());
  }

  public void writeElement(PdfSerializer serializer) throws Exception {
    element.writeTo(serializer);
  }

}
