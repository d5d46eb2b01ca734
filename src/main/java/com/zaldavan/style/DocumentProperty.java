/*
 * Holds one named document property whose value is a string, boolean, date, integer or long,
 * double, string array, object array or byte array. Dates cross the public API as java.util.Date
 * but are stored as DateTimeValue: setValue converts on the way in and getValue on the way out,
 * while the package-level typed accessors work on the stored value directly. Every store passes
 * through setRawValue, which rejects null and any value getTypeOf classes as 8. A separate string
 * value is kept beside the typed one and is not derived from it in this class.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.DateTimeValue;
import imaging.Intent;
import java.util.Date;

public class DocumentProperty
implements Cloneable {
    private String name = "";
    private Object value;
    private String stringValue = "";

    DocumentProperty(String name, Object value) {
        Checks.checkNotNull(name, "name");
        this.name = name;
        // Going through setValue means a Date argument is converted, and a null or unsupported
        // value throws before construction completes.
        this.setValue(value);
    }

    public String getName() {
        return this.name;
    }

    public Object getValue() {
        Object value = this.getRawValue();
        if (value instanceof DateTimeValue) {
            return ((DateTimeValue)value).toJavaDate();
        }
        return value;
    }

    public void setValue(Object value) {
        if (value instanceof Date) {
            value = DateTimeValue.fromDate((Date)value);
        }
        this.setRawValue(value);
    }

    Object getRawValue() {
        return this.value;
    }

    void setRawValue(Object value) {
        Checks.checkNotNull(value, "value");
        // Code 8 is getTypeOf's result for any other class, for example a Float or a
        // java.util.List.
        if (DocumentProperty.getTypeOf(value) == 8) {
            throw new IllegalArgumentException("The type of the value is not supported for a document property value.");
        }
        this.value = value;
    }

    public int getValueType() {
        return DocumentProperty.getTypeOf(this.getRawValue());
    }

    String getStringValue() {
        return this.stringValue;
    }

    void setStringValue(String stringValue) {
        Checks.checkNotNull((Object)stringValue, "value");
        this.stringValue = stringValue;
    }

    @Override
    public String toString() {
        switch (this.getValueType()) {
            case 0: {
                // Booleans print as Y or N and dates in ISO form through DateTimeValue; every
                // other kind uses the value's own toString.
                return (Boolean)this.getRawValue() != false ? "Y" : "N";
            }
            case 1: {
                return ((DateTimeValue)this.getRawValue()).toIsoString();
            }
        }
        return this.getRawValue().toString();
    }

    /**
     * The unboxing cast needs an Integer; any other stored kind, a Long included, raises
     * ClassCastException.
     */
    public int getIntValue() {
        return (Integer)this.getRawValue();
    }

    public double getDoubleValue() {
        return (Double)this.getRawValue();
    }

    DateTimeValue getRawDate() {
        return (DateTimeValue)this.getRawValue();
    }

    public Date getDateValue() {
        return DateTimeValue.toDate(this.getRawDate());
    }

    public boolean getBooleanValue() {
        return (Boolean)this.getRawValue();
    }

    public byte[] getBytes() {
        return (byte[])this.getRawValue();
    }

    void setStringValue2(String s) {
        this.setRawValue(s);
    }

    void setIntValue(int number) {
        this.setRawValue(number);
    }

    void setRawDate(DateTimeValue date) {
        this.setRawValue(date);
    }

    void setBooleanValue(boolean flag) {
        this.setRawValue(flag);
    }

    void setBytes(byte[] bytes) {
        this.setRawValue(bytes);
    }

    DocumentProperty cloneProperty() {
        return (DocumentProperty)this.cloneValue();
    }

    /**
     * Only the array checks overlap: a String[] is also an Object[], so it must be tested first to
     * get 5 rather than 6.
     */
    static int getTypeOf(Object value) {
        if (value instanceof String) {
            return 4;
        }
        if (value instanceof Boolean) {
            return 0;
        }
        if (value instanceof DateTimeValue) {
            return 1;
        }
        if (value instanceof Integer || value instanceof Long) {
            return 3;
        }
        if (value instanceof Double) {
            return 2;
        }
        if (value instanceof String[]) {
            return 5;
        }
        if (value instanceof Object[]) {
            return 6;
        }
        if (value instanceof byte[]) {
            return 7;
        }
        return 8;
    }

    /**
     * Gives the empty value for each type code; code 8 gives null, which setRawValue would refuse,
     * and any other code throws.
     */
    static Object defaultValue(int type) {
        switch (type) {
            case 4: {
                return "";
            }
            case 0: {
                return false;
            }
            case 1: {
                return DateTimeValue.MIN_VALUE;
            }
            case 3: {
                return 0;
            }
            case 2: {
                return 0.0;
            }
            case 5: {
                return new String[0];
            }
            case 6: {
                return new Object[0];
            }
            case 7: {
                return Intent.EMPTY_BYTES;
            }
            case 8: {
                return null;
            }
        }
        throw new IllegalStateException("Unknown property type.");
    }

    /**
     * Uses the shallow Object.clone, so the copy has its own fields but shares the value object,
     * an array value included.
     */
    protected Object cloneValue() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
