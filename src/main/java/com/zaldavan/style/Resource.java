/*
 * Holds a string id, a TokenList2 of metadata and a byte array, which start as an empty id, new
 * metadata and Intent.EMPTY_BYTES. The id and data setters pass the value through
 * Checks.checkNotNull before storing it.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.Intent;

/**
 * <p>Represents a resource with an id, metadata and binary data.</p>
 */
public class Resource implements Cloneable {

  private String resourceId;
  private TokenList2 metadata;
  private byte[] data;

  public String getResourceId() {
    return resourceId;
  }

  public void setResourceId(String id) {
    Checks.checkNotNull((Object) id, "id");
    this.resourceId = id;
  }

  public TokenList2 getMetadata() {
    return metadata;
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    Checks.checkNotNull(data, "data");
    this.data = data;
  }

  public Resource() {
    this.resourceId = "";
    this.metadata = new TokenList2();
    this.data = Intent.EMPTY_BYTES;
  }

  public Resource copy() {
    Resource resource = (Resource)this.cloneObject();
    // The shallow clone shares the data array with this resource; only the metadata reference is
    // replaced, by the result of metadata.copy().
    resource.metadata = this.metadata.copy();
    return resource;
  }

  protected Object cloneObject()
  {
    try {
      return super.clone();
    }
    catch(CloneNotSupportedException ex){
      // Reaching this would need Object.clone to refuse, which it does not for a class
      // implementing Cloneable.
      throw new java.lang.IllegalStateException(ex);
    }
  }

}
