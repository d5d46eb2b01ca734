package imaging;

/**
 * One property of an OLE property set section: its id, its name from the section's dictionary
 * (null when it has none) and its value.
 */
public class PropertyItem
{
  /**
   * Id 0 is the dictionary and id 1 the code page.
   */
  public final int id;
  public final String name;
  public final Object value;
  
  public PropertyItem(int id, String name, Object value)
  {
    this.id = id;
    this.name = name;
    this.value = value;
  }
}
