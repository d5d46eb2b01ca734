/*
 * Writes math structures as Office Open XML math (m:) markup through the XmlWriter that the write
 * context returns from getBounds. writeMath picks the element for a style id and hands off to one
 * of three helpers: writeWithProps for structures with an optional properties block, writeWithArg
 * for argument elements, or writeMathPara. Each of these leaves its outer element open so the
 * caller can add children and then end it with closeElement. Property blocks are built by walking
 * the property collection through writeProperty. Control properties come from the MathProps object
 * and are written as a:rPr for DrawingML or through MathRunWriter otherwise, depending on isDml.
 */
package com.zaldavan.style;

class MathMlWriter
{
    /**
     * Calls enterElement first, then opens one outer element for the style id and leaves it open;
     * closeElement is the matching end. Ids 0 and 20 get a bare element with no properties, and 1
     * goes to writeMathPara. Ids 7, 8, 11, 12, 14, 16, 24 and 25 are argument elements, and the
     * remaining ids carry an optional properties block. An id outside 0 to 29 throws
     * IllegalStateException after enterElement has already run.
     */
    static void writeMath(final StyleProperties2 props, final MathProps mc, final WriteContext xc) throws Exception {
        final XmlWriter writer = xc.getBounds();
        writer.enterElement();
        switch (props.getStyleId()) {
            case 0: {
                writer.startElement("m:oMath");
                break;
            }
            case 1: {
                writeMathPara(props, mc, xc);
                break;
            }
            case 2: {
                writeWithProps(props, mc, xc, "m:acc");
                break;
            }
            case 3: {
                writeWithProps(props, mc, xc, "m:bar");
                break;
            }
            case 4: {
                writeWithProps(props, mc, xc, "m:borderBox");
                break;
            }
            case 5: {
                writeWithProps(props, mc, xc, "m:box");
                break;
            }
            case 6: {
                writeWithProps(props, mc, xc, "m:d");
                break;
            }
            case 7: {
                writeWithArg(props, mc, xc, "m:deg");
                break;
            }
            case 8: {
                writeWithArg(props, mc, xc, "m:e");
                break;
            }
            case 9: {
                writeWithProps(props, mc, xc, "m:eqArr");
                break;
            }
            case 10: {
                writeWithProps(props, mc, xc, "m:f");
                break;
            }
            case 11: {
                writeWithArg(props, mc, xc, "m:den");
                break;
            }
            case 12: {
                writeWithArg(props, mc, xc, "m:num");
                break;
            }
            case 13: {
                writeWithProps(props, mc, xc, "m:func");
                break;
            }
            case 14: {
                writeWithArg(props, mc, xc, "m:fName");
                break;
            }
            case 15: {
                writeWithProps(props, mc, xc, "m:groupChr");
                break;
            }
            case 16: {
                writeWithArg(props, mc, xc, "m:lim");
                break;
            }
            case 17: {
                writeWithProps(props, mc, xc, "m:limLow");
                break;
            }
            case 18: {
                writeWithProps(props, mc, xc, "m:limUpp");
                break;
            }
            case 19: {
                writeWithProps(props, mc, xc, "m:m");
                break;
            }
            case 20: {
                writer.startElement("m:mr");
                break;
            }
            case 21: {
                writeWithProps(props, mc, xc, "m:nary");
                break;
            }
            case 22: {
                writeWithProps(props, mc, xc, "m:phant");
                break;
            }
            case 23: {
                writeWithProps(props, mc, xc, "m:rad");
                break;
            }
            case 24: {
                writeWithArg(props, mc, xc, "m:sub");
                break;
            }
            case 25: {
                writeWithArg(props, mc, xc, "m:sup");
                break;
            }
            case 26: {
                writeWithProps(props, mc, xc, "m:sPre");
                break;
            }
            case 27: {
                writeWithProps(props, mc, xc, "m:sSub");
                break;
            }
            case 28: {
                writeWithProps(props, mc, xc, "m:sSubSup");
                break;
            }
            case 29: {
                writeWithProps(props, mc, xc, "m:sSup");
                break;
            }
            default: {
                throw new IllegalStateException("Please report exception.");
            }
        }
    }

