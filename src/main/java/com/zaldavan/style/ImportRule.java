package com.zaldavan.style;

/**
 * Stores an import rule: the imported location and its media list.
 *
 */
class ImportRule extends Rule {
    /**
     * Empty when the import names no media, which matches all media.
     */
    private SelectorTokens mediaList;
    private CssToken href;

    ImportRule() {
        super(1);
        mediaList = new SelectorTokens();
    }

    SelectorTokens getMediaList() {
        return mediaList;
    }

    CssToken getHref() {
        return href;
    }

    void setHref(CssToken href) {
        this.href = href;
    }
}
