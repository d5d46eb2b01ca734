/*
 * Reads the children of a run-properties element from an XmlReader and stores each one under a
 * numbered key in a BorderProperties set. parseRunProperties walks the element, sending
 * w14-prefixed children to parseW14Property and the rest to parseRunChild. The switch in
 * parseRunChild maps each tag to a key and reads the value with the matching reader call, while
 * attribute-only tags go to one of several small attribute loops. Every lookup uses the one
 * RUN_TAGS index, so an element and an attribute with the same name share an index, as cs does at
 * 41 and color at 26. A nested rPr recurses back into parseRunProperties.
 */
package com.zaldavan.style;

/**
 * Parses run-level property elements: rStyle, b, i, rFonts, sz, color, etc.
 */
class LevelTextReader {

    // Element and attribute names looked up while reading run properties
    private static final imaging.AttributeIndex RUN_TAGS = new imaging.AttributeIndex(
        "glow", "shadow", "reflection", "textOutline", "textFill",
        "scene3d", "props3d", "stylisticSets",
        "rStyle", "rFonts", "font", "b", "bCs", "i", "iCs",
        "caps", "smallCaps", "strike", "dstrike", "outline",
        "emboss", "imprint", "noProof", "vanish", "snapToGrid", "webHidden",
        "color", "spacing", "w", "kern", "position", "sz", "szCs",
        "highlight", "u", "effect", "bdr", "shd", "fitText",
        "vertAlign", "rtl", "cs", "em", "lang", "specVanish",
        "rPrChange", "ins", "del", "lit", "nor", "scr", "sty",
        "brk", "aln", "oMath",
        "eastAsianLayout", "ligatures", "numForm", "numSpacing",
        "cntxtAlts", "pStyle", "textAlignment", "t", "rPr", "r", "id",
        "vert", "vertCompress", "combine", "combineBrackets",
        "val", "themeColor", "themeShade", "themeTint",
        "ascii", "hAnsi", "eastAsia", "hint",
        "asciiTheme", "hAnsiTheme", "eastAsiaTheme",
        "cstheme", "csTheme", "bidi"
    );

    /**
     * Parses run properties (rPr) into the supplied property set.
     *
     * @param context  parse context
     * @param props  properties to populate
     */
    static void parseRunProperties(ParseContext context, BorderProperties props) throws Exception {
        // The context's reader is shared with every helper called below, so each of them advances
        // the same cursor.
        XmlReader reader = context.getReader();
        // Each pass handles one element found under rPr, and the isEndElement check below breaks
        // out at the closing rPr tag.
        while (reader.seekElement("rPr")) {
            if ("w14".equals(reader.getAttributeName())) {
                // Any w14 element marks the options as fixed before its value is parsed, and
                // nothing in this class sets the flag back.
                context.getOptions().setFixed(true);
                parseW14Property((ReaderContext) context, props);
            }

            // Only stylisticSets has a nonzero code in runPropTagCode, so this branch stores values
            // under key 865 alone.
            if ("w14".equals(reader.getAttributeName()) && isRunPropTag(reader.getName())) {
                // The raw value is stored as a string and skipElement2 moves past the element, so
                // continue can skip the end check and parseRunChild for it.
                props.setValue(runPropTagCode(reader.getName()), reader.getValue());
                reader.skipElement2();
                continue;
            }

            // The end check sits after the w14 branches and before parseRunChild, so the closing
            // rPr tag is never passed to the general switch.
            if (reader.isEndElement("rPr")) {
                break;
            }
            // Elements without the w14 prefix reach the general switch here, as do w14 elements
            // other than stylisticSets.
            parseRunChild(context, props);
        }
    }

