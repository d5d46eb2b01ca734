/*
 * Reads the children of a WordprocessingML paragraph-properties element (pPr) from an XmlReader
 * and stores each recognized setting in a CharacterRun under a fixed integer key.
 * readParagraphProperties drives the pass: it walks the pPr children, maps each name to its
 * position in the shared name table, and either stores a scalar directly or hands the reader to a
 * private helper. Those helpers consume the attributes or children of framePr, ind, spacing, tabs,
 * pBdr and numPr/listPr. Run-level children go to one of two run-property readers, chosen by
 * whether the context is compact. A nested sectPr loads section properties and is reported back
 * through the return value.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.StringUtils2;

/**
 *  Provides methods for reading formatting information of paragraphs
 * from a WordML document fragment.
 *
 *  */
class CellWriter2
{
    /**
     * Lookup table shared by every reader here: each case label is the zero-based position of a
     * name in this list, so inserting, removing or reordering an entry shifts the meaning of every
     * later case label in all readers. Alternate spellings, such as camelCase and hyphenated
     * forms, take separate slots and are grouped under one case. The slots for left (63) and right
     * (65) serve both the ind attributes and the pBdr children.
     */
    private static final AttributeIndex elementNames = new AttributeIndex("pStyle", "keepNext", "keepLines", "pageBreakBefore", "framePr", "widowControl", "numPr", "listPr", "suppressLineNumbers", "supressLineNumbers",
        "pBdr", "shd", "tabs", "suppressAutoHyphens", "kinsoku", "wordWrap", "overflowPunct", "topLinePunct", "autoSpaceDE", "autoSpaceDN",
        "bidi", "adjustRightInd", "snapToGrid", "spacing", "ind", "contextualSpacing", "suppressOverlap", "jc", "textDirection", "textAlignment",
        "outlineLvl", "divId", "rPr", "sectPr", "pPrChange", "annotation", "mirrorIndents", "textboxTightWrap", "cnfStyle", "dropCap",
        "drop-cap", "lines", "w", "h", "vSpace", "vspace", "hSpace", "hspace", "wrap", "hAnchor",
        "hanchor", "vAnchor", "vanchor", "x", "y", "xAlign", "x-align", "yAlign", "y-align", "hRule",
        "h-rule", "anchorLock", "anchor-lock", "left", "start", "right", "end", "firstLine", "first-line", "hanging",
        "leftChars", "left-chars", "startChars", "rightChars", "right-chars", "endChars", "firstLineChars", "first-line-chars", "hangingChars", "hanging-chars",
        "before", "beforeLines", "before-lines", "beforeAutospacing", "before-autospacing", "after", "afterLines", "after-lines", "afterAutospacing", "after-autospacing",
        "line", "lineRule", "line-rule", "tab", "val", "leader", "pos", "top", "bottom", "between",
        "bar", "ilvl", "numId", "ilfo", "ins", "numberingChange", "t", "font");

