package com.amazon.yj.contentfeature;

import java.util.Set;

/**
 * A feature that content needs from a reader, named and versioned, and raised by a CSS property
 * with one of the given values (any value when none are given).
 */
public abstract class ContentFeature {
    private final String name;
    private final FeatureVersion version;
    private final String property;
    private final Set<String> values;

    protected ContentFeature(String name, FeatureVersion version, String property, Set<String> values) {
        this.name = name;
        this.version = version;
        this.property = property;
        this.values = values;
    }

    public FeatureVersion getContentFeatureVersion() {
        return version;
    }

    /**
     * @param value the property's value, or null
     */
    public boolean matches(String style, String value) {
        // An empty value set matches any value, null included. Otherwise the value must be one of
        // those listed.
        return property.equals(style) && (values.isEmpty() || values.contains(value));
    }

    @Override
    public String toString() {
        // Gives the name and the version, e.g. "reflow-style 1.0".
        return name + " " + version;
    }
}
