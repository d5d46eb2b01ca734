package com.amazon.yjhtmlmapper.mapping;

import com.amazon.yj.contentfeature.ContentFeature;
import com.amazon.yj.contentfeature.FixedFormatFeature;
import com.amazon.yj.contentfeature.ReflowableFeature;
import com.amazon.yj.contentfeature.VerticalFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class abstracts the logic to extract the content feature from the html style.
 */
public final class HtmlStyleMapper {
    private final ReflowableFeature reflowableFeature;
    private final Set<VerticalFeature> verticalFeatures;
    @Nullable
    private final FixedFormatFeature fixedFormatFeature;


    /**
     * Constructor that uses a single <code>verticalContentFeature</code>, that can be <code>null</code>
     *
     * @param reflowableContentFeature the {@link ReflowableFeature} content feature to use
     * @param verticalContentFeature   the {@link VerticalFeature} to use
     * @param fixedFormatContentFeature the {@link FixedFormatFeature} to use
     */
    public HtmlStyleMapper(@NotNull ReflowableFeature reflowableContentFeature, @Nullable VerticalFeature
            verticalContentFeature, @Nullable FixedFormatFeature fixedFormatContentFeature) {
        // The single, possibly null, vertical feature is wrapped into a set before delegating, so
        // a null gives an empty set.
        this(reflowableContentFeature, (Set) SetsKt.setOfNotNull(new VerticalFeature[]{verticalContentFeature}), fixedFormatContentFeature);
    }

    /**
     * Constructor that uses the <code>verticalContentFeatures</code>
     *
     * @param reflowableContentFeature the {@link ReflowableFeature} content feature to use
     * @param verticalContentFeatures  the {@link VerticalFeature} to use
     * @param fixedFormatContentFeature the {@link FixedFormatFeature} content feature to use
     */
    public HtmlStyleMapper(@NotNull ReflowableFeature reflowableContentFeature, @NotNull Set<? extends VerticalFeature>
            verticalContentFeatures, @Nullable FixedFormatFeature fixedFormatContentFeature) {
        this.reflowableFeature = reflowableContentFeature;
        // The set is stored as given, so later changes by the caller are visible here.
        this.verticalFeatures = (Set<VerticalFeature>) verticalContentFeatures;
        this.fixedFormatFeature = fixedFormatContentFeature;
    }

    @Nullable
    public final ContentFeature mapStyle(@NotNull String style, @Nullable String value) {
        // Without vertical features only the reflowable feature is considered
        if (verticalFeatures.isEmpty()) {
            return selectReflowable(style, value);
        } else {
            Iterable<VerticalFeature> featureList = (Iterable<VerticalFeature>) CollectionsKt.filterNotNull(verticalFeatures);
            Collection matchingFeatures = new ArrayList<>();
            Iterator iterator = featureList.iterator();

            VerticalFeature feature;
            while (iterator.hasNext()) {
                feature = (VerticalFeature) iterator.next();

                if (feature.matches(style, value)) {
                    matchingFeatures.add(feature);
                }
            }

            // Among matching vertical features, the one ranked by VersionComparator is returned;
            // with no match the result may be null, so callers must handle that.
            return (ContentFeature) CollectionsKt.maxWithOrNull((List) matchingFeatures, (Comparator) VersionComparator.INSTANCE);
        }
    }

    @Nullable
    public final ContentFeature selectReflowable(@NotNull String style, @Nullable String value) {
        // A non-matching reflowable feature yields ReflowableFeature.DEFAULT rather than null.
        return reflowableFeature.matches(style, value) ? (ContentFeature) reflowableFeature : (ContentFeature)
                ReflowableFeature.DEFAULT;
    }

    @Nullable
    public final FixedFormatFeature getFixedFormatContentFeature() {
        return fixedFormatFeature;
    }
}
