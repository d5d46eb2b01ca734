/*
 * Holds a name, value, source and size, and turns them into a FontDescriptor2 when a signature is
 * built. The size is stored as a UtcOffset, and the long-based accessors convert into and out of
 * it. A property with no name produces no descriptor.
 */
package com.zaldavan.style;

import imaging.FontDescriptor2;
import imaging.UtcOffset;

public class CustomDocumentProperty {

  private String name;
  private String value;
  private String source;
  private UtcOffset size;

  public CustomDocumentProperty() {
    this(null, null, null);
  }

  public CustomDocumentProperty(String name, String value, String source) {
    // When the caller gives no size, including through the no-argument constructor, it defaults to
    // UtcOffset.of(100.0).
    this(name, value, source, UtcOffset.of(100.0));
  }

  CustomDocumentProperty(String name, String value, String source, UtcOffset size) {
    this.name = name;
    this.value = value;
    this.source = source;
    this.size = size;
  }

  public CustomDocumentProperty(String name, String value, String source, long size) {
    this(name, value, source, UtcOffset.of(size));
  }

  public String getName() {
    return name;
  }

  public void setName(String value) {
    name = value;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String value) {
    source = value;
  }

  UtcOffset getSizeValue() {
    return size;
  }

  public long getSize() {
    return UtcOffset.toLong(getSizeValue());
  }

  void setSizeValue(UtcOffset value) {
    size = value;
  }

  public void setSize(long value) {
    setSizeValue(UtcOffset.of(value));
  }

  FontDescriptor2 toDescriptor() {
    // A null name means there is nothing to hand on, so DigitalSignature then passes a null
    // appearance descriptor as well.
    if (name == null) {
      return null;
    }
    return new FontDescriptor2(getName(), getValue(), getSource(), getSizeValue());
  }
}
