package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ListUtils;

class DictionaryAttribute extends NodeGroup implements EntryTable {

  DictionaryAttribute() {
    super(61445);
  }
  
  @Override
  protected void write(BinaryWriter w) throws Exception {
    super.write(w);
    // The instance is set to the child count only after the children have been written.
    getHeader().setInstance(getChildren().size());
  }
  
  @Override
  public RuleProxy find(int id) {
    // Linear scan; the first anchor whose version matches id wins, and null means none.
    for (int i = 0; i < childCount(); i++) {
      Record obj = getChildren().getRecord(i);
      if (obj instanceof AnchorRecord) {
        AnchorRecord rectangle = (AnchorRecord)obj;
        if (rectangle.version == id)
          return rectangle.toBounds();
      }
    }
    return null;
  }
  
  @Override
  public void put(int id, RuleProxy entry) {
    // New entries are numbered one past the current child count and appended, so an id already
    // present is not replaced; find keeps returning the earlier one.
    int j = childCount() + 1;
    AnchorRecord recordInfo = 
        new AnchorRecord(j, id, entry);
    ListUtils.addAndGetIndex(getChildren(), recordInfo);
  }

}
