/*
 * Keeps integer-keyed settings in a ConfigBase whose defaults are set to a PropertyBagView over
 * another bag, and getValue reads through that ConfigBase. One static bag holds the shared default
 * values, and every bag made with the no-argument constructor chains to it. copy clones the bag
 * and gives the clone the result of values.copy(), so setValue on the copy writes to its own
 * ConfigBase.
 */
package com.zaldavan.style;

class PropertyBag implements Cloneable {

    private ConfigBase values;
    private static PropertyBag defaults;

    static {
        // While this runs, defaults is still null, so the shared bag is built with a view whose
        // owner is null and whose getValues returns null. Key 8 gets no default here.
        defaults = new PropertyBag();
        defaults.setValue(0,Double.valueOf(0.0D));
        defaults.setValue(1,Boolean.valueOf(false));
        defaults.setValue(2,Boolean.valueOf(false));
        defaults.setValue(3,Double.valueOf(0.0D));
        defaults.setValue(4,Double.valueOf(Double.NaN));
        defaults.setValue(5,null);
        defaults.setValue(6,Integer.valueOf(2));
        defaults.setValue(7,Integer.valueOf(2));
        defaults.setValue(9,null);
        defaults.setValue(10,Integer.valueOf(1));
    }

    PropertyBag() {
        this(defaults);
    }

    private PropertyBag(PropertyBag container) {
        this.values = new ConfigBase();
        this.values.setDefaults(new PropertyBagView(container != null ? container : defaults));
    }

    PropertyBag copy() {
        PropertyBag copy = (PropertyBag) cloneObject();
        copy.values = this.values.copy();
        return copy;
    }

    void setValue(int key, Object value) {
        this.values.setValue(key, value);
    }

    Object getValue(int key) {
        return this.values.getValue(key);
    }

    Object getRawValue(int key) {
        // Unlike getValue, this asks the ConfigBase only for a value set on this bag itself.
        return this.values.getLocalValue(key);
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private class PropertyBagView implements Copyable, Cloneable {

        private PropertyBag owner;

        public PropertyBagView(PropertyBag container) {
            this.owner = container;
        }

        @Override
        public PropertyOwner getValues() {
            return this.owner != null ? this.owner.values : null;
        }

        @Override
        public Copyable copy() {
            PropertyBagView copy = (PropertyBagView) cloneObject();
            if (this.owner != null) {
                copy.owner = this.owner.copy();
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
