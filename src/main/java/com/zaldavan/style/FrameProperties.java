/*
 * Holds thirty-seven settings as a CachedValue. Three of them, shaded, keepLines and autoSpacing,
 * start true, and the rest start at false, zero or null. equals and updateHash cover the same
 * thirty-one fields and leave out pageBreakBefore, justified, title, caption, bold and
 * superscript, so values that differ only in those compare equal and hash alike. The constructor
 * never freezes; freeze takes the hash to do so, and the static helpers ending in In each read one
 * flag from a SectionLayout's frame properties.
 */
package com.zaldavan.style;

import imaging.ObjectUtils;

class FrameProperties extends CachedValue {
    private boolean visible;
    private boolean locked;
    /**
     * The true start here and on keepLines and autoSpacing means a freshly built value is not
     * equal to one with every flag false.
     */
    private boolean shaded = true;
    private boolean keepLines = true;
    private boolean keepNext;
    private boolean pageBreakBefore;
    private int indentLevel;
    private boolean widowControl;
    private boolean suppressHyphens;
    /**
     * hasColumns tests this count against zero.
     */
    private int columnCount;
    private boolean autoSpacing = true;
    /**
     * The only reference-typed field that takes part in equality and the hash.
     */
    private FrameReference frameRef;
    private boolean overlap;
    private boolean rightToLeft;
    private boolean justified;
    private String title;
    private String caption;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean smallCaps;
    private boolean allCaps;
    private boolean hidden;
    private boolean outline;
    private boolean shadow;
    private boolean emboss;
    private boolean imprint;
    private boolean subscript;
    private boolean superscript;
    private boolean strikeDouble;
    private boolean doubleUnderline;
    private int fontSize;
    private boolean noProof;
    private int lineSpacing;
    /**
     * isWide tests this count against 15.
     */
    private int tabCount;
    private boolean highlighted;

    FrameProperties(StyleOwner owner) {
        // No hash is taken here, so the value stays editable until freeze is called.
        super(owner);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!sameKind(obj)) {
            return false;
        }

        FrameProperties other = (FrameProperties) obj;

        // frameRef is compared through ObjectUtils.equalsNullSafe, and every other field by ==.
        return
                isVisible() == other.isVisible()
                        && isLocked() == other.isLocked()
                        && isShaded() == other.isShaded()
                        && getIndentLevel() == other.getIndentLevel()
                        && isWidowControl() == other.isWidowControl()
                        && isSuppressHyphens() == other.isSuppressHyphens()
                        && getColumnCount() == other.getColumnCount()
                        && isKeepLines() == other.isKeepLines()
                        && isOverlap() == other.isOverlap()
                        && isRightToLeft() == other.isRightToLeft()
                        && isAutoSpacing() == other.isAutoSpacing()
                        && ObjectUtils.equalsNullSafe(getFrameRef(), other.getFrameRef())
                        && isKeepNext() == other.isKeepNext()
                        && isItalic() == other.isItalic()
                        && isUnderline() == other.isUnderline()
                        && isStrike() == other.isStrike()
                        && isSmallCaps() == other.isSmallCaps()
                        && isAllCaps() == other.isAllCaps()
                        && isHidden() == other.isHidden()
                        && isOutline() == other.isOutline()
                        && isEmboss() == other.isEmboss()
                        && isImprint() == other.isImprint()
                        && isShadow() == other.isShadow()
                        && isSubscript() == other.isSubscript()
                        && isStrikeDouble() == other.isStrikeDouble()
                        && isDoubleUnderline() == other.isDoubleUnderline()
                        && getFontSize() == other.getFontSize()
                        && getTabCount() == other.getTabCount()
                        && isNoProof() == other.isNoProof()
                        && getLineSpacing() == other.getLineSpacing()
                        && isHighlighted() == other.isHighlighted();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    protected void updateHash() {
        // Booleans and ints are boxed for mixObject and frameRef goes through mixIn. The order
        // differs from equals only in where shadow sits, which leaves equal values hashing alike.
        mixObject(isVisible());
        mixObject(isLocked());
        mixObject(isShaded());
        mixObject(getIndentLevel());
        mixObject(isWidowControl());
        mixObject(isSuppressHyphens());
        mixObject(getColumnCount());
        mixObject(isKeepLines());
        mixObject(isOverlap());
        mixObject(isRightToLeft());
        mixObject(isAutoSpacing());

        mixIn(getFrameRef());

        mixObject(isKeepNext());
        mixObject(isItalic());
        mixObject(isUnderline());
        mixObject(isStrike());
        mixObject(isSmallCaps());
        mixObject(isAllCaps());
        mixObject(isHidden());
        mixObject(isOutline());
        mixObject(isShadow());
        mixObject(isEmboss());
        mixObject(isImprint());
        mixObject(isSubscript());
        mixObject(isStrikeDouble());
        mixObject(isDoubleUnderline());
        mixObject(getFontSize());
        mixObject(getTabCount());
        mixObject(isNoProof());
        mixObject(getLineSpacing());
        mixObject(isHighlighted());
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean value) {
        // The mutability check comes before the assignment, so a rejected call leaves the field as
        // it was.
        checkMutable();
        visible = value;
    }