    /**
     * Parses w14 text effect properties (glow, shadow, reflection, etc.).
     */
    private static void parseW14Property(ReaderContext context, BorderProperties props) throws Exception {
        XmlReader reader = context.getReader();
        // The w14 effects store objects built by dedicated readers under keys 810 to 840, spaced
        // five apart.
        switch (RUN_TAGS.indexOf(reader.getName())) {
            case 0: // glow
                props.setValue(810, EffectListReader.readEffect(context));
                break;
            case 1: // shadow
                props.setValue(815, EffectListReader.readEffect(context));
                break;
            case 2: // reflection
                props.setValue(820, EffectListReader.readEffect(context));
                break;
            case 3: // textOutline
                props.setValue(825, OutlineReader.readOutline(context));
                break;
            case 4: // textFill
                props.setValue(830, TextFillReader.readFill(context));
                break;
            case 5: // scene3d
                props.setValue(835, Scene3dReader.readScene3d(reader));
                break;
            case 6: // props3d
                props.setValue(840, Scene3dReader.readShape3d(reader));
                break;
            // The caller stores stylisticSets under 865 as a raw value after this method returns,
            // so nothing is read here.
            case 7: // stylisticSets
                // ignored
                break;
            // Unknown w14 elements are skipped whole so the cursor lands after them.
            default:
                reader.skipElement();
                break;
        }
    }

