package com.zaldavan.style;

import imaging.StringUtils2;

/**
 * Reads the run-property children that the run schema does not define (t and r under rPr). The
 * element is reported, then passed over; a run nested there gives its own run properties to the
 * enclosing set.
 */
class ExtraPropertyParser {

    private ExtraPropertyParser() {
    }

    /**
     * Reports the current element as unexpected, leaving the reader on it for the next step.
     */
    static void parseExtraFirst(ParseContext context, BorderProperties props) throws Exception {
        // Nothing is consumed and props is not touched, so a later step still finds the reader on
        // this element.
        XmlReader reader = context.getReader();
        reader.report(WarningType.UNEXPECTED_CONTENT, WarningSource.WORD_ML,
            StringUtils2.format("Unexpected element '{0}' is occurred while reading document, ignored.", new Object[]{reader.getName()}));
    }

    /**
     * Moves the reader past the current element and its content, storing nothing in props.
     */
    static void parseExtraSecond(ParseContext context, BorderProperties props) throws Exception {
        // Passes the element together with all its descendants.
        context.getReader().skipElement2();
    }

    /**
     * Reads the rPr children of a nested run into props, as a nested rPr is read; the run's other
     * children are passed over.
     */
    static void parseExtraThird(ParseContext context, BorderProperties props) throws Exception {
        XmlReader reader = context.getReader();
        // The name is kept first because getName changes as seekElement moves into children;
        // seekElement(name) stops at this element's end.
        String name = reader.getName();
        while (reader.seekElement(name)) {
            if ("rPr".equals(reader.getName())) {
                // Read into the same props as the enclosing rPr, so the nested run's properties
                // join that set.
                LevelTextReader.parseRunProperties(context, props);
            } else {
                reader.skipElement2();
            }
        }
    }
}
