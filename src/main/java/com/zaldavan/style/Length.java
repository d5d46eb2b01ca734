package com.zaldavan.style;

/**
 * A length given in points or as a percentage of a reference size. A new Length is unspecified.
 */
class Length {
    private double value;
    private boolean percent;
    private boolean specified;

    Length() {
    }

    private Length(double value, boolean percent) {
        this.value = value;
        this.percent = percent;
        this.specified = true;
    }

    /**
     * Reads a number and a unit, "pt", "%" or empty for points. Returns null when the number
     * does not parse.
     */
    static Length fromParts(String number, String unit) {
        try {
            // Any unit other than "%", null included, is taken as points.
            return new Length(Double.parseDouble(number.trim()), "%".equals(unit));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean isSpecified(Length length) {
        // A null length counts as unspecified.
        return length != null && length.specified;
    }

    /**
     * The length in inches: a percentage of the reference size in inches, or points converted to
     * inches. An unspecified length keeps the reference size.
     */
    static float resolve(Length length, float referenceInches) {
        if (!isSpecified(length))
            return referenceInches;
        // For example, 50% of 8 inches is 4 inches, and 36 points is 36 / 72 = 0.5 inches.
        return length.percent ? (float) (referenceInches * length.value / 100) : (float) (length.value / 72);
    }

    Length copy() {
        // The specified flag is copied too, so a copy of an unspecified length stays unspecified.
        Length result = new Length();
        result.value = value;
        result.percent = percent;
        result.specified = specified;
        return result;
    }
}
