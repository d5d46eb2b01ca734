package com.zaldavan.style;

/**
 * The vertical room a paragraph piece keeps above and below its text, from its layout format: the
 * width of the top and bottom borders (with their margins) and the spacing before and after.
 */
class ParagraphSpacing extends CachedValue {
    final int borderTop;
    final int spaceTop;
    final int borderBottom;
    final int spaceBottom;

    ParagraphSpacing(ParagraphFormat format) {
        // A ParagraphSpacing has no owner.
        super(null);
        // Sides 3 and 0 are the top and bottom borders, as BorderInsets and BorderSet read them.
        this.borderTop = format.getBorders().getSide(3).computeWidth();
        // Values are taken once at construction; later changes to format are not seen.
        this.spaceTop = format.getSpaceBefore();
        this.borderBottom = format.getBorders().getSide(0).computeWidth();
        this.spaceBottom = format.getSpaceAfter();
    }

    @Override
    protected void updateHash() {
        mixInt(borderTop);
        mixInt(spaceTop);
        mixInt(borderBottom);
        mixInt(spaceBottom);
    }

    /**
     * There is no identity shortcut. hashCode is inherited, so updateHash must mix the same four
     * fields compared here.
     */
    @Override
    public boolean equals(Object obj) {
        if (!sameKind(obj))
            return false;
        ParagraphSpacing other = (ParagraphSpacing) obj;
        return borderTop == other.borderTop && spaceTop == other.spaceTop
            && borderBottom == other.borderBottom && spaceBottom == other.spaceBottom;
    }
}
