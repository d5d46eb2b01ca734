package imaging;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Adds the package's relationship parts, written after every other part except, for a zip package,
 * "/[Content_Types].xml" (MacroContentWriter).
 */
public class ContentTypesWriter
{
  static final String RELATIONSHIPS_TYPE = "application/vnd.openxmlformats-package.relationships+xml";

  /**
   * @param compatibilityMode the save's compatibility mode; the parts added do not depend on it
   */
  public static void write(PackageBase pkg, boolean compatibilityMode)
    throws Exception
  {
    // The parts are listed first, because the relationship parts are added while going through them.
    ArrayList parts = new ArrayList();
    // Existing .rels parts and the content types part are left out, so no relationship part gets a
    // .rels part of its own.
    for (Iterator it = pkg.getParts().iterator(); it.hasNext();)
    {
      Part part = (Part)it.next();
      if (!"rels".equals(part.getExtension()) && !"/[Content_Types].xml".equals(part.getName())) parts.add(part);
    }
    // Package-level relationships go to /_rels/.rels, with the root as their source.
    writeRelationships(pkg, "/", "/_rels/.rels", pkg.getRootRelationships());
    for (Iterator it = parts.iterator(); it.hasNext();)
    {
      Part part = (Part)it.next();
      // A part without relationships gets no .rels part.
      if (!part.getRelationships().iterator().hasNext()) continue;
      int slash = part.getName().lastIndexOf('/');
      // A part /word/document.xml gives /word/_rels/document.xml.rels.
      String relsName = part.getName().substring(0, slash + 1) + "_rels/" + part.getName().substring(slash + 1) + ".rels";
      writeRelationships(pkg, part.getName(), relsName, part.getRelationships());
    }
  }

  /**
   * Internal targets are written relative to the source part's folder.
   */
  private static void writeRelationships(PackageBase pkg, String sourceName, String relsName, RelationshipCollection relationships)
    throws Exception
  {
    Part relsPart = newPart(pkg, relsName, RELATIONSHIPS_TYPE);
    XmlTextWriter writer = new XmlTextWriter(relsPart.getStream(), false);
    writer.writeStandalone(true);
    writer.writeStartElement("Relationships");
    writer.writeAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
    for (Relationship relationship : relationships)
    {
      writer.writeStartElement("Relationship");
      writer.writeAttribute("Id", relationship.getId());
      writer.writeAttribute("Type", relationship.getType());
      // External targets are written as given; internal ones are made relative to the source part.
      writer.writeAttribute("Target", relationship.isExternal() ? relationship.getTarget() : PackageBase.relativize(sourceName, relationship.getTarget()));
      // TargetMode is written only for external targets, so its absence means internal.
      if (relationship.isExternal()) writer.writeAttribute("TargetMode", "External");
      writer.writeEndElement();
    }
    writer.writeEndDocument();
    writer.flush();
  }

  /**
   * A part of that name read with the document is replaced.
   */
  static Part newPart(PackageBase pkg, String name, String contentType)
    throws Exception
  {
    // Removing first keeps one part per name, so a part read with the document is rewritten, not
    // duplicated.
    if (pkg.getParts().hasPart(name)) pkg.getParts().removePart(name);
    Part part = new Part(name, contentType);
    pkg.getParts().addPart(part);
    return part;
  }
}
