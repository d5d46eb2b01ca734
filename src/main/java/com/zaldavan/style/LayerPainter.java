/*
 * Declares float width and height accessors, building an element from an IndexPair and a
 * LongSampler, painting an element into a Descriptor, an acceptance check, a readiness check and
 * context attachment.
 */
package com.zaldavan.style;

import java.awt.Color;
import imaging.Descriptor;

interface LayerPainter {
  float getWidth();

  void setWidth(float before);

  float getHeight();

  void setHeight(float before);

  Object buildElement(IndexPair c, LongSampler n);

  Descriptor paintElement(
    Object element,
    long maxSize,
    float cSize,
    Color color);

  boolean acceptsElement(IndexPair size);

  void attachContext(RenderContext2 config);

  boolean isReady();

}
