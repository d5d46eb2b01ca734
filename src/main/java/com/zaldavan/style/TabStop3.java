/*
 * A value object for a tab stop: the constructor stores a position, a leader label and five flags,
 * and equals and hashCode cover all eight fields, including the hidden flag set afterwards.
 */
package com.zaldavan.style;

import imaging.Conversions;
import imaging.StringUtils2;

class TabStop3 {
    boolean isTab;
    int position;
    boolean hasLeader;
    String label;
    boolean barred;
    boolean hanging;
    boolean relative;
    private boolean hidden;

    TabStop3(int value, int stopPosition, String stopLead, boolean relativePosition, boolean usePrecedingLeader, boolean precedingPosition, boolean precedingLeader) {
        // Only value 12803, the 0x3203 that FieldTypes.isTab tests, marks a tab.
        isTab = value == 12803;
        position = stopPosition;
        label = stopLead;
        // The parameters are assigned in order to hasLeader, barred, hanging and relative,
        // whatever their names.
        hasLeader = relativePosition;
        barred = usePrecedingLeader;
        hanging = precedingPosition;
        relative = precedingLeader;
    }

    boolean isHidden() {
        return hidden;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof TabStop3))
            return false;
        if (this == other)
            return true;
        TabStop3 that = (TabStop3) other;
        return isTab == that.isTab &&
                position == that.position &&
                hasLeader == that.hasLeader &&
                StringUtils2.equals(that.label, label) &&
                barred == that.barred &&
                hanging == that.hanging &&
                relative == that.relative &&
                isHidden() == that.isHidden();
    }

    @Override
    public int hashCode() {
        // Java precedence makes this (flags weighted 1 to 32 plus label hash × 203) XOR (0x65 +
        // position × 397); label must not be null here.
        return Conversions.toInt(isTab) + Conversions.toInt(hasLeader) * 2 + Conversions.toInt(barred) * 4 +
                Conversions.toInt(hanging) * 8 +
                Conversions.toInt(isHidden()) * 16 +
                Conversions.toInt(relative) * 32 + label.hashCode() * 203 ^ 0x65 + position * 397;
    }
}