    /**
     * Parses a single run-property child element into the property set.
     */
    static void parseRunChild(ParseContext context, BorderProperties props) throws Exception {
        XmlReader reader = context.getReader();
        switch (RUN_TAGS.indexOf(reader.getName())) {
            case 1: // shadow
                // shadow is stored under key 100 only when the element's raw text differs from the
                // URI returned by lookupUri(20, false); otherwise nothing is read.
                if (!imaging.StringUtils2.equals(reader.getRawText(),
                        XmlNamespaces.lookupUri(20, false))) {
                    props.setValue(100, reader.readOptBool());
                }
                break;
            case 8: // rStyle
                // computeSlot turns the rStyle value into an integer slot, with 10 as its second
                // argument, and the result is boxed under key 50.
                props.setValue(50, Integer.valueOf(
                    context.computeSlot(reader.readValString(), 10)));
                break;
            case 9: // rFonts
                parseFontTags(reader, props);
                break;
            case 10: // font
                // font sets key 230 only while that key is absent, so an earlier rFonts ascii or
                // asciiTheme value, which also writes 230, is kept.
                if (!props.containsKey(230)) {
                    BorderTypeMapper.mapBorder(props, 230, reader.readValString(), false);
                }
                break;
            case 11: // b
                // b is the only flag that catches IllegalStateException from readOptBool. The
                // message is reported as a minor formatting loss for DOCX, key 60 stays unset, and
                // parsing goes on; for the other flags such an exception propagates.
                try {
                    props.setValue(60, reader.readOptBool());
                } catch (IllegalStateException e) {
                    reader.report(WarningType.MINOR_FORMATTING_LOSS_CATEGORY, WarningSource.DOCX, e.getMessage());
                }
                break;
            case 12: // bCs
                props.setValue(250, reader.readOptBool());
                break;
            case 13: // i
                props.setValue(70, reader.readOptBool());
                break;
            case 14: // iCs
                props.setValue(260, reader.readOptBool());
                break;
            case 15: // caps
                props.setValue(120, reader.readOptBool());
                break;
            case 16: // smallCaps
                props.setValue(110, reader.readOptBool());
                break;
            case 17: // strike
                props.setValue(80, reader.readOptBool());
                break;
            case 18: // dstrike
                props.setValue(300, reader.readOptBool());
                break;
            case 19: // outline
                props.setValue(90, reader.readOptBool());
                break;
            case 20: // emboss
                props.setValue(170, reader.readOptBool());
                break;
            case 21: // imprint
                props.setValue(180, reader.readOptBool());
                break;
            case 22: // noProof
                props.setValue(440, reader.readOptBool());
                break;
            case 23: // vanish
                props.setValue(130, reader.readOptBool());
                break;
            case 24: // snapToGrid
                props.setValue(330, reader.readOptBool());
                break;
            case 25: // webHidden
                props.setValue(132, reader.readOptBool());
                break;
            case 26: // color
                // The attributes of the color element go to parseHighlightTags, which writes key
                // 160 and keys 500 to 520.
                parseHighlightTags(reader, props);
                break;
            case 27: // spacing
                // spacing is read in twips, whereas kern, position, sz and szCs below are read in
                // half points; each value is boxed as an Integer.
                props.setValue(150, Integer.valueOf(reader.readTwips()));
                break;
            case 28: // w
                props.setValue(290, Integer.valueOf(reader.readInt()));
                break;
            case 29: // kern
                props.setValue(220, Integer.valueOf(reader.readHalfPoints()));
                break;
            case 30: // position
                props.setValue(200, Integer.valueOf(reader.readHalfPoints()));
                break;
            case 31: // sz
                props.setValue(190, Integer.valueOf(reader.readHalfPoints()));
                break;
            case 32: // szCs
                props.setValue(350, Integer.valueOf(reader.readHalfPoints()));
                break;
            case 33: // highlight
                props.setValue(20, WordValueParser.toLanguageId(reader.readValString()));
                break;
            case 34: // u
                // u carries only attributes, and parseTextEffects reads them into keys 140, 450
                // and 521 to 523.
                parseTextEffects(reader, props);
                break;
            case 35: // effect
                props.setValue(310, Integer.valueOf(
                    WordValueParser.toFontId(reader.readValString())));
                break;
            case 36: // bdr
                props.setValue(360, reader.readBorder());
                break;
            case 37: // shd
                props.setValue(370, reader.readShading());
                break;
            case 38: { // fitText
                // The id attribute of fitText defaults to 0 when absent. Point3 takes the value
                // first and the id second, so val 300 with id 7 gives Point3(300, 7).
                int id = reader.getIntAttribute("id", 0);
                int value = reader.readInt();
                props.setValue(880, new Point3(value, id));
                break;
            }
            case 39: // vertAlign
                props.setValue(210, Integer.valueOf(WordValueParser.toHighlightIndex(reader.readValString())));
                break;
            case 40: // rtl
                props.setValue(265, reader.readOptBool());
                break;
            case 41: // cs
                props.setValue(268, reader.readOptBool());
                break;
            case 42: // em
                props.setValue(770, Integer.valueOf(WordValueParser.toColorIndex(reader.readValString())));
                break;
            case 43: // lang
                // The lang attributes go to parseEastAsiaFonts, which may write keys 380, 390 and
                // 340.
                parseEastAsiaFonts(reader, props);
                break;
            case 44: // specVanish
                props.setValue(10, reader.readOptBool());
                break;
            case 45: // rPrChange
                // rPrChange is read with the full context, while ins and del pass only the reader
                // to RevisionHandler.
                RevisionHandler.readRPrChange(context, props);
                break;
            case 46: { // ins
                RevisionHandler.readRevisionAttrs(reader, props);
                break;
            }
            case 47: { // del
                RevisionHandler.readRevisionEnd(reader, props);
                break;
            }
            case 48: // lit
                // lit through oMath use dedicated setters instead of numbered keys; scr and sty
                // first pass their strings through NumberingValues converters.
                props.setLiteral(reader.readBool());
                break;
            case 49: // nor
                props.setMathNormal(reader.readBool());
                break;
            case 50: // scr
                props.setMathScriptLevel(NumberingValues.toLineSpacing(reader.readValString()));
                break;
            case 51: // sty
                props.setMathStyle(NumberingValues.toLineRule(reader.readValString()));
                break;
            case 52: // brk
                props.setAlignment(OmmlWriter.readAlignment(reader));
                break;
            case 53: // aln
                props.setAligned(reader.readBool());
                break;
            case 54: // oMath
                props.setOfficeMath(reader.readBool());
                break;
            case 55: // eastAsianLayout
                // eastAsianLayout fills a PageState object instead of numbered keys.
                parseLanguageTags(props, reader);
                break;
            case 56: // ligatures
                props.setValue(850, Integer.valueOf(
                    NumberingValues.toVerticalAlignValue(reader.readValString())));
                break;
            case 57: // numForm
                props.setValue(855, Integer.valueOf(NumberingValues.toShadingValue(reader.readValString())));
                break;
            case 58: // numSpacing
                props.setValue(860, Integer.valueOf(NumberingValues.toUnderlineValue(reader.readValString())));
                break;
            case 59: // cntxtAlts
                props.setValue(870, Boolean.valueOf(reader.readBool()));
                break;
            case 60: // pStyle
            case 61: // textAlignment
                // pStyle and textAlignment are passed over with skipElement2, the same call used
                // for stored w14 values, rather than the default skipElement.
                reader.skipElement2();
                break;
            case 62: { // t
                // t runs both extra parsers, in this order, on the same context and property set.
                ExtraPropertyParser.parseExtraFirst(context, props);
                ExtraPropertyParser.parseExtraSecond(context, props);
                break;
            }
            case 63: { // rPr
                // A nested rPr recurses into parseRunProperties with the same property set, so its
                // values are written into the outer element's set.
                parseRunProperties(context, props);
                break;
            }
            case 64: { // r
                ExtraPropertyParser.parseExtraThird(context, props);
                break;
            }
            default:
                // Tags without a case, such as glow or a name missing from RUN_TAGS, are skipped
                // whole so the cursor moves past them.
                reader.skipElement();
                break;
        }
    }

