package com.amazon.yj.contentfeature;

import java.util.Set;

/**
 * A feature of reflowable content.
 */
public class ReflowableFeature extends ContentFeature {
    /**
     * The feature that all reflowable content has; no style raises it.
     */
    public static final ReflowableFeature DEFAULT = new ReflowableFeature("reflow-style", new FeatureVersion(1, 0), "", Set.of());

    /**
     * Adds nothing to ContentFeature; the type alone marks features of reflowable content.
     */
    public ReflowableFeature(String name, FeatureVersion version, String property, Set<String> values) {
        super(name, version, property, values);
    }
}
