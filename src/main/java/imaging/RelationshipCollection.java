package imaging;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The relationships of one package part (or of the package root, "/"), keyed by id in the order
 * they were added.
 */
public class RelationshipCollection implements Iterable<Relationship>
{
  /** The name of the part whose relationships these are. */
  private String sourcePartName;
  private Map<String, Relationship> byId = new LinkedHashMap<String, Relationship>();
  
  public RelationshipCollection(String sourcePartName)
  {
    this.sourcePartName = sourcePartName;
  }
  
  public Relationship find(String id)
  {
    // A null id finds nothing and is not looked up.
    return id == null ? null : byId.get(id);
  }
  
  public Relationship getByType(String type)
  {
    // When several share the type, the first one added wins.
    for (Relationship relationship : byId.values())
      if (relationship.getType().equals(type)) return relationship;
    return null;
  }
  
  public void addRelationship(String id, String type, String target, boolean external)
  {
    // An existing id is replaced in place and keeps its position in the order.
    byId.put(id, new Relationship(id, type, target, external));
  }
  
  /** Adds a relationship under the first free id "rId1", "rId2", ... of this part and returns the id. */
  public String addRelationship(String type, String target, boolean external)
  {
    // Starts at count + 1 and steps past taken ids. With rId1 and rId3 present, 3 is taken, so the
    // new id is rId4.
    int number = byId.size() + 1;
    while (byId.containsKey("rId" + number)) number++;
    String id = "rId" + number;
    addRelationship(id, type, target, external);
    return id;
  }
  
  /** The id of the relationship of this type to this target, added when there is none yet. */
  public String getRelationshipId(String type, String target, boolean external)
  {
    // Matches on type and target only; the external flag is not compared.
    for (Relationship relationship : byId.values())
      if (relationship.getType().equals(type) && relationship.getTarget().equals(target)) return relationship.getId();
    return addRelationship(type, target, external);
  }
  
  public void remove(String id)
  {
    byId.remove(id);
  }
  
  public Iterator<Relationship> iterator()
  {
    return byId.values().iterator();
  }
}
