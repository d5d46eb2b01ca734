package com.zaldavan.style;

/**
 * A step applied to a reading context for one style id of the document (BulletPictureHandler
 * marks the picture-bullet style and records the names).
 */
abstract class ContextHandler
{
  /**
   * Subclasses act on the given reading context for the style with this id.
   */
  protected abstract void apply(Arc context, int id);
}
