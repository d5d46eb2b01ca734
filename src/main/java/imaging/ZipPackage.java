/*
 * Reads and writes a package stored as a ZIP archive. Loading makes a part for each entry, named
 * by the entry path with a leading slash. It then sets content types from the [Content_Types].xml
 * part, where an override by part name wins over a default by extension. Relationships are parsed
 * last. write stores each part back as an entry without the leading slash, and stripMetadataParts
 * removes relationship and content-type parts before handing the package to two writers.
 */
package imaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipException;

public class ZipPackage extends PackageBase
{
  public ZipPackage()
  {}
  
  public ZipPackage(ByteSink input)
    throws Exception
  {
    load(input);
  }
  
  private void load(ByteSink input)
    throws Exception
  {
    // Parts must be read first, because readContentTypes and loadRelationships both look parts up
    // by name.
    readParts(input);
    applyContentTypes(readContentTypes());
    loadRelationships();
  }
  
  private void readParts(ByteSink input)
    throws Exception
  {
    AutoDetectReader reader = new AutoDetectReader(input);
    try
    {
      while (reader.moveNext())
      {
        String partName = toPartName(reader.getName());
        Part part = new Part(partName, "");
        getParts().addPart(part);
        try
        {
          // A ZipException affects only this entry: its part stays in the collection with whatever
          // bytes were copied.
          reader.copyTo(part.getStream());
          part.getStream().setPosition(0L);
        }
        // extraction errors of a single entry are ignored
        catch (ZipException ex) {}
      }
    }
    finally
    {
      if (reader != null) reader.close();
    }
  }
  
  private HashMap readContentTypes()
    throws Exception
  {
    // Keys are extensions from Default entries and part names from Override entries, each mapped
    // to a content type.
    HashMap relationships = new HashMap();
    // Throws if the archive has no /[Content_Types].xml entry.
    Part relationshipsPart = requirePart("/[Content_Types].xml");
    final XmlStreamReader reader = new XmlStreamReader(relationshipsPart.getStream());
    while (reader.seekElement("Types"))
    {
      switch (contentTypeTags.indexOf(reader.getName()))
      {
      case 0: 
        readDefaultEntry(reader, relationships);
        break;
      case 1: 
        readOverrideEntry(reader, relationships);
        break;
      default: 
        reader.skipElement();
      }
    }
    return relationships;
  }
  
  private static void readDefaultEntry(XmlStreamReader reader, HashMap relationships)
  {
    String contentType = null;
    String extension = null;
    while (reader.hasAttributesExcludingXmlns())
    {
      switch (contentTypeTags.indexOf(reader.getName()))
      {
      case 2: 
        extension = reader.getValue();
        break;
      case 3: 
        contentType = reader.getValue();
      }
    }
    // Default entries missing either attribute are ignored.
    if ((Checks.hasText(contentType)) && (Checks.hasText(extension))) {
      relationships.put(extension, contentType);
    }
  }
  
  private static void readOverrideEntry(XmlStreamReader reader, HashMap relationships)
  {
    String contentType = null;
    String partName = null;
    while (reader.hasAttributesExcludingXmlns())
    {
      switch (contentTypeTags.indexOf(reader.getName()))
      {
      case 3: 
        contentType = reader.getValue();
        break;
      case 4: 
        partName = reader.getValue();
      }
    }
    if ((Checks.hasText(contentType)) && (Checks.hasText(partName))) {
      relationships.put(partName, contentType);
    }
  }
  
  private static final AttributeIndex contentTypeTags = new AttributeIndex("Default", "Override", "Extension", "ContentType", "PartName");
  
  private void applyContentTypes(HashMap relationships)
    throws Exception
  {
    for (Iterator it = getParts().iterator(); it.hasNext();)
    {
      final Part part = (Part)it.next();
      // An Override for the full name wins; otherwise /word/media/a.png falls back to the key
      // "png", and with neither match the content type becomes null.
      String contentType = (String)relationships.get(part.getName());
      if (!Checks.hasText(contentType)) contentType = (String)relationships.get(part.getExtension());
      part.setContentType(contentType);
    }
  }
  
  @Override
  public void write(ByteSink output)
    throws Exception
  {
    final ZipArchiveWriter zip = new ZipArchiveWriter(output);
    for (Iterator it = getParts().iterator(); it.hasNext();)
    {
      final Part part = (Part)it.next();
      
      part.getStream().setPosition(0L);
      // E.g. /word/document.xml is stored as word/document.xml.
      zip.addStream(toZipEntryName(part.getName()), part.getStream());
    }
    zip.finish();
  }
  
  public void stripMetadataParts() throws Exception
  {
    // Matching parts are collected first and removed in a second loop, so the collection is not
    // changed while it is being iterated.
    final ArrayList list = new ArrayList();
    for (Iterator it = getParts().iterator(); it.hasNext();)
    {
      final Part part = (Part)it.next();
      
      if (("application/vnd.openxmlformats-package.relationships+xml".equals(part.getContentType())) || ("/[Content_Types].xml".equals(part.getName())))
      {
        ListUtils.addAndGetIndex(list, part);
      }
    }
    for (Iterator it = list.iterator(); it.hasNext();)
    {
      Part part = (Part)it.next();
      getParts().removePart(part.getName());
    }
    ContentTypesWriter.write(this, false);
    MacroContentWriter.write(this, false);
  }
  
  private static String toZipEntryName(String partName) {
    return StringUtils2.trimLeftChar(partName, '/');
  }
  
  /**
   * Backslashes become forward slashes and a leading slash is added: word\a.xml becomes
   * /word/a.xml.
   */
  private static String toPartName(String zipName) { return "/" + zipName.replace("\\", "/");
  }
}