    /**
     * Writes m:oMathParaPr only when the collection has at least one entry, so an empty collection
     * yields a bare m:oMathPara. Unlike writeWithProps, no control properties are written here.
     */
    private static void writeMathPara(final StyleProperties2 props, final MathProps mc, final WriteContext xc) {
        final XmlWriter writer = xc.getBounds();
        writer.startElement("m:oMathPara");
        if (props.size() > 0) {
            writer.startElement("m:oMathParaPr");
            writeOMathProps(props, xc);
            writer.endElement();
        }
    }
    
    /**
     * The properties block is named by appending Pr to the type, so m:m gets m:mPr. It is written
     * when there are properties, control properties or matrix column definitions; otherwise only
     * the open outer element remains. Inside the block the order is fixed: general properties,
     * then the m:mcs column list for matrices, then m:ctrlPr last.
     */
    private static void writeWithProps(final StyleProperties2 props, final MathProps mc, final WriteContext xc, final String type) throws Exception {
        final XmlWriter writer = xc.getBounds();
        writer.startElement(type);
        if (props.size() > 0 || hasCtrlPr(mc) || isMatrixWithColumns(props)) {
            writer.startElement(type + "Pr");
            writeOMathProps(props, xc);
            if (isMatrixWithColumns(props)) {
                writeMatrixColumns(((MathMatrix)props).getColumns(), writer);
            }
            writeCtrlPr(mc, xc);
            writer.endElement();
        }
    }
    
    /**
     * Style id 19 is the one writeMath emits as m:m, and the cast assumes objects with that id are
     * MathMatrix instances. Any other id returns false without casting.
     */
    private static boolean isMatrixWithColumns(final StyleProperties2 props) {
        if (props.getStyleId() == 19) {
            return ((MathMatrix)props).getColumns().size() != 0;
        }
        return false;
    }
    
    // Adjacent columns with the same justification are written as one m:mc with a count.
    private static void writeMatrixColumns(final MathColumns columns, final XmlWriter writer) {
        // Walks the columns once, comparing each with the next. With alignments A, A, B, the first
        // step raises the count to 2, the second writes one m:mc with count 2 and resets, and the
        // last, having no successor, writes count 1. A run stops growing once its count has passed
        // 64, so 70 equal columns are written as counts 65 and 5.
        writer.startElement("m:mcs");
        int columnCount = 1;
        for (int i = 0; i < columns.size(); ++i) {
            final MathColumn mathColumn = columns.get(i);
            final MathColumn mathColumn2 = (i + 1 < columns.size()) ? columns.get(i + 1) : null;
            if (mathColumn2 != null && mathColumn.getAlignment() == mathColumn2.getAlignment() && columnCount <= 64) {
                if (mathColumn.getAlignment() != mathColumn2.getAlignment()) {
                    continue;
                }
                ++columnCount;
            }
            else {
                writeMatrixColumn(mathColumn, columnCount, writer);
                // Resetting to 1 makes the next run start counting at the column after the one
                // just written.
                columnCount = 1;
            }
        }
        writer.endElement();
    }
    
    /**
     * The justification comes from the last column of the run, whose alignment equals that of
     * every other column in the run; m:count carries the run length.
     */
    private static void writeMatrixColumn(final MathColumn col, final int columnCount, final XmlWriter writer) {
        writer.startElement("m:mc");
        writer.startElement("m:mcPr");
        writer.writeInt("m:count", columnCount);
        writer.writeString("m:mcJc", MathJcMapper.horizontalAlignmentName(col.getAlignment()));
        writer.endElement();
        writer.endElement();
    }
    
    /**
     * Child elements come out in the collection's index order, one writeProperty call per entry.
     */
    private static void writeOMathProps(final PropertyCollection props, final WriteContext xc) {
        for (int i = 0; i < props.size(); ++i) {
            writeProperty(props.keyAt(i), props.valueAt(i), xc);
        }
    }

