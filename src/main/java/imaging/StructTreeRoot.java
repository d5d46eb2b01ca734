/*
 * Root of the structure tree. It writes /StructTreeRoot with the parent tree, the role map and the
 * top-level kids, then writes the parent number tree as its own object.
 */
package imaging;

class StructTreeRoot extends StructElement {

  private NumberTree root;

  public StructTreeRoot(Document3 source) {
    super(source);
  }

  protected void writeHeader(PdfSerializer serializer) throws Exception {
    serializer.beginDict();
    serializer.writeNameValue("/Type", "/StructTreeRoot");
    // setRoot must be called before write, because getRoot is used here without a null check. The
    // next key is the tree's count.
    serializer.writeNameInt("/ParentTreeNextKey", getRoot().getCount());
    serializer.writeNameValue("/ParentTree", getRoot().getReference());

    serializer.writeTokenSpaced("/RoleMap");
    serializer.beginDict();
    StructTags.writeNoteTypes(serializer);
    serializer.endDict();

    writeKidsArray(serializer);

    serializer.endDict();
  }

  protected void writeFooter(PdfSerializer serializer) throws Exception {
    // The number tree is written after the root object has closed.
    getRoot().write(serializer);
  }

  public NumberTree getRoot() {
    return root;
  }

  public void setRoot(NumberTree root) {
    this.root = root;
  }

}
