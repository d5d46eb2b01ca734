/*
 * Wraps one CssValue as a single-item TokenList for PropertyMatcher.
 */
package com.zaldavan.style;

class SingleSelectorWrapper extends PropertyMatcher {

    SingleSelectorWrapper(CssValue value) {
        super(new TokenList(value));
    }
}