    /**
     * Consumes child elements until seekElement reports no more inside pPr. Paragraph settings go
     * into paraProperties and run-level settings into paraBorders. Returns true only if a sectPr
     * child was read; once set, the flag is never cleared, so its position among the children does
     * not matter.
     */
    static boolean readParagraphProperties(ParseContext context, CharacterRun paraProperties, BorderProperties paraBorders) throws Exception
    {
        boolean sectionPrLoaded = false;
        XmlReader textPr = context.getReader();
        // indexOf gives the slot of the element name in elementNames. Any result without its own
        // case, including a name that is not in the table, falls to the default branch.
        while(textPr.seekElement("pPr"))
            switch(elementNames.indexOf(textPr.getName()))
            {
            case 0: // pStyle
                // The style is not stored as its raw name but as the value context.computeSlot
                // derives from the val string.
                paraProperties.setValue(1000, context.computeSlot(textPr.readValString(), 0));
                break;

            // Boolean toggles like this one are read with readBool and stored under one key per
            // element; a repeated element overwrites the earlier value.
            case 1: // keepNext
                paraProperties.setValue(1050, textPr.readBool());
                break;

            case 2: // keepLines
                paraProperties.setValue(1040, textPr.readBool());
                break;

            case 3: // pageBreakBefore
                paraProperties.setValue(1060, textPr.readBool());
                break;

            case 4: // framePr
                // readIndent consumes the attributes of framePr.
                readIndent(textPr, paraProperties);
                break;

            case 5: // widowControl
                paraProperties.setValue(1470, textPr.readBool());
                break;

            case 6: // numPr
            case 7: // listPr
                // numPr and listPr share one reader that consumes their children; afterwards a
                // non-zero getLeftIndent value is registered in context.pendingLists with true,
                // and a value of 0 is never registered.
                readListLevel(textPr, paraProperties);
                if(paraProperties.getLeftIndent() != 0)
                    context.pendingLists.put(paraProperties.getLeftIndent(), Boolean.valueOf(true));
                break;

            // Both spellings store into the same key.
            case 8: // suppressLineNumbers
            case 9: // supressLineNumbers
                paraProperties.setValue(1130, textPr.readBool());
                break;

            case 10: // pBdr
                // readBorders consumes the pBdr children, one key per side.
                readBorders(textPr, paraProperties);
                break;

            case 11: // shd
                // The whole shading element is parsed by readShading into a single value.
                paraProperties.setValue(1460, textPr.readShading());
                break;

            case 12: // tabs
                // readTabs stores a tab map only if at least one tab child was found.
                readTabs(textPr, paraProperties);
                break;

            case 13: // suppressAutoHyphens
                paraProperties.setValue(1410, textPr.readBool());
                break;

            case 14: // kinsoku
                paraProperties.setValue(1070, textPr.readBool());
                break;

            case 15: // wordWrap
                paraProperties.setValue(1080, textPr.readBool());
                break;

            case 16: // overflowPunct
                paraProperties.setValue(1090, textPr.readBool());
                break;

            case 17: // topLinePunct
                paraProperties.setValue(1100, textPr.readBool());
                break;

            case 18: // autoSpaceDE
                paraProperties.setValue(1240, textPr.readBool());
                break;

            case 19: // autoSpaceDN
                paraProperties.setValue(1250, textPr.readBool());
                break;

            case 20: // bidi
                paraProperties.setValue(1560, textPr.readBool());
                break;

            case 21: // adjustRightInd
                paraProperties.setValue(1270, textPr.readBool());
                break;

            case 22: // snapToGrid
                paraProperties.setValue(1260, textPr.readBool());
                break;

            case 23: // spacing
                // readAlignment consumes the spacing attributes.
                readAlignment(textPr, paraProperties);
                break;

            case 24: // ind
                // readRunPosition consumes the ind attributes; it also receives the options so
                // that the start/end forms can set the hidden flag on them.
                readRunPosition(textPr, paraProperties, context.getOptions());
                break;

            case 25: // contextualSpacing
                paraProperties.setValue(1022, textPr.readBool());
                break;

            case 26: // suppressOverlap
                paraProperties.setValue(1660, textPr.readBool());
                break;

            case 27: // jc
                // jc, textDirection and textAlignment each map their val string through a
                // converter before storing; textDirection's converter also receives the options.
                paraProperties.setValue(1020, OoxmlValueMapper.parseJustification
                (textPr.readValString()));
                break;

            case 28: // textDirection
                paraProperties.setValue(1480, MathJcMapper.parseTableFlag
                (textPr.readValString(), context.getOptions()));
                break;

            case 29: // textAlignment
                paraProperties.setValue(1510, OoxmlValueMapper.parseVerticalAlign
                (textPr.readValString()));
                break;

            case 30: // outlineLvl
                // outlineLvl and divId are stored as raw integers with no range check.
                paraProperties.setValue(1280, textPr.readInt());
                break;

            case 31: // divId
                paraProperties.setValue(1585, textPr.readInt());
                break;

            case 38: // cnfStyle
                // cnfStyle is skipped with all its content, so nothing is stored for it; case
                // order inside this switch has no effect.
                textPr.skipElement();
                break;

            case 32: // rPr
                // These are the run properties of the paragraph mark. A compact context uses
                // LevelTextReader and any other context uses RunPropertiesReader; either way the
                // target is paraBorders, not paraProperties.
                if(context.isCompact())
                    LevelTextReader.parseRunProperties(context, paraBorders);
                else
                    RunPropertiesReader.readRunProperties(context, paraBorders);
                break;

            case 36: // mirrorIndents
                paraProperties.setValue(1145, textPr.readBool());
                break;

            case 33: // sectPr
                // The cast requires the context's current node to be a Document3. Its parent
                // section's properties are installed as the options' section first, so the options
                // refer to the same object while SectionParser fills it.
                Document3 fn = (Document3)context.currentNode();
                context.options.setSection(fn.getParentSection().getProperties());
                SectionParser.readSectionProperties(context, fn.getParentSection().getProperties());
                sectionPrLoaded = true;
                break;

            case 34: // pPrChange
                // pPrChange and annotation are handed off with both targets, so revision or
                // annotation handling can write paragraph and run settings.
                RevisionHandler.readPPrChange(context, paraProperties, paraBorders);
                break;

            case 35: // annotation
                AnnotationParser.processContentAnnotation(context, paraProperties, paraBorders);
                break;

            case 37: // textboxTightWrap
                paraProperties.setValue(1590, OoxmlValueMapper.parseUnderline(textPr.readValString()));
                break;

            default:
                // Any other child, including names outside the table, is treated as a run-property
                // child. It is read into paraBorders, using the same compact/full choice as rPr.
                if(context.isCompact())
                    LevelTextReader.parseRunChild(context, paraBorders);
                else
                    RunPropertiesReader.readRunProperty(context, paraBorders);
                break;
            }
        return sectionPrLoaded;
    }

