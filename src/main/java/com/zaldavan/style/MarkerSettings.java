package com.zaldavan.style;

/**
 * A set of shape properties layered over the defaults.
 *
 */
class MarkerSettings implements Cloneable {

    /**
     * The default properties for this object. These properties will be used for every property
     * that is not set.
     */
    private static Copyable BASE_LAYER = new PropertyStore2(DefaultShapeProperties.getDefaults());

    /**
     * The base properties of the generic shape
     */
    private ConfigBase props = new ConfigBase();

    /**
     * The visible flag.
     */
    private boolean visible;

    /**
     * The properties associated with the body.
     */
    private ChartValues body;

    /**
     * BASE_LAYER is one static instance shared by every MarkerSettings. The defaults form the
     * first layer, and properties not set locally are meant to come from it.
     */
    MarkerSettings() {

        // Seed the current property set with the defaults.
        this.props.addLayer(BASE_LAYER);

    }

    /**
     * Duplicate this current instance.
     *
     */
    MarkerSettings copy() {

        // The return result of this method.
        MarkerSettings styleInstance
                = (MarkerSettings)this.cloneObject();

        // Copy the properties over.
        if (this.props != null) {
            // Without this line the shallow clone would share props with this instance. The result
            // of getParent must be a ConfigBase, or the cast throws.
            styleInstance.props = (ConfigBase)this.props.getParent();
        }

        // Copy the original body over.
        if (this.body != null) {
            // A null body stays null in the copy. It is created on demand by getDefaultRunProps.
            styleInstance.body = this.body.copy();
        }

        // Return the new instance to the caller.
        return styleInstance;

    }

    /**
     * Get the raw object value for a property.
     *
     * @param propCode The code.
     */
    Object getRawValue(int propCode) {

        // Uses getLocalValue, while every typed getter below uses getValue.
        return this.props.getLocalValue(propCode);

    }

    /**
     * A property layer that takes its properties from a list style.
     */
    class PropertyOverride implements Copyable, Cloneable {

        /**
         * The properties that are being overridden.
         */
        private ConfigBase props;

        /**
         * Construct a new layer for the supplied shape and styles.
         * @param shape The shape to target.
         * @param styles The styles.
         */
        public PropertyOverride(MarkerSettings shape, ListStyles styles) {

            // Get the properties of the level style for the shape.
            this.props = styles
                    .getLevelStyle(shape.getLevel()).props;

        }

        /**
         * Get the owner of the properties.
         *
         * @return The owner of the properties.
         */
        @Override
        public PropertyOwner getValues() {
            // The level style is chosen once, from the shape's stroke width (code 0) at
            // construction. Later width changes do not choose it again.
            return this.props;
        }

        /**
         * Create a copy of this layer.
         *
         * @return The copy.
         */
        @Override
        public Copyable copy() {

            // The styleInstance that we're returning currently.
            PropertyOverride styleInstance;

            // Clone the current object.
            styleInstance = (PropertyOverride)this.cloneObject();

            // Check if we have any properties set. If we do, then we want
            // to clone those as well.
            if (this.props != null) {
                // Without this line the clone would share props with this layer.
                styleInstance.props = (ConfigBase)this.props.getParent();
            }

            return styleInstance;

        }

        /**
         * Clone this current object.
         * @return The cloned current object.
         */
        protected Object cloneObject() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

    }

    /**
     * Assign the style of this style.
     *
     * @param style The style to assign.
     */
    void applyStyle(ListStyles style) {

        // Each call adds another layer, and nothing removes earlier ones, so applying styles twice
        // stacks two layers.
        this.props.addLayer(new PropertyOverride(this, style));

    }

    /**
     * Copy the properties property from some other style instance.
     *
     * @param other The other style.
     */
    void setBaseStyle(MarkerSettings other) {

        // The other instance's ConfigBase is held by reference, not copied.
        this.props.addLayer(new PropertyStore2(other.props));

    }

