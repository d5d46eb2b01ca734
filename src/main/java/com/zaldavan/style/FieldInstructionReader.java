/*
 * Turns one simple field element, whose whole field code sits in its instr attribute, into a begin
 * marker, the code text, a separator, the field's content as read by the content reader for the
 * current mode, and an end marker, inserted in that order. The field type is parsed from the first
 * word of the code, and the end marker copies the formatting of the last element read inside the
 * field when that element has any.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.StringUtils2;

class FieldInstructionReader {
    /**
     * 读取带 instr 属性的简单域
     */
    static void insertField(ParseContext ctx) throws Exception {
        XmlReader reader = ctx.getReader();
        Document2 section = ctx.getRoot();
        String fieldCode = reader.getAttributeValue("instr", "");
        // Leading spaces are trimmed before splitting, so for " PAGE \* MERGEFORMAT" the token
        // parsed is "PAGE".
        int formatId = FieldType.parseFieldType(StringUtils2.splitOnChar(StringUtils2.trimLeftChar(fieldCode, ' '), ' ')[0]);
        CellField fieldFrame = new CellField(section, new BorderProperties(), formatId);

        ctx.insertNode(fieldFrame);
        ctx.insertNode(new TextElement2(section, fieldCode));
        ctx.insertNode(new NestedField(section, new BorderProperties(), formatId));
        // A missing fldLock attribute reads as "off".
        fieldFrame.setLocked(reader.parseOnOff(reader.getAttributeValue("fldLock", "off")));

        if (ctx.isCompact()) {
            ContentReader2.readContent(ctx);
        } else {
            ElementReader.readContent(ctx);
        }

        Element2 lastElement = Cast.as(ctx.currentNode().getLastChild(), Element2.class);
        BorderProperties props;
        if (lastElement != null && lastElement.getAttributes().hasFormatting()) {
            props = (BorderProperties) lastElement.getAttributes().copyAttributes();
        } else {
            props = new BorderProperties();
        }

        ctx.insertNode(new Drawable(section, props, formatId, true));
    }
}
