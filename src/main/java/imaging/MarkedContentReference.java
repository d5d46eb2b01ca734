/*
 * A structure-tree kid that points at marked content by its MCID on a page. It is written inline
 * as an /MCR dictionary inside the parent's /K array.
 */
package imaging;

class MarkedContentReference extends StructKid {

  private String page;
  private int mcid;

  public MarkedContentReference(int mcid, String page) {
    this.mcid = mcid;
    this.page = page;
  }

  public void writeReference(PdfSerializer serializer) throws Exception {
    serializer.beginDict();
    serializer.writeNameValue("/Type", "/MCR");
    serializer.writeNameValue("/Pg", page);
    serializer.writeNameInt("/MCID", mcid);
    serializer.endDict();
  }

  /**
   * Writes nothing, because the inline reference already carries all of the data.
   */
  public void writeElement(PdfSerializer serializer) {

  }

}
