package com.amazon.kfxconverter.steps;

/**
 * The steps of a conversion whose results are kept.
 */
public enum ConversionStep {
    /**
     * Reordering these constants changes their ordinal() values and natural ordering.
     */
    CREATEPOSMAP,
    CREATELOCMAP,
    /** Makes the position map and the location map in one run. */
    CREATEPOSMAPLOCMAP
}
