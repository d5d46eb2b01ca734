package com.zaldavan.style;

import imaging.CharsetMap;

/**
 * <p>A keyed collection of {@link StyleEntry} objects that can be
 * copied together with its entries.</p>
 * @see StyleEntry
 */
class AttributeMap implements Cloneable {

  private CharsetMap entries=new CharsetMap();

  /**
   * <p>Returns a copy of this map in which every entry is copied too.</p>
   */
  AttributeMap copyAttributes() {
    AttributeMap ret=(AttributeMap)this.cloneObject();
    ret.entries=new CharsetMap();
    for(int i=0;i<this.entries.size();i++){
      StyleEntry value=(StyleEntry)this.entries.valueAt(i);
      ret.entries.add(
        this.entries.keyAt(i),
        value.copy());
    }
    return ret;
  }

  // Stores the entry under its style id.
  void putAttribute(StyleEntry e){
    // A later entry with the same style id replaces the earlier one.
    this.entries.put(e.getStyleId(), e);
  }

  void clearAttributes(){
    this.entries.clear();
  }

  // Gets the entry stored under the given key.
  StyleEntry valueAt(int i){
    return (StyleEntry)this.entries.get(i);
  }

  // Gets the entry at the given position.
  StyleEntry orderedAt(int i){
    return (StyleEntry)this.entries.valueAt(i);
  }

  int attributeCount(){
    return this.entries.size();
  }

  /**
   * Cloneable is implemented, so the catch is not expected to run.
   */
  protected Object cloneObject(){
    try {
      return super.clone();
    }
    catch(CloneNotSupportedException ex){
      throw new java.lang.IllegalStateException(ex);
    }
  }

}
