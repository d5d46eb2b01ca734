/*
 * Base for package formats: it holds parts by name, the relationships whose source is the package
 * root, and ways to follow relationships from any part. Subclasses fill in the parts and then call
 * loadRelationships. That method finds each .rels part, works out its source part from the name
 * and parses the entries into that source's collection. Targets are stored relative to their
 * source and turned into part names by resolveUri; relativize does the reverse.
 */
package imaging;

import java.util.Iterator;

public abstract class PackageBase
{
  private RelationshipCollection rootRelationships;
  public RelationshipCollection getRootRelationships() { return this.rootRelationships; }
  
  private PartCollection parts;
  public PartCollection getParts() { return this.parts; }
  
  public PackageBase()
  {
    this.rootRelationships = new RelationshipCollection("/");
    this.parts = new PartCollection();
  }
  
  public Part getPart(String name)
  {
    return parts.getPart(name);
  }
  
  public Part requirePart(String name)
  {
    Part part = getPart(name);
    if (part == null) throw new IllegalStateException(StringUtils2.format("Cannot find part '{0}'.", new Object[] { name }));
    return part;
  }
  
  /**
   * A null part stands for the package root, whose base name is "/"; an unknown id, or a target
   * naming no part, gives null.
   */
  public Part getRelatedPart(Part part, String id)
  {
    final RelationshipCollection rels;
    final String basePartName;
    if (part == null)
    {
      rels = rootRelationships;
      basePartName = "/";
    }
    else
    {
      rels = part.getRelationships();
      basePartName = part.getName();
    }
    final Relationship relationship = rels.find(id);
    if (relationship != null) return getPart(resolveUri(basePartName, relationship.getTarget()));
    return null;
  }
  
  public Part requireRelatedPart(Part part, String id)
  {
    Part target = getRelatedPart(part, id);
    if (target == null) throw new IllegalStateException(StringUtils2.format("Cannot find target of relationship '{0}'", new Object[] { id }));
    return target;
  }
  
  /**
   * The target of the first relationship of the given type from part (the package root when part
   * is null), or null.
   */
  public Part findPart(Part part, String relationshipType)
  {
    RelationshipCollection rels = part == null ? rootRelationships : part.getRelationships();
    Relationship relationship = rels.getByType(relationshipType);
    return relationship == null ? null : getRelatedPart(part, relationship.getId());
  }
  
  public boolean hasRelationship(String id)
  {
    return rootRelationships.find(id) != null;
  }
  
  /**
   * Must run after every part is loaded: a .rels part whose source part is absent makes
   * requirePart throw.
   */
  void loadRelationships()
    throws Exception
  {
    for (Iterator it = parts.iterator(); it.hasNext();)
    {
      final Part part = (Part)it.next();
      
      if ("rels".equals(part.getExtension()))
      {
        String basePartName = part.getName();
        // E.g. /word/_rels/document.xml.rels becomes /word/document.xml, and the root's
        // /_rels/.rels becomes "/".
        basePartName = basePartName.replace("/_rels", "");
        basePartName = basePartName.replace(".rels", "");
        
        if ("/".equals(basePartName))
        {
          parseRelationships(part, rootRelationships);
        }
        else
        {
          Part basePart = requirePart(basePartName);
          parseRelationships(part, basePart.getRelationships());
        }
      }
    }
  }
  
  private static void parseRelationships(Part part, RelationshipCollection relationships)
    throws Exception
  {
    final XmlStreamReader reader = new XmlStreamReader(part.getStream());
    while (reader.seekElement("Relationships"))
    {
      // Only Relationship elements (index 0) are read; attribute indexes 1 to 4 are Id, Type,
      // Target and TargetMode, and only a TargetMode of "External" marks an external target.
      switch (relationshipTags.indexOf(reader.getName()))
      {
      case 0: 
        String id = null;
        String type = null;
        String target = null;
        boolean external = false;
        while (reader.hasAttributesExcludingXmlns())
        {
          switch (relationshipTags.indexOf(reader.getName()))
          {
          case 1: 
            id = reader.getValue();
            break;
          case 2: 
            type = reader.getValue();
            break;
          case 3: 
            target = reader.getValue();
            break;
          case 4: 
            external = "External".equals(reader.getValue());
          }
        }
        // Entries without target text are dropped.
        if (Checks.hasText(target)) relationships.addRelationship(id, type, target, external);
        
        break;
      default: 
        reader.skipElement();
      }
    }
  }
  
