/*
 * Maps an element to a single CSS declaration, display: block, whatever its attributes.
 */
package com.zaldavan.style;

class BlockStyle3 extends StyleMapper {

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declaration("display", CssValue.BLOCK));
    }

}
