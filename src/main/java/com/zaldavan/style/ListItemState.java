/*
 * Mutable numbering state for one list level, addressed by its level index in the parent list's
 * definitions. Counting starts at 1 unless setStartValue changes it, so the last value used is
 * startValue + count - 1. getNode needs setParentList first, since parentList starts null.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class ListItemState {
    /**
     * Not set in the constructor, so active starts false, number starts 0 and contentBox starts
     * null.
     */
    private boolean active;
    private boolean flagged;
    /**
     * Fixed at construction; it is the only field without a setter.
     */
    private int nodeIndex;
    private int count;
    private int startValue;
    private int markerIndex;
    private int number;
    private String markerPrefix;
    private String markerText;
    private ListStyleType markerStyle;
    private ListStyleType pendingStyle;
    private Glyph parentList;
    private PropertyMatcher contentBox;

    ListItemState(int nodeIndex) {
        this.nodeIndex = nodeIndex;
        startValue = 1;
        flagged = false;
        parentList = null;
        markerStyle = null;
        markerIndex = 0;
        count = 0;
        pendingStyle = null;
        markerText = "";
        markerPrefix = "";
    }

    void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    /**
     * Dereferences parentList, so it throws until setParentList has been called with a non-null
     * list.
     */
    ListLevelStyle getNode() {
        return parentList.getDefinitions().getLevelAt(nodeIndex);
    }

    int getNodeIndex() {
        return nodeIndex;
    }

    /**
     * E.g. start 5 with 3 items counted gives 7; with count 0 it gives start - 1.
     */
    int getLastValue() {
        return startValue + count - 1;
    }

    boolean isFlagged() {
        return flagged;
    }

    void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    Glyph getParentList() {
        return parentList;
    }

    void setParentList(Glyph parentList) {
        this.parentList = parentList;
    }

    ListStyleType getMarkerStyle() {
        return markerStyle;
    }

    void setMarkerStyle(ListStyleType markerStyle) {
        this.markerStyle = markerStyle;
    }

    int getMarkerIndex() {
        return markerIndex;
    }

    void setMarkerIndex(int markerIndex) {
        this.markerIndex = markerIndex;
    }

    int getCount() {
        return count;
    }

    void setCount(int count) {
        this.count = count;
    }

    ListStyleType getPendingStyle() {
        return pendingStyle;
    }

    void setPendingStyle(ListStyleType pendingStyle) {
        this.pendingStyle = pendingStyle;
    }

    String getMarkerText() {
        return markerText;
    }

    void setMarkerText(String markerText) {
        this.markerText = markerText;
    }

    String getMarkerPrefix() {
        return markerPrefix;
    }

    void setMarkerPrefix(String markerPrefix) {
        this.markerPrefix = markerPrefix;
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * True once a non-empty prefix has been set; the constructor starts it empty.
     */
    boolean hasMarkerPrefix() {
        return !StringUtils2.equals(markerPrefix, "");
    }

    int getNumber() {
        return number;
    }

    void setNumber(int number) {
        this.number = number;
    }

    PropertyMatcher getContentBox() {
        return contentBox;
    }

    void setContentBox(PropertyMatcher contentBox) {
        this.contentBox = contentBox;
    }
}
