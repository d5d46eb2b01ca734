/*
 * Data for one tab stop; the double constructors and getPosition route the position through
 * Units.pointsToTwips and twipsToPoints, while the package-private members read and write the raw
 * int.
 */
package com.zaldavan.style;

import imaging.Units;

/**
 * Plain data for one tab stop. The position is kept as an int in internal units; the public API
 * converts to and from doubles.
 */
public class TabStop implements Cloneable {
    /**
     * The three LongPoint fields are public, set by no constructor here, and ignored by sameAs.
     */
    public LongPoint leftValue;

    public LongPoint rightValue;

    public int alignment;

    public LongPoint barValue;

    public int position;

    /**
     * Leaves position, alignment and leader at zero.
     */
    TabStop() {}

    private int leader;
    private int tabFlags;
    private boolean selected;
    private boolean enabled;

    public TabStop(double position) {
        // Alignment and leader default to 0.
        this(position, 0, 0);
    }

    public TabStop(double position, int alignment, int leader) {
        this(Units.pointsToTwips(position), alignment, leader);
    }

    TabStop(int position, int alignment, int leader) {
        this.position = position;
        this.alignment = alignment;
        this.leader = leader;
    }

    TabStop copy() {
        // The clone is shallow, so the copy shares the leftValue, rightValue and barValue objects
        // with the original.
        return (TabStop) cloneInternal();
    }

    boolean sameAs(TabStop tabStop) {
        // Compares position, alignment, leader, tabFlags and selected; enabled and the LongPoint
        // fields are not compared.
        return position == tabStop.position &&
                alignment == tabStop.alignment &&
                leader == tabStop.leader &&
                tabFlags == tabStop.tabFlags &&
                selected == tabStop.selected;
    }

    public double getPosition() {
        return Units.twipsToPoints(position);
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }

    public int getLeader() {
        return leader;
    }

    public void setLeader(int value) {
        leader = value;
    }

    public boolean isClear() {
        // Depends only on alignment, so a cleared tab still carries its position and leader.
        return alignment == TabAlignment.CLEAR;
    }

    int getRawPosition() {
        return position;
    }

    /**
     * A tab already in a TabStopMap stays under the key it had when it was added.
     */
    void setRawPosition(int value) {
        position = value;
    }

    int getTabFlags() {
        return tabFlags;
    }

    void setTabFlags(int value) {
        tabFlags = value;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean value) {
        selected = value;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean value) {
        enabled = value;
    }

    protected Object cloneInternal() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
