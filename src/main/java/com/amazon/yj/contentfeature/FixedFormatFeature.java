package com.amazon.yj.contentfeature;

import java.util.Set;

/**
 * A feature raised by fixed-format (fixed layout) content.
 */
public class FixedFormatFeature extends ContentFeature {

    /**
     * Adds nothing to ContentFeature; the type alone marks fixed-format features.
     */
    public FixedFormatFeature(String name, FeatureVersion version, String property, Set<String> values) {
        super(name, version, property, values);
    }
}
