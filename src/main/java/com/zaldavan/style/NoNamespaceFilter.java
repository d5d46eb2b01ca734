/*
 * A shared singleton namespace matcher. It matches only an absent or textless namespace and
 * prefixes selector text with a bar, so x becomes |x.
 */
package com.zaldavan.style;

import imaging.Checks;

class NoNamespaceFilter extends NamespaceMatcher {
    static NoNamespaceFilter INSTANCE = new NoNamespaceFilter();
    private NoNamespaceFilter() { }
    @Override
    boolean matches(String namespace) {
        return !Checks.hasText(namespace);
    }
    @Override
    String resolve(String selectorText) {
        return "|" + selectorText;
    }
}
