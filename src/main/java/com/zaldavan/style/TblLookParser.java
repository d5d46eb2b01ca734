/*
 * Turns a tblLook element into an int of flag bits. It starts from 672, replaces that with the
 * unmasked hex val when one is present, and then lets each named attribute set or clear one bit.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ConnectorFactory;

class TblLookParser {
    private final static AttributeIndex tblLookNames = new AttributeIndex("firstRow", "firstColumn", "lastColumn",
            "lastRow", "noHBand", "noVBand");

    static int parseTblLook(XmlReader reader) {
        // 672 is 0x2A0, the bits 0x20, 0x80 and 0x200 that the firstRow, firstColumn and inverted
        // noHBand cases control.
        int flags = 672;
        String value = reader.readValString();
        if (Checks.hasText(value)) {
            flags = ValueMask.unmask(BorderTypeMapper.parseHex(value));
        }

        // Attributes override the val result. noHBand and noVBand are inverted, so noHBand="1"
        // clears 0x200. For example, from 672 with lastRow="1" and noVBand="0", the result is 672
        // | 0x40 | 0x400 = 1760.
        while (reader.hasAttributesExcludingXmlns()) {
            switch (tblLookNames.indexOf(reader.getName())) {
            case 0:
                flags = ConnectorFactory.setBits(flags, 0x20, reader.getValueAsBoolean());
                break;
            case 1:
                flags = ConnectorFactory.setBits(flags, 0x80, reader.getValueAsBoolean());
                break;
            case 2:
                flags = ConnectorFactory.setBits(flags, 0x100, reader.getValueAsBoolean());
                break;
            case 3:
                flags = ConnectorFactory.setBits(flags, 0x40, reader.getValueAsBoolean());
                break;
            case 4:
                flags = ConnectorFactory.setBits(flags, 0x200, !reader.getValueAsBoolean());
                break;
            case 5:
                flags = ConnectorFactory.setBits(flags, 0x400, !reader.getValueAsBoolean());
                break;
            }
        }
        return flags;
    }
}
