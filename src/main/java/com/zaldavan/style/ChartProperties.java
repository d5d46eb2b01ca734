/*
 * Stores chart style properties keyed by integer code and resolves each lookup along a chain. A
 * value set on this object comes first, then the value resolved by the parent, then a shared
 * static default. Parents are linked with setParent, so nested property sets inherit values
 * without copying them, while copyFrom merges only another set's own values.
 */
package com.zaldavan.style;

import imaging.DictStore;

class ChartProperties
{
    /**
     * Shared by all instances and filled once in the static block. The boxed type of each default
     * (Double, Boolean, Integer or String) is what callers cast to; ShapeSpec casts to Boolean and
     * Integer, for example. A value set for a code should therefore keep the type of its default.
     */
    private static DictStore defaults = new DictStore();

    static {
        defaults.put(0, (double) 90);
        defaults.put(1, true);
        defaults.put(2, true);
        defaults.put(3, 0);
        defaults.put(4, -Double.MAX_VALUE);
        defaults.put(5, false);
        defaults.put(6, 0);
        defaults.put(7, false);
        defaults.put(8, false);
        defaults.put(10, false);
        defaults.put(11, false);
        defaults.put(12, 0);
        defaults.put(13, false);
        defaults.put(14, Double.NaN);
        defaults.put(15, "");
        defaults.put(16, Double.NaN);
        defaults.put(17, Double.NaN);
        defaults.put(18, false);
        defaults.put(19, Double.NaN);
        defaults.put(20, "");
        defaults.put(21, 100);
        defaults.put(22, false);
        defaults.put(23, (double) 0);
        defaults.put(24, true);
        defaults.put(25, 0);
        defaults.put(26, Double.NaN);
        defaults.put(27, -1);
        defaults.put(28, false);
        defaults.put(29, 0);
        defaults.put(30, 0);
        defaults.put(31, 12);
        defaults.put(32, false);
        defaults.put(33, false);
        defaults.put(34, false);
        defaults.put(35, Double.NaN);
        defaults.put(36, false);
        defaults.put(37, Double.NaN);
        defaults.put(38, Double.NaN);
        defaults.put(39, 0);
        defaults.put(40, 0);
        defaults.put(41, false);
        defaults.put(42, 0);
        defaults.put(43, false);
        defaults.put(44, false);
        defaults.put(45, false);
        defaults.put(46, 0);
        defaults.put(47, false);
        defaults.put(48, 0);
        defaults.put(49, 0);
        defaults.put(50, 0);
        defaults.put(51, false);
        defaults.put(52, Double.NaN);
        defaults.put(53, 0);
        defaults.put(54, 0);

        defaults.put(55, Double.NaN);
        defaults.put(56, false);
        defaults.put(57, false);
        defaults.put(58, false);
        defaults.put(59, true);
        defaults.put(60, false);
        defaults.put(61, false);
        defaults.put(62, 0);
        defaults.put(63, 0);
        defaults.put(64, false);
        defaults.put(65, true);
        defaults.put(66, (double)0);
    }

    private ChartProperties parent;
    private DictStore values;
    void setParent(ChartProperties parent){
        this.parent = parent;
    }
    ChartProperties(){
        values = new DictStore();
    }

    /**
     * Returns only this object's value, ignoring the parent and the defaults; OptionHolder uses it
     * to tell an explicit setting from an inherited one.
     */
    Object getOwnValue(int code){
        return values.get(code);
    }

    /**
     * Walks the whole parent chain before it falls back to the defaults. Example: with code 21 set
     * nowhere the result is 100, but if a parent sets it to 50 the result is 50.
     */
    Object getValue(int code){
        var obj = getOwnValue(code);
        if (obj!= null) return obj;
        if (parent != null) return parent.getValue(code);
        return defaults.get(code);
    }

    /**
     * Stores the value on this object only, so it shadows the parent and the default for this
     * object and for any children that use it as their parent.
     */
    void set(int code, Object value) {
        values.put(code, value);
    }

    /** Takes every value that the other sets itself; the parent and the values it lacks stay. */
    void copyFrom(ChartProperties other) {
        for (DictStore.IntIterator it = other.values.iterator(); it.moveNext();)
            values.put(it.key(), it.value());
    }


}
