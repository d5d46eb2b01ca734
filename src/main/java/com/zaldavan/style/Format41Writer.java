// Stand-in for the XPS / OpenXPS writer (save formats 41 and 46), which this tree does not hold.
package com.zaldavan.style;

/**
 * The pieces of that writer are here (SaveOptions3.toInternalOptions, imaging.PdfPage, the XPS
 * and OpenXPS namespace sets, PartResourceManager, XpsSignatureManager) but not the package and
 * page writer that they feed (ContentStreamWriter), so saving in these formats is refused.
 */
class Format41Writer implements DocumentSaver {
    public Geometry save(ImageOptions options) {
        // Always throws; a null options or kind fails with NullPointerException before the format
        // name is read.
        throw new IllegalArgumentException("Saving in " + ImageFormatMapper.getSaveFormatName(options.kind.getSaveFormat()) + " format is not supported.");
    }
}
