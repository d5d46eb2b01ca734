/*
 * Sets font-family to the generic monospace family for any element, ignoring its attributes.
 */
package com.zaldavan.style;

class FontFamilyStyle2 extends StyleMapper {

    @Override
    protected void apply(Attributes element, RuleSet rules) {
        rules.add(declaration("font-family", new FontFamilyValue(CssValue.MONOSPACE)));
    }

}
