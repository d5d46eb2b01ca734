/*
 * A PropertyMatcher built from one value or a token list; writeFamily acts only on this type.
 */
package com.zaldavan.style;

class FontFamilyValue extends PropertyMatcher {
    FontFamilyValue(CssValue value) {
        super(new TokenList(value));
    }
    FontFamilyValue(TokenList list) {
        super(list);
    }
}
