package com.zaldavan.style;

/**
 * What text that field updates insert may carry. With run support on, the text is split into
 * segments by direction (right-to-left runs get their bidi flag) and hyperlinks; with it off,
 * the text is appended as it is and only en spaces get runs of their own.
 */
public class FeatureSet {
    /**
     * False by default, which appends text as it is.
     */
    private boolean runsSupported;

    public boolean supportsRuns() {
        return this.runsSupported;
    }
}
