package com.zaldavan.style;

/**
 * The namespaces of the DrawingML node kinds whose root elements declare their own namespace.
 */
class DmlNamespaces {
    private DmlNamespaces() {
    }

    /** Kind 2 is a picture and kind 5 a locked canvas. */
    static String getUri(int nodeKind) {
        // Only kinds 2 and 5 have a namespace here; callers must not pass other kinds.
        switch (nodeKind) {
            case 2:
                return "http://schemas.openxmlformats.org/drawingml/2006/picture";
            case 5:
                return "http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas";
            default:
                // Any other kind throws instead of writing an element with no namespace.
                throw new IllegalArgumentException("No namespace for DrawingML node kind " + nodeKind + ".");
        }
    }
}
