/*
 * Manages a shape's text columns through its property store: count, equal width, spacing and
 * separator are slots keyed by id. Slot 2380 holds a per-column SpanList that is resized whenever
 * the count is written. Reads prefer a set slot and otherwise fall back to takeSlotAt.
 */
package com.zaldavan.style;

import imaging.Units;

public class TextColumns {

    private ShapeProperties shape;

    TextColumns(ShapeProperties shape) {
        this.shape = shape;
    }

    public void setCount(int newCount) {
        // Accepts 1 through 45 inclusive; 0 or 46 throws before anything is stored.
        if (newCount < 1 || newCount > 45) {
            throw new IllegalArgumentException("Parameter name: newCount");
        }
        writeProperty(2350, Integer.valueOf(newCount));
    }

    public boolean isEqualWidth() {
        return ((Boolean) readProperty(2360)).booleanValue();
    }

    public void setEqualWidth(boolean value) {
        writeProperty(2360, Boolean.valueOf(value));
    }

    public double getSpacing() {
        return Units.intToPoints(((Integer) readProperty(2370)).intValue());
    }

    public void setSpacing(double value) {
        writeProperty(2370, Integer.valueOf(Units.pointsToTwips(value)));
    }

    public double getColumnWidth() {
        // Splits the width minus the gaps evenly: width 400 with spacing 20 and 3 columns gives
        // (400 − 40) / 3 = 120.
        return (shape.getVisualWidth() - getSpacing() * (double) (getCount() - 1)) / (double) getCount();
    }

    public boolean isSeparator() {
        return ((Boolean) readProperty(2060)).booleanValue();
    }

    public void setSeparator(boolean value) {
        shape.getPropertyStore().putSlot(2060, value);
    }

    public int getCount() {
        return readCount();
    }

    public Spacing2 getColumn(int index) {
        SpanList columns = getColumnLayout();
        return columns.get(index);
    }

    private Object readProperty(int id) {
        Object value = shape.getPropertyStore().getSlotAt(id);
        // A null slot counts as unset, so the takeSlotAt fallback is used.
        if (null != value) {
            return value;
        } else {
            return shape.getPropertyStore().takeSlotAt(id);
        }
    }

    private int readCount() {
        return ((Integer) readProperty(2350)).intValue();
    }

    private void writeCount(int newCount) {
        shape.getPropertyStore().putSlot(2350, newCount);
    }

    private SpanList getColumnLayout() {
        // Created lazily at the current count and stored back, so later calls return the same
        // list.
        SpanList spans = (SpanList) shape.getPropertyStore().getSlotAt(2380);
        if (null == spans) {
            spans = new SpanList();
            spans.resize(readCount());
            shape.getPropertyStore().putSlot(2380, spans);
        }
        return spans;
    }

    private void writeProperty(int id, Object value) {
        if (id == 2350) {
            // Changing the column count also resizes the per-column layout.
            int newCount = ((Integer) value).intValue();
            // The count is written before the layout is fetched, so a layout created here already
            // starts at the new count.
            writeCount(newCount);
            getColumnLayout().resize(newCount);
            return;
        }
        shape.getPropertyStore().putSlot(id, value);
    }
}