    boolean isLocked() {
        return locked;
    }

    void setLocked(boolean value) {
        checkMutable();
        locked = value;
    }

    boolean isShaded() {
        return shaded;
    }

    void setShaded(boolean value) {
        checkMutable();
        shaded = value;
    }

    boolean isKeepLines() {
        return keepLines;
    }

    void setKeepLines(boolean value) {
        checkMutable();
        keepLines = value;
    }

    boolean isKeepNext() {
        return keepNext;
    }

    void setKeepNext(boolean value) {
        checkMutable();
        keepNext = value;
    }

    boolean isPageBreakBefore() {
        return pageBreakBefore;
    }

    void setPageBreakBefore(boolean value) {
        checkMutable();
        pageBreakBefore = value;
    }

    int getIndentLevel() {
        return indentLevel;
    }

    void setIndentLevel(int indentLevel) {
        checkMutable();
        this.indentLevel = indentLevel;
    }

    boolean isWidowControl() {
        return widowControl;
    }

    void setWidowControl(boolean value) {
        checkMutable();
        widowControl = value;
    }

    boolean isSuppressHyphens() {
        return suppressHyphens;
    }

    void setSuppressHyphens(boolean value) {
        checkMutable();
        suppressHyphens = value;
    }

    boolean hasColumns() {
        // Any nonzero count, negative included, counts as having columns.
        return getColumnCount() != 0;
    }

    int getColumnCount() {
        return columnCount;
    }

    void setColumnCount(int value) {
        checkMutable();
        columnCount = value;
    }

    boolean isAutoSpacing() {
        return autoSpacing;
    }

    void setAutoSpacing(boolean value) {
        checkMutable();
        autoSpacing = value;
    }

    boolean isOverlap() {
        return overlap;
    }

    void setOverlap(boolean value) {
        checkMutable();
        overlap = value;
    }

    boolean isRightToLeft() {
        return rightToLeft;
    }

    void setRightToLeft(boolean value) {
        checkMutable();
        rightToLeft = value;
    }

    boolean isJustified() {
        return justified;
    }

    void setJustified(boolean value) {
        checkMutable();
        justified = value;
    }

    FrameReference getFrameRef() {
        return frameRef;
    }

    void setFrameRef(FrameReference value) {
        checkMutable();
        frameRef = value;
    }

    String getTitle() {
        return title;
    }

    void setTitle(String value) {
        checkMutable();
        title = value;
    }

    String getCaption() {
        return caption;
    }

    void setCaption(String value) {
        checkMutable();
        caption = value;
    }

    boolean isBold() {
        return bold;
    }

    void setBold(boolean value) {
        checkMutable();
        bold = value;
    }

