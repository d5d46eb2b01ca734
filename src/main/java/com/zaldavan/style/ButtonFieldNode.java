package com.zaldavan.style;

/**
 * The layout element of a note's or comment's own reference mark at the start of its text: the
 * back reference to where the note or comment is anchored. PositionCursor names it by the story
 * that holds it (2 footnote, 3 endnote, 4 comment), as it names a FieldElement note reference.
 */
abstract class ButtonFieldNode extends ElementNode2 {

    /**
     * typeCode goes unchanged to ElementNode2; this class adds no state.
     */
    ButtonFieldNode(int typeCode) {
        super(typeCode);
    }
}
