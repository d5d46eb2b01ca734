/*
 * Declares a lookup that maps a string name to a double value.
 */
package com.zaldavan.style;

interface NumberLookup {

  double lookupNumber(String name);

}
