package com.zaldavan.style;

/**
 * The layout element of a note reference mark in the text. PositionCursor names it by the story of
 * its note (FOOTNOTEREFERENCE for story 2, else ENDNOTEREFERENCE), as it names a ButtonFieldNode
 * back reference; SectionLayout looks for an active one among a section's elements.
 */
abstract class FieldElement extends ElementNode2 {

    /**
     * The type code goes unchanged to ElementNode2; this class adds only the reference name.
     */
    FieldElement(int typeCode) {
        super(typeCode);
    }

    /** The name of the reference, which ElementNode gives the element inside a based frame. */
    abstract String getFieldName();
}
