/*
 * Holds table, row and cell formatting as properties keyed by integers. Reads through getValue
 * fall back to the shared DEFAULT instance filled in the static initializer, while reads through
 * getOwnValue see only what was set on this instance. The Integer and Boolean getters read through
 * getValue, so they return DEFAULT's value until a key is set here. Border sides are reached
 * through indexMap, which createStyle, resetAll and getAttributeMap share. The resolve methods
 * combine a cell's Settings with this style's alignment, indent and border widths into widths, and
 * the interface methods forward to the same get and set paths.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.SortedArrayMap;
import imaging.Units;

class TableStyle extends ElementContainer implements ValueBuffer, AttributeHolder {
    /**
     * Shared fallback for every instance through getDefaults; the values it holds are what unset
     * keys read as.
     */
    private static TableStyle DEFAULT;

    // Maps a border side index to the property key that holds that side's border.
    static SortedArrayMap indexMap = new SortedArrayMap<>();

    static {
        DEFAULT = new TableStyle();
        DEFAULT.putValue(4050, new LineFormat2());
        DEFAULT.putValue(4060, new LineFormat2());
        DEFAULT.putValue(4070, new LineFormat2());
        DEFAULT.putValue(4080, new LineFormat2());
        DEFAULT.putValue(4090, new LineFormat2());
        DEFAULT.putValue(4100, new LineFormat2());
        DEFAULT.putValue(4330, new BackgroundInfo());

        // 4005 (11) and 4140 (672) are the values getBorderSpacing and getWidth return when unset.
        DEFAULT.putValue(4005, Integer.valueOf(11));
        DEFAULT.putValue(4140, Integer.valueOf(672));
        DEFAULT.putValue(4230, PreferredWidth.AUTO);

        DEFAULT.putValue(4240, false);

        DEFAULT.putValue(4340, Integer.valueOf(0));
        DEFAULT.putValue(4250, Integer.valueOf(0));
        DEFAULT.putValue(4251, Integer.valueOf(0));
        DEFAULT.putValue(4260, Integer.valueOf(0));

        DEFAULT.putValue(4010, Integer.valueOf(0));
        DEFAULT.putValue(4380, false);
        DEFAULT.putValue(4300, Integer.valueOf(0));
        DEFAULT.putValue(4310, Integer.valueOf(0));

        DEFAULT.putValue(4020, Integer.valueOf(0));
        DEFAULT.putValue(4320, Integer.valueOf(0));
        DEFAULT.putValue(4290, Integer.valueOf(0));

        DEFAULT.putValue(4110, Integer.valueOf(2));
        DEFAULT.putValue(4120, Integer.valueOf(0));
        DEFAULT.putValue(4360, true);

        DEFAULT.putValue(4040, false);

        DEFAULT.putValue(4350, true);
        DEFAULT.putValue(4220, Integer.valueOf(0));
        DEFAULT.putValue(4280, Integer.valueOf(0));

        DEFAULT.putValue(4210, Integer.valueOf(0));
        DEFAULT.putValue(4270, Integer.valueOf(0));

        // 4150 defaults to 2, the value for which hasBorderCollapse is false and isAllDefault is
        // satisfied.
        DEFAULT.putValue(4150, Integer.valueOf(2));
        DEFAULT.putValue(4160, Integer.valueOf(0));
        DEFAULT.putValue(4170, Integer.valueOf(0));
        DEFAULT.putValue(4190, Integer.valueOf(0));

        DEFAULT.putValue(4180, Integer.valueOf(0));
        DEFAULT.putValue(4200, Integer.valueOf(0));
        DEFAULT.putValue(4500, Integer.valueOf(0));

        DEFAULT.putValue(4510, Integer.valueOf(0));
        DEFAULT.putValue(5000, "");
        DEFAULT.putValue(5010, "");

        DEFAULT.putValue(4520, false);
        DEFAULT.putValue(5015, Integer.valueOf(0));
        DEFAULT.putValue(5104, Integer.valueOf(0));

        DEFAULT.putValue(5105, Integer.valueOf(0));

        // Side indices are not in key order: index 3 maps to 4050, which getBorderTop reads, and
        // index 0 maps to 4070, which getBorderBottom reads.
        indexMap.put(Integer.valueOf(3), Integer.valueOf(4050));
        indexMap.put(Integer.valueOf(1), Integer.valueOf(4060));
        indexMap.put(Integer.valueOf(0), Integer.valueOf(4070));
        indexMap.put(Integer.valueOf(2), Integer.valueOf(4080));
        indexMap.put(Integer.valueOf(4), Integer.valueOf(4090));
        indexMap.put(Integer.valueOf(5), Integer.valueOf(4100));
    }


    /**
     * Both 4020 and 4320 get 108, no-wrap is switched on, and 4230 becomes a 100 percent
     * PreferredWidth. Every side in indexMap gets its own transparent LineFormat2(1, 4), so
     * changing one side leaves the others untouched.
     */
    static TableStyle createStyle() {
        TableStyle style = new TableStyle();
        style.setVerticalAlign(108);
        style.setHorizontalAlign(108);

        style.setNoWrap(true);
        style.setBackground(PreferredWidth.ofPercent(100.0D));

        for (Integer idx : (Iterable<Integer>) indexMap.values()) {
            style.setValue(idx.intValue(), new LineFormat2(1, 4, ArgbColor.TRANSPARENT));
        }

        return style;
    }


    /**
     * Removes only this instance's border sides. Afterwards getBorderTop and the other side
     * getters return null, while getValue on those keys falls back to DEFAULT's no-argument
     * LineFormat2.
     */
    void resetAll() {
        for (Integer idx : (Iterable<Integer>) indexMap.values()) {
            removeValue(idx.intValue());
        }
    }


    /**
     * getBorderRules then returns null, because it reads only this instance's value.
     */
    void resetBorderRules() {
        removeValue(4330);
    }


    int getBorderSpacing() {
        return ((Integer) getValue(4005)).intValue();
    }


    void setBorderSpacing(int value) {
        setValue(4005, Integer.valueOf(value));
    }


    int getMinWidth() {
        return ((Integer) getValue(4500)).intValue();
    }


    int getMinHeight() {
        return ((Integer) getValue(4510)).intValue();
    }


    /**
     * Swaps 0 and 2 and returns any other value unchanged; for example, 2 gives 0 and 1 gives 1.
     */
    static int flipAlignment(int alignment) {
        switch (alignment) {
            case 0:
                return 2;
            case 2:
                return 0;
        }
        return alignment;
    }


    /**
     * Runs only when the effective values already match the defaults. It then drops the set values
     * for every key sameAs compares except 4350, so hasAnyAttributes turns false and sameAs treats
     * this style as having no attributes.
     */
    void resetEmptyCell() {
        if (isAllDefault()) {
            removeValue(4170);
            removeValue(4190);

            removeValue(4210);
            removeValue(4220);

            removeValue(4270);
            removeValue(4280);

            removeValue(4150);
            removeValue(4160);
            removeValue(4180);

            removeValue(4200);
        }
    }


    /**
     * Succeeds only when collapse mode, edge mode and border size are all 0 and the margin is
     * unset or 0. A fresh style fails because 4150 defaults to 2. On success, edge mode 2 and
     * border size 0 become set values, so hasVerticalEdge and hasBorderSize turn true.
     */
    boolean markEmptyIfZero() {
        if (getCollapseMode() != 0 || getEdgeMode() != 0 || getBorderSize() != 0 || hasMargin())
            return false;
        setEdgeMode2(2);
        setBorderSize(0);
        return true;
    }


    /**
     * Two styles with no attributes match whatever their other values are, and a style with
     * attributes never matches one without. Otherwise the effective values, defaults included, are
     * compared one by one. For span and border size, presence alone counts as an attribute, so a
     * style with only span 0 set differs from an empty one.
     */
    boolean sameAs(TableStyle p) {
        boolean hasThis = hasAnyAttributes();
        boolean hasOther = p.hasAnyAttributes();
        if (!hasThis && !hasOther)
            return true;
        if (hasThis != hasOther)
            return false;
        if (isAutoWidth() != p.isAutoWidth())
            return false;
        if (getCollapseMode() != p.getCollapseMode())
            return false;
        if (getEdgeMode() != p.getEdgeMode())
            return false;
        if (getSpan() != p.getSpan())
            return false;
        if (getBorderSize() != p.getBorderSize())
            return false;
        if (getOffset() != p.getOffset()) {
            return false;
        }
        if (getMargin() != p.getMargin())
            return false;
        if (getWordWrap() != p.getWordWrap())
            return false;
        if (getTextAlign() != p.getTextAlign())
            return false;
        if (getCellHeight() != p.getCellHeight())
            return false;
        if (getVerticalTextAlign() != p.getVerticalTextAlign())
            return false;
        return true;
    }


    /**
     * Tests the same six keys that indexMap holds, by the presence of the key alone rather than by
     * the width of the border.
     */
    boolean hasCellBorders() {
        return (hasValue(4050) || hasValue(4060) || hasValue(4070) || hasValue(4080) || hasValue(4090) || hasValue(4100));
    }


    /**
     * The six side getters read getOwnValue, so they return null for a side not set on this
     * instance instead of DEFAULT's LineFormat2.
     */
    LineFormat2 getBorderTop() {
        return (LineFormat2) getOwnValue(4050);
    }


    LineFormat2 getBorderRight() {
        return (LineFormat2) getOwnValue(4060);
    }


    LineFormat2 getBorderBottom() {
        return (LineFormat2) getOwnValue(4070);
    }


    LineFormat2 getBorderLeft() {
        return (LineFormat2) getOwnValue(4080);
    }


    LineFormat2 getPaddingTop() {
        return (LineFormat2) getOwnValue(4090);
    }


    LineFormat2 getPaddingBottom() {
        return (LineFormat2) getOwnValue(4100);
    }


    BackgroundInfo getBorderRules() {
        return (BackgroundInfo) getOwnValue(4330);
    }


    void setBorderRules(BackgroundInfo rules) {
        setValue(4330, rules);
    }


    int getWidth() {
        return ((Integer) getValue(4140)).intValue();
    }


    PreferredWidth getBackground() {
        return (PreferredWidth) getValue(4230);
    }


    void setBackground(PreferredWidth rope) {
        setValue(4230, rope);
    }


    boolean isNoWrap() {
        return ((Boolean) getValue(4240)).booleanValue();
    }


    void setNoWrap(boolean noWrap) {
        setValue(4240, Boolean.valueOf(noWrap));
    }


    int getCellPadding() {
        return ((Integer) getValue(4010)).intValue();
    }


    void setCellPadding(int value) {
        setValue(4010, Integer.valueOf(value));
    }


    boolean isHidden() {
        return ((Boolean) getValue(4380)).booleanValue();
    }


    int getRowSpan() {
        return ((Integer) getValue(4300)).intValue();
    }


    void setRowSpan(int value) {
        setValue(4300, Integer.valueOf(value));
    }


    void setAvailableWidth(int value) {
        setValue(4340, Integer.valueOf(value));
    }


    int getColumnSpan() {
        return ((Integer) getValue(4310)).intValue();
    }


    void setColumnSpan(int value) {
        setValue(4310, Integer.valueOf(value));
    }


    int getVerticalAlign() {
        return ((Integer) getValue(4020)).intValue();
    }


    void setVerticalAlign(int value) {
        setValue(4020, Integer.valueOf(value));
    }


    int getHorizontalAlign() {
        return ((Integer) getValue(4320)).intValue();
    }


    void setHorizontalAlign(int value) {
        setValue(4320, Integer.valueOf(value));
    }


    int getIndent() {
        return ((Integer) getValue(4290)).intValue();
    }


    int getBorderStyle() {
        return ((Integer) getValue(4110)).intValue();
    }


    void setBorderStyle(int newStyle) {
        setValue(4110, Integer.valueOf(newStyle));
    }


    int getBorderWidth() {
        return ((Integer) getValue(4120)).intValue();
    }


    void setBorderWidth(int value) {
        setValue(4120, Integer.valueOf(value));
    }


    /**
     * Reads 4360 (default true), the same key that allowsBreakAcrossPages reads.
     */
    boolean isRepeatHeader() {
        return ((Boolean) getValue(4360)).booleanValue();
    }


    /** Key 4360 is the inverse of the cantSplit flag, so true lets the row break across pages. */
    boolean allowsBreakAcrossPages() {
        return ((Boolean) getValue(4360)).booleanValue();
    }


    /**
     * Reads 4040 (default false), the key that isHeadingRow also reads and setHeadingFormat
     * writes.
     */
    boolean isFixedLayout() {
        return ((Boolean) getValue(4040)).booleanValue();
    }


    /** Key 4040 is the tblHeader flag: the row repeats as a heading row on each page. */
    boolean isHeadingRow() {
        return ((Boolean) getValue(4040)).booleanValue();
    }


    void setHeadingFormat(boolean value) {
        setValue(4040, Boolean.valueOf(value));
    }


    boolean isAutoWidth() {
        return ((Boolean) getValue(4350)).booleanValue();
    }


    int getTextAlign() {
        return ((Integer) getValue(4220)).intValue();
    }


    int getVerticalTextAlign() {
        return ((Integer) getValue(4280)).intValue();
    }


    int getCellHeight() {
        return ((Integer) getValue(4270)).intValue();
    }


    int getWordWrap() {
        return ((Integer) getValue(4210)).intValue();
    }


    /**
     * 4150 counts only when it is set and not 2; by contrast, hasVerticalEdge needs 4160 set and
     * nonzero.
     */
    boolean hasBorderCollapse() {
        return (hasValue(4150) && getCollapseMode() != 2);
    }


    int getCollapseMode() {
        return ((Integer) getValue(4150)).intValue();
    }


    boolean hasVerticalEdge() {
        return (hasValue(4160) && getEdgeMode() != 0);
    }


    int getEdgeMode() {
        return ((Integer) getValue(4160)).intValue();
    }


    void setEdgeMode2(int mode) {
        setValue(4160, Integer.valueOf(mode));
    }


    boolean hasBorderSize() {
        return hasValue(4190);
    }


    int getBorderSize() {
        return ((Integer) getValue(4190)).intValue();
    }


    void setBorderSize(int size) {
        setValue(4190, Integer.valueOf(size));
    }


    boolean hasMargin() {
        return (hasValue(4200) && getMargin() != 0);
    }


    int getMargin() {
        return ((Integer) getValue(4200)).intValue();
    }


    boolean hasSpan() {
        return hasValue(4170);
    }


    int getSpan() {
        return ((Integer) getValue(4170)).intValue();
    }


    boolean hasOffset() {
        return (hasValue(4180) && getOffset() != 0);
    }


    int getOffset() {
        return ((Integer) getValue(4180)).intValue();
    }


    /**
     * True when any one of the six checks holds. Span and border size count by presence alone,
     * while the other four also need a value that differs from the default.
     */
    boolean hasAnyAttributes() {
        return (hasBorderCollapse() || hasVerticalEdge() || hasOffset() || hasMargin() || hasSpan() || hasBorderSize());
    }


    /**
     * Reads effective values, so an instance with none of these keys set passes, since DEFAULT
     * holds 0 for each of them and 2 for the collapse mode.
     */
    boolean isAllDefault() {
        return (getSpan() == 0 && getBorderSize() == 0 && getCollapseMode() == 2 && getEdgeMode() == 0 && getOffset() == 0 && getMargin() == 0);
    }


    int getAvailableWidth() {
        return ((Integer) getValue(4340)).intValue();
    }

    /**
     * The row alignment as the RTF reader holds it before it is stored under 4010 (key 5101:
     * \trql 0, \trqc 1, \trqr 2), 0 while unset.
     */
    int getLayoutMode() {
        Object value = getObject(5101);
        return value == null ? 0 : ((Integer) value).intValue();
    }

    /**
     * The text of a row's first cell starts at its left padding: the cell's own (3090, \clpadt)
     * or else the row's gap.
     */
    int getCellIndent(Settings cell, int cellGap) {
        Object padding = cell.getObject(3090);
        return padding == null ? cellGap : ((Integer) padding).intValue();
    }


    /**
     * Writes 4340, the key getAvailableWidth reads; getWidth reads 4140.
     */
    void setWidth(int width) {
        setValue(4340, Integer.valueOf(width));
    }


    TableGridColumns getLayoutHandler() {
        return (TableGridColumns) getOwnValue(5106);
    }


    void setLayoutHandler(TableGridColumns grid) {
        setValue(5106, grid);
    }


    int getStartIndex() {
        return getIntOr(5104, 0);
    }


    int getEndIndex() {
        return getIntOr(5105, 0);
    }


    int getCellIndex() {
        return ((Integer) getValue(4251)).intValue();
    }


    int getColumnIndex() {
        return ((Integer) getValue(4250)).intValue();
    }


    void setColumnIndex(int value) {
        setValue(4250, Integer.valueOf(value));
    }


    int getRowIndex() {
        return ((Integer) getValue(4260)).intValue();
    }


    void setRowIndex(int value) {
        setValue(4260, Integer.valueOf(value));
    }


    void setTitle(String txt) {
        setValue(5000, txt);
    }


    void setSummary(String txt) {
        setValue(5010, txt);
    }


    /** The table's alternative text (tblDescription, 5010; "" by default). */
    String getName() {
        return (String) getValue(5010);
    }


    boolean isHeader() {
        return ((Boolean) getValue(4520)).booleanValue();
    }


    void setMaxLines(int value) {
        setValue(5015, Integer.valueOf(value));
    }


    /**
     * A cell's own 3090 value wins; otherwise the 4020 value is used, for example 108 on a style
     * from createStyle and 0 on a fresh one.
     */
    int resolveWidth(Settings env) {
        Object value = env.getOwnValue(3090);
        return (value != null) ? ((Integer) value).intValue() : getVerticalAlign();
    }


    /**
     * With circles the outer width is negative, so the result exceeds the available width: 9000
     * available and a padding width of 20 give 9000 - (-10) = 9010.
     */
    int resolveInnerWidth(Settings env, boolean circles) {
        return getAvailableWidth() - resolveOuterWidth(env, circles);
    }


    /**
     * Without circles the result is width plus twice the indent plus padding. Padding is dropped
     * when width is nonzero and the indent is not positive, and it is halved when the indent is 0.
     * For example, width 0, indent 0 and padding 20 give 10; width 108 and indent 0 give 108;
     * width 108, indent 50 and padding 20 give 108 + 100 + 20 = 228.
     */
    int resolveOuterWidth(Settings env, boolean circles) {
        if (circles) {
            // Unary minus applies before the division, and integer division truncates toward zero,
            // so a padding width of 15 gives -7.
            return -resolvePaddingWidth(env) / 2;
        }
        int width = resolveWidth(env);
        int offset = 2 * getIndent();
        int padding = width != 0 && offset <= 0 ? 0 : resolvePaddingWidth(env);
        if (offset == 0)
            padding /= 2;
        return width + offset + padding;
    }


    private int resolvePaddingWidth(Settings env) {
        // The first cell's left border (3120) takes precedence over the table's left border (4060).
        LineFormat2 paging = env.getBody();
        if (paging == null) {
            paging = getBorderRight();
        }
        // Converts the border width (eighths of a point) to twips; no border from either source gives 0.
        return (paging != null) ? Units.pointsToTwips(Units.toBorderWidth(paging.getScale())) : 0;
    }


    CellList2 getSizeInfo() {
        return (CellList2) getOwnValue(5100);
    }


    /**
     * Removes 5100 both here and, when there is one, in the object behind getRevisionProps, so
     * neither keeps a 5100 value.
     */
    void invalidateSize() {
        removeValue(5100);

        RevisionProperties block = getRevisionProps();
        if (block != null) {
            block.getRevisionProps().removeKey(5100);
        }
    }


    /**
     * When content is present, the object reached through getRevisionProps twice is returned as a
     * TableStyle; otherwise this instance is returned.
     */
    TableStyle getCellOrSelf() {
        return hasContent() ? (TableStyle) getRevisionProps().getRevisionProps() : this;
    }


    TableStyle copy() throws Exception {
        return (TableStyle) copyAttributes();
    }


    /** A copy of the current properties, kept as a formatting change's prior state (as RevisionHandler takes it). */
    ElementContainer getElement() throws Exception {
        return copy();
    }


    /** The borders of the sides in indexMap; a side without its own border gets one on first access. */
    CellBorders3 getBorders() {
        return new CellBorders3(this);
    }


    /**
     * getAttribute gives the effective value with the DEFAULT fallback, and getAttributeValue
     * gives only this instance's value.
     */
    @Override
    public Object getAttribute(int id) {
        return getValue(id);
    }


    @Override
    public Object getAttributeValue(int id) {
        return getOwnValue(id);
    }


    @Override
    public void setAttribute(int id, Object value) {
        setValue(id, value);
    }


    /**
     * Returns the shared static map itself, so any change made through it affects every instance,
     * createStyle and resetAll included.
     */
    @Override
    public SortedArrayMap getAttributeMap() {
        return indexMap;
    }


    /**
     * Every instance, DEFAULT included, falls back to the same static DEFAULT.
     */
    @Override
    protected PropertyCollection getDefaults() {
        return DEFAULT;
    }


    /** The value set on this instance, or null. */
    Object getOwnValue(int key) {
        return getObject(key);
    }


    /**
     * Same lookup as getOwnValue and getValueOrNull, with no fallback to DEFAULT.
     */
    Object getRawValue(int key) {
        return getObject(key);
    }


    /** The value set on this instance, else the one in DEFAULT, else null. */
    Object getValue(int key) {
        Object value = getObject(key);
        return value != null ? value : getDefaults().getObject(key);
    }


    /**
     * Same as getValue and peekValue, with the DEFAULT fallback.
     */
    Object getProperty(int key) {
        return getValue(key);
    }


    Object getValueOrNull(int key) {
        return getObject(key);
    }


    Object peekValue(int key) {
        return getValue(key);
    }


    void putValue(int key, Object value) {
        setValue(key, value);
    }


    void setProperty(int key, Object value) {
        setValue(key, value);
    }


    void setIntProperty(int key, int value) {
        setValue(key, Integer.valueOf(value));
    }


    /**
     * hasValue, hasProperty and isSpecified all call containsKey, unlike hasMargin and hasOffset,
     * which also require a nonzero value.
     */
    boolean hasValue(int key) {
        return containsKey(key);
    }


    boolean hasProperty(int key) {
        return containsKey(key);
    }


    boolean isSpecified(int key) {
        return containsKey(key);
    }


    void removeValue(int key) {
        removeKey(key);
    }


    void clearValues() {
        clearAttributes();
    }


    /**
     * Clears every value but the one under key, so that properties read next (a change's old
     * table or row properties) stand alone beside it.
     */
    void setFlag(int key) {
        retainAttributes(new int[] { key });
    }


    /**
     * Gives DEFAULT's value, or null for a key the static initializer never set, such as 5101 or
     * 5106.
     */
    static Object getDefaultValue(int key) {
        return DEFAULT.getValue(key);
    }


    /**
     * getFirstAt reads only this instance's value, while getSecondAt and getThirdAt both fall back
     * to DEFAULT.
     */
    @Override
    public Object getFirstAt(int key) {
        return getOwnValue(key);
    }


    @Override
    public Object getSecondAt(int key) {
        return getValue(key);
    }


    @Override
    public Object getThirdAt(int key) {
        return peekValue(key);
    }


    /**
     * TableStyle does not override setValue, so this call behaves like setValue here.
     */
    @Override
    public void setAt(int key, Object value) {
        super.setValue(key, value);
    }


    @Override
    public void clearAll() {
        clearValues();
    }


    /**
     * Delegates through clearAll and clearValues to clearAttributes.
     */
    @Override
    public void finish() {
        clearAll();
    }
}