    /**
     * Reads the framePr attributes one at a time while hasAttributesExcludingXmlns reports
     * another, dispatching on the attribute name. Unknown attributes are ignored without a
     * warning. Lengths go through readTwipsValue and enumerations through OoxmlValueMapper.
     */
    private static void readIndent(XmlReader indentPr, CharacterRun paraProperties)
    {
        while(indentPr.hasAttributesExcludingXmlns())
            switch(elementNames.indexOf(indentPr.getName()))
            {
            // Both spellings of the drop-cap attribute are converted by parseDropCap into one key.
            case 39: // dropCap
            case 40: // drop-cap
                paraProperties.setValue(1440, OoxmlValueMapper.parseDropCap(indentPr.getValue()));
                break;

            case 41: // lines
                paraProperties.setValue(1450, indentPr.getValueAsInt());
                break;

            case 42: // w
                // w, h, vSpace, hSpace, x and y are converted by readTwipsValue, while lines is
                // read as a plain int.
                paraProperties.setValue(1310, indentPr.readTwipsValue());
                break;

            case 43: // h
                paraProperties.setValue(1420, indentPr.readTwipsValue());
                break;

            case 44: // vSpace
            case 45: // vspace
                paraProperties.setValue(1490, indentPr.readTwipsValue());
                break;

            case 46: // hSpace
            case 47: // hspace
                paraProperties.setValue(1500, indentPr.readTwipsValue());
                break;

            case 48: // wrap
                paraProperties.setValue(1340, OoxmlValueMapper.parseWrapType
                (indentPr.getValue()));
                break;

            case 49: // hAnchor
            case 50: // hanchor
                paraProperties.setValue(1320, OoxmlValueMapper.parseVerticalAnchor
                (indentPr.getValue()));
                break;

            case 51: // vAnchor
            case 52: // vanchor
                paraProperties.setValue(1330, OoxmlValueMapper.parseHorizontalAnchor
                (indentPr.getValue()));
                break;

            case 53: // x
                paraProperties.setValue(1292, indentPr.readTwipsValue());
                break;

            case 54: // y
                paraProperties.setValue(1302, indentPr.readTwipsValue());
                break;

            case 55: // xAlign
            case 56: // x-align
                paraProperties.setValue(1290, OoxmlValueMapper.parseHorizontalAlign
                (indentPr.getValue()));
                break;

            case 57: // yAlign
            case 58: // y-align
                paraProperties.setValue(1300, OoxmlValueMapper.parseFloatAlign
                (indentPr.getValue()));
                break;

            case 59: // hRule
            case 60: // h-rule
                paraProperties.setValue(1430, OoxmlValueMapper.parseLineRule
                (indentPr.getValue()));
                break;

            // The two spellings have separate cases but the same effect: a boolean under key 1520.
            case 61: // anchorLock
                paraProperties.setValue(1520, indentPr.getValueAsBoolean());
                break;

            case 62: // anchor-lock
                paraProperties.setValue(1520, indentPr.getValueAsBoolean());
                break;

            default:
                break;
            }
        // A height given without a rule gets rule 0, so whenever h is stored a rule is stored too;
        // an explicit hRule keeps its parsed value.
        if(paraProperties.containsKey(1420) && !paraProperties.containsKey(1430))
            paraProperties.setValue(1430, 0);
    }

