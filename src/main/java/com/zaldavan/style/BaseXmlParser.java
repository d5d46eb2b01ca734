/*
 * Shared helpers for XML readers of drawing markup: they report a warning naming the current
 * element and skip it, and map a fixed set of tag names to numeric ids. The two rejecting helpers
 * differ only in the warning type, data loss for unsupported tags and unexpected content
 * otherwise.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.StringUtils2;

class BaseXmlParser {
    /**
     * Position in this list is what tagIdOf switches on, so reordering the entries changes every
     * id they map to.
     */
    private static final AttributeIndex tagNames = new AttributeIndex("sp", "wsp", "cxnSp", "lockedCanvas", "wpc", "grpSp", "wgp", "spTree", "chart", "relIds", "pic");

    protected static void rejectTag(XmlReader xf) {
        // Reported before skipping so the warning names this element, not the one the reader is on
        // afterward.
        reportUnsupportedTag(xf);
        xf.skipElement();
    }

    protected static void rejectAttribute(XmlReader xfrm) {
        reportUnexpectedTag(xfrm);
        xfrm.skipElement();
    }

    protected static void skipElement(XmlReader reader) {
        reader.skipElement();
    }

    /** Skips an extension list (extLst); its contents are not read. */
    protected static void skipExtensions(XmlReader reader) {
        reader.skipElement();
    }

    private static void reportUnsupportedTag(XmlReader xf) {
        String message = StringUtils2.format("Tag with name '{0}' is not supported.", new Object[]{xf.getName()});
        xf.report(WarningType.DATA_LOSS, WarningSource.DRAWING_ML, message);
    }

    protected static void reportUnexpectedTag(XmlReader xfrm) {
        String message = StringUtils2.format("Tag or attribute with name '{0}' is unexpected.", new Object[]{xfrm.getName()});
        xfrm.report(WarningType.UNEXPECTED_CONTENT, WarningSource.DRAWING_ML, message);
    }

    protected static int tagIdOf(String name) {
        // Maps list position to id: "wsp" sits at position 1 and yields 8. A name not in the list
        // reaches the default case and throws.
        switch (tagNames.indexOf(name)) {
            case 0:
                return 0;
            case 1:
                return 8;
            case 2:
                return 1;
            case 3:
                return 5;
            case 4:
                return 10;
            case 5:
                return 3;
            case 6:
                return 9;
            case 7:
                return 4;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 2;
            default:
                throw new IllegalArgumentException("Unexpected tag name");
        }
    }
}