    boolean isItalic() {
        return italic;
    }

    void setItalic(boolean value) {
        checkMutable();
        italic = value;
    }

    boolean isUnderline() {
        return underline;
    }

    void setUnderline(boolean value) {
        checkMutable();
        underline = value;
    }

    boolean isStrike() {
        return strike;
    }

    void setStrike(boolean value) {
        checkMutable();
        strike = value;
    }

    boolean isSmallCaps() {
        return smallCaps;
    }

    void setSmallCaps(boolean value) {
        checkMutable();
        smallCaps = value;
    }

    boolean isAllCaps() {
        return allCaps;
    }

    void setAllCaps(boolean value) {
        checkMutable();
        allCaps = value;
    }

    boolean isHidden() {
        return hidden;
    }

    void setHidden(boolean value) {
        checkMutable();
        hidden = value;
    }

    boolean isOutline() {
        return outline;
    }

    void setOutline(boolean value) {
        checkMutable();
        outline = value;
    }

    boolean isShadow() {
        return shadow;
    }

    void setShadow(boolean value) {
        checkMutable();
        shadow = value;
    }

    boolean isEmboss() {
        return emboss;
    }

    void setEmboss(boolean value) {
        this.emboss = value;
    }

    public boolean isImprint() {
        return imprint;
    }

    public void setImprint(boolean value) {
        this.imprint = value;
    }

    boolean isSubscript() {
        return subscript;
    }

    void setSubscript(boolean value) {
        checkMutable();
        subscript = value;
    }

    boolean isSuperscript() {
        return superscript;
    }

    void setSuperscript(boolean value) {
        checkMutable();
        superscript = value;
    }

    boolean isStrikeDouble() {
        return strikeDouble;
    }

    void setStrikeDouble(boolean value) {
        checkMutable();
        strikeDouble = value;
    }

    boolean isDoubleUnderline() {
        return doubleUnderline;
    }

    void setDoubleUnderline(boolean value) {
        checkMutable();
        doubleUnderline = value;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int value) {
        checkMutable();
        fontSize = value;
    }

    boolean isNoProof() {
        return noProof;
    }

    void setNoProof(boolean value) {
        checkMutable();
        noProof = value;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int value) {
        checkMutable();
        lineSpacing = value;
    }

    int getTabCount() {
        return tabCount;
    }

    void setTabCount(int value) {
        checkMutable();
        tabCount = value;
    }

    boolean isWide() {
        // For example, 15 tabs give true and 14 give false.
        return tabCount >= 15;
    }

    boolean isHighlighted() {
        return highlighted;
    }

    void setHighlighted(boolean value) {
        checkMutable();
        highlighted = value;
    }

    static boolean isVisibleIn(SectionLayout owner) {
        // A null owner throws NullPointerException; the same holds for each of the static helpers
        // ending in In.
        return owner.getFrameProperties().isVisible();
    }

    static boolean isLockedIn(SectionLayout owner) {
        return owner.getFrameProperties().isLocked();
    }

    static boolean isShadedIn(SectionLayout owner) {
        return owner.getFrameProperties().isShaded();
    }

    static boolean isKeepLinesIn(SectionLayout owner) {
        return owner.getFrameProperties().isKeepLines();
    }

    static boolean isPageBreakBeforeIn(SectionLayout owner) {
        return owner.getFrameProperties().isPageBreakBefore();
    }

    static boolean isAllCapsIn(SectionLayout owner) {
        return owner.getFrameProperties().isAllCaps();
    }

    // Computes the hash once so the value is frozen before it is handed out.
    static FrameProperties freeze(FrameProperties value) {
        if (null == value) {
            // A null argument is replaced by a fresh ownerless value holding the field defaults,
            // so the result is never null.
            value = new FrameProperties(null);
        }

        value.hashCode();

        // The argument itself is returned, not a copy, so the caller's own reference is the one
        // that ends up frozen.
        return value;
    }
}
