/*
 * Stores style values by integer key in a ConfigBase whose defaults are a ParentLink to another
 * StyleMap. Every new map links to the shared static defaults map, which sets keys 0 to 6, with
 * key 6 set to null. When the static block builds that defaults map, the defaults field is still
 * null. So the defaults map's own link has no parent and getValues returns null there, ending the
 * chain.
 */
package com.zaldavan.style;

class StyleMap implements Cloneable {

    private ConfigBase values = new ConfigBase();
    private static StyleMap defaults;

    static {
        defaults = new StyleMap();
        defaults.setValue(0, Integer.valueOf(0));
        defaults.setValue(1, Integer.valueOf(-1));
        defaults.setValue(2, Boolean.valueOf(false));
        defaults.setValue(3, Boolean.valueOf(false));
        defaults.setValue(4, new JpegOptions());
        defaults.setValue(5, new ShapeStyle());
        defaults.setValue(6, null);
    }

    StyleMap() {
        setParent(defaults);
    }

    void setParent(StyleMap parent) {
        values.setDefaults(new ParentLink(parent));
    }

    StyleMap copy() {
        StyleMap result = (StyleMap) cloneObject();
        // clone shares the values object, so the copy gets its own values.copy().
        result.values = values.copy();
        return result;
    }

    void setValue(int key, Object value) {
        values.setValue(key, value);
    }

    Object getValue(int key) {
        return values.getValue(key);
    }

    Object getLocalValue(int key) {
        return values.getLocalValue(key);
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An inner class, so each link also holds its enclosing StyleMap.
     */
    private class ParentLink implements Copyable, Cloneable {

        private StyleMap parent;

        public ParentLink(StyleMap parent) {
            this.parent = parent;
        }

        @Override
        public PropertyOwner getValues() {
            return (this.parent != null) ? this.parent.values : null;
        }

        @Override
        public Copyable copy() {
            ParentLink result = (ParentLink) cloneObject();
            // Copying a link also copies its whole parent map through StyleMap.copy.
            if (this.parent != null)
                result.parent = this.parent.copy();
            return result;
        }

        protected Object cloneObject() {
            try {
                return this.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
