/*
 * Root of the style classes, holding an internal name, which StyleRegistry2 matches lookups
 * against, and a display name.
 */
package com.zaldavan.style;

class StyleBase
{
  private String name;
  private String displayName;
  

  String getName()
  {
    return name;
  }

  void setName(String styleName)
  {
    name = styleName;
  }

  String getDisplayName()
  {
    return displayName;
  }

  void setDisplayName(String value) {
    displayName = value;
  }
}
