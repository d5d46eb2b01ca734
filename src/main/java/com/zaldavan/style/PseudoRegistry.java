package com.zaldavan.style;

import java.util.HashMap;

import imaging.Checks;

/**
 * The namespaces that a style sheet's @namespace rules declare, by prefix, and its default
 * namespace.
 */
class PseudoRegistry {
    private HashMap<String, NamespaceMatcher> prefixes = new HashMap<String, NamespaceMatcher>();
    /** Until a default namespace is declared, names without a prefix match in any namespace. */
    private NamespaceMatcher defaultNamespace = AnyNamespace.INSTANCE;

    /** An empty or null prefix declares the default namespace; a later declaration replaces an earlier one. */
    void register(String prefix, String uri) {
        // The matcher is built before the prefix test, so a default declaration also keeps its
        // prefix and URI.
        NamespaceMatcher matcher = new PrefixedSelectorMatcher(prefix, uri);
        if (Checks.hasText(prefix))
            prefixes.put(prefix, matcher);
        else
            defaultNamespace = matcher;
    }

    /** Null for an undeclared prefix. */
    NamespaceMatcher getNamespace(String prefix) {
        // Prefixes without text are never stored here, so looking one up gives null.
        return prefixes.get(prefix);
    }

    NamespaceMatcher getDefaultNamespace() {
        // AnyNamespace until a declaration without a prefix.
        return defaultNamespace;
    }

    /** Attribute names without a prefix are in no namespace, whatever the default namespace is. */
    NamespaceMatcher getNoNamespace() {
        return NoNamespaceFilter.INSTANCE;
    }
}
