/*
 * A single shared ConfigBase, built once when the class loads, that holds default values for keys
 * 0 to 6 and 9; getInstance always returns that same object.
 */
package com.zaldavan.style;

class OutlineDefaults extends ConfigBase
{

    private OutlineDefaults()
    {
        setValue(3, Integer.valueOf(2));
        setValue(6, Integer.valueOf(255));
        setValue(0, Double.valueOf(0.0));
        setValue(2, Integer.valueOf(0));
        setValue(4, Boolean.valueOf(false));
        setValue(5, new DashPatternStyle());
        setValue(1, Double.valueOf(0.0));
        setValue(9, new DefaultPaint());
    }

    static OutlineDefaults getInstance()
    {
        return instance;
    }

    private static OutlineDefaults instance = new OutlineDefaults();

}
