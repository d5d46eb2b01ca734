/*
 * An abstract base holding one FillSource. copy is a shallow clone through Object.clone, so the
 * copy holds the same FillSource object as the original.
 */
package com.zaldavan.style;

abstract class StyleBase2 implements Cloneable {

    private FillSource style;

    FillSource getStyle() {
        return style;
    }

    void setStyle(FillSource v) {
        style = v;
    }

    StyleBase2 copy() {
        return (StyleBase2) cloneState();
    }

    protected Object cloneState() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            // Cannot happen while the class implements Cloneable; it is rethrown unchecked.
            throw new IllegalStateException(ex);
        }
    }
}
