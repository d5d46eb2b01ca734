package com.amazon.svg.imaging;

import com.amazon.svg.dom.SvgDocument;
import com.amazon.svg.model.shape.path.DefsRegistry;

/**
 * What the element converters of one SVG share: the document being built and the paths of its
 * defs.
 */
public class ConverterContext
{
  private final SvgDocument document;
  /**
   * Each context starts with an empty registry, so ids from one SVG are not seen by another.
   */
  private final DefsRegistry defsRegistry = new DefsRegistry();

  public ConverterContext(SvgDocument document)
  {
    this.document = document;
  }

  public SvgDocument getDocument()
  {
    return document;
  }

  public DefsRegistry getDefsRegistry()
  {
    return defsRegistry;
  }
}
