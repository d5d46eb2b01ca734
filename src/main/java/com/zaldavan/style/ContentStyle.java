/*
 * Text-state style that holds one content string, stored and returned unchanged.
 */
package com.zaldavan.style;

class ContentStyle extends StyleState
{
  private String content;

  
  String getContent() {
    return content;
  }

  void setContent(String content) {
    this.content = content;
  }
}
