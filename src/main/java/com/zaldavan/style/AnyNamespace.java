/*
 * Namespace matcher that accepts every selector and resolves names with the "*|" prefix, shared
 * through one static instance.
 */
package com.zaldavan.style;

class AnyNamespace extends NamespaceMatcher {
    static AnyNamespace INSTANCE = new AnyNamespace();

    private AnyNamespace() {
    }

    boolean matches(String selector) {
        return true;
    }

    String resolve(String selector) {
        return "*|" + selector;
    }
}
