/*
 * Wraps an ItemList as typed accessors, each reading or writing one fixed integer key through
 * getProperty and setProperty. Getters cast the stored object to Boolean or Integer, so a value of
 * another type under that key fails at the cast. The percent accessors convert between a 0 to 100
 * double and a stored integer count of tenths.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;

class ShapeHandles
{
    private ItemList store;
     static ArgbColor defaultUnit = ArgbColor.GRAY;

     ShapeHandles(ItemList store)
    {
        this.store = store;
    }

     boolean isAutoSize()
    {
        return (Boolean) getProperty(948);
    }

     void setAutoSize(boolean value)
    {
        setProperty(948, value);
    }

     boolean isVisible()
    {
        return (Boolean) getProperty(947);
    }

     void setVisible(boolean value)
    {
        setProperty(947, value);
    }

     void setLocked(boolean value)
    {
        setProperty(946, value);
    }

     int getRotation()
    {
        return (Integer) getProperty(916);
    }

     void setRotation(int value)
    {
        setProperty(916, value);
    }

     double getPercent()
    {
        return toPercent((Integer) getProperty(915));
    }

     void setPercent(double value)
    {
        setPercentInternal(value, true);
    }

     void setPercentLenient(double value)
    {
        setPercentInternal(value, false);
    }

    private void setPercentInternal(double value, boolean strict)
    {
        // The result of checkRange replaces value, with strict passed as true by setPercent and
        // false by setPercentLenient.
        value = Checks.checkRange(value, 0.0, 0.0, 100.0, 100.0, strict, "percent");

        setProperty(915, toTenths(value));
    }

    // The stored value is kept in tenths of a percent.
    private static double toPercent(int value)
    {
        return ((double) value) / 10;
    }

    private static int toTenths(double value)
    {
        // Truncates toward zero, so 12.34 becomes 123 tenths and reads back as 12.3.
        return (int) (value * 10.0);
    }

    private Object getProperty(int key)
    {
        return store.takeItemAt(key);
    }

    private void setProperty(int key, Object value)
    {
        store.setItemAt(key, value);
    }
}