    /**
     * Returns true if the tag name corresponds to a known w14 run property tag.
     */
    private static boolean isRunPropTag(String s) {
        // runPropTagCode maps only stylisticSets, so this is true for that tag alone.
        return runPropTagCode(s) != 0;
    }

    /**
     * Returns the property key for a w14 run property tag name,
     * or 0 if unrecognized.
     */
    private static int runPropTagCode(String s) {
        // Returns 865 for stylisticSets and 0 for anything else, so 0 acts as the no-key marker on
        // this path.
        switch (RUN_TAGS.indexOf(s)) {
            case 7: // stylisticSets
                return 865;
        }
        return 0;
    }

    /**
     * Parses the eastAsianLayout attributes id, vert, vertCompress, combine
     * and combineBrackets into a PageState and stores it.
     */
    private static void parseLanguageTags(BorderProperties props, XmlReader reader) {
        // A new PageState is built on every call and stored even when no attribute matched, in
        // which case it keeps its initial values.
        PageState pageState = new PageState();
        while (reader.hasAttributesExcludingXmlns()) {
            switch (RUN_TAGS.indexOf(reader.getName())) {
                // Attributes without a case are passed over silently, here and in the other
                // attribute loops below.
                case 65: // id
                    pageState.setLastAccess(reader.getValueAsInt());
                    break;
                case 66: // vert
                    pageState.setVisible(reader.getValueAsBoolean());
                    break;
                case 67: // vertCompress
                    pageState.setPinned(reader.getValueAsBoolean());
                    break;
                case 68: // combine
                    pageState.setEnabled(reader.getValueAsBoolean());
                    break;
                case 69: // combineBrackets
                    // combineBrackets is converted from its raw string by toPriority, while the
                    // other four attributes are read as int or boolean.
                    pageState.setPriority(WordValueParser.toPriority(reader.getValue()));
                    break;
            }
        }
        props.setPageState(pageState);
    }

    /**
     * Parses color attributes (val, themeColor, themeShade, themeTint).
     */
    private static void parseHighlightTags(XmlReader reader, BorderProperties props) {
        while (reader.hasAttributesExcludingXmlns()) {
            switch (RUN_TAGS.indexOf(reader.getName())) {
                case 70: // val
                    // Only val goes through parseColorValue; the three theme attributes are stored
                    // as raw strings.
                    props.setValue(160, BorderTypeMapper.parseColorValue(reader.getValue()));
                    break;
                case 71: // themeColor
                    props.setValue(500, reader.getValue());
                    break;
                case 72: // themeShade
                    props.setValue(510, reader.getValue());
                    break;
                case 73: // themeTint
                    props.setValue(520, reader.getValue());
                    break;
            }
        }
    }

