package com.zaldavan.style;

/**
 * Represents a CSS style definition data transfer object whose data can be copied.
 */
abstract class CopyableBase implements Cloneable
{
  CopyableBase copy() 
  {
    // The copy is shallow, because Object.clone copies field references.
    return (CopyableBase) cloneObject();
  }
  
  /**
   * Clones the copyable style definition.
   * @return the cloned style definition
   */
  protected Object cloneObject()
  {
    try
    {
      return clone();
    }
    catch (CloneNotSupportedException e)
    {
      // Reaching this means a subclass refused cloning even though the base implements Cloneable.
      throw new IllegalStateException(e);
    }
  }
}
