/*
 * Single, eagerly created table of default values for keys 0 to 25, filled in the private
 * constructor and reached through getInstance.
 */
package com.zaldavan.style;

/**
 * Default values for the keyed properties of ChartValues.
 */
class DefaultPropertyTable extends ConfigBase {
    private static DefaultPropertyTable instance = new DefaultPropertyTable();

    private DefaultPropertyTable() {
        super();
        // Every key gets an entry, so the resolved getters of a run always have a default to fall
        // back on.
        setValue(0, "");
        setValue(1, Boolean.valueOf(false));
        setValue(2, Double.valueOf(0.0d));
        setValue(3, "");
        setValue(4, Integer.valueOf(0));
        setValue(5, Boolean.valueOf(false));
        setValue(6, Boolean.valueOf(false));
        setValue(7, Boolean.valueOf(false));
        setValue(8, new PercentValue2());
        setValue(9, Boolean.valueOf(false));
        setValue(10, "");
        setValue(11, Boolean.valueOf(false));
        setValue(12, Boolean.valueOf(false));
        setValue(13, Boolean.valueOf(true));
        setValue(14, Integer.valueOf(Integer.MIN_VALUE));
        setValue(15, new PercentValue2());
        setValue(16, Integer.valueOf(0));
        // Size defaults to a PercentValue2 built from 1800.
        setValue(17, new PercentValue2(1800));
        setValue(18, Integer.valueOf(0));
        setValue(19, new DefaultPaint());
        setValue(20, new TextLabel());
        // Highlight and the four font keys default to null, which lets resolveFill fall through
        // each font in turn.
        setValue(21, null);
        setValue(22, null);
        setValue(23, null);
        setValue(24, null);
        setValue(25, null);
    }

    static DefaultPropertyTable getInstance() {
        return instance;
    }
}
