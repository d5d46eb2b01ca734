/*
 * Adds named document properties by handing string, int, boolean, double or DateTimeValue data to
 * the inherited store and returning the DocumentProperty it gives back. A Date is first turned
 * into a DateTimeValue, so outside callers reach that package-private overload only through the
 * Date form. The constructor is package-private, and createInstance makes new builders.
 */
package com.zaldavan.style;

import imaging.DateTimeValue;
import java.util.Date;

public class AttributeBuilder
extends AttributeBase {
    AttributeBuilder() {
    }

    public DocumentProperty put(String name, String data) {
        return super.store(name, data);
    }

    public DocumentProperty put(String name, int data) {
        return super.store(name, data);
    }

    DocumentProperty put(String name, DateTimeValue data) {
        return super.store(name, data);
    }

    public DocumentProperty put(String name, Date data) {
        return this.put(name, DateTimeValue.fromDate(data));
    }

    public DocumentProperty put(String name, boolean data) {
        return super.store(name, data);
    }

    public DocumentProperty put(String name, double data) {
        return super.store(name, data);
    }

    @Override
    AttributeBase createInstance() {
        return new AttributeBuilder();
    }
}
