/*
 * Holds a section's layout settings: a property container, a list of column ranges, a count, a
 * limit, a name, a writing mode and several flags. Column entries are IntRange objects whose max
 * stays Integer.MIN_VALUE until set, and allDefined and sumWidths both treat that value as
 * unknown. Every flag starts false and limit starts at the same Integer.MIN_VALUE sentinel.
 */
package com.zaldavan.style;

class SectionStyle extends InheritingStyle
{
    private StylesContainer properties;
    private int total;
    /**
     * Raw list; every element must be an IntRange, or the loops in allDefined and sumWidths throw
     * ClassCastException.
     */
    private java.util.ArrayList columns;
    private int limit;
    private String sectionName;
    private boolean visible;
    private boolean wrap;
    private boolean keepTogether;
    private boolean protect;
    private boolean locked;
    private String writingMode;
    
    SectionStyle() {
        this.properties = new StylesContainer();
        this.columns = new java.util.ArrayList();
        this.limit = Integer.MIN_VALUE;
        this.visible = false;
        this.wrap = false;
        this.keepTogether = false;
        this.protect = false;
        this.locked = false;
    }
    
    /**
     * True for an empty list; false as soon as one column still has the unset max.
     */
    boolean allDefined() {
        for (final IntRange range : (Iterable<IntRange>)this.columns) {
            if (range.getMax() == Integer.MIN_VALUE) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Adds up the max of every column, e.g. maxes 100 and 250 give 350. One unset column makes the
     * whole result Integer.MIN_VALUE, and an empty list gives 0.
     */
    int sumWidths() {
        int sum = 0;
        for (final IntRange range : (Iterable<IntRange>)this.columns) {
            if (range.getMax() == Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }
            sum += range.getMax();
        }
        return sum;
    }
    
    String getSectionName() {
        return this.sectionName;
    }
    
    void setSectionName(final String sectionName) {
        this.sectionName = sectionName;
    }
    
    /**
     * The count is kept in the field named total.
     */
    int getCount() {
        return this.total;
    }
    
    void setCount(final int total) {
        this.total = total;
    }
    
    boolean isVisible() {
        return this.visible;
    }
    
    void setVisible(final boolean visible) {
        this.visible = visible;
    }
    
    int getLimit() {
        return this.limit;
    }
    
    void setLimit(final int limit) {
        this.limit = limit;
    }
    
    StylesContainer getProperties() {
        return this.properties;
    }
    
    /**
     * Returns the list itself, so callers add or remove columns by changing it.
     */
    java.util.ArrayList getColumns() {
        return this.columns;
    }
    
    boolean isWrap() {
        return this.wrap;
    }
    
    void setWrap(final boolean wrap) {
        this.wrap = wrap;
    }
    
    boolean isKeepTogether() {
        return this.keepTogether;
    }
    
    void setKeepTogether(final boolean keepTogether) {
        this.keepTogether = keepTogether;
    }
    
    boolean isProtect() {
        return this.protect;
    }
    
    void setProtect(final boolean protect) {
        this.protect = protect;
    }
    
    boolean isLocked() {
        return this.locked;
    }
    
    void setLocked(final boolean locked) {
        this.locked = locked;
    }

    /**
     * The style:writing-mode as read, e.g. "lr-tb" or "rl-tb"; null until set.
     */
    String getWritingMode() {
        return this.writingMode;
    }

    void setWritingMode(final String writingMode) {
        this.writingMode = writingMode;
    }
}