    /**
     * Counterpart to writeMath: it ends the outer element writeMath left open, then leaves the
     * level opened by enterElement, in that order.
     */
    static void closeElement(final XmlWriter xw) {
        xw.endElement();
        xw.exitElement();
    }

    /**
     * Maps each property id to one child element; ids not listed fall through the switch and write
     * nothing. Each value is cast to the type its id expects (Boolean, Integer, int or char), so a
     * value of another type throws ClassCastException.
     */
    private static void writeProperty(final int propId, final Object propValue, final WriteContext xc) {
        switch (propId) {
            case 15010: {
                xc.getBounds().writeString("m:jc", NumberingValues.justificationName((int)propValue));
                break;
            }
            // Both ids produce the same m:pos element.
            case 15030:
            case 15290: {
                xc.getBounds().writeString("m:pos", NumberingValues.positionName((int)propValue));
                break;
            }
            case 15040: {
                // A char of '\0' is written as an empty m:val attribute and any other char as a
                // one-character string. Ids 15040, 15045 and 15280 all produce m:chr in this form.
                final char chr = (char)propValue;
                final XmlWriter writer2 = xc.getBounds();
                String empty = "";
                if (chr != '\0') {
                    empty = Character.toString(chr);
                }
                writer2.startElement("m:chr");
                writer2.writeAttribute("m:val", empty);
                writer2.writeEndElement("m:chr");
                break;
            }
            case 15045: {
                writeChar(xc.getBounds(), "m:chr", (char)propValue);
                break;
            }
            case 15050: {
                xc.getBounds().writeValue("m:hideBot", (Boolean)propValue);
                break;
            }
            case 15060: {
                xc.getBounds().writeValue("m:hideTop", (Boolean)propValue);
                break;
            }
            case 15070: {
                xc.getBounds().writeValue("m:hideLeft", (Boolean)propValue);
                break;
            }
            case 15080: {
                xc.getBounds().writeValue("m:hideRight", (Boolean)propValue);
                break;
            }
            case 15090: {
                xc.getBounds().writeValue("m:strikeBLTR", (Boolean)propValue);
                break;
            }
            case 15100: {
                xc.getBounds().writeValue("m:strikeH", (Boolean)propValue);
                break;
            }
            case 15110: {
                xc.getBounds().writeValue("m:strikeTLBR", (Boolean)propValue);
                break;
            }
            case 15120: {
                xc.getBounds().writeValue("m:strikeV", (Boolean)propValue);
                break;
            }
            case 15130: {
                xc.getBounds().writeValue("m:opEmu", (Boolean)propValue);
                break;
            }
            case 15140: {
                xc.getBounds().writeValue("m:aln", (Boolean)propValue);
                break;
            }
            case 15150: {
                // The break value is passed to writeBreak instead of being written as a single
                // value.
                writeBreak((MathBreak)propValue, xc.getBounds());
                break;
            }
            case 15160: {
                xc.getBounds().writeValue("m:noBreak", (Boolean)propValue);
                break;
            }
            case 15170: {
                xc.getBounds().writeValue("m:diff", (Boolean)propValue);
                break;
            }
            case 15180: {
                // Begin, end and separator characters follow the same rule as m:chr: '\0' becomes
                // an empty m:val.
                final char chr = (char)propValue;
                final XmlWriter writer3 = xc.getBounds();
                String empty = "";
                if (chr != '\0') {
                    empty = Character.toString(chr);
                }
                writer3.startElement("m:begChr");
                writer3.writeAttribute("m:val", empty);
                writer3.writeEndElement("m:begChr");
                break;
            }
            case 15190: {
                final char chr = (char)propValue;
                final XmlWriter writer2 = xc.getBounds();
                String empty = "";
                if (chr != '\0') {
                    empty = Character.toString(chr);
                }
                writer2.startElement("m:endChr");
                writer2.writeAttribute("m:val", empty);
                writer2.writeEndElement("m:endChr");
                break;
            }
            case 15200: {
                final char chr = (char)propValue;
                final XmlWriter writer3 = xc.getBounds();
                String empty = "";
                if (chr != '\0') {
                    empty = Character.toString(chr);
                }
                writer3.startElement("m:sepChr");
                writer3.writeAttribute("m:val", empty);
                writer3.writeEndElement("m:sepChr");
                break;
            }
            case 15210: {
                xc.getBounds().writeValue("m:grow", (Boolean)propValue);
                break;
            }
            case 15220: {
                xc.getBounds().writeString("m:shp", NumberingValues.shapeName((int)propValue));
                break;
            }
            case 15230: {
                final XmlWriter writer = xc.getBounds();
                // alignWithBaseline is false only for a DrawingML context whose compliance is
                // OoxmlCompliance.ECMA_376_2006. Every non-DrawingML context, and any other
                // DrawingML compliance, passes true to baseJustificationName.
                final boolean alignWithBaseline = !xc.isDrawingMl() || ((DmlContext)xc).getCompliance() != OoxmlCompliance.ECMA_376_2006;
                writer.writeString("m:baseJc", NumberingValues.baseJustificationName((int)propValue, alignWithBaseline));
                break;
            }
            case 15240: {
                xc.getBounds().writeValue("m:maxDist", (Boolean)propValue);
                break;
            }
            case 15250: {
                xc.getBounds().writeValue("m:objDist", (Boolean)propValue);
                break;
            }
            case 15260: {
                xc.getBounds().writeValue("m:rSp", (Integer)propValue);
                break;
            }
            case 15270: {
                xc.getBounds().writeValue("m:rSpRule", (Integer)propValue);
                break;
            }
            case 15300: {
                final int vertJc = (int)propValue;
                // A value of 1 is written as an empty m:vertJc element with no value; any other
                // value, such as 0 or 2, is converted with verticalJustificationName.
                if (vertJc != 1) {
                    xc.getBounds().writeString("m:vertJc", NumberingValues.verticalJustificationName(vertJc));
                    break;
                }
                xc.getBounds().writeEmptyElement("m:vertJc");
                break;
            }
            case 15310: {
                xc.getBounds().writeValue("m:show", (Boolean)propValue);
                break;
            }
            case 15320: {
                xc.getBounds().writeValue("m:transp", (Boolean)propValue);
                break;
            }
            case 15330: {
                xc.getBounds().writeValue("m:zeroAsc", (Boolean)propValue);
                break;
            }
            case 15340: {
                xc.getBounds().writeValue("m:zeroDesc", (Boolean)propValue);
                break;
            }
            case 15450: {
                xc.getBounds().writeValue("m:zeroWid", (Boolean)propValue);
                break;
            }
            case 15280: {
                final char chr = (char)propValue;
                final XmlWriter writer2 = xc.getBounds();
                String empty = "";
                if (chr != '\0') {
                    empty = Character.toString(chr);
                }
                writer2.startElement("m:chr");
                writer2.writeAttribute("m:val", empty);
                writer2.writeEndElement("m:chr");
                break;
            }
            case 15460: {
                xc.getBounds().writeString("m:type", NumberingValues.fractionTypeName((int)propValue));
                break;
            }
            case 15470: {
                xc.getBounds().writeValue("m:plcHide", (Boolean)propValue);
                break;
            }
            case 15480: {
                xc.getBounds().writeValue("m:cSp", (Integer)propValue);
                break;
            }
            case 15490: {
                xc.getBounds().writeValue("m:cGpRule", (Integer)propValue);
                break;
            }
            case 15500: {
                xc.getBounds().writeValue("m:cGp", (Integer)propValue);
                break;
            }
            case 15510: {
                xc.getBounds().writeString("m:limLoc", NumberingValues.limitLocationName((int)propValue));
                break;
            }
            case 15520: {
                xc.getBounds().writeValue("m:subHide", (Boolean)propValue);
                break;
            }
            case 15530: {
                xc.getBounds().writeValue("m:supHide", (Boolean)propValue);
                break;
            }
            case 15540: {
                xc.getBounds().writeValue("m:degHide", (Boolean)propValue);
                break;
            }
            case 15550: {
                xc.getBounds().writeValue("m:alnScr", (Boolean)propValue);
                break;
            }
        }
    }
    
