/*
 * Record of one style identifier with its hidden, locked, flag, priority and shown values; only
 * flag and shown can change after construction.
 */
package com.zaldavan.style;

class StyleEntry implements Cloneable {
    private int styleId;

    private boolean hidden;

    private boolean locked;

    private boolean flag;

    private int priority;

    private boolean shown;

    StyleEntry(int styleId, boolean hidden, boolean locked, boolean flag, int priority,
            boolean shown) {
        // Identifier 4094 is refused before any field is set; every other int is accepted.
        if (styleId == 4094) {
            throw new IllegalArgumentException(
                    "Parameter name: styleIdentifier");
        }
        this.styleId = styleId;
        this.priority = priority;
        this.hidden = hidden;
        this.flag = flag;
        this.shown = shown;
        this.locked = locked;
    }

    StyleEntry copy() {
        // All fields are primitives, so the clone shares nothing with this entry.
        return (StyleEntry) cloneObject();
    }

    int getStyleId() {
        return styleId;
    }

    boolean isHidden() {
        return hidden;
    }

    boolean isLocked() {
        return locked;
    }

    boolean isFlag() {
        return flag;
    }

    void setFlag(boolean value) {
        flag = value;
    }

    int getPriority() {
        return priority;
    }

    boolean isShown() {
        return shown;
    }

    void setShown(boolean flag) {
        shown = flag;
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
