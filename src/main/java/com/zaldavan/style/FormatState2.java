package com.zaldavan.style;

class FormatState2 implements Cloneable {
  boolean bold;
  boolean italic;
  boolean hidden;
  boolean underline;
  int fontSize;
  ObjectHandler fontRef;
  ImageHandler imageHandler;
  float spacing;
  /** The pixel format of exported images, passed on to ImageSaveOptions; 32 bpp ARGB as there. */
  int pixelFormat = ImagePixelFormat.FORMAT_32_BPP_ARGB;

  /**
   * Object.clone is shallow, so copies share the same fontRef object.
   */
  FormatState2 copy() {
    return (FormatState2) cloneObject();
  }

  protected Object cloneObject() {
    try {
      return clone();
    }
    catch (CloneNotSupportedException e) {
      // The class implements Cloneable, so this branch is not expected. It is rethrown unchecked.
      throw new IllegalStateException(e);
    }
  }
}
