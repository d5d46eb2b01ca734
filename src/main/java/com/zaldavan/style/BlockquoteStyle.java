/*
 * Maps an element to display: block with equal left and right margins, ignoring its attributes.
 */
package com.zaldavan.style;

class BlockquoteStyle extends StyleMapper {

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declaration("display", CssValue.BLOCK));
        // One LengthValue object is shared by both margin declarations.
        LengthValue length = new LengthValue(40.0, 6);
        rules.add(declaration("margin-left", length));
        rules.add(declaration("margin-right", length));
    }

}
