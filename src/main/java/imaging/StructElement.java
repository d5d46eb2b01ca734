/*
 * Base class for structure-tree nodes. It keeps an ordered list of kids (child elements,
 * marked-content references and object references) and writes itself as an indirect object,
 * followed by the kids' own objects. Subclasses supply the dictionary body through writeHeader,
 * usually calling writeKidsArray inside it. They supply objects that follow through writeFooter.
 */
package imaging;

import java.util.ArrayList;
import java.util.Iterator;

abstract class StructElement extends PdfDictionary {

  private ArrayList kids;

  protected StructElement(Document3 source) {
    super(source);
    kids = new ArrayList();
  }

  public void write(PdfSerializer serializer) throws Exception {
    // The encryptor is set before the object is registered and its contents are written.
    serializer.setEncryptor(createStructInfo());
    serializer.registerObject(this);
    writeHeader(serializer);
    // The object is closed before the footer and kids are written, so child elements become
    // separate objects after the parent rather than nested inside it.
    serializer.endObject();

    writeFooter(serializer);

    writeKids(serializer);
  }

  private void writeKids(PdfSerializer serializer) throws Exception {
    for (Iterator iterator = kids.iterator(); iterator.hasNext(); ) {
      StructKid kid = (StructKid) iterator.next();
      kid.writeElement(serializer);
    }
  }

  protected abstract void writeHeader(PdfSerializer serializer) throws Exception;

  protected abstract void writeFooter(PdfSerializer serializer) throws Exception;

  public void addElement(StructElement3 element) {
    // Both the child element and its wrapper get this node as their parent.
    element.setParent(this);
    StructElementReference item = new StructElementReference(element);
    item.setParent(this);
    // Kids keep insertion order, which is the order of the /K entries and of the written objects.
    ListUtils.addAndGetIndex(kids, item);
  }

  public void addMarkedContent(int mcid, String page) {
    MarkedContentReference item = new MarkedContentReference(mcid, page);
    item.setParent(this);
    ListUtils.addAndGetIndex(kids, item);
  }

  public void addObjectRef(PdfDictionary target, String page) {
    ObjectReference item = new ObjectReference(target, page);
    item.setParent(this);
    ListUtils.addAndGetIndex(kids, item);
  }

  protected void writeKidsArray(PdfSerializer serializer) throws Exception {
    // With no kids, the /K entry is left out entirely.
    if (kids.size() == 0) {
      return;
    }

    serializer.writeTokenSpaced("/K [");
    for (Iterator iterator = kids.iterator(); iterator.hasNext(); ) {
      StructKid kid = (StructKid) iterator.next();
      kid.writeReference(serializer);

      serializer.writeNewline();
    }
    serializer.writeTokenSpaced("]");
  }

}
