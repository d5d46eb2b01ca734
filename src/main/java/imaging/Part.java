/*
 * A named package entry holding a content type, a byte stream that starts as a new ByteBuffer2,
 * and its own relationships. The relationships' base is the part's name, so relative targets
 * resolve from it. getRelationshipTarget turns a relationship id into a usable target, and copy
 * duplicates the part with a separate stream.
 */
package imaging;

public class Part implements Cloneable
{
  /**
   * Guards the rewind-and-copy in copy; a clone shares this same object.
   */
  private Object lock;
  
  private String name;
  public String getName() { return this.name; }
  
  private String contentType;
  public String getContentType() { return this.contentType; }
  public void setContentType(String value) { this.contentType = value; }
  
  private ByteSink stream;
  public ByteSink getStream() { return this.stream; }
  public void setStream(ByteSink value) { this.stream = value; }
  
  private RelationshipCollection relationships;
  public RelationshipCollection getRelationships() { return this.relationships; }
  
  public Part(String name, String contentType) throws Exception
  {
    this.lock = new Object();
    Checks.checkNotNull(name, "partName");
    this.name = name;
    this.contentType = contentType;
    this.stream = new ByteBuffer2();
    this.relationships = new RelationshipCollection(name);
  }
  
  protected Object cloneObject()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException ex)
    {
      throw new IllegalStateException(ex);
    }
  }
  
  /**
   * An empty id, or one with no matching relationship, gives an empty string.
   */
  public String getRelationshipTarget(String id)
  {
    if (!Checks.hasText(id)) return "";
    
    final Relationship relationship = relationships.find(id);
    if (relationship == null) return "";
    String target;
    if (relationship.isExternal())
    {
      target = relationship.getTarget();
      if (target.startsWith("file:///"))
      {
        target = relationship.getTarget();
        target = target.replace("file:///", "");
        target = UriUtils.decodeEscapes(target);
      }
      return target;
    }
    // Fragment-only targets are returned without resolving them against the part name.
    if (UriUtils.isFragmentOnly(relationship.getTarget())) return relationship.getTarget();
    return resolveTarget(relationship);
  }
  
  public String resolveTarget(Relationship relationship)
  {
    if (relationship.isExternal()) throw new IllegalStateException("An internal target is expected here.");
    return PackageBase.resolveUri(name, relationship.getTarget());
  }
  
  public Part copy()
    throws Exception
  {
    // Object.clone is shallow, so the copy shares name, relationships and lock with this part;
    // only the stream is replaced.
    final Part copyPart = (Part)cloneObject();
    synchronized (lock)
    {
      copyPart.setStream(new ByteBuffer2());
      // Rewound so the whole content is copied.
      getStream().setPosition(0L);
      Checks.copyStream(getStream(), copyPart.getStream());
    }
    return copyPart;
  }
  
  public String getExtension()
    throws Exception
  {
    return StringUtils2.trimLeftChar(StringDecoder.getExtension(name), '.');
  }
  
  public ByteBuffer2 getOutputStream()
    throws Exception
  {
    return Checks.toByteBuffer(stream);
  }
}