    /**
     * Put a property into this instance.
     *
     * @param code The property code.
     * @param value The value to assign.
     */
    private void putProp(int code, Object value) {

        // Transfer the property to the underlying collection.
        this.props.setValue(code, value);

    }

    /**
     * Get a property from the store.
     *
     * @param code The property code.
     * @return The value of the property.
     */
    private Object getProp(int code) {

        return this.props.getValue(code);

    }

    /**
     * Get the optional outline style setting.
     *
     * @return The optional outline style setting.
     */
    ValueSource getBullet() {

        // Codes 15 to 18 have no entry in DefaultShapeProperties.
        return (ValueSource)this.getProp(15);

    }

    /**
     * Assign the outline style setting.
     *
     * @param outline The outline style.
     */
    void setBullet(ValueSource outline) {

        this.putProp(15, outline);

    }

    /**
     * Get the optional additional shadow settings.
     *
     * @return The optional additional shadow settings.
     */
    OptionalShapes getBulletColor() {

        return (OptionalShapes)this.getProp(17);

    }

    /**
     * Assign the additional shadow settings.
     *
     * @param shadow The optional shadow settings.
     */
    void setBulletColor(OptionalShapes shadow) {

        this.putProp(17, shadow);

    }

    /**
     * Get the optional fill effect.
     *
     * @return The optional fill effect.
     */
    LengthSpec getBulletSize() {

        return (LengthSpec)this.getProp(16);

    }

    /**
     * Assign the new optional fill effect.
     *
     * @param fillEffect The optional fill effect.
     */
    void setBulletSize(LengthSpec fillEffect) {

        this.putProp(16, fillEffect);

    }

    /**
     * Get the optional glow style setting.
     *
     * @return The optional glow style setting.
     */
    RefSlot getBulletFont() {

        return (RefSlot)this.getProp(18);

    }

    /**
     * Assign the glow style setting.
     *
     * @param glow The glow style.
     */
    void setBulletFont(RefSlot glow) {

        this.putProp(18, glow);

    }

    /**
     * Get the outline width properties.
     *
     * @return The outline width property.
     */
    int getLevel() {

        // Unboxing throws NullPointerException if getProp yields null. Codes 0 to 10 get a value
        // from the default layer.
        return (Integer)this.getProp(0);

    }

    /**
     * Assign the outline width property.
     *
     * @param strokeWidth The outline width property.
     */
    void setLevel(int strokeWidth) {

        this.putProp(0, Integer.valueOf(strokeWidth));

    }

    /**
     * Get the outline alpha properties.
     *
     * @return The outline alpha property.
     */
    int getAlignment() {

        return (Integer)this.getProp(1);

    }

    /**
     * Assign the outline alpha property.
     *
     * @param alpha The new alpha property.
     */
    void setAlignment(int alpha) {

        this.putProp(1, Integer.valueOf(alpha));

    }

    /**
     * Get the stroke dash style.
     *
     * @return The stroke dash style.
     */
    int getDefaultTabSize() {

        return (Integer)this.getProp(2);

    }

    /**
     * Assign the stroke dash style.
     *
     * @param strokeDash The stroke dash to access.
     */
    void setDefaultTabSize(int strokeDash) {

        this.putProp(2, Integer.valueOf(strokeDash));

    }

    /**
     * Set the shadow visibility property.
     *
     * @param visible true if the shape should be visible, false otherwise.
     */
    void setEastAsianLineBreak(boolean visible) {

        // Codes 3, 5 and 7 can be written here but have no getter in this class.
        this.putProp(3, Boolean.valueOf(visible));

    }

    /**
     * Get the opacity score.
     *
     * @return The opacity score.
     */
    int getFontAlignment() {

        return (Integer)this.getProp(4);

    }

    /**
     * Assign the new score.
     *
     * @param score The score to assign.
     */
    void setFontAlignment(int score) {

        this.putProp(4, Integer.valueOf(score));

    }

    /**
     * Set whether this shape is hidden from the user.
     *
     * @param visible The new visible value.
     */
    void setHangingPunctuation(boolean visible) {

        this.putProp(5, Boolean.valueOf(visible));

    }

