package imaging;

/**
 * Holds one relationship's id, type, target and external flag; id, type and target each go through
 * Checks.checkNotNull before they are stored, and no setter changes them afterwards.
 */
public class Relationship
{
  private String id;
  public String getId() { return this.id; }
  
  private String type;
  public String getType() { return this.type; }
  
  private String target;
  public String getTarget() { return this.target; }
  
  private boolean external;
  public boolean isExternal() { return this.external; }
  
  public Relationship(
    String id, 
    String type, 
    String target, 
    boolean external)
  {
    Checks.checkNotNull(id, "id");
    Checks.checkNotNull(type, "type");
    Checks.checkNotNull(target, "target");
    this.id = id;
    this.target = target;
    this.type = type;
    this.external = external;
  }
}
