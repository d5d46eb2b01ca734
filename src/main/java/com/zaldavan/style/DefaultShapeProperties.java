package com.zaldavan.style;

/**
 * The default values of the shape properties.
 *
 */
class DefaultShapeProperties extends ConfigBase {

    /**
     * The singleton instance of this class.
     */
    private static DefaultShapeProperties DEFAULTS = new DefaultShapeProperties();

    /**
     * Private constructor for the default template object instance.
     */
    private DefaultShapeProperties() {

        // The codes match the MarkerSettings accessors: 0 stroke width, 1 stroke alpha, 2 stroke
        // dash, 3 shadowed, 4 opacity, 5 hidden, 6 blur, 7 locked, 8 offset x, 9 offset y, 10
        // flipped. Each value's type must match the cast in its getter, or that getter throws
        // ClassCastException.
        this.setValue(
                0,
                Integer.valueOf(0));

        this.setValue(
                1,
                Integer.valueOf(0));

        this.setValue(
                2,
                Integer.valueOf(914400));

        this.setValue(
                3,
                Boolean.valueOf(true));

        this.setValue(
                4,
                Integer.valueOf(3));

        this.setValue(
                5,
                Boolean.valueOf(false));

        this.setValue(
                6,
                Integer.valueOf(0));

        this.setValue(
                7,
                Boolean.valueOf(false));

        this.setValue(
                8,
                Integer.valueOf(0));

        this.setValue(
                9,
                Integer.valueOf(0));

        this.setValue(
                10,
                Boolean.valueOf(false));

        // Codes 12 to 14 are the start arrow, end arrow and effect list in MarkerSettings. Code 11
        // and codes 15 to 18 get no default.
        this.setValue(
                12,
                new ScaleSetting());

        this.setValue(
                13,
                new ShapeProperties3());

        this.setValue(
                14,
                new ShapeProperties3());

    }

    /**
     * Get the one and only instance of default shape properties.
     *
     * @return The default shape properties.
     */
    static DefaultShapeProperties getDefaults() {

        // Return the singleton properties object.
        return DEFAULTS;

    }

}
