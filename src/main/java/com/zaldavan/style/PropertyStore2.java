package com.zaldavan.style;

/**
 * A layer that wraps a property owner.
 *
 */
class PropertyStore2 implements Copyable, Cloneable {

    /**
     * The table of this layer.
     */
    private PropertyOwner table;

    /**
     * Assign the table.
     *
     * @param table The table.
     */
    PropertyStore2(PropertyOwner table) {
        this.table = table;
    }

    /**
     * Leaves table null, so getNext returns null, and a copy also keeps null.
     */
    PropertyStore2() {
    }

    /**
     * Get the property owner of this layer.
     *
     * @return The property owner of this layer.
     */
    @Override
    public PropertyOwner getValues() {
        return this.table;
    }

    /**
     * Create a copy of this layer.
     *
     * @return The copy.
     */
    @Override
    public Copyable copy() {

        // The return item.
        PropertyStore2 styleInstance;

        // Clone the current object.
        styleInstance = (PropertyStore2)this
                .cloneObject();

        // Assign a new reference to the table.
        if (this.table != null) {
            // Without this line the shallow clone would share table with this layer.
            styleInstance.table = this.table.getParent();
        }

        return styleInstance;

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
            // PropertyStore2 implements Cloneable, so clone does not throw here. The checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

}