    /**
     * Reads the ind attributes. Unlike the other attribute readers, an unrecognized attribute is
     * reported as a warning carrying its name instead of being ignored. Only start, end,
     * startChars and endChars also call options.setHidden(true); left, right and the other *Chars
     * forms do not.
     */
    private static void readRunPosition(XmlReader inputStream, CharacterRun paraProperties, CellContext options)
    {
        while(inputStream.hasAttributesExcludingXmlns())
            switch(elementNames.indexOf(inputStream.getName()))
            {
            default:
                inputStream.report(16777216, WarningSource.NRX, inputStream.getName());
                break;

            // endChars writes the same key as rightChars, and startChars below writes the same key
            // as leftChars, so the last one read wins.
            case 75: // endChars
                options.setHidden(true);
                paraProperties.setValue(1155, inputStream.getValueAsInt());
                break;

            case 76: // firstLineChars
            case 77: // first-line-chars
                paraProperties.setValue(1175, inputStream.getValueAsInt());
                break;

            // A hanging value is stored negated in the same key as the first-line value:
            // firstLineChars=200 gives 200, hangingChars=200 gives -200. Whichever attribute comes
            // last overwrites the other.
            case 78: // hangingChars
            case 79: // hanging-chars
                paraProperties.setValue(1175, -inputStream.getValueAsInt());
                break;

            case 63: // left
                paraProperties.setValue(1160, inputStream.readTwipsValue());
                break;

            case 71: // left-chars
                paraProperties.setValue(1165, inputStream.getValueAsInt());
                break;

            case 72: // startChars
                options.setHidden(true);
                paraProperties.setValue(1165, inputStream.getValueAsInt());
                break;

            case 73: // rightChars
            case 74: // right-chars
                paraProperties.setValue(1155, inputStream.getValueAsInt());
                break;

            case 68: // first-line
                paraProperties.setValue(1170, inputStream.readTwipsValue());
                break;

            // The twips forms follow the same rule: hanging=360 stores -360 under the key
            // firstLine uses.
            case 69: // hanging
                paraProperties.setValue(1170, -inputStream.readTwipsValue());
                break;

            case 65: // right
                paraProperties.setValue(1150, inputStream.readTwipsValue());
                break;

            case 66: // end
                options.setHidden(true);
                paraProperties.setValue(1150, inputStream.readTwipsValue());
                break;

            case 70: // leftChars
                paraProperties.setValue(1165, inputStream.getValueAsInt());
                break;

            case 64: // start
                options.setHidden(true);
                paraProperties.setValue(1160, inputStream.readTwipsValue());
                break;

            case 67: // firstLine
                paraProperties.setValue(1170, inputStream.readTwipsValue());
                break;
            }
    }

    /**
     * Reads the spacing attributes. The *Lines values are stored as plain ints, before/after go
     * through readTwipsValue, and line/lineRule use the dedicated spacing setters on the
     * CharacterRun instead of setValue.
     */
    private static void readAlignment(XmlReader inputStream, CharacterRun paraProperties)
    {
        while(inputStream.hasAttributesExcludingXmlns())
            switch(elementNames.indexOf(inputStream.getName()))
            {
            case 80: // before
                // A negative before or after value is dropped, leaving any earlier value under
                // that key in place.
                setIfNonNegative(paraProperties, 1200, inputStream.readTwipsValue());
                break;

            case 83: // beforeAutospacing
            case 84: // before-autospacing
                // Only beforeAutospacing is validated. A value that isOnOffValue rejects is
                // reported with the value and attribute name, and nothing is stored;
                // afterAutospacing below is stored without this check.
                if(BorderTypeMapper.isOnOffValue(inputStream.getValue()))
                    paraProperties.setValue(1210, inputStream.getValueAsBoolean());
                else
                    inputStream.report(16711680, WarningSource.DOCX, StringUtils2.format("Unknown value '{0}' for '{1}' element."
                        , new Object[] {
                            inputStream.getValue(), inputStream.getName()
                        }));
                break;

            case 81: // beforeLines
            case 82: // before-lines
                paraProperties.setValue(1205, inputStream.getValueAsInt());
                break;

            case 85: // after
                setIfNonNegative(paraProperties, 1220, inputStream.readTwipsValue());
                break;

            case 86: // afterLines
            case 87: // after-lines
                paraProperties.setValue(1225, inputStream.getValueAsInt());
                break;

            // line and lineRule may come in either order, because the pair is reconciled only
            // after the loop.
            case 90: // line
                paraProperties.setSpacingValue(inputStream.readTwipsValue());
                break;

            case 91: // lineRule
            case 92: // line-rule
                paraProperties.setSpacingRule(OoxmlValueMapper.parseHeightRule(inputStream.getValue()));
                break;

            case 88: // afterAutospacing
            case 89: // after-autospacing
                paraProperties.setValue(1230, inputStream.getValueAsBoolean());
                break;

            default:
                break;
            }
        // After all attributes, a negative spacing rule is normalized: its magnitude becomes the
        // spacing value and the rule becomes 1. For example, rule -3 yields value 3 and rule 1,
        // replacing any line value read above.
        if(paraProperties.getSpacingRule() < 0)
        {
            paraProperties.setSpacingValue(Math.abs(paraProperties.getSpacingRule()));
            paraProperties.setSpacingRule(1);
        }
    }

