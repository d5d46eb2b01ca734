/*
 * Maps any element to font-style: italic, ignoring its attributes.
 */
package com.zaldavan.style;

class FontStyleStyle extends StyleMapper {

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declaration("font-style", CssValue.ITALIC));
    }

}
