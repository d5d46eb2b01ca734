/*
 * Writes the document's styles as a styles.xml part. The part is created through the context, its
 * writer is pushed, and a w:styles root is emitted holding docDefaults, latentStyles and one
 * w:style for each entry in the document's style collection. The root is then closed and the
 * context finished. The helpers that emit markup read the writer back with getWriter, so they rely
 * on writeStyles having pushed it first. Each style hands its paragraph, run, table and cell
 * blocks to the shared property writers, and table styles also write their conditional
 * w:tblStylePr parts.
 */
package com.zaldavan.style;

import imaging.Checks;

class StylesWriter2 {

    /**
     * The order of the children is fixed: docDefaults, then latentStyles, then the styles. finish
     * runs only after writeEndDocument has closed the root.
     */
    static void writeStyles(DmlContext context) throws Exception {
        DmlWriter writer = context.createPart("styles.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.styles+xml",
                context.getRelationshipTypes()
                        .getStyles());
        context.pushWriter(writer);
        writer.startDocument("w:styles");
        writeDocDefaults(context);
        writeLatentStyles(context);
        writeStyleList(context);
        writer.writeEndDocument();
        context.finish();
    }

    /**
     * The run defaults are passed twice: once as the properties and once, through asIndexedStore,
     * as the second argument that writeRunPropertiesWithChange takes.
     */
    private static void writeDocDefaults(DmlContext context) throws Exception {
        NodeCollection collection = context.getDocument()
                .getStyles();
        DmlWriter writer = context.getWriter();

        writer.writeStartElement("w:docDefaults");
        writer.writeStartElement("w:rPrDefault");
        MathRunWriter.writeRunPropertiesWithChange(collection.getRunDefaults(), collection.getRunDefaults().asIndexedStore(), context);
        writer.writeEndElement();
        writer.writeStartElement("w:pPrDefault");
        ParagraphPropsWriter.writeParagraphProps(collection.getParagraphDefaults(), context);
        writer.writeEndElement();
        // Closes w:docDefaults; the two earlier end calls closed rPrDefault and pPrDefault.
        writer.writeEndElement();
    }

    /**
     * The defaults map getters to attributes as follows: isBold to defLockedState, getLevel to
     * defUIPriority, isVisible to defSemiHidden, isEnabled to defUnhideWhenUsed, isItalic to
     * defQFormat, and getWidth to count.
     */
    private static void writeLatentStyles(DmlContext context) {
        StyleFlags latent = context.getDocument()
                .getStyles()
                .getStyleFlags();
        DmlWriter writer = context.getWriter();

        writer.writeStartElement("w:latentStyles");

        writer.writeBool("w:defLockedState", latent.isBold());
        writer.writeAttribute("w:defUIPriority", latent.getLevel());
        writer.writeBool("w:defSemiHidden", latent.isVisible());
        writer.writeBool("w:defUnhideWhenUsed", latent.isEnabled());
        writer.writeBool("w:defQFormat", latent.isItalic());
        writer.writeAttribute("w:count", latent.getWidth());

        // This runs after the default attributes are already written, so only the exception loop
        // below sees the state after resetDefaults.
        if (latent.getBorders()
                .attributeCount() <= 0) {
            latent.resetDefaults();
        }

        for (int i = 0; i < latent.getBorders()
                .attributeCount(); i++) {
            StyleEntry entry = latent.getBorders()
                    .orderedAt(i);
            // An entry for which styleIdName yields no text fails hasText and produces no
            // lsdException at all.
            String name = MathJcMapper.styleIdName(entry.getStyleId(), "");
            if (Checks.hasText(name)) {

                writer.writeStartElement("w:lsdException");
                writer.writeAttribute("w:name", name);

                // Each attribute is written only when it differs from the default matching it
                // above. For example, with isVisible false (defSemiHidden false), an entry whose
                // isFlag is true gets w:semiHidden, and one whose isFlag is false gets nothing.
                if (entry.isHidden() != latent.isBold())
                    writer.writeBool("w:locked", entry.isHidden());

                if (entry.isFlag() != latent.isVisible())
                    writer.writeBool("w:semiHidden", entry.isFlag());

                // The priority is compared numerically with getLevel, the value written as
                // defUIPriority.
                if (entry.getPriority() != latent.getLevel())
                    writer.writeAttribute("w:uiPriority", entry.getPriority());

                if (entry.isShown() != latent.isEnabled())
                    writer.writeBool("w:unhideWhenUsed", entry.isShown());

                if (entry.isLocked() != latent.isItalic())
                    writer.writeBool("w:qFormat", entry.isLocked());

                writer.writeEndElement();

            }
        }
        // Closes w:latentStyles after all the exceptions.
        writer.writeEndElement();
    }

    /**
     * Styles are written in collection index order, one w:style each.
     */
    private static void writeStyleList(DmlContext context) throws Exception {
        NodeCollection collection = context.getDocument()
                .getStyles();

        for (int i = 0; i < collection.size(); i++) {
            writeStyle(context, collection.get(i));
        }
    }

