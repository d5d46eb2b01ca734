/*
 * Untyped list whose get routes through getField, so every read, by either method, casts the
 * element to FieldBase.
 */
package com.zaldavan.style;

import imaging.Cast;
import java.util.ArrayList;

class FieldList extends ArrayList {
  public FieldBase getField(int index) {
    return Cast.cast(super.get(index), FieldBase.class);
  }

  @Override
  public Object get(int index) {
    return getField(index);
  }
}
