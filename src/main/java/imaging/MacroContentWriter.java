package imaging;

import java.util.Iterator;

/**
 * Adds "/[Content_Types].xml" to a zip package: the last part written before the package itself.
 */
public class MacroContentWriter
{
  /**
   * Relationship parts and XML parts take their type from the extension; every other part names
   * its own.
   * @param compatibilityMode the save's compatibility mode; the part written does not depend on it
   */
  public static void write(ZipPackage pkg, boolean compatibilityMode)
    throws Exception
  {
    // The types part is skipped below by identity, so it never lists itself.
    Part typesPart = ContentTypesWriter.newPart(pkg, "/[Content_Types].xml", null);
    XmlTextWriter writer = new XmlTextWriter(typesPart.getStream(), false);
    writer.writeStandalone(true);
    writer.writeStartElement("Types");
    writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
    // An xml part that carries its own content type still gets an Override; the Default applies
    // only to those without one.
    writeDefault(writer, "rels", ContentTypesWriter.RELATIONSHIPS_TYPE);
    writeDefault(writer, "xml", "application/xml");
    for (Iterator it = pkg.getParts().iterator(); it.hasNext();)
    {
      Part part = (Part)it.next();
      // Parts without a content type fall back to the Default for their extension.
      if (part == typesPart || "rels".equals(part.getExtension()) || !Checks.hasText(part.getContentType())) continue;
      writer.writeStartElement("Override");
      writer.writeAttribute("PartName", part.getName());
      writer.writeAttribute("ContentType", part.getContentType());
      writer.writeEndElement();
    }
    writer.writeEndDocument();
    // The writer is only flushed here, never closed.
    writer.flush();
  }

  private static void writeDefault(XmlTextWriter writer, String extension, String contentType)
  {
    writer.writeStartElement("Default");
    writer.writeAttribute("Extension", extension);
    writer.writeAttribute("ContentType", contentType);
    writer.writeEndElement();
  }
}
