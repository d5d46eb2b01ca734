/*
 * Orders vertical features by content feature version, letting a max search pick the highest
 * version.
 */
package com.amazon.yjhtmlmapper.mapping;

import com.amazon.yj.contentfeature.VerticalFeature;

import java.util.Comparator;

final class VersionComparator<T> implements Comparator<VerticalFeature> {
    public static final VersionComparator INSTANCE = new VersionComparator<>();

    @Override
    public int compare(VerticalFeature first, VerticalFeature second) {
        return compareVersions(first, second);
    }

    public final Integer compareVersions(VerticalFeature verticalContentFeature, VerticalFeature verticalContentFeature2) {
        // The result's sign comes from compareWith on the two versions, and compare unboxes it to
        // int.
        return verticalContentFeature.getContentFeatureVersion().compareWith(verticalContentFeature2.getContentFeatureVersion());
    }
}
