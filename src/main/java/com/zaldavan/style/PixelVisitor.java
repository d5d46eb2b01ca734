/*
 * Declares a callback taking x, y, a channel and a BinaryReader that returns a boolean.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

interface PixelVisitor {

  boolean onPixelVisit(int x, int y, int channel, BinaryReader r)
      throws Exception;

}
