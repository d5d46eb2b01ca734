/*
 * Text run properties stored under integer keys 0 to 25, with typed getters and setters per key.
 * Reads take one of two paths: getRaw sees only values set on this run, while getValue also
 * consults the layers added by the constructor, copyFrom and attach. The boolean, underline and
 * strike getters resolve through the layers, whereas every object getter except getResolvedSize
 * reads only the run's own value. Optional extras and a dispatch handler sit beside the store.
 */
package com.zaldavan.style;

/**
 * Keyed property store layered over the values of DefaultPropertyTable.
 */
class ChartValues implements MathProps, Cloneable {
    /**
     * One static layer wrapping the shared default table; every instance adds it as its first
     * layer.
     */
    private static Copyable defaults = new PropertyStore2(DefaultPropertyTable.getInstance());
    private ConfigBase props = new ConfigBase();
    private EffectStack extras;
    private BorderProperties handler;

    ChartValues() {
        super();
        props.addLayer(defaults);
    }

    ChartValues copy() {
        // The clone shares every field by reference, so props and extras are replaced with their
        // own copies, while handler stays shared with the original.
        ChartValues copy = (ChartValues) cloneObject();
        copy.props = this.props.copy();
        if (extras != null) {
            copy.extras = this.extras.copy();
        }
        return copy;
    }

    void copyFrom(ChartValues source) {
        // Adds the source's store as a further lookup layer; nothing is written into this run's
        // own values.
        props.addLayer(new PropertyStore2(source.props));
    }

    ShapeDescriptor resolveFill() {
        // Tries the resolved fonts in the order latin (22), east asian (23), complex script (25),
        // symbol (24) and returns the first non-null one.
        ShapeDescriptor value = (ShapeDescriptor) getValue(22);
        if (value != null) {
            return value;
        }
        value = (ShapeDescriptor) getValue(23);
        if (value != null) {
            return value;
        }
        value = (ShapeDescriptor) getValue(25);
        if (value != null) {
            return value;
        }
        value = (ShapeDescriptor) getValue(24);
        if (value != null) {
            return value;
        }
        // Reached only when all four resolve to null; returns the run's own latin font value.
        return getLatinFont();
    }

    int getFlags() {
        // Bits: 1 bold, 2 italic, 4 any underline, 8 any strike. A bold, underlined run yields 5.
        int flags = 0;
        if (isBold()) {
            flags |= 1;
        }
        if (getUnderline() != 0) {
            flags |= 4;
        }
        if (isItalic()) {
            flags |= 2;
        }
        if (getStrike() != 0) {
            flags |= 8;
        }
        return flags;
    }

    void attach(ElementGroup shape, ListStyles styles) {
        // The binding reads the shape's list level style when it is built, so the shape's level
        // must be set before this call.
        props.addLayer(new ShapeBinding(shape, styles));
    }

    private void setRaw(int key, Object value) {
        props.setValue(key, value);
    }

    Object getRaw(int key) {
        // Reads only this run's own value, ignoring layers and defaults.
        return props.getLocalValue(key);
    }

    Object getValue(int key) {
        // Resolves the key through the store and its layers, so the default table answers where
        // nothing else sets it.
        return props.getValue(key);
    }

    /** The number of values set on this run itself (the layers below are not counted). */
    int getPropertyCount() {
        return props.getCount();
    }

    void dispatch(FontScheme scheme) {
        // Without a handler the call does nothing.
        if (handler != null) {
            PropertyConverter.applyProperties(this, handler, scheme);
        }
    }

    @Override
    public boolean isDml() {
        return true;
    }

    void setAltLanguage(String name) {
        setRaw(0, name);
    }

    boolean isBold() {
        // Resolved, so a run with no bold value of its own gets false from the default table.
        return ((Boolean) getValue(1)).booleanValue();
    }

    void setBold(boolean value) {
        setRaw(1, Boolean.valueOf(value));
    }

    double getBaseline() {
        // Reads only this run's own value, not the layers or defaults.
        return ((Double) getRaw(2)).doubleValue();
    }

    void setBaseline(double value) {
        setRaw(2, Double.valueOf(value));
    }

    void setBookmark(String title) {
        setRaw(3, title);
    }

    int getCaps() {
        return ((Integer) getRaw(4)).intValue();
    }

    void setCaps(int value) {
        setRaw(4, Integer.valueOf(value));
    }

    void setDirty(boolean value) {
        setRaw(5, Boolean.valueOf(value));
    }

    void setSpellingError(boolean value) {
        setRaw(6, Boolean.valueOf(value));
    }

