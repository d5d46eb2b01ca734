package com.zaldavan.style;

/**
 * A tab stop as laid out on a line, in points; synthetic stops are the default stops added past the
 * paragraph's own ones.
 */
class TabStop2 {
    /**
     * In points. synthetic is true for every stop TabStopCalculator adds itself, the
     * hanging-indent stop as well as the default stops.
     */
    private final double position;
    private final int alignment;
    private final int leader;
    private final boolean synthetic;

    TabStop2(double position, int alignment, int leader, boolean synthetic) {
        this.position = position;
        this.alignment = alignment;
        this.leader = leader;
        this.synthetic = synthetic;
    }

    double getPosition() {
        return position;
    }

    int getAlignment() {
        return alignment;
    }

    int getLeader() {
        return leader;
    }

    boolean isSynthetic() {
        return synthetic;
    }
}
