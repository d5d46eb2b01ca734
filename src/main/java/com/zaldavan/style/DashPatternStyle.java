/*
 * Pen style applier keyed by an integer dash style. Ids 0 to 4 pass through as the pen's preset
 * dash with the same number, ids 5 to 10 set one of six fixed dash arrays, and any other id throws
 * IllegalArgumentException. The level is fixed at 1 and feeds hashCode.
 */
package com.zaldavan.style;

import imaging.Pen;

/**
 * Applies a dash style id to a pen, either as a preset dash or as a dash pattern.
 */
class DashPatternStyle extends AbstractStyleApplier {
    /**
     * Static arrays shared by every instance; the long variants use 8 where their short
     * counterparts use 4.
     */
    private static float[] dashDot = new float[]{4.0f, 3.0f, 1.0f, 3.0f};
    private static float[] dash = new float[]{4.0f, 3.0f};
    private static float[] dot = new float[]{1.0f, 3.0f};
    private static float[] lgDashDotDot = new float[]{8.0f, 3.0f, 1.0f, 3.0f, 1.0f, 3.0f};
    private static float[] lgDashDot = new float[]{8.0f, 3.0f, 1.0f, 3.0f};
    private static float[] lgDash = new float[]{8.0f, 3.0f};
    /**
     * Defaults to 0, so a fresh instance applies preset dash 0.
     */
    private int dashStyle = 0;

    @Override
    void apply(Pen pen) {
        switch (getDashStyle()) {
            case 0:
                pen.setPresetDash(0);
                return;
            case 1:
                pen.setPresetDash(1);
                return;
            case 2:
                pen.setPresetDash(2);
                return;
            case 3:
                pen.setPresetDash(3);
                return;
            case 4:
                pen.setPresetDash(4);
                return;
            case 5:
                pen.setDashPattern(dot);
                return;
            case 6:
                pen.setDashPattern(dash);
                return;
            case 7:
                pen.setDashPattern(lgDash);
                return;
            case 8:
                pen.setDashPattern(dashDot);
                return;
            case 9:
                pen.setDashPattern(lgDashDot);
                return;
            case 10:
                pen.setDashPattern(lgDashDotDot);
                return;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int hashCode() {
        // With the level fixed at 1, style 6 hashes to 7 and style 7 hashes to 6.
        return getLevel() ^ getDashStyle();
    }

    int getDashStyle() {
        return dashStyle;
    }

    void setDashStyle(int value) {
        dashStyle = value;
    }

    @Override
    int getLevel() {
        return 1;
    }
}
