/*
 * Imports a form control element. The control attribute names a control that the drawing state
 * looks up, width and height are parsed onto it, and child elements are consumed. A control that
 * is a NamedParameter becomes a check-box field in the container. An unknown control name yields
 * null, so no attributes are read and nothing is written, though the children are still consumed.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;
import imaging.Cast;

class TrackedChangesHandler {
    /**
     * Positions are the case labels in readControlAttributes: 0 for control, 1 for width, 2 for
     * height, and 3 to 19 reported as unsupported.
     */
    private static final AttributeIndex CONTROL_ATTRIBUTES = new AttributeIndex("control", "width", "height", "style-name", "caption-id", "class-names", "id", "layer", "name", "text-style-name", "transform", "z-index", "x", "y", "end-cell-address", "end-x", "end-y", "table-background", "anchor-page-number", "anchor-type");

    static void process(OdfImportContext importer, BookmarkSource container, BorderProperties border, ListNode2 style) throws Exception {
        importer.setElementName(null);
        // Children are consumed whether or not a control was found; only the field write depends
        // on the lookup.
        NamedMetric control = readControlAttributes(importer);
        skipControlChildren(importer);

        if ((control instanceof NamedParameter)) {
            OdfFieldConverter.writeCheckBoxField(importer, container, Cast.cast(control, NamedParameter.class), border, style);
            return;
        }
    }

    private static NamedMetric readControlAttributes(OdfImportContext importer) {
        SvgPathReader cursor = importer.getXmlReader();

        // The control attribute is read directly before the rewind; a missing value is looked up
        // as the empty string.
        NamedMetric control = importer.getDrawingState().findControl(cursor.getAttributeValue("control", ""));

        if (control == null)
            return null;

        cursor.rewind();
        while (cursor.hasAttributesExcludingXmlns()) {
            if (importer.importCommonAttribute(cursor)) {
                continue;
            }
            switch (CONTROL_ATTRIBUTES.indexOf(cursor.getName())) {
                case 0:
                    // control was already used for the lookup and needs no further handling.
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    importer.reportUnsupportedToken(256, false, "control");
                    break;
                case 1:
                    // Width and height are the only attributes applied to the control, each parsed
                    // with AttributeUtil.parseMeasure.
                    control.setWidth(AttributeUtil.parseMeasure(cursor.getValue()));
                    break;
                case 2:
                    control.setHeight(AttributeUtil.parseMeasure(cursor.getValue()));
                    break;
                default:
                    importer.reportUnexpectedTag("control", cursor.getName());
            }
        }

        return control;
    }

    private static void skipControlChildren(OdfImportContext importer) {
        XmlStreamReader cursor = importer.getXmlReader();

        while (cursor.seekElement("control")) {
            String name = cursor.getName();
            // glue-point, desc and title are reported as unsupported; every other child is skipped
            // whole.
            if (("glue-point".equals(name)) || ("desc".equals(name)) || ("title".equals(name))) {
                importer.reportUnsupportedToken(1, true, "control");
            } else
                cursor.skipElement();
        }
    }
}