    /**
     * The elements follow the calls below, not the getter names. getNextIndex feeds w:basedOn,
     * getLinkedIndex feeds w:next and getFollowingIndex feeds w:link.
     */
    private static void writeStyle(DmlContext context, ListNode2 style) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("w:style");
        writer.writeAttribute("w:type", StyleTypeConverter.typeName(style.getType()));
        // Builtin indices 0, 65, 105 and 107 get w:default, 4094 gets w:customStyle, and any other
        // index gets neither attribute.
        switch (style.getBuiltinIndex()) {
        case 0:
        case 65:
        case 105:
        case 107:
            writer.writeAttribute("w:default", "1");
            break;
        case 4094:
            writer.writeAttribute("w:customStyle", "1");

        }
        // The id is the context label for the style's own index value, and the same getLabel
        // lookup resolves the basedOn, next and link references, so those references match the ids
        // written here.
        writer.writeAttribute("w:styleId", context.getLabel(style.getIndexValue()));
        // The builtin index picks the name, and the style's own name is passed as the second
        // argument.
        writer.writeString("w:name", MathJcMapper.styleIdName(style.getBuiltinIndex(), style.getName()));

        writer.writeString("w:aliases", style.getStyleSheet()
                .getAliasString(style, false));
        writer.writeString("w:basedOn", context.getLabel(style.getNextIndex()));

        // w:next is left out when it would point back at the style itself.
        if (style.getLinkedIndex() != style.getIndexValue())
            writer.writeString("w:next", context.getLabel(style.getLinkedIndex()));

        writer.writeString("w:link", context.getLabel(style.getFollowingIndex()));
        // Each flag element appears only for a true value. Note the pairing: isUnhideWhenUsedFlag
        // writes w:autoRedefine and isQuickFormatFlag writes w:hidden.
        writer.writeFlagIfTrue("w:autoRedefine", style.isUnhideWhenUsedFlag());
        writer.writeFlagIfTrue("w:hidden", style.isQuickFormatFlag());
        // w:uiPriority takes its value from getOutlineLevelValue.
        writer.writeInt("w:uiPriority", style.getOutlineLevelValue());

        writer.writeFlagIfTrue("w:semiHidden", style.isAutoRedefineFlag());
        writer.writeFlagIfTrue("w:unhideWhenUsed", style.isPersonalFlag());
        writer.writeFlagIfTrue("w:qFormat", style.isLocked());
        writer.writeFlagIfTrue("w:locked", style.isHiddenFlag());
        writer.writeFlagIfTrue("w:personal", style.isRsidFlag());
        writer.writeFlagIfTrue("w:personalCompose", style.isPersonalComposeFlag());
        writer.writeFlagIfTrue("w:personalReply", style.isPersonalReplyFlag());

        // A table index value of zero writes no rsid.
        if (style.getTableIndexValue() != 0)
            writer.writeString("w:rsid", BorderTypeMapper.formatRsid(style.getTableIndexValue()));

        // This mutates the style itself: a tab list (key 1140) that exists but is empty is removed
        // before writing.
        if (style.getParagraphProps()
                .getTabStops() != null && style.getParagraphProps()
                        .getTabStops()
                        .getCount() <= 0)
            style.getParagraphProps()
                    .removeKey(1140);

        // Type 2 styles skip paragraph properties, while every type writes run properties. Type 3
        // is cast to Sheet, so a type-3 style of another class throws ClassCastException.
        if (style.getType() != 2)
            ParagraphPropsWriter.writeParagraphProps(style.getParagraphProps(), context);

        // Here the style itself, not an indexed store, is the second argument.
        MathRunWriter.writeRunPropertiesWithChange(style.getCharProps(), style, context);
        if (style.getType() == 3) {
            Sheet sheet = (Sheet) style;
            // The two table blocks differ only in the second argument: block properties pass true
            // and run properties pass false.
            TablePropertiesWriter.writeTablePropertiesIndented(sheet.getBlockProperties(), true, true, context,
                    context.getCompliance());
            TablePropertiesWriter.writeTablePropertiesIndented(sheet.getRunProperties(), false, true, context,
                    context.getCompliance());
            CellPropertiesWriter.writeCellProps(sheet.getTableProperties2(), context);

            // The overrides come after the table-wide blocks, one w:tblStylePr each, in iteration
            // order.
            for (TableFormat format : sheet.getOverrides()) {
                writeTableStylePart(format, context);
            }
        }
        writer.writeEndElement();
    }

    /**
     * The type name comes from the format's index. The blocks follow the same order as a table
     * style in writeStyle: paragraph, run, two table property blocks, then cell properties.
     */
    private static void writeTableStylePart(TableFormat format, DmlContext context) throws Exception {
        DmlWriter writer = context.getWriter();
        writer.writeStartElement("w:tblStylePr");
        writer.writeAttribute("w:type", MathJcMapper.conditionalFormatName(format.getIndex()));

        ParagraphPropsWriter.writeParagraphProps(format.getBorderProps(), context);
        MathRunWriter.writeRunPropertiesWithChange(format.getShadingProps(), format.getShadingProps().asIndexedStore(), context);
        TablePropertiesWriter.writeTablePropertiesIndented(format.getPrimaryProps(), true, true, context,
                context.getCompliance());
        TablePropertiesWriter.writeTablePropertiesIndented(format.getSecondaryProps(), false, true, context,
                context.getCompliance());
        CellPropertiesWriter.writeCellProps(format.getFrameProps(), context);
        writer.writeEndElement();
    }
}
