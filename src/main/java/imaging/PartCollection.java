package imaging;

import java.util.Iterator;

/**
 * Keeps parts in a PdfDict keyed by part name; iteration yields the stored Part objects, which
 * callers cast.
 */
public class PartCollection implements Iterable
{
  private PdfDict parts;
  
  public PartCollection()
  {
    parts = new PdfDict(false);
  }
  
  public void addPart(Part part)
  {
    parts.put(part.getName(), part);
  }
  
  public boolean hasPart(String name)
  { 
    return parts.containsKey(name); 
  }
  
  public Part getPart(String name)
  { 
    return (Part)parts.get(name); 
  }
  
  public void removePart(String name)
  { 
    parts.remove(name); 
  }
  
  @Override
  public Iterator iterator()
  {
    return parts.values().iterator();
  }
}
