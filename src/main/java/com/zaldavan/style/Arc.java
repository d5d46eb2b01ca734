package com.zaldavan.style;

import java.util.ArrayList;
import java.util.List;

/**
 * The reading context that ContextHandler steps are applied to: the document whose styles are read,
 * the names of the styles met so far, and whether the context still takes part (BulletPictureHandler
 * turns it off for the picture-bullet style).
 */
class Arc
{
  private final Context document;
  /**
   * Names are kept in the order met. The list itself is returned, so callers add to it directly.
   */
  private final List<String> styleNames = new ArrayList<>();
  /**
   * The context starts enabled and stays off once it is turned off, until it is turned on again.
   */
  private boolean enabled = true;

  Arc(Context document)
  {
    this.document = document;
  }

  Context getDocument()
  {
    return document;
  }

  List<String> getStyleNames()
  {
    return styleNames;
  }

  boolean isEnabled()
  {
    return enabled;
  }

  void setEnabled(boolean value)
  {
    enabled = value;
  }
}
