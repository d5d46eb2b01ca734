// Stand-in for the binary DOC/DOT writer (save formats 10 and 11), which this tree does not hold.
package com.zaldavan.style;

/**
 * The pieces of that writer are here (the FIB in StreamContext.writeHeader, StyleWriter2,
 * ListWriter3, ShapeWriter2, the compound file in imaging.Document2) but not the writer that
 * walks the document and drives them (DocWriter), so saving in these formats is refused.
 */
class Format10Writer implements DocumentSaver {
    public Geometry save(ImageOptions options) {
        // Always throws; a null options or kind fails with NullPointerException before the format
        // name is read.
        throw new IllegalArgumentException("Saving in " + ImageFormatMapper.getSaveFormatName(options.kind.getSaveFormat()) + " format is not supported.");
    }
}
