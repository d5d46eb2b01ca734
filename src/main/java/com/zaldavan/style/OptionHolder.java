package com.zaldavan.style;

/**
 * Base for typed property views. Every read goes through the ChartProperties fallback chain passed
 * in at construction.
 */
abstract class OptionHolder
{
    private ChartProperties store;

    OptionHolder(ChartProperties s) {
        store = s;
    }

    protected Object getProperty(int code) {
        return store.getValue(code);
    }

    protected Object getOption(int code) {
        return getProperty(code);
    }

    /** Whether the code holds a value of its own, not one from a parent or the defaults. */
    protected boolean hasOwnOption(int code) {
        return store.getOwnValue(code) != null;
    }
}
