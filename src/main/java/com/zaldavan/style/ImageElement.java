/*
 * Reads an image element's attributes and adds an EncodedImage node to the render context at the
 * given position and size. The image bytes are loaded as soon as href is read, and a placeholder
 * stands in when nothing was loaded. A transform or clip path wraps the image in its own
 * Descriptor group so they apply to it alone.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.Descriptor;
import imaging.EncodedImage;
import imaging.FloatPairBits;
import imaging.Matrix;
import imaging.PackedPointF;
import imaging.Path;
import imaging.StringUtils2;

class ImageElement {
  private final static AttributeIndex IMAGE_ATTRIBUTES = new AttributeIndex("transform", "x", "y", "width", "height", "href", "id", "clip-path");

  static void parseImage(SvgElement element) throws Exception {
    // parse attributes
    float x = 0.0F, y = 0.0F, width = 0.0F, height = 0.0F;
    byte[] data = null;
    Matrix transform = null;
    String href = null;
    Path clipPath = null;
    RenderContext context = element.getContext();

    // Position and size stay 0 when their attributes are missing; unexpected attributes are
    // reported and skipped without stopping the loop.
    while (element.hasAttributesExcludingXmlns()) {
      String name = element.getName();
      switch (ImageElement.IMAGE_ATTRIBUTES.indexOf(name)) {
        case 0:
          transform = SvgValueParser.parseTransform(element.getValue(), context);
          break;
        case 1:
          x = SvgValueParser.parseLength(element.getValue(), context);
          break;
        case 2:
          y = SvgValueParser.parseLength(element.getValue(), context);
          break;
        case 3:
          width = SvgValueParser.parseLength(element.getValue(), context);
          break;
        case 4:
          height = SvgValueParser.parseLength(element.getValue(), context);
          break;
        case 5:
          href = element.getValue();
          // A later href replaces both the reference and the loaded bytes.
          data = context.loadResource(href);
          break;
        case 6:
          // id is read and ignored
          element.getValue();
          break;
        case 7:
          clipPath = context.getClipPath(element.getValue());
          break;
        default:
          // report - attribute is not supported
          context.reportWarning(16777216, StringUtils2.format("Attribute '{0}' is unexpected and will be ignored", new Object[]{name}));
          break;
      }
    }

    // A missing href and a failed load both leave data null and get the placeholder, with the
    // href, possibly null, named in the warning.
    if (data == null) {
      // report - failed to load image
      context.reportWarning(1, StringUtils2.format("Cannot load image \"{0}\"", new Object[]{href}));
      data = Checks.getPlaceholderImage();
    }

    EncodedImage image = new EncodedImage(PackedPointF.pack(x, y), FloatPairBits.packFloats(width, height), data);
    // Either attribute alone is enough for the wrapper; the one not given is set to null on the
    // group.
    if (transform != null || clipPath != null) {
      Descriptor group = new Descriptor();
      group.setTransform(transform);
      group.setType(clipPath);

      context.addNode(group);
      context.pushState(group);

      context.addNode(image);

      context.popState();
    } else {
      context.addNode(image);
    }
  }
}
