/*
 * Writes a graphics state extension dictionary holding stroke (CA) and fill (ca) alpha, both
 * starting at 1.
 */
package imaging;

/**
 * Defines an invocation of a graphics state extension.
 */
class ExtGState extends PdfDictionary {
  private float strokeAlpha;
  private float fillAlpha;

  ExtGState(Document3 document) {
    super(document);
    strokeAlpha = 1;
    fillAlpha = 1;
  }

  @Override
  public void write(PdfSerializer serializer) throws Exception {
    // The object is registered before its dictionary opens and ended after it closes.
    serializer.registerObject(this);
    serializer.beginDict();
    serializer.writeNameValue("/Type", "/ExtGState");
    // In PDF/A mode both alphas are written as 1.0 whatever was set, and a message is stored on
    // the document only when either alpha was below 1.
    if (getDoc().getWriter().isPdfA()) {
      // Transparency is not PDF/A conform. Fix value to get conform PDF/A
      // document.
      serializer.writeNameValue("/CA", "1.0");
      serializer.writeNameValue("/ca", "1.0");
      if (strokeAlpha < 1 || fillAlpha < 1)
        getDoc().putStringAt(2, "Transparency does not conform to PDF/A standard and has been removed.");
    }
    else {
      serializer.writeNameFloat("/CA", strokeAlpha);
      serializer.writeNameFloat("/ca", fillAlpha);
    }
    serializer.endDict();
    serializer.endObject();
  }

  @Override
  int getResourceType() {
    return 3;
  }

  void setStrokeAlpha(float value) {
    this.strokeAlpha = value;
  }

  void setFillAlpha(float value) {
    this.fillAlpha = value;
  }
}
