/*
 * Namespace matcher that stores its second constructor argument as the namespace, matches by
 * comparing that string with the given one, and writes names as prefix|name only when the prefix
 * has text.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class PrefixedSelectorMatcher extends NamespaceMatcher {

    private String prefix;
    private String namespace;

    PrefixedSelectorMatcher(String prefix, String localName) {
        this.prefix = prefix;
        this.namespace = localName;
    }

    @Override
    boolean matches(String namespace) {
        return StringUtils2.equals(this.namespace, namespace);
    }

    @Override
    String resolve(String name) {
        return Checks.hasText(this.prefix) ? this.prefix + "|" + name : name;
    }
}
