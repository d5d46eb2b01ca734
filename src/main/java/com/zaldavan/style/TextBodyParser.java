/*
 * Reads DrawingML text markup from the XmlReader in a ReaderContext into the program's text model.
 * Each method handles one element: it reads attributes with hasAttributesExcludingXmlns, loops
 * seekElement over the children, and switches on the name's position in TAG_NAMES. parseTxSp and
 * parseTxBody lead to parseParagraph, which hands runs, fields, breaks and math to
 * parseParagraphChild. Paragraph and list-level properties go to parseParaProps, and run
 * properties go to parseRunProps. Apart from the constant name table, the class keeps no state;
 * results go into the objects passed in or returned.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteEncoder;

class TextBodyParser extends BaseXmlParser {
    /**
     * Every case label in this class is a position in this list, so the order carries meaning:
     * txBody is 0, p is 3, r is 46, rPr is 51 and spcPts is 124. Inserting or removing a name
     * shifts every later index and silently reroutes the switches. One index can serve several
     * roles: 84 (rtl) is an attribute in parseParaProps and a skipped child in parseRunProps.
     */
    private static final AttributeIndex TAG_NAMES = new AttributeIndex("txBody", "useSpRect", "xfrm", "p", "lstStyle", "bodyPr", "anchor", "anchorCtr", "bIns", "lIns", "tIns", "rIns", "forceAA", "fromWordArt", "rot", "numCol", "rtlCol", "spcCol", "compatLnSpc", "spcFirstLastPara", "horzOverflow", "upright", "vert", "vertOverflow", "wrap", "noAutofit", "normAutofit", "spAutoFit", "prstTxWarp", "scene3d", "sp3d", "extLst", "flatTx", "avLst", "defPPr", "lvl1pPr", "lvl2pPr", "lvl3pPr", "lvl4pPr", "lvl5pPr", "lvl6pPr", "lvl7pPr", "lvl8pPr", "lvl9pPr", "br", "fld", "r", "m", "pPr", "endParaRPr", "t", "rPr", "altLang", "b", "baseline", "bmk", "cap", "dirty", "err", "i", "kern", "kumimoji", "lang", "noProof", "normalizeH", "smtClean", "smtId", "spc", "strike", "sz", "u", "blipFill", "gradFill", "grpFill", "noFill", "pattFill", "solidFill", "ln", "highlight", "cs", "ea", "sym", "latin", "effectLst", "rtl", "uFill", "uFillTx", "uLn", "uLnTx", "effectDag", "hlinkClick", "hlinkMouseOver", "charset", "panose", "pitchFamily", "typeface", "algn", "defTabSz", "eaLnBrk", "hangingPunct", "fontAlgn", "indent", "latinLnBrk", "lvl", "marL", "marR", "defRPr", "lnSpc", "spcAft", "spcBef", "buAutoNum", "buBlip", "buChar", "buNone", "buClr", "buClrTx", "buFont", "buFontTx", "buSzPct", "buSzPts", "buSzTx", "tabLst", "blip", "spcPct", "spcPts");

    /// <summary>
    ///     txSp: txBody, useSpRect and xfrm
    /// </summary>
    static TextShape parseTxSp(ReaderContext context) throws Exception {
        XmlReader reader = context.getReader();
        // Returns null before reading anything when the reader is not on a txSp element.
        if (!"txSp".equals(reader.getName()))
            return null;

        // The shape is created before the loop, so a txSp with no children still yields a
        // TextShape.
        TextShape shape = new TextShape();
        // seekElement("txSp") keeps returning true while children of txSp remain, so each pass
        // handles one child.
        while (reader.seekElement("txSp")) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                // getTextBody creates the ChartModel on first use, so the body is filled in place
                // rather than assigned.
                case 0:
                    //txBody
                    parseTxBody(context, shape.getTextBody(), "txBody");
                    break;
                // The mere presence of useSpRect sets the flag; nothing inside it is read.
                case 1:
                    //useSpRect
                    shape.setUseSpRect(true);
                    break;
                case 2:
                    //xfrm
                    shape.setProps(XfrmReader.readTransform(reader));
                    break;
                default:
                    rejectTag(reader);
                    break;
            }
        }
        return shape;
    }

    /**
     * Fills a ChartModel from the children of the element named elementName. Because the name is a
     * parameter, the same loop serves any body element whose children are p, lstStyle and bodyPr.
     * Each a:p is added with addSeries in document order. lstStyle and bodyPr update the model's
     * existing style and properties objects in place.
     */
    static void parseTxBody(ReaderContext context, ChartModel model, String elementName) throws Exception {
        XmlReader reader = context.getReader();
        while (reader.seekElement(elementName)) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 3:
                    //a:p
                    model.addSeries(parseParagraph(context));
                    break;
                case 4:
                    //lstStyle
                    parseLstStyle(context, model.getStyle());
                    break;
                case 5:
                    //a:bodyPr
                    parseTextProps(reader, model.getProperties());
                    break;
                default:
                    rejectTag(reader);
                    break;
            }
        }
    }

    /**
     * Reads a:bodyPr in two passes: all attributes first, then the child elements. Attributes set
     * single ChartProperties2 fields, with enumerated values mapped by EnumLookup; unrecognised
     * attributes go to reportUnexpectedTag.
     */
    static void parseTextProps(XmlReader reader, ChartProperties2 props) {
        while (reader.hasAttributesExcludingXmlns()) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 6:
                    //anchor
                    props.setAnchor(EnumLookup.parseVerticalTextAnchor(reader.getValue()));
                    break;
                case 7:
                    //anchorCtr
                    props.setAnchorCentered(reader.getValueAsBoolean());
                    break;
                case 8:
                    //bIns
                    props.getGrid().setMarginLeft(reader.getValueAsInt());
                    break;
                case 9:
                    //lIns
                    props.getGrid().setMarginTop(reader.getValueAsInt());
                    break;
                case 10:
                    //tIns
                    props.getGrid().setMarginBottom(reader.getValueAsInt());
                    break;
                case 11:
                    //rIns
                    props.getGrid().setMarginRight(reader.getValueAsInt());
                    break;
                case 12:
                    //forceAA
                    props.setForceAntiAlias(reader.getValueAsBoolean());
                    break;
                case 13:
                    //fromWordArt
                    props.setFromWordArt(reader.getValueAsBoolean());
                    break;
                case 14:
                    //rot
                    props.setRotation(new Angle(reader.getValueAsDouble()));
                    break;
                case 15:
                    //numCol
                    props.setColumnCount(reader.getValueAsInt());
                    break;
                // rtlCol is stored as an int: 1 for true, 0 for false.
                case 16:
                    //rtlCol
                    props.setRightToLeftColumns(reader.getValueAsBoolean() ? 1 : 0);
                    break;
                case 17:
                    //spcCol
                    props.setColumnSpacing(reader.getValueAsInt());
                    break;
                case 18:
                    //compatLnSpc
                    props.setCompatibleLineSpacing(reader.getValueAsBoolean());
                    break;
                case 19:
                    //spcFirstLastPara
                    props.setSpaceFirstLastParagraph(reader.getValueAsBoolean());
                    break;
                case 20:
                    //horzOverflow
                    props.setHorizontalOverflow(EnumLookup.parseTextOverflow(reader.getValue()));
                    break;
                case 21:
                    //upright
                    props.setUpright(reader.getValueAsBoolean());
                    break;
                case 22:
                    //vert
                    props.setVertical(EnumLookup.parseTextVertical(reader.getValue()));
                    break;
                case 23:
                    //vertOverflow
                    props.setVerticalOverflow(EnumLookup.parseTextOverflowMode(reader.getValue()));
                    break;
                case 24:
                    //wrap
                    props.setWrap(EnumLookup.parseTextWrap(reader.getValue()));
                    break;
                default:
                    reportUnexpectedTag(reader);
                    break;
            }
        }

        // The attribute loop must have finished before this point, because seekElement moves on to
        // the children of bodyPr.
        while (reader.seekElement("bodyPr")) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                // noAutofit, normAutofit and spAutoFit all call setAxis, so they are alternatives
                // and the last one in the element wins.
                case 25:
                    //a:noAutofit
                    props.setAxis(new PlaceholderShape());
                    break;
                case 26:
                    //a:normAutofit
                    ScaleTransform norm = new ScaleTransform();
                    norm.setScale(PercentUtils.parsePercent(reader.getAttributeValue("fontScale", "100%")));
                    norm.setOffset(PercentUtils.parsePercent(reader.getAttributeValue("lnSpcReduction", "0%")));
                    props.setAxis(norm);
                    break;
                case 27:
                    //a:spAutoFit
                    props.setAxis(new EmptyNodeStub());
                    break;
                case 28:
                    //a:prstTxWarp
                    parsePresetWarp(props, reader);
                    break;
                case 29:
                    //a:scene3d
                    props.setScene3d(Scene3dReader.readScene3d(reader));
                    break;
                case 30:
                    //a:sp3d
                    props.setTitle(Scene3dReader.readShape3d(reader));
                    break;
                // This case has no break: after setting the flag it falls through to case 31, so
                // flatTx is then skipped with skipElement2 like extLst.
                case 32:
                    //a:flatTx
                    props.setFlatText(true);
                case 31:
                    //a:extLst, a:flatTx
                    reader.skipElement2();
                    break;
                default:
                    rejectTag(reader);
                    break;
            }
        }
    }

    /**
     * The prst attribute (empty string when absent) is mapped by EnumLookup.parseWarpPreset and
     * stored on props before any child is read. The only child accepted is avLst, whose adjust
     * values go into the geometry reached through props.getLayout().
     */
    private static void parsePresetWarp(ChartProperties2 props, XmlReader reader) {
        // a:prstTxWarp
        String preset = reader.getAttributeValue("prst", "");
        PresetTextWarp layout = new PresetTextWarp();
        layout.setPreset(EnumLookup.parseWarpPreset(preset));
        props.setPresetWarp(layout);

        // Any child other than avLst goes to rejectTag.
        while (reader.seekElement("prstTxWarp")) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 33:
                    // a:avLst
                    GeometryParser.parseAdjustList(props.getLayout().getGeometry(), false, reader);
                    break;
                default:
                    rejectTag(reader);
                    break;
            }
        }
    }

    /**
     * Sends defPPr to the master style and lvl1pPr to lvl9pPr to levels 0 to 8 of the given
     * ListStyles, each parsed in place by parseParaProps. Unlike most loops here, unknown children
     * are skipped with skipElement rather than passed to rejectTag.
     */
    static void parseLstStyle(ReaderContext context, ListStyles styles) throws Exception {
        XmlReader reader = context.getReader();
        while (reader.seekElement("lstStyle")) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 34:
                    //defPPr
                    parseParaProps(styles.getMasterStyle(), context);
                    break;
                case 35:
                    //lvl1pPr
                    parseParaProps(styles.getLevel1Style(), context);
                    break;
                case 36:
                    //lvl2pPr
                    parseParaProps(styles.getLevel2Style(), context);
                    break;
                case 37:
                    //lvl3pPr
                    parseParaProps(styles.getLevel3Style(), context);
                    break;
                case 38:
                    //lvl4pPr
                    parseParaProps(styles.getLevel4Style(), context);
                    break;
                case 39:
                    //lvl5pPr
                    parseParaProps(styles.getLevel5Style(), context);
                    break;
                case 40:
                    //lvl6pPr
                    parseParaProps(styles.getLevel6Style(), context);
                    break;
                case 41:
                    //lvl7pPr
                    parseParaProps(styles.getLevel7Style(), context);
                    break;
                case 42:
                    //lvl8pPr
                    parseParaProps(styles.getLevel8Style(), context);
                    break;
                case 43:
                    //lvl9pPr
                    parseParaProps(styles.getLevel9Style(), context);
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /// <summary>
    ///     a:p: runs, fields, breaks, math, pPr and endParaRPr
    /// </summary>
    static ElementGroup parseParagraph(ReaderContext context) throws Exception {
        XmlReader reader = context.getReader();

        // A new group is created for each call and returned even when the paragraph has no
        // children.
        ElementGroup group = new ElementGroup();
        while (reader.seekElement("p")) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                // br, fld, r and m all go through parseParagraphChild, which switches on the same
                // name again; each result is passed to accept in document order.
                case 44:
                    //a:br
                    group.accept(parseParagraphChild(context));
                    break;
                case 45:
                    //a:fld
                    group.accept(parseParagraphChild(context));
                    break;
                case 46:
                    //a:r
                    group.accept(parseParagraphChild(context));
                    break;
                case 47:
                    //m:m
                    group.accept(parseParagraphChild(context));
                    break;
                // Paragraph properties are written in place into the MarkerSettings from
                // getShape3d, and end-of-paragraph run properties into the ChartValues from
                // getScene3d.
                case 48:
                    //a:pPr
                    parseParaProps(group.getShape3d(), context);
                    break;
                case 49:
                    //a:endParaRPr
                    parseRunProps(group.getScene3d(), context);
                    break;
                default:
                    rejectTag(reader);
                    break;
            }
        }
        return group;
    }

    /**
     * Builds one paragraph child from the element the reader is on: a line break, field, run or
     * math object, each handled by its own parser. Any other name goes to rejectTag and the method
     * returns null, so callers must allow for null; OMathParser.flushBuffer checks for it, while
     * parseParagraph passes the value straight to accept.
     */
    static BaseLayer parseParagraphChild(ReaderContext context) throws Exception {
        XmlReader reader = context.getReader();
        switch (TAG_NAMES.indexOf(reader.getName())) {
            case 44:
                //a:br
                return parseLineBreak(context);
            case 45:
                //a:fld
                return parseField(context);
            case 46:
                //a:r
                return parseRun(context);
            case 47:
                //m:m
                return OMathParser.parseOMath(context);
        }
        rejectTag(reader);
        return null;
    }

    private static TextNode3 parseRun(ReaderContext context) throws Exception {
        XmlReader reader = context.getReader();
        TextNode3 run = new TextNode3();

        // Each a:t appends its text to what the run already holds, so two t children "ab" and "cd"
        // are joined in order as "abcd".
        while (reader.seekElement("r")) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 51:
                    // a:rPr
                    parseRunProps(run.getProps(), context);
                    break;
                case 50:
                    // a:t
                    run.setText(run.getText() + reader.readElementText());
                    break;
                default:
                    rejectTag(reader);
                    break;
            }
        }

        return run;
    }

    /**
     * Fills a ChartValues from any run properties element: it is used for rPr, defRPr, endParaRPr
     * and math m:rPr. Attributes come first, then children. kern, spc and sz are stored as raw
     * integers in PercentValue2 with no scaling here. PercentValue2.getPercent later divides by
     * 100, so sz="1800" gives 18.0.
     */
    static void parseRunProps(ChartValues values, ReaderContext context) throws Exception {
        XmlReader reader = context.getReader();
        // The name must be captured before the attribute loop, because while attributes are walked
        // getName returns the attribute's name; the later seekElement needs the element's own name
        // to walk its children.
        String elementName = reader.getName();

        while (reader.hasAttributesExcludingXmlns()) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 52:
                    //altLang
                    values.setAltLanguage(reader.getValue());
                    break;
                case 53:
                    //b
                    values.setBold(reader.getValueAsBoolean());
                    break;
                // baseline goes through PercentUtils.emuToScale as a double, the same conversion
                // parsePageBullet applies to spcPct.
                case 54:
                    //baseline
                    values.setBaseline(PercentUtils.emuToScale(reader.getValueAsDouble()));
                    break;
                case 55:
                    //bmk
                    values.setBookmark(reader.getValue());
                    break;
                case 56:
                    //cap
                    values.setCaps(EnumLookup.parseCapsType(reader.getValue()));
                    break;
                case 57:
                    //dirty
                    values.setDirty(reader.getValueAsBoolean());
                    break;
                case 58:
                    //err
                    values.setSpellingError(reader.getValueAsBoolean());
                    break;
                case 59:
                    //i
                    values.setItalic(reader.getValueAsBoolean());
                    break;
                case 60:
                    //kern
                    values.setKerning(new PercentValue2(reader.getValueAsInt()));
                    break;
                case 61:
                    //kumimoji
                    values.setKumimoji(reader.getValueAsBoolean());
                    break;
                case 62:
                    //lang
                    values.setLanguage(reader.getValue());
                    break;
                case 63:
                    //noProof
                    values.setNoProof(reader.getValueAsBoolean());
                    break;
                case 64:
                    //normalizeH
                    values.setNormalizeHeights(reader.getValueAsBoolean());
                    break;
                case 65:
                    //smtClean
                    values.setSmartTagClean(reader.getValueAsBoolean());
                    break;
                case 66:
                    //smtId
                    values.setSmartTagId(reader.getValueAsInt());
                    break;
                case 67:
                    //spc
                    values.setSpacing(new PercentValue2(reader.getValueAsInt()));
                    break;
                case 68:
                    //strike
                    values.setStrike(EnumLookup.parseStrikeType(reader.getValue()));
                    break;
                case 69:
                    //sz
                    values.setSize(new PercentValue2(reader.getValueAsInt()));
                    break;
                case 70:
                    //u
                    values.setUnderline(EnumLookup.parseUnderlineType(reader.getValue()));
                    break;
                default:
                    reportUnexpectedTag(reader);
                    break;
            }
        }

        while (reader.seekElement(elementName)) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                // These children are consumed with skipElement2 and not stored: extLst, rtl, the
                // four underline fill and line elements, effectDag, and both hyperlink elements.
                case 31:
                case 84:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                case 91:
                    //extLst, rtl, underline groups, effectDag, hyperlinks
                    reader.skipElement2();
                    break;
                // Indices 71 to 76 are the six fill elements, from blipFill to solidFill.
                // FillParser.parse reads whichever one the reader is on, and each result replaces
                // any fill set earlier.
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                case 76:
                    //..TextFill
                    values.setFill(FillParser.parse(context));
                    break;
                case 77:
                    //a:ln
                    values.setTextStyle(OutlineReader.readOutline(context));
                    break;
                // highlight wraps a color element, so an inner loop visits its children and reads
                // each one as a color; if there are several, the last one is kept.
                case 78:
                    //a:highlight
                    while (reader.seekElement("highlight"))
                        values.setHighlight(ColorReader.readSingleColor(reader));
                    break;
                // cs, ea, sym and latin share the attribute reader parseRunSpacing and differ only
                // in the font slot they set.
                case 79:
                    //a:cs
                    values.setComplexScriptFont(parseRunSpacing(reader));
                    break;
                case 80:
                    //a:ea
                    values.setEastAsianFont(parseRunSpacing(reader));
                    break;
                case 81:
                    //a:sym
                    values.setSymbolFont(parseRunSpacing(reader));
                    break;
                case 82:
                    //a:latin
                    values.setLatinFont(parseRunSpacing(reader));
                    break;
                // Effects are added to the existing container returned by getExtras rather than
                // assigned as a new value.
                case 83:
                    //a:effectLst
                    EffectListReader.readEffects(values.getExtras(), context);
                    break;
                default:
                    rejectTag(reader);
                    break;
            }
        }
    }

    /**
     * Reads only the attributes of a font element into a ShapeDescriptor. charset and pitchFamily
     * are stored as ints, panose and typeface as strings, each through the setters shown. The
     * element's children are not visited.
     */
    private static ShapeDescriptor parseRunSpacing(XmlReader reader) {
        //font attributes of a:latin, a:ea, a:cs, a:sym
        ShapeDescriptor part = new ShapeDescriptor();
        while (reader.hasAttributesExcludingXmlns()) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 92:
                    //charset
                    part.setScale(reader.getValueAsInt());
                    break;
                case 93:
                    //panose
                    part.setAltText(reader.getValue());
                    break;
                case 94:
                    //pitchFamily
                    part.setOffset(reader.getValueAsInt());
                    break;
                case 95:
                    //typeface
                    part.setTitle(reader.getValue());
                    break;
                default:
                    reportUnexpectedTag(reader);
                    break;
            }
        }
        return part;
    }

    /**
     * The id attribute is read with getClassIdAttribute, with ByteEncoder.EMPTY as the fallback,
     * and type falls back to an empty string. Child pPr and rPr are parsed like their paragraph
     * and run counterparts, and each a:t appends its text to the label in order.
     */
    private static TextRunProps parseField(ReaderContext context) throws Exception {
        XmlReader reader = context.getReader();
        TextRunProps f = new TextRunProps();

        f.setFill(reader.getClassIdAttribute("id", ByteEncoder.EMPTY));
        f.setDescription(reader.getAttributeValue("type", ""));

        while (reader.seekElement("fld")) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 48:
                    //a:pPr
                    parseParaProps(f.getAttributes(), context);
                    break;
                case 51:
                    //a:rPr
                    parseRunProps(f.getProps(), context);
                    break;
                case 50:
                    //a:t
                    f.setLabel(f.getLabel() + reader.readElementText());
                    break;
                default:
                    rejectTag(reader);
                    break;
            }
        }

        return f;
    }

    /**
     * Fills a MarkerSettings from any paragraph properties element (pPr, defPPr, lvl1pPr to
     * lvl9pPr), attributes first and then children. Like parseRunProps, it records the element
     * name before the attribute loop changes what getName returns. Unknown attributes and unknown
     * children both go to reportUnexpectedTag.
     */
    private static void parseParaProps(MarkerSettings settings, ReaderContext context) throws Exception {
        XmlReader reader = context.getReader();
        String elementName = reader.getName();

        while (reader.hasAttributesExcludingXmlns()) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 84:
                    //rtl
                    settings.setRightToLeft(reader.getValueAsBoolean());
                    break;
                case 96:
                    //algn
                    settings.setAlignment(EnumLookup.parseParagraphAlign(reader.getValue()));
                    break;
                case 97:
                    //defTabSz
                    settings.setDefaultTabSize(reader.getValueAsInt());
                    break;
                case 98:
                    //eaLnBrk
                    settings.setEastAsianLineBreak(reader.getValueAsBoolean());
                    break;
                case 99:
                    //hangingPunct
                    settings.setHangingPunctuation(reader.getValueAsBoolean());
                    break;
                case 100:
                    //fontAlgn
                    settings.setFontAlignment(EnumLookup.parseTextAnchorPosition(reader.getValue()));
                    break;
                case 101:
                    //indent
                    settings.setIndent(reader.getValueAsInt());
                    break;
                case 102:
                    //latinLnBrk
                    settings.setLatinLineBreak(reader.getValueAsBoolean());
                    break;
                case 103:
                    //paragraph level
                    settings.setLevel(reader.getValueAsInt());
                    break;
                case 104:
                    //marL
                    settings.setLeftMargin(reader.getValueAsInt());
                    break;
                case 105:
                    //marR
                    settings.setRightMargin(reader.getValueAsInt());
                    break;
                default:
                    reportUnexpectedTag(reader);
                    break;
            }
        }

        //process chldren
        while (reader.seekElement(elementName)) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                // extLst and tabLst are skipped whole, so tab stops are not read into the
                // settings.
                case 31:
                case 121:
                    //extLst, tabLst
                    reader.skipElement2();
                    break;
                // The flag is set before parsing, so it records that defRPr was present even when
                // the element has no attributes or children.
                case 106:
                    // a:defRPr
                    settings.setHasDefaultRunProps(true);
                    parseRunProps(settings.getDefaultRunProps(), context);
                    break;
                // lnSpc, spcAft and spcBef all use parsePageBullet, which can return null when no
                // usable child is present; that null is passed to the setter unchanged.
                case 107:
                    //a:lnSpc
                    settings.setLineSpacing(parsePageBullet(reader));
                    break;
                case 108:
                    //a:spcAft
                    settings.setSpaceAfter(parsePageBullet(reader));
                    break;
                case 109:
                    //a:spcBef
                    settings.setSpaceBefore(parsePageBullet(reader));
                    break;
                // buAutoNum, buBlip, buChar and buNone all call setBullet, so they are
                // alternatives and a later one replaces an earlier one; buNone stores a
                // ValueSource with nothing set.
                case 110:
                    //a:buAutoNum
                    settings.setBullet(parseAutoNumber(reader));
                    break;
                case 111:
                    //a:buBlip
                    settings.setBullet(parseBulletPicture(context));
                    break;
                case 112:
                    //a:buChar
                    settings.setBullet(parseBulletChar(reader));
                    break;
                case 113:
                    //a:buNone
                    settings.setBullet(new ValueSource());
                    break;
                // Both color elements share one setter, and both font elements below share
                // another, so within each pair the last element wins.
                case 114:
                case 115:
                    //a:buClr, a:buClrTx
                    settings.setBulletColor(parseBulletColor(reader));
                    break;
                case 116:
                case 117:
                    //a:buFont, a:buFontTx
                    settings.setBulletFont(parseBulletSize(reader));
                    break;
                // buSzTx also reaches parseSpacingValue and becomes a LengthSpec of 0 with unit
                // code 0.
                case 118:
                case 119:
                case 120:
                    //a:buSzPct, a:buSzPts, a:buSzTx
                    settings.setBulletSize(parseSpacingValue(reader));
                    break;
                default:
                    reportUnexpectedTag(reader);
                    break;
            }
        }
    }

    /**
     * startAt falls back to 1 when absent and is stored with setScale; the type string, empty when
     * absent, goes through EnumLookup.parseNumberingScheme.
     */
    private static ValueSource parseAutoNumber(XmlReader reader) {
        //a:buAutoNum
        ValueSource bullet = new ValueSource();
        bullet.setScale(reader.getIntAttribute("startAt", 1));
        bullet.setKind(EnumLookup.parseNumberingScheme(reader.getAttributeValue("type", "")));
        return bullet;
    }

    private static ValueSource parseBulletPicture(ReaderContext context) throws Exception {
        //a:buBlip
        ValueSource bullet = new ValueSource();
        // Only a:blip children are accepted. Each one is read by FillParser.readBlip and stored
        // with setColorValue, so a later blip replaces an earlier one, and without any blip the
        // bullet has nothing set.
        while (context.getReader().seekElement("buBlip")) {
            switch (TAG_NAMES.indexOf(context.getReader().getName())) {

                case 122:
                    //a:blip
                    bullet.setColorValue(FillParser.readBlip(context));
                    break;
                default:
                    rejectTag(context.getReader());
                    break;
            }
        }

        return bullet;
    }

    /**
     * The char attribute is stored through setFontName, and an absent attribute gives an empty
     * string.
     */
    private static ValueSource parseBulletChar(XmlReader reader) {
        //a:buChar
        ValueSource bullet = new ValueSource();
        bullet.setFontName(reader.getAttributeValue("char", ""));
        return bullet;
    }

    /**
     * Only buClr (index 114) reads a color with ColorReader.readColor; for buClrTx the new
     * OptionalShapes is returned without a value.
     */
    private static OptionalShapes parseBulletColor(XmlReader reader) {
        //a:buClr, a:buClrTx
        OptionalShapes f = new OptionalShapes();
        switch (TAG_NAMES.indexOf(reader.getName())) {
            case 114:
                //TextBulletColor
                f.setValue(ColorReader.readColor(reader));
                break;
            default:
                break;
        }
        return f;
    }

    /**
     * Only buFont (index 116) is read, reusing parseRunSpacing for its font attributes; buFontTx
     * returns an empty RefSlot.
     */
    private static RefSlot parseBulletSize(XmlReader reader) {
        //a:buFont, a:buFontTx
        RefSlot bullet = new RefSlot();
        switch (TAG_NAMES.indexOf(reader.getName())) {
            case 116:
                bullet.setValue(parseRunSpacing(reader));
                break;
            default:
                break;
        }

        return bullet;
    }

    /**
     * Maps a bullet size element to a LengthSpec: buSzPct gives unit code 2 and buSzPts unit code
     * 1, both with the value returned by readDouble. Anything else, in practice buSzTx, gives
     * value 0 with unit code 0.
     */
    private static LengthSpec parseSpacingValue(XmlReader reader) {
        //a:buSzPct, a:buSzPts, a:buSzTx
        double val = 0;
        int unit = 0;

        switch (TAG_NAMES.indexOf(reader.getName())) {
            case 118:
                //percentage
                val = reader.readDouble(1.0);
                unit = 2;
                break;
            case 119:
                //points
                val = reader.readDouble(1.0);
                unit = 1;
                break;
            default:
                break;
        }
        return new LengthSpec(val, unit);
    }

    /**
     * Reads lnSpc, spcBef or spcAft. The element name is captured first so seekElement walks that
     * element's own children. spcPct becomes a ScaleSetting whose scale goes through
     * PercentUtils.emuToScale. spcPts becomes a ShapeProperties3 holding the integer in a
     * PercentValue2, but only when it is above zero.
     */
    private static ShapeBase parsePageBullet(XmlReader reader) {
        //a:lnSpc, a:spcBef, a:spcAft
        ShapeBase f = null;
        String elementName = reader.getName();

        while (reader.seekElement(elementName)) {
            switch (TAG_NAMES.indexOf(reader.getName())) {
                case 123:
                    //a:spcPct
                    double zoom = reader.readDouble(1.0);
                    ScaleSetting p = new ScaleSetting();
                    p.setScale(PercentUtils.emuToScale(zoom));
                    f = p;
                    break;
                case 124:
                    //a:spcPts, only positive values are kept
                    int startAt = reader.readInt(-1);
                    if (startAt > 0) {
                        ShapeProperties3 frame = new ShapeProperties3();
                        frame.setProperties(new PercentValue2(startAt));
                        f = frame;
                    }
                    break;
                default:
                    rejectTag(reader);
                    break;
            }
        }
        return f;
    }

    /// <summary>
    ///     a:br: only the run properties are read.
    /// </summary>
    private static DefaultSpan parseLineBreak(ReaderContext context) throws Exception {
        // The DefaultSpan is returned even without an rPr child, so each a:br produces one break
        // object for the paragraph.
        DefaultSpan br = new DefaultSpan();
        while (context.getReader().seekElement("br")) {
            switch (TAG_NAMES.indexOf(context.getReader().getName())) {
                case 51:
                    // a:rPr
                    parseRunProps(br.getProps(), context);
                    break;
                default:
                    rejectTag(context.getReader());
                    break;
            }
        }
        return br;
    }
}
