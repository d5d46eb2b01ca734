package com.zaldavan.style;

/**
 * Keyed property store layered over the values of DefaultPropertyTable.
 */
class ChartValues implements MathProps, Cloneable {
    /**
     * All instances share this as their lowest layer.
     */
    private static Copyable defaults = new PropertyStore2(DefaultPropertyTable.getInstance());
    private ConfigBase props = new ConfigBase();
    private EffectStack extras;
    private BorderProperties handler;

    ChartValues() {
        super();
        // The defaults layer is added on construction, before any value is set.
        props.addLayer(defaults);
    }

    ChartValues copy() {
        // clone is shallow. Props and extras are copied below, but handler stays shared with the
        // original.
        ChartValues copy = (ChartValues) cloneObject();
        copy.props = (ConfigBase) this.props.copy();
        if (extras != null) {
            // Extras is copied only if it was created; otherwise the copy creates its own on first
            // getExtras.
            copy.extras = this.extras.copy();
        }
        return copy;
    }

    void copyFrom(ChartValues source) {
        // Adds the source's values as another layer instead of copying keys one by one.
        props.addLayer(new PropertyStore2(source.props));
    }

    /**
     * The lookup order is key 22, 23, 25, then 24, and the first non-null value wins. If all four
     * are null, the raw value of key 22 is returned.
     */
    ShapeDescriptor resolveFill() {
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
        return getPrimaryFill();
    }

    int getFlags() {
        // Bit 1 means enabled, 2 selected, 4 a non-zero alignment and 8 a non-zero rotation. For
        // example, enabled with rotation 90 gives 9.
        int flags = 0;
        if (isEnabled()) {
            flags |= 1;
        }
        if (getAlignment() != 0) {
            flags |= 4;
        }
        if (isSelected()) {
            flags |= 2;
        }
        if (getRotation() != 0) {
            flags |= 8;
        }
        return flags;
    }

    void setBinding(ElementGroup shape, ListStyles styles) {
        // The binding adds the shape's list level properties as a further layer.
        props.addLayer(new ShapeBinding(shape, styles));
    }

    private void setRaw(int key, Object value) {
        props.setValue(key, value);
    }

    private Object getRaw(int key) {
        return props.getLocalValue(key);
    }

    Object getValue(int key) {
        return props.getValue(key);
    }

    void dispatch(FontScheme scheme) {
        // Does nothing while no handler is set.
        if (handler != null) {
            PropertyConverter.applyProperties(this, handler, scheme);
        }
    }

    @Override
    public boolean isDml() {
        return true;
    }

    void setName(String name) {
        setRaw(0, name);
    }

    boolean isEnabled() {
        return ((Boolean) getRaw(1)).booleanValue();
    }

    void setEnabled(boolean value) {
        setRaw(1, Boolean.valueOf(value));
    }

    double getOpacity() {
        return ((Double) getRaw(2)).doubleValue();
    }

    void setOpacity(double value) {
        setRaw(2, Double.valueOf(value));
    }

    void setTitle(String title) {
        setRaw(3, title);
    }

    int getWeight() {
        return ((Integer) getRaw(4)).intValue();
    }

    void setWeight(int value) {
        setRaw(4, Integer.valueOf(value));
    }

    void setLocked(boolean value) {
        setRaw(5, Boolean.valueOf(value));
    }

    void setHidden(boolean value) {
        setRaw(6, Boolean.valueOf(value));
    }

    boolean isSelected() {
        return ((Boolean) getRaw(7)).booleanValue();
    }

    void setSelected(boolean value) {
        setRaw(7, Boolean.valueOf(value));
    }

    PercentValue2 getStroke() {
        return (PercentValue2) getRaw(8);
    }

    void setStroke(PercentValue2 stroke) {
        setRaw(8, stroke);
    }

    void setAntiAlias(boolean value) {
        setRaw(9, Boolean.valueOf(value));
    }

    void setDescription(String desc) {
        setRaw(10, desc);
    }

    void setInteractive(boolean value) {
        setRaw(11, Boolean.valueOf(value));
    }

    void setFixed(boolean value) {
        setRaw(12, Boolean.valueOf(value));
    }

    void setVisible(boolean value) {
        setRaw(13, Boolean.valueOf(value));
    }

    void setAngle(int angle) {
        setRaw(14, Integer.valueOf(angle));
    }

    PercentValue2 getOutline() {
        return (PercentValue2) getRaw(15);
    }

    void setOutline(PercentValue2 percentage) {
        setRaw(15, percentage);
    }

    int getRotation() {
        return ((Integer) getRaw(16)).intValue();
    }

    void setRotation(int value) {
        setRaw(16, Integer.valueOf(value));
    }

    PercentValue2 getShadow() {
        return (PercentValue2) getRaw(17);
    }

    void setShadow(PercentValue2 shadow) {
        setRaw(17, shadow);
    }

    int getAlignment() {
        return ((Integer) getRaw(18)).intValue();
    }

    void setAlignment(int value) {
        setRaw(18, Integer.valueOf(value));
    }

    ShapeFill getEffects() {
        return (ShapeFill) getRaw(19);
    }

    void setEffects(ShapeFill effects) {
        setRaw(19, effects);
    }

    TextLabel getTextStyle() {
        return (TextLabel) getRaw(20);
    }

    void setTextStyle(TextLabel style) {
        setRaw(20, style);
    }

    void setPaint(FillSource paint) {
        setRaw(21, paint);
    }

    ShapeDescriptor getPrimaryFill() {
        return (ShapeDescriptor) getRaw(22);
    }

    void setPrimaryFill(ShapeDescriptor fill) {
        setRaw(22, fill);
    }

    ShapeDescriptor getSecondaryFill() {
        return (ShapeDescriptor) getRaw(23);
    }

    void setSecondaryFill(ShapeDescriptor fill) {
        setRaw(23, fill);
    }

    ShapeDescriptor getTertiaryFill() {
        return (ShapeDescriptor) getRaw(24);
    }

    void setTertiaryFill(ShapeDescriptor fill) {
        setRaw(24, fill);
    }

    ShapeDescriptor getQuaternaryFill() {
        return (ShapeDescriptor) getRaw(25);
    }

    void setQuaternaryFill(ShapeDescriptor fill) {
        setRaw(25, fill);
    }

    EffectStack getExtras() {
        // Extras stays null until first requested here, and copy() relies on that null check.
        if (extras == null) {
            extras = new EffectStack();
        }
        return extras;
    }

    boolean isEmpty() {
        return props.getCount() == 0;
    }

    int size() {
        return props.getCount();
    }

    protected Object cloneObject() {
        // The class implements Cloneable, so this exception is not expected; it is rethrown
        // unchecked.
        try {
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
            // The level style is chosen by the index from the shape's 3D settings.
            ParagraphFormat pf = styles.getLevelStyle(shape.getShape3d().getLevel());
            // The level style's props are referenced rather than copied, so later edits there show
            // through this binding.
            this.props = pf.getDefaults().props;
        }

        @Override
        public PropertyOwner getValues() {
            return props;
        }

        @Override
        public Copyable copy() {
            // Returns a clone with its own copy of props, so changes to the clone do not reach the
            // level style.
            ShapeBinding copy = (ShapeBinding) cloneObject();
            if (props != null) {
                copy.props = (ConfigBase) props.copy();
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