    /**
     * When isBlack is true, an empty m:brk is written. Otherwise getValue is turned into decimal
     * text (5 becomes "5") and passed with the m:alnAt name to writeGroup.
     */
    static void writeBreak(final MathBreak br, final XmlWriter writer) {
        if (br.isBlack()) {
            writer.writeEmptyElement("m:brk");
        }
        else {
            writer.writeGroup("m:brk", new Object[] { "m:alnAt", Integer.toString(br.getValue()) });
        }
    }
    
    /**
     * The cast means every argument style id must carry a LevelProperties object. Control
     * properties come first, then m:argPr with m:argSz, which appears for any nonzero level,
     * negative ones included; level 0 leaves at most m:ctrlPr before the children.
     */
    private static void writeWithArg(final StyleProperties2 props, final MathProps mc, final WriteContext xc, final String argType) throws Exception {
        final XmlWriter writer = xc.getBounds();
        final LevelProperties levelProps = (LevelProperties)props;
        writer.startElement(argType);
        writeCtrlPr(mc, xc);
        final int argSize = levelProps.getLevel();
        if (argSize != 0) {
            writer.startElement("m:argPr");
            writer.writeInt("m:argSz", argSize);
            writer.endElement();
        }
    }
    
    /**
     * Decides by the object's size, viewing it as ChartValues when isDml is true and as
     * BorderProperties otherwise. writeWithProps uses this same test to decide whether a
     * properties block is needed at all.
     */
    private static boolean hasCtrlPr(final MathProps mc) {
        if (mc.isDml()) {
            return ((ChartValues)mc).size() != 0;
        }
        return ((BorderProperties)mc).size() != 0;
    }
    
