/*
 * Declares an index computed from an index and a length, and an entry writer that may throw.
 */
package com.zaldavan.style;

interface IndexWriter {

  int computeIndex(int index, int length);

  void writeEntry(
    int height,
    int width,
    int yPos,
    int xPos,
    Object slicePixels)
        throws Exception;

}
