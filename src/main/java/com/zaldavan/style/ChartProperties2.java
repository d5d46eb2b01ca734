/*
 * Stores text-body settings such as anchor, columns, rotation, overflow and wrap under fixed
 * integer keys in a ConfigBase, with the shared defaults as fallback. The object-valued parts
 * (layout, axis, grid, scene, shape and one more value) sit in separate fields. copy clones the
 * object and then copies each non-null part. copyFrom and applyTo let one instance become the
 * defaults beneath another's local values.
 */
package com.zaldavan.style;

class ChartProperties2 implements Cloneable {

    private ConfigBase properties;
    private CopyableBase axis;
    private NumericValue2 series;
    private PageMargins grid;
    private PresetTextWarp layout;
    private Scene3d legend;
    private Shape3d title;
    private boolean flatText;

    /**
     * Every instance starts with no local values and the shared static defaults beneath them, so
     * getters read defaults until a setter stores a value.
     */
    ChartProperties2() {
        properties = new ConfigBase();
        properties.setDefaults(defaults);
    }

    ChartProperties2 copy() {
        ChartProperties2 t = (ChartProperties2) cloneState();
        if (series != null) {
            t.series = series.copy();
        }
        if (layout != null) {
            t.layout = layout.copy();
        }
        if (axis != null) {
            t.axis = axis.copy();
        }
        if (legend != null) {
            t.legend = legend.copy();
        }
        if (title != null) {
            t.title = title.copy();
        }
        if (grid != null) {
            t.grid = grid.copy();
        }
        // properties is set in the constructor, so it needs no null check. The other fields stay
        // null in the copy when they are null here.
        t.properties = properties.copy();
        return t;
    }

    void copyFrom(ChartProperties2 c) {
        // c's values, wrapped in a new PropertyStore2, become the defaults here in place of those
        // set by the constructor; local values set on this instance are kept.
        properties.setDefaults(new PropertyStore2(c.properties));
    }

    /** Writes these values into target as its defaults; target's own values stay on top. */
    void applyTo(ChartProperties2 target) {
        target.copyFrom(this);
    }

    /**
     * ctx is the key of one property. Each getter and setter below uses one fixed key, e.g. 0 for
     * the anchor and 3 for the column count.
     */
    private void setValue(int ctx, Object v) {
        properties.setValue(ctx, v);
    }

    private Object getValue(int ctx) {
        return properties.getValue(ctx);
    }

    Object getRawValue(int ctx) {
        // Returns only a value set on this instance, not a default, so callers can tell an
        // explicit setting from an inherited one.
        return properties.getLocalValue(ctx);
    }

    void removeValue(int ctx) {
        properties.remove(ctx);
    }

    PresetTextWarp getLayout() {
        if (layout == null) {
            layout = new PresetTextWarp();
        }
        return layout;
    }

    void setPresetWarp(PresetTextWarp v) {
        layout = v;
    }

    CopyableBase getAxis() {
        // getAxis does not return null: a null field, including one stored by setAxis(null), is
        // replaced by an EmptyNodeStub.
        if (axis == null) {
            axis = new EmptyNodeStub();
        }
        return axis;
    }

    void setAxis(CopyableBase v) {
        axis = v;
    }

    Scene3d getScene3d() {
        // Unlike getLayout, getAxis and getGrid, getScene3d and getTitle create nothing and may
        // return null.
        return legend;
    }

    void setScene3d(Scene3d v) {
        legend = v;
    }

    Shape3d getTitle() {
        return title;
    }

    void setTitle(Shape3d v) {
        title = v;
    }

    PageMargins getGrid() {
        if (grid == null) {
            grid = new PageMargins();
        }
        return grid;
    }

    /** The insets of getGrid, in EMU. */
    imaging.Bounds getInsets() {
        // The grid is created empty if it is absent. Its margins go to Bounds.of in top, bottom,
        // right, left order.
        PageMargins m = getGrid();
        return imaging.Bounds.of((float) m.getMarginTop(), (float) m.getMarginBottom(),
                (float) m.getMarginRight(), (float) m.getMarginLeft());
    }

    /** A flat text body (a:flatTx) keeps the shape's 3-D effects off its text. */
    boolean skipsEffects() {
        return flatText;
    }

    void setFlatText(boolean value) {
        flatText = value;
    }

    int getAnchor() {
        // The cast unboxes, so a missing value under key 0 throws NullPointerException, and a
        // non-Integer value throws ClassCastException.
        return (Integer) getValue(0);
    }

    void setAnchor(int value) {
        setValue(0, Integer.valueOf(value));
    }

    boolean isAnchorCentered() {
        return (Boolean) getValue(1);
    }

    void setAnchorCentered(boolean value) {
        setValue(1, Boolean.valueOf(value));
    }

    void setCompatibleLineSpacing(boolean value) {
        setValue(14, Boolean.valueOf(value));
    }

    void setForceAntiAlias(boolean value) {
        setValue(5, Boolean.valueOf(value));
    }

    void setFromWordArt(boolean value) {
        setValue(6, Boolean.valueOf(value));
    }

    int getHorizontalOverflow() {
        return (Integer) getValue(10);
    }

    void setHorizontalOverflow(int value) {
        setValue(10, Integer.valueOf(value));
    }

    int getColumnCount() {
        return (Integer) getValue(3);
    }

    void setColumnCount(int value) {
        // Column counts below 1 are stored as 1, e.g. 0 or -3 both store 1.
        setValue(3, Integer.valueOf(value < 1 ? 1 : value));
    }

    Angle getRotation() {
        return (Angle) getValue(8);
    }

    void setRotation(Angle value) {
        setValue(8, value);
    }

    int getColumnDirection() {
        return (Integer) getValue(4);
    }

    void setRightToLeftColumns(int value) {
        // Writes key 4, which getColumnDirection reads back.
        setValue(4, Integer.valueOf(value));
    }

    int getColumnSpacing() {
        return (Integer) getValue(9);
    }

    void setColumnSpacing(int value) {
        setValue(9, Integer.valueOf(value));
    }

    boolean isSpaceFirstLastParagraph() {
        return (Boolean) getValue(2);
    }

    void setSpaceFirstLastParagraph(boolean value) {
        setValue(2, Boolean.valueOf(value));
    }

    boolean getUpright() {
        return (Boolean) getValue(7);
    }

    void setUpright(boolean value) {
        setValue(7, Boolean.valueOf(value));
    }

    int getVerticalType() {
        return (Integer) getValue(12);
    }

    void setVertical(int v) {
        setValue(12, Integer.valueOf(v));
    }

    int getOverflowBehavior() {
        return (Integer) getValue(11);
    }

    void setVerticalOverflow(int value) {
        // Writes key 11, which getOverflowBehavior reads back. Likewise setVertical feeds
        // getVerticalType and setWrap feeds getWrapType.
        setValue(11, Integer.valueOf(value));
    }

    int getWrapType() {
        return (Integer) getValue(13);
    }

    void setWrap(int value) {
        setValue(13, Integer.valueOf(value));
    }

    protected Object cloneState() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Shared by every instance as the fallback store.
     */
    private static Copyable defaults;

    static
    {
        // Built once when the class loads, which happens before any constructor runs, so defaults
        // is already set when the constructor uses it.
        defaults = new PropertyStore2(DefaultSettings.getInstance());
    }
}
