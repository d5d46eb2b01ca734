package com.amazon.render.model.content.type;

/**
 * Units of a measure, each with the suffix that CSS and SVG write after the number.
 */
public enum Unit {
    UNIT_PX("px"),
    UNIT_PT("pt"),
    UNIT_EM("em"),
    UNIT_EX("ex"),
    UNIT_PERCENT("%");

    private final String suffix;

    Unit(String suffix) {
        this.suffix = suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * @return the unit written with the given suffix, or null when none is
     */
    public static Unit forSuffix(String suffix) {
        // Case is ignored, so "PX" finds UNIT_PX. An empty or null suffix finds no unit.
        for (Unit unit : values()) {
            if (unit.suffix.equalsIgnoreCase(suffix)) {
                return unit;
            }
        }
        return null;
    }
}
