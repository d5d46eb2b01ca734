/*
 * Holds settings for the single save format 47: a page window given by a start and a limit, a page
 * count, margins, a quality from 0 to 100, and a compact flag. buildOptions turns the margins and
 * the quality into a PostScriptOptions object. setSaveFormat only checks its argument, because the
 * format is fixed.
 */
package com.zaldavan.style;

import imaging.PostScriptOptions;

public class TextSaveOptions2 extends ExportSource implements Configurable, Copyable2 {

    private int pageLimit;

    private int pageStart;

    private int pageCount;

    private MarginSettings margins;

    private int quality;

    private boolean compact;

    public TextSaveOptions2() {
        // The largest int value, so by default the page window runs from page 0 up to
        // Integer.MAX_VALUE.
        pageLimit = Integer.MAX_VALUE;
        pageCount = 0;
        margins = new MarginSettings();
        // 0x5f is 95, which lies inside the 0..100 range that setQuality enforces.
        quality = 0x5f;
    }

    PostScriptOptions buildOptions() {
        final PostScriptOptions options = new PostScriptOptions();

        // Margins are converted when this runs, so changes made through getMargins before the call
        // are included.
        options.setMargins(margins.toInternal());
        options.setQuality(quality);

        return options;
    }

    @Override
    @Unstable
    @Deprecated
    public PageRange getPageRange() {
        // Builds a new PageRange on each call from pageStart and pageLimit; with the defaults this
        // gives (0, Integer.MAX_VALUE).
        return new PageRange(pageStart, pageLimit);
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int value) {
        pageCount = value;
    }

    @Override
    @Unstable
    @Deprecated
    public int getZOrder() {
        // Returns pageCount, the same value that getPageCount returns.
        return pageCount;
    }

    @Override
    public int getSaveFormat() {
        return 47;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any value other than 47 throws; 47 is accepted but not stored, because getSaveFormat
        // always returns the constant.
        if (value != 47) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int value) {
        pageStart = value;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public void setPageLimit(int value) {
        pageLimit = value;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean value) {
        compact = value;
    }

    public MarginSettings getMargins() {
        return margins;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int value) {
        // Both ends of the range are allowed: 0 and 100 pass, while -1 and 101 throw.
        if (value < 0 || value > 100) {
            throw new IllegalArgumentException("Parameter name: value");
        }
        quality = value;
    }

    @Override
    boolean isFlowFormat() {
        return false;
    }

}
