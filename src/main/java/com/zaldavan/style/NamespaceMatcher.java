package com.zaldavan.style;

/**
 * The namespace part of a CSS selector: whether it accepts a namespace URI, and how a name is
 * written with its namespace prefix.
 */
abstract class NamespaceMatcher {
    abstract boolean matches(String namespace);

    abstract String resolve(String selectorText);
}
