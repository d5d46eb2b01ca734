/*
 * Reads an SVG document or fragment as an XML stream and owns the RenderContext its parsers share.
 * For a root element, isEmptyElement reads display, size and viewBox, sets up the root transform
 * and parses the content as a group. It then returns a RenderResult with the drawable and its
 * final size. Fragment readers built from text reuse their parent's context, so registered ids,
 * states and warnings stay in one place.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.Bounds;
import imaging.FloatPairBits;
import imaging.MathUtil;
import imaging.Matrix;
import imaging.TransformVisitor;
import imaging.XmlStreamReader;

class SvgElement extends XmlStreamReader {
  private RenderContext context;
  private TextElementParser styles;

  /**
   * Root reader: creates a fresh context, with the base directory, loader and warning callback,
   * that fragment readers built from it share.
   */
  SvgElement(ByteSink reader, String baseDir, ResourceLoader resourceLoader, ChangeListener warningCallback) throws Exception {
    super(reader);
    this.context = new RenderContext(baseDir, resourceLoader, warningCallback);
    this.styles = new TextElementParser(this);
  }

  /**
   * Fragment reader over element text; it shares the given context rather than creating one.
   */
  SvgElement(String element, RenderContext context) {
    super(element, null);
    this.context = context;
    this.styles = new TextElementParser(this);
  }

  RenderResult isEmptyElement() throws Exception {
    // read width and height
    boolean visible = !"none".equals(this.getAttributeValue("display", "").toLowerCase());
    double width = SvgValueParser.parseLength(this.getAttributeValue("width", "0"), this.context);
    double height = SvgValueParser.parseLength(this.getAttributeValue("height", "0"), this.context);

    if (context.getCanvasHandler() != null) {
      // Values from the canvas handler override the attributes when set, while min-width and
      // min-height only raise them, e.g. width 50 with min-width 80 becomes 80.
      double custom = context.getCanvasHandler().lookupNumber("width");
      if (!MathUtil.isMaxNegative(custom))
        width = custom;
      custom = context.getCanvasHandler().lookupNumber("height");
      if (!MathUtil.isMaxNegative(custom))
        height = custom;
      custom = context.getCanvasHandler().lookupNumber("min-width");
      if (!MathUtil.isMaxNegative(custom) && width < custom)
        width = custom;
      custom = context.getCanvasHandler().lookupNumber("min-height");
      if (!MathUtil.isMaxNegative(custom) && height < custom)
        height = custom;
    }

    // initialize transformation matrix with view box
    Matrix transform = new Matrix();
    String bbox = this.getAttributeValue("viewBox", (String)null);
    if (bbox != null) {
      float[] rect = SvgValueParser.parseFloats(bbox);
      // With no size at all the viewBox size is used; otherwise the content is scaled to fit, e.g.
      // width 200, height 100 and viewBox 0 0 100 50 give a scale of 2 by 2.
      if (MathUtil.isZero(width) && MathUtil.isZero(height)) {
        // if width and height are not specified - set them
        width = rect[2];
        height = rect[3];
      } else {
        double ratioX = (float)width / rect[2];
        double ratioY = (float)height / rect[3];
        transform.scale((float) (ratioX), (float) (ratioY));
      }
    }

    // apply transformation to draw object
    this.getContext().currentDrawable().setTransform(transform);
    // custom metric for SVG
    this.getContext().currentDrawable().getTransform().scale(0.75F, 0.75F);

    // parse SVG content (nested elements)
    ElementParser.parseGroup(this);

    // compute real width and height
    float destWidth = (float) Math.ceil(width);
    float destHeight = (float) Math.ceil(height);
    if (MathUtil.isZero(width) || MathUtil.isZero(height)) {
      Bounds bounds = (new TransformVisitor()).computeBounds(this.getContext().currentDrawable());
      destWidth = bounds.getWidth();
      destHeight = bounds.getHeight();
    }

    // Falls back to 75 for a side that is still 0 after the bounds check.
    if (MathUtil.isZero(destWidth)) {
      destWidth = 75;
      this.context.reportWarning(65536, "Width is not specified or set to 0, using default value 100px.");
    }
    if (MathUtil.isZero(destHeight)) {
      destHeight = 75;
      this.context.reportWarning(65536, "Height is not specified or set to 0, using default value 100px.");
    }


    long destSize = FloatPairBits.packFloats(destWidth, destHeight);
    return new RenderResult(this.getContext().currentDrawable(), destSize, visible);
  }

  void report(int code, String message) {
    this.getContext().reportWarning(code, message);
    // Skipping the element after the warning keeps its content from being parsed.
    this.skipElement();
  }

  RenderContext getContext() {
    return this.context;
  }

  TextElementParser getStyles() {
    return this.styles;
  }

  /**
   * Moves forward through the rest of the document to the next start of an element with the
   * given name; false once the document ends.
   */
  boolean readToFollowing(String name) {
    while (advance()) {
      if (name.equals(getName()) && !isEndElement(name)) {
        return true;
      }
    }
    return false;
  }
}
