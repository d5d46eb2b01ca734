package com.zaldavan.style;

/**
 * Default values for the keyed properties of ChartValues.
 */
class DefaultPropertyTable extends ConfigBase {
    /**
     * This single shared table is the fallback layer that every ChartValues instance wraps.
     */
    private static DefaultPropertyTable instance = new DefaultPropertyTable();

    private DefaultPropertyTable() {
        super();
        put(0, "");
        put(1, Boolean.valueOf(false));
        put(2, Double.valueOf(0.0d));
        put(3, "");
        put(4, Integer.valueOf(0));
        put(5, Boolean.valueOf(false));
        put(6, Boolean.valueOf(false));
        put(7, Boolean.valueOf(false));
        put(8, new PercentValue2());
        put(9, Boolean.valueOf(false));
        put(10, "");
        put(11, Boolean.valueOf(false));
        put(12, Boolean.valueOf(false));
        // Key 13 is the only boolean key that defaults to true.
        put(13, Boolean.valueOf(true));
        // Key 14 starts at Integer.MIN_VALUE, so a stored angle of 0 differs from the default.
        put(14, Integer.valueOf(Integer.MIN_VALUE));
        put(15, new PercentValue2());
        put(16, Integer.valueOf(0));
        put(17, new PercentValue2(1800));
        put(18, Integer.valueOf(0));
        put(19, new DefaultPaint());
        put(20, new TextLabel());
        // Keys 21 to 25 default to null, which lets resolveFill fall through to the next key.
        put(21, null);
        put(22, null);
        put(23, null);
        put(24, null);
        put(25, null);
    }

    static DefaultPropertyTable getInstance() {
        return instance;
    }
}