    /**
     * Stores value under id only when it is zero or greater; a negative value leaves the key as it
     * was.
     */
    private static void setIfNonNegative(CharacterRun paraProperties, int id, int value)
    {
        if(value >= 0)
            paraProperties.setValue(id, value);
    }

    /**
     * Builds a fresh TabStopMap from the tab children of tabs. Each tab starts from alignment 7,
     * leader 0 and position 0, which stay in effect for any attribute the element omits, so a tab
     * without pos is still added at position 0.
     */
    private static void readTabs(XmlReader inputStream, CharacterRun paraProperties)
    {
        TabStopMap tabs = new TabStopMap();
        while(inputStream.seekElement("tabs"))
            switch(elementNames.indexOf(inputStream.getName()))
            {
            case 93: // tab
                int alignment = 7;
                int leader = 0;
                int position = 0;
                while(inputStream.hasAttributesExcludingXmlns())
                    switch(elementNames.indexOf(inputStream.getName()))
                    {
                    case 94: // val
                        alignment = OoxmlValueMapper.parseTabType
                        (inputStream.getValue());
                        break;

                    case 95: // leader
                        leader = OoxmlValueMapper.parseLeaderType
                        (inputStream.getValue());
                        break;

                    case 96: // pos
                        position = inputStream.readTwipsValue();
                        break;

                    default:
                        break;
                    }
                tabs.addTab(new TabStop(position, alignment
                    , leader));
                break;

            default:
                break;
            }
        // A tabs element with no tab children stores nothing, leaving any earlier tab map under
        // key 1140 untouched.
        if(tabs.getCount() > 0)
            paraProperties.setValue(1140, tabs);
    }

    /**
     * Reads the pBdr children, parsing each side as a whole border element with readBorder;
     * unknown children are ignored.
     */
    private static void readBorders(XmlReader inputStream, CharacterRun paraProperties) throws Exception
    {
        while(inputStream.seekElement("pBdr"))
            switch(elementNames.indexOf(inputStream.getName()))
            {
            // left and right reuse the table slots of the matching ind attributes.
            case 63: // left
                paraProperties.setValue(1360, inputStream.readBorder());
                break;

            case 65: // right
                paraProperties.setValue(1380, inputStream.readBorder());
                break;

            case 97: // top
                paraProperties.setValue(1350, inputStream.readBorder());
                break;

            case 98: // bottom
                paraProperties.setValue(1370, inputStream.readBorder());
                break;

            case 99: // between
                paraProperties.setValue(1390, inputStream.readBorder());
                break;

            case 100: // bar
                paraProperties.setValue(1400, inputStream.readBorder());
                break;

            default:
                break;
            }
    }

    /**
     * Reads the children of whichever list element the reader is positioned on, numPr or listPr.
     * The name is captured before the loop because getName changes as the reader moves onto the
     * children.
     */
    static void readListLevel(XmlReader inputStream, CharacterRun runProperties)
    {
        String outerElement = inputStream.getName();
        while(inputStream.seekElement(outerElement))
            switch(elementNames.indexOf(inputStream.getName()))
            {
            case 101: // ilvl
                int level = inputStream.readInt();
                // Negative levels are shifted into 0–255 by adding 256: -1 becomes 255 and -256
                // becomes 0, while anything below -256 stays negative.
                level = level >= 0 ? level : 256 + level;
                runProperties.setValue(1110, level);
                break;

            case 102: // numId
            // numId and ilfo store into the same key, so a later one overwrites an earlier one.
            case 103: // ilfo
                runProperties.setValue(1120, inputStream.readInt());
                break;

            case 104: // ins
                RevisionHandler.readRevisionInfo(inputStream, runProperties);
                break;

            case 105: // numberingChange
                RevisionHandler.readRevisionInfoWithFlag(inputStream, runProperties);
                break;

            case 35: // annotation
                AnnotationParser.writeAnnotation(runProperties, inputStream);
                break;

            // t and font are only reported as unsupported; nothing is stored for them.
            case 106: // t
                inputStream.reportWarning(16711680, WarningSource.WORD_ML, "Import of \'t\' element within \'listPr\' is not supported in WordML format by Aspose.Words.");
                break;

            case 107: // font
                inputStream.reportWarning(16711680, WarningSource.WORD_ML, "Import of \'font\' element within \'listPr\' is not supported in WordML format by Aspose.Words.");
                break;

            // Any other child is skipped with all its content.
            default:
                inputStream.skipElement();
                break;
            }
    }
}
