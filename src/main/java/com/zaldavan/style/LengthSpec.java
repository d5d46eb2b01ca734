package com.zaldavan.style;

/**
 * Specification of a length value with measurement mode. Immutable.
 */
class LengthSpec {
    /**
     * The numeric length value.
     */
    private double value;

    /**
     * The measurement mode.
     */
    private int mode;

    public LengthSpec(double value, int mode) {
        this.value = value;
        this.mode = mode;
    }

    /**
     * Computes the length dimension based on the specified available size.
     *
     * @param ou the border cursor providing available size
     * @return the appropriate computed dimension based on mode
     */
    public int compute(BorderProperties ou) {
        // Mode 1 doubles the percent value, mode 2 scales the available size, and any other mode
        // returns the available size.
        switch (mode) {
            case 1:
                // The value is truncated to int before the percent conversion.
                return (int) (new PercentValue2((int) getValue()).getPercent() * 2.0);

            case 2:
                return (int) (PercentUtils.emuToScale(getValue()) * ou.getSize());

            default:
                return ou.getSize();
        }
    }

    /**
     * Returns the measurement mode.
     *
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    public boolean isSizeFollowText() {
        return mode == 0;
    }

    public double getValue() {
        return value;
    }
}
