/*
 * Holds a resource's codec, name and style string for subclasses that load its bytes; isLoaded is
 * true once a codec is present. getMimeType returns the name argument and getPath the style
 * argument.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteCodec;

abstract class ResourceRef {

  private ByteCodec font;
  private String name;
  private String style;

  protected ResourceRef(ByteCodec font, String name, String style) {
    this.font = font;
    this.name = name;
    this.style = style;
  }

  abstract ByteBuffer2 load() throws Exception;

  boolean isLoaded() {
    return font != null;
  }

  ByteCodec getFont() {
    return font;
  }

  String getMimeType() {
    return name;
  }

  String getPath() {
    return style;
  }
}
