/*
 * Maps any element to display: block plus text-align with the AW_CENTER value, ignoring its
 * attributes.
 */
package com.zaldavan.style;

class BlockTextStyle extends StyleMapper {

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declaration("display", CssValue.BLOCK));
        rules.add(declaration("text-align", CssValue.AW_CENTER));
    }

}
