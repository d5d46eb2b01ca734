package com.zaldavan.style;

/**
 * How a layout element's text is measured (LayoutElement.getSpacingInfo): an inline element drops
 * the ascent from its height and offset, a compact one measures a hinted run without character
 * spacing.
 */
class SpacingInfo {
    /** Neither inline nor compact: the plain measuring every element starts with. */
    static final SpacingInfo DEFAULT = new SpacingInfo(false, false);

    /**
     * Both flags are final, so DEFAULT can be shared by every element.
     */
    private final boolean inline;
    private final boolean compact;

    /**
     * Both flags may be set together; isInline and isCompact are read independently.
     */
    SpacingInfo(boolean inline, boolean compact) {
        this.inline = inline;
        this.compact = compact;
    }

    boolean isInline() {
        return this.inline;
    }

    boolean isCompact() {
        return this.compact;
    }
}
