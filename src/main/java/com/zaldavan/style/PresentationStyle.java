/*
 * Style that names a presentation class and a page layout, both kept as plain strings and null
 * until set.
 */
package com.zaldavan.style;

class PresentationStyle extends StyleBase
{
  private String presentationClass;
  private String pageLayoutName;
  
  
  String getPresentationClass()
  {
    return presentationClass;
  }

  void setPresentationClass(String presentationClass)
  {
    this.presentationClass = presentationClass;
  }

  
  String getPageLayoutName()
  {
    return pageLayoutName;
  }

  void setPageLayoutName(String pageLayoutName)
  {
    this.pageLayoutName = pageLayoutName;
  }
}