    boolean isItalic() {
        return ((Boolean) getValue(7)).booleanValue();
    }

    void setItalic(boolean value) {
        setRaw(7, Boolean.valueOf(value));
    }

    PercentValue2 getKerning() {
        return (PercentValue2) getRaw(8);
    }

    void setKerning(PercentValue2 stroke) {
        setRaw(8, stroke);
    }

    void setKumimoji(boolean value) {
        setRaw(9, Boolean.valueOf(value));
    }

    void setLanguage(String desc) {
        setRaw(10, desc);
    }

    void setNoProof(boolean value) {
        setRaw(11, Boolean.valueOf(value));
    }

    void setNormalizeHeights(boolean value) {
        setRaw(12, Boolean.valueOf(value));
    }

    void setSmartTagClean(boolean value) {
        setRaw(13, Boolean.valueOf(value));
    }

    void setSmartTagId(int angle) {
        setRaw(14, Integer.valueOf(angle));
    }

    PercentValue2 getSpacing() {
        return (PercentValue2) getRaw(15);
    }

    void setSpacing(PercentValue2 percentage) {
        setRaw(15, percentage);
    }

    int getStrike() {
        return ((Integer) getValue(16)).intValue();
    }

    void setStrike(int value) {
        setRaw(16, Integer.valueOf(value));
    }

    PercentValue2 getSize() {
        return (PercentValue2) getRaw(17);
    }

    void setSize(PercentValue2 shadow) {
        setRaw(17, shadow);
    }

    /** The resolved size: this run's, a layer's below it, or the default table's. */
    PercentValue2 getResolvedSize() {
        return (PercentValue2) getValue(17);
    }

    /** Gives the run the size as its own value where it has none yet. */
    void setSizeIfNone(PercentValue2 size) {
        if (getRaw(17) == null) {
            setRaw(17, size);
        }
    }

    int getUnderline() {
        return ((Integer) getValue(18)).intValue();
    }

    void setUnderline(int value) {
        setRaw(18, Integer.valueOf(value));
    }

    ShapeFill getFill() {
        return (ShapeFill) getRaw(19);
    }

    void setFill(ShapeFill effects) {
        setRaw(19, effects);
    }

    TextLabel getTextStyle() {
        return (TextLabel) getRaw(20);
    }

    void setTextStyle(TextLabel style) {
        setRaw(20, style);
    }

    void setHighlight(FillSource paint) {
        setRaw(21, paint);
    }

    ShapeDescriptor getLatinFont() {
        return (ShapeDescriptor) getRaw(22);
    }

    void setLatinFont(ShapeDescriptor fill) {
        setRaw(22, fill);
    }

    ShapeDescriptor getEastAsianFont() {
        return (ShapeDescriptor) getRaw(23);
    }

    void setEastAsianFont(ShapeDescriptor fill) {
        setRaw(23, fill);
    }

    ShapeDescriptor getSymbolFont() {
        return (ShapeDescriptor) getRaw(24);
    }

    void setSymbolFont(ShapeDescriptor fill) {
        setRaw(24, fill);
    }

    ShapeDescriptor getComplexScriptFont() {
        return (ShapeDescriptor) getRaw(25);
    }

    void setComplexScriptFont(ShapeDescriptor fill) {
        setRaw(25, fill);
    }

    EffectStack getExtras() {
        // Created on first request, so a run that never asks for extras keeps none and copy skips
        // it.
        if (extras == null) {
            extras = new EffectStack();
        }
        return extras;
    }

    boolean isEmpty() {
        // Counts only this run's own values, like getPropertyCount.
        return props.getCount() == 0;
    }

    int size() {
        return props.getCount();
    }

    protected Object cloneObject() {
        try {
            // Cannot fail since the class implements Cloneable; the wrapper removes the checked
            // exception from callers.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Property layer taken from the list level style of the bound shape.
     */
    class ShapeBinding implements Copyable, Cloneable {
        private ConfigBase props;

        public ShapeBinding(ElementGroup shape, ListStyles styles) {
            // Picks the list level style matching the shape's level and shares that style's
            // default run store by reference; copy gives the binding its own.
            MarkerSettings pf = styles.getLevelStyle(shape.getShape3d().getLevel());
            this.props = pf.getDefaultRunProps().props;
        }

        @Override
        public PropertyOwner getValues() {
            return props;
        }

        @Override
        public Copyable copy() {
            ShapeBinding copy = (ShapeBinding) cloneObject();
            if (props != null) {
                copy.props = props.copy();
            }
            return copy;
        }

        protected Object cloneObject() {
            try {
                return clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
