/*
 * Property-table record of type 61451, or 61730 when complex. Reading clears the table and passes
 * the header's instance value to readProperties. Writing first stores the current property count
 * in the instance, so header and data agree. toString lists each property's id, value and kind.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.TextBuilders;

class ShapeOptions extends Record {
    private PropertyTable options = new PropertyTable();

    ShapeOptions() {
        this(false);
    }

    ShapeOptions(boolean isComplex) {
        super(isComplex ? 61730 : 61451, 3);
    }

    PropertyTable getOptions() {
        return options;
    }

    @Override
    protected void read(BinaryReader reader) throws Exception {
        options.clear();
        options.readProperties(reader, getHeader().getInstance(), getContext());
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        // For example, a table with three properties is written with instance 3, and that value is
        // what read passes back to readProperties.
        getHeader().setInstance(options.size());
        options.writeProperties(writer);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        TextBuilders.appendIfNotNull(builder, super.toString());
        TextBuilders.appendIfNotNull(builder, "\r\n");
        for (int i = 0; i < options.size(); i++) {
            Property3 prop = (Property3) options.get(options.keyAt(i));
            TextBuilders.appendFormat(builder, "  0x{0:x4}:0x{1:x}, {2}", prop.getPropertyId(), prop.getValue(), prop.isComplex() ? "complex" : "simple");

            // Properties 511, 831 and 959 also have their value repeated in parentheses; for 959
            // it is boxed through Long.valueOf first.
            switch (prop.getPropertyId()) {
                case 511:
                case 831:
                    TextBuilders.appendFormat(builder, " ({0})", prop.getValue());
                    break;
                case 959:
                    TextBuilders.appendFormat(builder, " ({0})", Long.valueOf(prop.getValue()));
                    break;
            }

            TextBuilders.appendIfNotNull(builder, "\r\n");
        }
        return builder.toString();
    }
}
