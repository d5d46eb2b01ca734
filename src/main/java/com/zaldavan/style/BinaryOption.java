/*
 * Holds one mutable set of binary data settings (an enabled flag, a kind code, a byte array and a
 * size) that copy can duplicate.
 */
package com.zaldavan.style;

/**
 * Represents binary data option.
 */
public class BinaryOption implements Cloneable {

    /**
     * Set to true in the constructor, so a new option is enabled until setEnabled(false) is
     * called.
     */
    private boolean enabled;

    private int type;

    /**
     * setData stores the caller's array and getData returns it unchanged, and copy shares it
     * because Object.clone copies fields only; size is set on its own and is not derived from the
     * array's length.
     */
    private byte[] data;

    private int size;

    public BinaryOption() {
        enabled = true;
        data = null;
    }

    public BinaryOption copy() {
        return (BinaryOption) cloneObject();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public int getKind() {
        return type;
    }

    public void setKind(int value) {
        type = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

}