    /**
     * Get the blur value.
     *
     * @return The blur value.
     */
    int getIndent() {

        return (Integer)this.getProp(6);

    }

    /**
     * Assign the new value of blur.
     *
     * @param blur The new blur value.
     */
    void setIndent(int blur) {

        this.putProp(6, Integer.valueOf(blur));

    }

    /**
     * Set whether the shape is locked.
     *
     * @param visible true if the shape is locked, false otherwise.
     */
    void setLatinLineBreak(boolean visible) {

        this.putProp(7, Boolean.valueOf(visible));

    }

    /**
     * Get the offset in the x direction.
     *
     * @return The offset x property.
     */
    int getLeftMargin() {

        return (Integer)this.getProp(8);

    }

    /**
     * Assign the new value for the offset in the x direction.
     *
     * @param offset The x offset.
     */
    void setLeftMargin(int offset) {

        this.putProp(8, Integer.valueOf(offset));

    }

    /**
     * Get the offset in the y direction.
     *
     * @return The offset y property.
     */
    int getRightMargin() {

        return (Integer)this.getProp(9);

    }

    /**
     * Assign the new value for the offset in the y direction.
     *
     * @param offset The y offset.
     */
    void setRightMargin(int offset) {

        this.putProp(9, Integer.valueOf(offset));

    }

    /**
     * Get whether this shape is flipped.
     *
     * @return true if so, false otherwise.
     */
    boolean isRightToLeft() {

        // Unboxing throws NullPointerException if getProp yields null.
        return (Boolean)this.getProp(10);

    }

    /**
     * Set whether this shape is flipped.
     *
     * @param flip true if the shape is flipped, false otherwise.
     */
    void setRightToLeft(boolean flip) {

        this.putProp(10, Boolean.valueOf(flip));

    }

    /**
     * Get the body properties. This will not be null.
     *
     * @return The properties associated with the body.
     */
    ChartValues getDefaultRunProps() {

        // Construct a default instance of body properties if the body is null.
        if (this.body == null) {
            // Created on first access, so this never returns null.
            this.body = new ChartValues();
        }

        return this.body;

    }

    /**
     * Get the start arrow.
     *
     * @return The start arrow.
     */
    ShapeBase getLineSpacing() {

        // Return the starting property.
        return (ShapeBase)this.getProp(12);
    }

    /**
     * Assign the start arrow.
     *
     * @param startArrow The start arrow.
     */
    void setLineSpacing(ShapeBase startArrow) {

        this.putProp(12, startArrow);

    }

    /**
     * Get the end arrow.
     *
     * @return The end arrow.
     */
    ShapeBase getSpaceAfter() {

        return (ShapeBase)this.getProp(13);

    }

    /**
     * Assign the end arrow.
     *
     * @param endArrow The end arrow.
     */
    void setSpaceAfter(ShapeBase endArrow) {

        this.putProp(13, endArrow);

    }

    /**
     * Get the effect list.
     *
     * @return The effect list.
     */
    ShapeBase getSpaceBefore() {

        return (ShapeBase)this.getProp(14);

    }

    /**
     * Set the effect list for this instance.
     *
     * @param effectList The effect list for this instance.
     */
    void setSpaceBefore(ShapeBase effectList) {

        this.putProp(14, effectList);

    }

    /**
     * Get the number of properties of this style.
     *
     * @return The number of properties.
     */
    int getPropCount() {

        return this.props.getCount();

    }

    /**
     * Get the visible flag.
     *
     * @return false by default.
     */
    boolean hasDefaultRunProps() {
        // Kept outside the property layers. It defaults to false and is carried over by the
        // shallow clone.
        return this.visible;
    }

    /**
     * Sets the visible flag.
     *
     * @param visible The new visible flag.
     */
    void setHasDefaultRunProps(boolean visible) {

        this.visible = visible;

    }

    /**
     * Clone this current object.
     * @return The cloned current object.
     */
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // MarkerSettings implements Cloneable, so clone does not throw here. The checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

}
