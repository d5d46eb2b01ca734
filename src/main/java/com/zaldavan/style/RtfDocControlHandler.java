/*
 * Reads document-level RTF control words and stores each value in the document's page setup
 * FormatState, in one of its nested settings objects, or as a numbered property on the reader
 * context. handleCommand passes each token down a chain of helper methods. Each helper looks up
 * the keyword's position in keywordTable and acts only on its own range of positions. The ranges
 * do not overlap, so the first helper that returns true ends the chain. Character expansion and
 * the footnote and endnote keyword families are resolved through RtfKeywordTables rather than by
 * table position. The switch cases depend on keywordTable's order, so inserting or reordering an
 * entry shifts every case after it.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.KeywordIdMap;

class RtfDocControlHandler extends RtfHandlerBase {
    /**
     * Maps the seven page size and margin keywords to the context property ids they set, filled
     * once in the static block below. Only applyViewProperty's shared branch for positions 35 to
     * 41 reads it, and that branch throws if a keyword has no entry here, so adding a keyword to
     * that case group needs a matching put.
     */
    private static KeywordIdMap propertyIds = new KeywordIdMap();
    // Each switch case below is the position of its keyword in this table.
    private static final AttributeIndex keywordTable = new AttributeIndex(
            "\\deftab",            //  0
            "\\hyphauto",          //  1
            "\\hyphhotz",          //  2
            "\\hyphconsec",        //  3
            "\\hyphcaps",          //  4
            "\\fracwidth",         //  5
            "\\psover",            //  6
            "\\doctemp",           //  7
            "\\doctype",           //  8
            "\\showplaceholdtext", //  9
            "\\showxmlerrors",     // 10
            "\\validatexml",       // 11
            "\\ignoremixedcontent",// 12
            "\\saveinvalidxml",    // 13
            "\\usexform",          // 14
            "\\stylelockqfset",    // 15
            "\\stylelocktheme",    // 16
            "\\stylesortmethod",   // 17
            "\\relyonvml",         // 18
            "\\viewkind",          // 19
            "\\viewscale",         // 20
            "\\viewzk",            // 21
            "\\viewbksp",          // 22
            "\\viewnobound",       // 23
            "\\ftnstart",          // 24
            "\\aftnstart",         // 25
            "\\linkstyles",        // 26
            "\\facingp",           // 27
            "\\margmirror",        // 28
            "\\gutterprl",         // 29
            "\\widowctrl",         // 30
            "\\twoonone",          // 31
            "\\bookfold",          // 32
            "\\bookfoldrev",       // 33
            "\\bookfoldsheets",    // 34
            "\\gutter",            // 35
            "\\paperw",            // 36
            "\\paperh",            // 37
            "\\margl",             // 38
            "\\margr",             // 39
            "\\margt",             // 40
            "\\margb",             // 41
            "\\landscape",         // 42
            "\\nospaceforul",      // 43
            "\\nolnhtadjtbl",      // 44
            "\\alntblind",         // 45
            "\\lyttblrtgr",        // 46
            "\\nogrowautofit",     // 47
            "\\oldas",             // 48
            "\\dntblnsbdb",        // 49
            "\\otblrul",           // 50
            "\\noxlattoyen",       // 51
            "\\wpjst",             // 52
            "\\notabind",          // 53
            "\\noextrasprl",       // 54
            "\\nolead",            // 55
            "\\wrppunct",          // 56
            "\\nocolbal",          // 57
            "\\transmf",           // 58
            "\\nobrkwrptbl",       // 59
            "\\lytexcttp",         // 60
            "\\expshrtn",          // 61
            "\\snaptogridincell",  // 62
            "\\asianbrkrule",      // 63
            "\\htmautsp",          // 64
            "\\noultrlspc",        // 65
            "\\truncex",           // 66
            "\\useltbaln",         // 67
            "\\splytwnine",        // 68
            "\\ftnlytwnine",       // 69
            "\\lytcalctblwd",      // 70
            "\\oldlinewrap",       // 71
            "\\bdbfhdr",           // 72
            "\\prcolbl",           // 73
            "\\allowfieldendsel",  // 74
            "\\wpsp",              // 75
            "\\brkfrm",            // 76
            "\\subfontbysize",     // 77
            "\\sprsbsp",           // 78
            "\\sprstsp",           // 79
            "\\sprstsm",           // 80
            "\\sprslnsp",          // 81
            "\\sprsspbf",          // 82
            "\\swpbdr",            // 83
            "\\cvmme",             // 84
            "\\truncatefontheight",// 85
            "\\msmcap",            // 86
            "\\ApplyBrkRules",     // 87
            "\\lytprtmet",         // 88
            "\\newtblstyruls",     // 89
            "\\bdrrlswsix",        // 90
            "\\lnbrkrule",         // 91
            "\\wraptrsp",          // 92
            "\\nouicompat",        // 93
            "\\nofeaturethrottle", // 94
            "\\spltpgpar",         // 95
            "\\noindnmbrts",       // 96
            "\\krnprsnet",         // 97
            "\\formshade",         // 98
            "\\printdata",         // 99
            "\\revprot",           // 100
            "\\annotprot",         // 101
            "\\formprot",          // 102
            "\\readprot",          // 103
            "\\protlevel",         // 104
            "\\enforceprot",       // 105
            "\\stylelock",         // 106
            "\\autofmtoverride",   // 107
            "\\readonlyrecommended",// 108
            "\\revisions",         // 109
            "\\trackformatting",   // 110
            "\\trackmoves",        // 111
            "\\nojkernpunct",      // 112
            "\\dghspace",          // 113
            "\\dgvspace",          // 114
            "\\dghorigin",         // 115
            "\\dgvorigin",         // 116
            "\\dghshow",           // 117
            "\\dgvshow",           // 118
            "\\dgmargin",          // 119
            "\\pgbrdrhead",        // 120
            "\\pgbrdrfoot",        // 121
            "\\pgbrdrsnap",        // 122
            "\\mbrkBin",           // 123
            "\\mbrkBinSub",        // 124
            "\\mdefJc",            // 125
            "\\mdispDef",          // 126
            "\\minterSp",          // 127
            "\\mintLim",           // 128
            "\\mintraSp",          // 129
            "\\mlMargin",          // 130
            "\\mmathFont",         // 131
            "\\mnaryLim",          // 132
            "\\mpostSp",           // 133
            "\\mpreSp",            // 134
            "\\mrMargin",          // 135
            "\\msmallFrac",        // 136
            "\\mwrapIndent",       // 137
            "\\mwrapRight"         // 138
            );

    static {
        // Page size and margin keywords mapped to the property ids they set
        propertyIds.put("\\gutter", 2312); // 0x908
        propertyIds.put("\\paperw", 2260); // 0x8D4
        propertyIds.put("\\paperh", 2270); // 0x8DE
        propertyIds.put("\\margl", 2280); // 0x8E8
        propertyIds.put("\\margr", 2290); // 0x8F2
        propertyIds.put("\\margt", 2300); // 0x8FC
        propertyIds.put("\\margb", 2310); // 0x906
    }

    /**
     * Sets documentFormattingRead on the page setup as soon as the handler is built, before any
     * token arrives, so the flag is set even if no keyword in this group is ever matched.
     */
    RtfDocControlHandler(RtfReaderContext context) {
        super(context);
        getContext().getDocument().getPageSetup().documentFormattingRead = true;
    }

    /**
     * Returns true when one helper consumed the token and false when none recognised the keyword.
     * The page setup is fetched once and passed to the static helpers. The footnote helper
     * receives only its noteProperties collection.
     */
    @Override
    protected boolean handleCommand(RtfToken token)
        throws Exception {
        FormatState formatState = getContext().getDocument().getPageSetup();

        // Each table position belongs to exactly one helper, so the chain's order does not change
        // which helper handles a table keyword. Evaluation short-circuits, and the helpers after
        // the one that returns true are never called for that token.
        if ((applyPageProperty(formatState, token))
                || (applyColumnProperty(formatState, token))
                || (applyFootnoteProperty(formatState.noteProperties, token))
                || (applyFlag(formatState, token))
                || (applyViewProperty(token))
                || (applyDocFlag(formatState, token))
                || (applyMiscFlag(formatState, token))
                || (applyBorderProperty(formatState, token))
                || (applyBookFlag(formatState, token))
                || (applyFlagPair(formatState, token))
                || (applyCompatFlag(formatState, token))
                || (applySpacingValue(formatState, token))
                || (applyPositionFlag(formatState, token))
                || (applyViewProperty(token))
                || (applyNumberingProperty(formatState, token)))
            return true;

        return false;
    }

    /**
     * Always returns false, whatever the token; this handler responds only through handleCommand.
     */
    @Override
    protected boolean handleLookup(RtfToken token) {
        return false;
    }

    /**
     * Handles \jexpand and \jcompress through RtfKeywordTables, then table positions 0 to 18.
     */
    private static boolean applyPageProperty(FormatState formatState, RtfToken token)
        throws Exception {
        // The literal is Integer.MIN_VALUE, which the handler treats as the no-match result of
        // every RtfKeywordTables parse method. For example, \jcompress gives 1, which is stored as
        // characterSpacingControl, and the method returns before the switch runs.
        int i = RtfKeywordTables.parseCharExpansion(token.getKeyword());
        if (i != -2147483648) {
            formatState.characterSpacingControl = i;
            return true;
        }

        switch (keywordTable.indexOf(token.getKeyword())) {
        // Numeric settings take the token's parameter, and on/off settings take its boolean flag.
        case 0: formatState.defaultTabStop = token.getParameter(); return true;
        case 1: formatState.autoHyphenation = token.getFlag(); return true;
        case 2: formatState.hyphenationZone = token.getParameter(); return true;
        case 3: formatState.consecutiveHyphenLimit = token.getParameter(); return true;
        // The flag is stored inverted: a true flag leaves doNotHyphenateCaps false. Cases 10 and
        // 11 invert the same way into their doNot fields.
        case 4: formatState.doNotHyphenateCaps = (!token.getFlag()); return true;
        // Cases 5 and 6 set true whatever the parameter, so the keyword's presence alone enables
        // the setting.
        case 5: formatState.printFractionalCharacterWidth = true; return true;
        case 6: formatState.printPostScriptOverText = true; return true;

        // \doctemp returns true without storing anything, so the keyword is consumed and no later
        // helper sees it.
        case 7: return true;

        case 8: formatState.documentType = token.getParameter(); return true;
        case 9: formatState.alwaysShowPlaceholderText = token.getFlag(); return true;
        case 10: formatState.doNotDemarcateInvalidXml = (!token.getFlag()); return true;
        case 11: formatState.doNotValidateAgainstSchema = !token.getFlag(); return true;
        case 12: formatState.ignoreMixedContent = token.getFlag(); return true;
        case 13: formatState.saveInvalidXml = token.getFlag(); return true;
        case 14: formatState.useXsltWhenSaving = token.getFlag(); return true;
        case 15: formatState.styleLockQFSet = true; return true;
        case 16: formatState.styleLockTheme = true; return true;
        // The raw parameter goes through MathJcMapper.mapAlignmentCode, so stylePaneSortMethod
        // holds the mapped value, not the number from the token.
        case 17: formatState.stylePaneSortMethod = MathJcMapper.mapAlignmentCode(token.getParameter()); return true;
        case 18: formatState.relyOnVml = token.getFlag(); return true;
        }

        // Reached for positions 19 and up, and for keywords that are not in the table.
        return false;
    }

    /**
     * Covers table entries 19 to 23, all stored on languageSettings. Any other index falls to default
     * and returns false before any state changes.
     */
    private static boolean applyColumnProperty(FormatState formatState, RtfToken token) throws Exception {
        switch (keywordTable.indexOf(token.getKeyword()))
        {
        default:
            return false;

        case 19:
            formatState.languageSettings.setViewType(token.getParameter());
            break;

        case 20:
            formatState.languageSettings.setZoomPercent(token.getParameter());
            break;

        case 21:
            formatState.languageSettings.setZoomType(token.getParameter());
            break;

        case 22:
            formatState.languageSettings.setDisplayBackgroundShape(token.getFlag());
            break;

        case 23:
            formatState.languageSettings.setDoNotDisplayPageBoundaries(token.getFlag());
        }

        return true;
    }

    /**
     * Tries six RtfKeywordTables lookups in a fixed order, then table positions 24 and 25, and
     * stops at the first match. The six maps share no keyword, so their order does not change the
     * outcome. For example, \aftnnrlc is absent from the first five maps and found in
     * altFootnoteNumberings with code 2, which gives setValue(2630, 2).
     */
    private static boolean applyFootnoteProperty(PropertyCollection noteProperties, RtfToken token)
        throws Exception
    {
        int i = RtfKeywordTables.parseEndnotePosition(token.getKeyword());
        if (i != -2147483648) {
            // Each alternate family's id is 100 above its main counterpart: 2500/2600, 2510/2610,
            // 2530/2630 and 2520/2620. This keeps main and alternate values apart even though the
            // codes match.
            noteProperties.setValue(2500, i);
            return true;
        }

        i = RtfKeywordTables.parseAltEndnotePosition(token.getKeyword());
        if (i != -2147483648) {
            noteProperties.setValue(2600, i);
            return true;
        }

        i = RtfKeywordTables.parseFootnoteRestart(token.getKeyword());
        if (i != -2147483648) {
            noteProperties.setValue(2510, i);
            return true;
        }

        i = RtfKeywordTables.parseAltFootnoteRestart(token.getKeyword());
        if (i != -2147483648) {
            noteProperties.setValue(2610, i);
            return true;
        }

        i = RtfKeywordTables.parseFootnoteNumbering(token.getKeyword());
        if (i != -2147483648) {
            noteProperties.setValue(2530, i);
            return true;
        }

        i = RtfKeywordTables.parseAltFootnoteNumbering(token.getKeyword());
        if (i != -2147483648) {
            noteProperties.setValue(2630, i);
            return true;
        }

        switch (keywordTable.indexOf(token.getKeyword())) {
        case 24:
            // \ftnstart and \aftnstart store the raw parameter, not a mapped code.
            noteProperties.setValue(2520, token.getParameter());
            break;

        case 25:
            noteProperties.setValue(2620, token.getParameter());
            break;

        default:
            return false;
        }

        return true;
    }

    /**
     * Handles only position 26, where the keyword's presence sets linkStyles and ignores the
     * parameter.
     */
    private static boolean applyFlag(FormatState formatState, RtfToken token) throws Exception {
        switch (keywordTable.indexOf(token.getKeyword()))
        {
        case 26:
            formatState.linkStyles = true;
            return true;
        }

        return false;
    }

    /**
     * Handles positions 27 to 42. It is an instance method because the page keywords write through
     * getContext(). It reads the same page setup object that handleCommand passes to the other
     * helpers.
     */
    private boolean applyViewProperty(RtfToken token)
        throws Exception
    {
        FormatState formatState = getContext().getDocument().getPageSetup();

        switch (keywordTable.indexOf(token.getKeyword()))
        {
        case 27:
            formatState.evenAndOddHeaders = true;
            break;

        case 28:
            // Cases 28, 31, 32 and 33 share printLayout, with values 1 to 4. Whichever of these
            // keywords comes last in the stream wins.
            formatState.printLayout = 1;
            break;

        case 29:
            formatState.gutterAtTop = true;
            break;

        case 30:
            formatState.widowControl = true;
            break;

        case 31:
            formatState.printLayout = 2;
            break;

        case 32:
            formatState.printLayout = 3;
            break;

        case 33:
            formatState.printLayout = 4;
            break;

        case 34:
            formatState.bookFoldPrintingSheets = token.getParameter();
            break;

        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
            // All seven page keywords share this branch. The property id comes from propertyIds,
            // and the parameter is boxed and stored on the context. For example, \paperw12240
            // gives setProperty(2260, 12240).
            int i = propertyIds.get(token.getKeyword());
            // Thrown only when a keyword in this case group has no propertyIds entry. Each of the
            // seven currently has one.
            if (KeywordIdMap.isMissing(i)) {
                throw new IllegalStateException();
            }
            getContext().setProperty(i, Integer.valueOf(token.getParameter()));
            break;

        case 42:
            // \landscape ignores its parameter and always stores 2 under property 2210.
            getContext().setProperty(2210, Integer.valueOf(2));
            break;

        default:
            return false;
        }

        return true;
    }

    /**
     * Handles positions 43 to 97, each mapped to one setter on compatSettings. Most cases store a
     * fixed boolean and ignore the parameter. The fixed value is false in some cases (43, 44, 47,
     * 49 and others) and true in the rest, so check the case rather than assuming presence means
     * true. Only case 94 reads the token's flag.
     */
    private static boolean applyDocFlag(FormatState pState, RtfToken p)
        throws Exception
    {
        CompatSettings cs = pState.compatSettings;

        switch (keywordTable.indexOf(p.getKeyword()))
        {
        case 43:
            cs.setSpaceForUL(false);
            break;

        case 44:
            cs.setAdjustLineHeightInTable(false);
            break;

        case 45:
            cs.setAlignTablesRowByRow(true);
            break;

        case 46:
            cs.setLayoutTableRowsApart(true);
            break;

        case 47:
            cs.setGrowAutofit(false);
            break;

        case 48:
            cs.setAutoSpaceLikeWord95(true);
            break;

        case 49:
            cs.setBalanceSingleByteDoubleByteWidth(false);
            break;

        case 50:
            cs.setOrigWordTableRules(true);
            break;

        case 51:
            cs.setDoNotLeaveBackslashAlone(false);
            break;

        case 52:
            cs.setWpJustification(true);
            break;

        case 53:
            cs.setNoTabHangInd(true);
            break;

        case 54:
            cs.setNoSpaceRaiseLower(true);
            break;

        case 55:
            cs.setNoLeading(true);
            break;

        case 56:
            cs.setDoNotWrapTextWithPunct(false);
            break;

        case 57:
            cs.setNoColumnBalance(true);
            break;

        case 58:
            cs.setTransparentMetafiles(true);
            break;

        case 59:
            cs.setDoNotBreakWrappedTables(true);
            break;

        case 60:
            cs.setLayoutExactTextPosition(true);
            break;

        case 61:
            cs.setDoNotExpandShiftReturn(false);
            break;

        case 62:
            cs.setDoNotSnapToGridInCell(false);
            break;

        case 63:
            cs.setDoNotUseEastAsianBreakRules(false);
            break;

        case 64:
            cs.setDoNotUseHtmlParagraphAutoSpacing(false);
            break;

        case 65:
            cs.setUlTrailSpace(false);
            break;

        case 66:
            cs.setTruncateExpandedSpace(true);
            break;

        case 67:
            cs.setNoBaselineAlign(false);
            break;

        case 68:
            cs.setShapeLayoutLikeWW8(true);
            break;

        case 69:
            cs.setFootnoteLayoutLikeWW8(true);
            break;

        case 70:
            cs.setNoCalcTableWidth(false);
            break;

        case 71:
            cs.setLineWrapLikeWord6(true);
            break;

        case 72:
            cs.setPrintBodyTextBeforeHeader(true);
            break;

        case 73:
            cs.setPrintColBlack(true);
            break;

        case 74:
            cs.setNoFieldEndSelection(false);
            break;

        case 75:
            cs.setWpSpaceWidth(true);
            break;

        case 76:
            cs.setShowBreaksInFrames(true);
            break;

        case 77:
            cs.setSubFontBySize(true);
            break;

        case 78:
            cs.setSuppressBottomSpacing(true);
            break;

        case 79:
            cs.setSuppressTopSpacing(true);
            break;

        case 80:
            cs.setSuppressTopSpacingMac5(true);
            break;

        case 81:
            cs.setSuppressTopSpacingWP(true);
            break;

        case 82:
            cs.setSuppressSpBfAfterPgBrk(true);
            break;

        case 83:
            cs.setSwapBordersFacingPages(true);
            break;

        case 84:
            cs.setConvMailMergeEsc(true);
            break;

        case 85:
            cs.setTruncateFontHeightsLikeWP6(true);
            break;

        case 86:
            cs.setMwSmallCaps(true);
            break;

        case 87:
            cs.setApplyBreakingRules(true);
            break;

        case 88:
            cs.setUsePrinterMetrics(true);
            break;

        case 89:
            cs.setUseWord2002TableStyleRules(true);
            break;

        case 90:
            cs.setWw6BorderRules(true);
            break;

        case 91:
            cs.setUseWord97LineBreakRules(true);
            break;

        case 92:
            cs.setWrapTrailSpaces(true);
            break;

        case 93:
            // Cases 93 and 94 both write UiCompat97To2003: 93 always stores false, and 94 stores
            // the inverse of the flag, so the later keyword in the stream wins. For example,
            // \nofeaturethrottle with a true flag stores false.
            cs.setUiCompat97To2003(false);
            break;

        case 94:
            cs.setUiCompat97To2003(!p.getFlag());
            break;

        case 95:
            cs.setSplitPgBreakAndParaMark(true);
            break;

        case 96:
            cs.setDoNotUseIndentAsNumberingTabStop(true);
            break;

        case 97:
            cs.setUseAnsiKerningPairs(true);
            break;

        default:
            return false;
        }

        return true;
    }

    /**
     * Handles positions 98 and 99. Their presence clears doNotShadeFormData or sets
     * printFormsData.
     */
    private static boolean applyMiscFlag(FormatState formatState, RtfToken token)
        throws Exception
    {
        switch (keywordTable.indexOf(token.getKeyword()))
        {
        case 98:
            formatState.doNotShadeFormData = false;
            break;

        case 99:
            formatState.printFormsData = true;
            break;

        default:
            return false;
        }

        return true;
    }

    /**
     * Handles positions 100 to 107, which all write to documentProtection. Positions 100 to 103
     * each overwrite the same protection type, so only the last of those keywords in the stream
     * survives.
     */
    private static boolean applyBorderProperty(FormatState formatState, RtfToken token)
        throws Exception
    {
        DocumentProtection protection = formatState.documentProtection;

        switch (keywordTable.indexOf(token.getKeyword()))
        {
        case 100:
            protection.setProtectionType(ProtectionType.ALLOW_ONLY_REVISIONS);
            break;

        case 101:
            protection.setProtectionType(ProtectionType.ALLOW_ONLY_COMMENTS);
            break;

        case 102:
            protection.setProtectionType(ProtectionType.ALLOW_ONLY_FORM_FIELDS);
            break;

        case 103:
            protection.setProtectionType(ProtectionType.READ_ONLY);
            break;

        // \protlevel is consumed without changing any state.
        case 104:
            break;

        case 105:
            // Enforcement follows the token's flag, while cases 106 and 107 always set true.
            protection.setEnforced(token.getFlag());
            break;

        case 106:
            protection.setFormattingRestricted(true);
            break;

        case 107:
            formatState.documentProtection.setAutoFormatOverride(true);
            break;

        default:
            return false;
        }

        return true;
    }

    /**
     * Handles only position 108, which marks passwordProtection as encrypted whatever the
     * parameter.
     */
    private static boolean applyBookFlag(FormatState formatState, RtfToken token)
        throws Exception
    {
        switch (keywordTable.indexOf(token.getKeyword())) {
        case 108:
            formatState.passwordProtection.setEncrypted(true);
            return true;
        }

        return false;
    }

    /**
     * Handles positions 109 to 111, the revision tracking settings.
     */
    private static boolean applyFlagPair(FormatState formatState, RtfToken token)
        throws Exception
    {
        switch (keywordTable.indexOf(token.getKeyword()))
        {
        case 109:
            formatState.trackRevisions = true;
            break;

        case 110:
            // A parameter of 0 makes doNotTrackFormatting true, and any other value makes it
            // false. For example, \trackformatting1 stores false.
            formatState.doNotTrackFormatting = (token.getParameter() == 0);
            break;

        case 111:
            // Stored inverted, so a true flag means moves are tracked.
            formatState.doNotTrackMoves = !token.getFlag();
            break;

        default:
            return false;
        }

        return true;
    }

    /**
     * Handles only position 112, whose presence clears punctuationKerning.
     */
    private static boolean applyCompatFlag(FormatState formatState, RtfToken token)
        throws Exception
    {
        switch (keywordTable.indexOf(token.getKeyword())) {
        case 112:
            formatState.punctuationKerning = false;
            return true;
        }

        return false;
    }

    /**
     * Positions 113 to 118 store raw parameters into the drawing grid fields. Position 119 sets
     * its field to true whatever the parameter.
     */
    private static boolean applySpacingValue(FormatState formatState, RtfToken token)
        throws Exception
    {
        switch (keywordTable.indexOf(token.getKeyword()))
        {
        case 113:
            formatState.drawingGridHorizontalSpacing = token.getParameter();
            break;

        case 114:
            formatState.drawingGridVerticalSpacing = token.getParameter();
            break;

        case 115:
            formatState.drawingGridHorizontalOrigin = token.getParameter();
            break;

        case 116:
            formatState.drawingGridVerticalOrigin = token.getParameter();
            break;

        case 117:
            formatState.displayHorizontalDrawingGridEvery = token.getParameter();
            break;

        case 118:
            formatState.displayVerticalDrawingGridEvery = token.getParameter();
            break;

        case 119:
            formatState.useMarginsForDrawingGridOrigin = true;
            break;

        default:
            return false;
        }

        return true;
    }

    /**
     * Positions 120 and 121 clear their doNotSurround fields, and 122 sets alignBordersAndEdges.
     * None of them reads the parameter.
     */
    private static boolean applyPositionFlag(FormatState formatState, RtfToken token)
        throws Exception
    {
        switch (keywordTable.indexOf(token.getKeyword()))
        {
        case 120:
            formatState.bordersDoNotSurroundHeader = false;
            break;

        case 121:
            formatState.bordersDoNotSurroundFooter = false;
            break;

        case 122:
            formatState.alignBordersAndEdges = true;
            break;

        default:
            return false;
        }

        return true;
    }

    /**
     * Writes mathProperties for the last sixteen table positions, 123 to 138. It is an instance
     * method because case 131 needs the context.
     */
    private boolean applyNumberingProperty(FormatState formatState, RtfToken token)
        throws Exception
    {
        MathProperties mathProperties = formatState.mathProperties;

        switch (keywordTable.indexOf(token.getKeyword()))
        {
        case 123:
            mathProperties.setSpacingBefore(token.getParameter());
            break;

        case 124:
            mathProperties.setSpacingAfter(token.getParameter());
            break;

        case 125:
            mathProperties.setLineRule(token.getParameter());
            break;

        case 126:
            mathProperties.setAutoSpacing(token.getFlag());
            break;

        case 127:
            mathProperties.setLeftIndent(token.getParameter());
            break;

        case 128:
            mathProperties.setAlignment(token.getParameter());
            break;

        case 129:
            mathProperties.setRightIndent(token.getParameter());
            break;

        case 130:
            mathProperties.setFirstLineIndent(token.getParameter());
            break;

        case 131:
            // The parameter is turned into a name by getContext().mapControlWord before it is
            // stored; every other case stores the parameter or flag directly.
            mathProperties.setStyleName(getContext().mapControlWord(token.getParameter()));
            break;

        case 132:
            mathProperties.setListLevel(token.getParameter());
            break;

        case 133:
            mathProperties.setLineCount(token.getParameter());
            break;

        case 134:
            mathProperties.setColumnCount(token.getParameter());
            break;

        case 135:
            mathProperties.setHangingIndent(token.getParameter());
            break;

        case 136:
            mathProperties.setKeepTogether(token.getFlag());
            break;

        case 137:
            mathProperties.setPageWidth(token.getParameter());
            break;

        case 138:
            mathProperties.setBidi(token.getFlag());
            break;

        default:
            return false;
        }

        return true;
    }
}