  private static final AttributeIndex relationshipTags = new AttributeIndex("Relationship", "Id", "Type", "Target", "TargetMode");
  
  public Part addPart(Part part, String partName, String contentType, String relationshipType)
    throws Exception
  {
    // One-element array used as an out parameter for the new relationship id.
    final String[] ids = { null };
    final Part added = addPartRelative(part, partName, contentType, relationshipType, ids);
    String id = ids[0];
    return added;
  }
  
  public Part addPartRelative(Part part, final String partName, final String contentType, String relationshipType, String[] ids)
    throws Exception
  {
    // A name under a source part is resolved against that part's name; with no source part it is
    // kept as given.
    final String partName2 = part != null ? resolveUri(part.getName(), partName) : partName;
    final Part added = new Part(partName2, contentType);
    parts.addPart(added);
    final RelationshipCollection relationships = part != null ? part.getRelationships() : rootRelationships;
    ids[0] = relationships.addRelationship(relationshipType, added.getName(), false);
    return added;
  }
  
  public void write(ByteSink output)
    throws Exception
  {}
  
  /**
   * Absolute targets pass through, and "NULL" in any case gives an empty name. Otherwise the
   * result starts at the base's directory and each "../" climbs one level: base /word/document.xml
   * with ../media/a.png starts at /word/, climbs to /, then appends media/a.png, giving
   * /media/a.png.
   */
  public static String resolveUri(String basePartName, String target)
  {
    if (target.startsWith("/")) return target;
    if (Checks.equalsIgnoreCase(target, "NULL")) { return "";
    }
    String result = parentDirectory(basePartName);
    int pos0 = 0;
    for (;;)
    {
      final int pos = target.indexOf("../", pos0);
      // indexOf returns -1 once no "../" remains, which is below pos0, so the rest of the target
      // is appended and the loop ends.
      if (pos < pos0)
      {
        result = StringUtils2.concatStrings(result, target.substring(pos0, pos0 + (target.length() - pos0)));
        break;
      }
      // Text before a "../" is appended and then removed by the climb: a/../b with base /x/y goes
      // /x/, then /x/a/, then /x/, then /x/b.
      if (pos > pos0) result = StringUtils2.concatStrings(result, target.substring(pos0, pos0 + (pos - pos0)));
      result = parentDirectory(result);
      pos0 = pos + "../".length();
    }
    return result;
  }
  
  /**
   * Relative names come back unchanged. Otherwise it finds the last slash both names share and
   * adds one "../" for each slash left in the base. For example, base /word/document.xml and
   * /media/a.png share only the leading slash, leaving word/document.xml with one slash, so the
   * result is ../media/a.png.
   */
  public static String relativize(String basePartName, String partName)
  {
    if (!partName.startsWith("/")) return partName;
    

    int pos = 0;
    int length = Math.min(basePartName.length(), partName.length());
    for (int i = 0; i < length; i++)
    {
      if (basePartName.charAt(i) != partName.charAt(i)) { break;
      }
      if (basePartName.charAt(i) == '/') pos = i;
    }
    pos++;
    
    StringBuilder builder = new StringBuilder();
    for (int i = pos; i < basePartName.length(); i++)
    {
      if (basePartName.charAt(i) == '/') {
        TextBuilders.appendIfNotNull(builder, "../");
      }
    }
    builder.append(partName, pos, pos + (partName.length() - pos));
    return builder.toString();
  }
  
  /**
   * Returns the prefix through the last slash that is not the final character: /word/document.xml
   * gives /word/, /word/ gives /, and a name without such a slash gives an empty string; "/" and
   * text Checks.hasText rejects come back unchanged.
   */
  private static String parentDirectory(String path)
  {
    if (!Checks.hasText(path)) return path;
    if ("/".equals(path)) { return path;
    }
    int last = path.length() - 1;
    for (int i = last; i >= 0; i--)
    {
      if ((path.charAt(i) == '/') && (i < last))
      {
        return path.substring(0, 0 + (i + 1));
      }
    }
    return "";
  }
}