    /**
     * Parses rFonts attributes.
     */
    static void parseFontTags(XmlReader reader, BorderProperties props) {
        while (reader.hasAttributesExcludingXmlns()) {
            switch (RUN_TAGS.indexOf(reader.getName())) {
                case 41: // cs
                    BorderTypeMapper.mapBorder(props, 270, reader.getValue(), false);
                    break;
                case 74: // ascii
                    // Each font-name attribute has a theme twin that writes the same key, and the
                    // last mapBorder argument tells them apart: false for the name, true for the
                    // theme form. ascii and asciiTheme both write 230, the hAnsi pair 240, the
                    // eastAsia pair 235 and the cs pair 270.
                    BorderTypeMapper.mapBorder(props, 230, reader.getValue(), false);
                    break;
                case 75: // hAnsi
                    BorderTypeMapper.mapBorder(props, 240, reader.getValue(), false);
                    break;
                case 76: // eastAsia
                    BorderTypeMapper.mapBorder(props, 235, reader.getValue(), false);
                    break;
                case 77: // hint
                    // hint is the only rFonts attribute stored as a number, converted by toCharset
                    // and boxed under key 400.
                    props.setValue(400, Integer.valueOf(WordValueParser.toCharset(reader.getValue())));
                    break;
                case 78: // asciiTheme
                    BorderTypeMapper.mapBorder(props, 230, reader.getValue(), true);
                    break;
                case 79: // hAnsiTheme
                    BorderTypeMapper.mapBorder(props, 240, reader.getValue(), true);
                    break;
                case 80: // eastAsiaTheme
                    BorderTypeMapper.mapBorder(props, 235, reader.getValue(), true);
                    break;
                // Both spellings, cstheme and csTheme, are accepted.
                case 81: // cstheme
                case 82: // csTheme
                    BorderTypeMapper.mapBorder(props, 270, reader.getValue(), true);
                    break;
            }
        }
    }

    /**
     * Parses underline attributes (color, val, themeColor, themeShade, themeTint).
     */
    private static void parseTextEffects(XmlReader reader, BorderProperties props) {
        while (reader.hasAttributesExcludingXmlns()) {
            switch (RUN_TAGS.indexOf(reader.getName())) {
                case 26: // color
                    // The underline keys 450, 140 and 521 to 523 differ from the color element's
                    // keys 160 and 500 to 520, so an underline color never writes a run color key.
                    props.setValue(450, BorderTypeMapper.parseColorValue(reader.getValue()));
                    break;
                case 70: // val
                    props.setValue(140, Integer.valueOf(WordValueParser.toShadingIndex(reader.getValue())));
                    break;
                case 71: // themeColor
                    props.setValue(521, reader.getValue());
                    break;
                case 72: // themeShade
                    props.setValue(522, reader.getValue());
                    break;
                case 73: // themeTint
                    props.setValue(523, reader.getValue());
                    break;
            }
        }
    }

    /**
     * Parses lang attributes (val, eastAsia, bidi); stores 0 under key 380
     * when none of them is present.
     */
    private static void parseEastAsiaFonts(XmlReader reader, BorderProperties props) {
        // found records whether val, eastAsia or bidi appeared; any other attribute leaves it
        // false.
        boolean found = false;
        while (reader.hasAttributesExcludingXmlns()) {
            switch (RUN_TAGS.indexOf(reader.getName())) {
                case 70: // val
                    props.setValue(380, Integer.valueOf(
                        WordValueParser.toThemeIndex(reader.getValue(), true)));
                    found = true;
                    break;
                case 76: // eastAsia
                    props.setValue(390, Integer.valueOf(
                        WordValueParser.toThemeIndex(reader.getValue(), true)));
                    found = true;
                    break;
                case 83: // bidi
                    props.setValue(340, Integer.valueOf(
                        WordValueParser.toThemeIndex(reader.getValue(), true)));
                    found = true;
                    break;
            }
        }
        if (!found) {
            // With no recognized attribute, as in an empty lang element, key 380 gets 0. If only
            // eastAsia is given, 390 is set and 380 is left untouched.
            props.setValue(380, Integer.valueOf(0));
        }
    }
}
