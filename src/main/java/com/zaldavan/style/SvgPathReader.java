package com.zaldavan.style;

import imaging.ByteSink;
import imaging.XmlStreamReader;

/**
 * Reads path XML from a ByteSink using the XmlStreamReader it extends.
 */
class SvgPathReader extends XmlStreamReader {
  SvgPathReader(ByteSink source) throws Exception {
    super(source);
  }

  /**
   * The current attribute value read as a length (svg:x, svg:y) in points; 0 when it is no length.
   */
  double getLength() {
    return AttributeUtil.parseCoordinate(getValue());
  }
}