    /**
     * When there are no control properties, nothing is written, not even an empty m:ctrlPr.
     */
    private static void writeCtrlPr(final MathProps mc, final WriteContext xc) throws Exception {
        if (!hasCtrlPr(mc)) {
            return;
        }
        final XmlWriter writer = xc.getBounds();
        writer.startElement("m:ctrlPr");
        if (mc.isDml()) {
            RunPropsWriter.writeRunProps("a:rPr", (ChartValues)mc, (DmlContext)xc);
        }
        else {
            final BorderProperties runProps = (BorderProperties)mc;
            // With revision marks, each mark gets its own node, secondary for an insert and
            // primary for a delete, wrapping a full copy of the run properties; a run with both
            // marks therefore writes them twice. Without marks they are written once, unwrapped.
            if (runProps.hasInsertRevision() || runProps.hasDeleteRevision()) {
                if (runProps.hasInsertRevision()) {
                    writer.writeNode(runProps.getSecondary(), xc.getPageCount());
                    MathRunWriter.writeRunProperties(runProps, null, false, xc);
                    writer.writeBody();
                }
                if (runProps.hasDeleteRevision()) {
                    writer.writeNode(runProps.getPrimary(), xc.getPageCount());
                    MathRunWriter.writeRunProperties(runProps, null, false, xc);
                    writer.writeBody();
                }
            }
            else {
                MathRunWriter.writeRunProperties(runProps, null, false, xc);
            }
        }
        writer.writeEndElement("m:ctrlPr");
    }

    /**
     * Shared form for single-character properties: '\0' gives an empty m:val, and any other char
     * gives the character itself.
     */
    private static void writeChar(final XmlWriter w, final String elementName, final char chr) {
        String val = "";
        if (chr != '\0') {
            val = Character.toString(chr);
        }
        w.startElement(elementName);
        w.writeAttribute("m:val", val);
        w.writeEndElement(elementName);
    }
}
