package com.zaldavan.style;

/**
 * A class that represents style properties.
 *
 */
class BaseLayer implements Cloneable {

    /**
     * The geometry of this shape.
     */
    private ElementGroup geometry;

    /**
     * The properties for this style.
     */
    private ChartValues props;

    /**
     * Set the geometry for this element.
     *
     * @param geometry The geometry.
     */
    public void setGeometry(ElementGroup geometry) {

        // Set the internal reference.
        this.geometry = geometry;

        // Copy the body properties of the geometry.
        this.getProps().copyFrom(geometry.getShape3d().getDefaultRunProps());

    }

    /**
     * Copy this shape.
     *
     */
    BaseLayer duplicate() {

        // The shallow clone shares geometry with the copy. Only props is replaced, with
        // props.copy(). A null props stays null and is created on demand in each instance.
        BaseLayer shapeInstance;

        // Clone the current object
        shapeInstance = (BaseLayer)this.cloneObject();

        // Copy the properties of the configuration.
        if (this.props != null) {
            shapeInstance.props = this.props.copy();
        }

        // Return back the assembled instance.
        return shapeInstance;

    }

    /**
     * Get the geometry for the object.
     *
     * @return The geometry.
     */
    public ElementGroup getGeometry() {

        return this.geometry;

    }

    /**
     * Get the properties associated with this style. This will never return null.
     *
     * @return The properties associated with the object.
     */
    public ChartValues getProps() {

        // Create the properties if they do not exist.
        if (props == null) {
            // Created on first access, so this never returns null.
            props = new ChartValues();
        }

        return props;

    }

    /**
     * Assign the new value of the properties.
     *
     * @param props The properties of the object.
     */
    protected void setProps(ChartValues props) {

        // Assign the new value of this property.
        this.props = props;

    }

    /**
     * Clone this current object.
     *
     * @return The cloned current object.
     */
    protected Object cloneObject() {
        try {
           return this.clone();
        } catch (CloneNotSupportedException e) {
            // BaseLayer implements Cloneable, so clone does not throw here or in subclasses. The
            // checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

}
