package com.amazon.yj.contentfeature;

import java.util.Set;

/**
 * A feature raised by vertical writing.
 */
public class VerticalFeature extends ContentFeature {

    /**
     * Adds nothing to ContentFeature; the type alone marks vertical-writing features.
     */
    public VerticalFeature(String name, FeatureVersion version, String property, Set<String> values) {
        super(name, version, property, values);
    }
}
