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
}
