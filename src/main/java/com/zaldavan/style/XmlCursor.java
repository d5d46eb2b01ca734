/*
 * Extends XmlReader so code parsing a part can also reach that part and a cell context from the
 * same reader.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.Part;

/** XML reader that carries the part it was read from and a cell context. */
class XmlCursor extends XmlReader {

    private Part part;
    private CellContext textMetrics;

    XmlCursor(Part part, CellContext textMetrics) throws Exception {
        // Uses no listener and depth 10, the same depth the stream constructors pass.
        this(part, null, 10, textMetrics);
    }

    XmlCursor(Part part, ChangeListener listener, int depth,
            CellContext textMetrics) throws Exception {
        super(part.getStream(), listener, depth);
        this.part = part;
        this.textMetrics = textMetrics;
    }

    XmlCursor(ByteSink stream, CellContext textMetrics)
            throws Exception {
        this(stream, null, textMetrics);
    }

    XmlCursor(ByteSink stream, ChangeListener listener,
            CellContext textMetrics) throws Exception {
        super(stream, listener, 10);
        // Stream-based cursors have no part, so getPart returns null for them.
        this.part = null;
        this.textMetrics = textMetrics;
    }

    /** Parses the current value as a numbering value. */
    @Override
    protected int defaultValue() {
        return NumberingValues.parseValue(getValue());
    }

    Part getPart() {
        return part;
    }

    CellContext getTextMetrics() {
        return textMetrics;
    }
}
