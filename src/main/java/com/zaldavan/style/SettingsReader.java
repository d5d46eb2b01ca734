package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.Conversions;

/**
 * Reads the WordprocessingML <code>settings.xml</code> part into the document settings.
 */
class SettingsReader {

    private static final AttributeIndex ELEMENT_NAMES = new AttributeIndex(new String[] {
        "doNotIncludeSubdocsInStats", // 0
        "writeProtection", // 1
        "alwaysMergeEmptyNamespace", // 2
        "alwaysShowPlaceholderText", // 3
        "autoFormatOverride", // 4
        "bookFoldPrinting", // 5
        "bookFoldRevPrinting", // 6
        "bookFoldPrintingSheets", // 7
        "embedSystemFonts", // 8
        "printFractionalCharacterWidth", // 9
        "printPostScriptOverText", // 10
        "removePersonalInformation", // 11
        "showEnvelope", // 12
        "doNotValidateAgainstSchema", // 13
        "saveInvalidXml", // 14
        "saveXmlDataOnly", // 15
        "showXMLTags", // 16
        "ignoreMixedContent", // 17
        "useXSLTWhenSaving", // 18
        "saveThroughXslt", // 19
        "view", // 20
        "zoom", // 21
        "doNotDisplayPageBoundaries", // 22
        "displayBackgroundShape", // 23
        "printFormsData", // 24
        "embedTrueTypeFonts", // 25
        "saveSubsetFonts", // 26
        "saveFormsData", // 27
        "mirrorMargins", // 28
        "alignBordersAndEdges", // 29
        "bordersDoNotSurroundHeader", // 30
        "bordersDoNotSurroundFooter", // 31
        "doNotDemarcateInvalidXml", // 32
        "doNotEmbedSmartTags", // 33
        "gutterAtTop", // 34
        "proofState", // 35
        "formsDesign", // 36
        "attachedTemplate", // 37
        "linkStyles", // 38
        "documentType", // 39
        "mailMerge", // 40
        "mathPr", // 41
        "styleLockQFSet", // 42
        "styleLockTheme", // 43
        "stylePaneFormatFilter", // 44
        "stylePaneSortMethod", // 45
        "trackRevisions", // 46
        "doNotTrackMoves", // 47
        "doNotTrackFormatting", // 48
        "documentProtection", // 49
        "defaultTabStop", // 50
        "autoHyphenation", // 51
        "consecutiveHyphenLimit", // 52
        "hyphenationZone", // 53
        "doNotHyphenateCaps", // 54
        "evenAndOddHeaders", // 55
        "drawingGridHorizontalSpacing", // 56
        "drawingGridVerticalSpacing", // 57
        "displayHorizontalDrawingGridEvery", // 58
        "displayVerticalDrawingGridEvery", // 59
        "doNotUseMarginsForDrawingGridOrigin", // 60
        "drawingGridHorizontalOrigin", // 61
        "drawingGridVerticalOrigin", // 62
        "doNotShadeFormData", // 63
        "noPunctuationKerning", // 64
        "characterSpacingControl", // 65
        "printTwoOnOne", // 66
        "strictFirstAndLastChars", // 67
        "noLineBreaksAfter", // 68
        "noLineBreaksBefore", // 69
        "footnotePr", // 70
        "endnotePr", // 71
        "compat", // 72
        "docVars", // 73
        "uiCompat97To2003", // 74
        "revisionView", // 75
        "themeFontLang", // 76
        "clrSchemeMapping", // 77
        "attachedSchema", // 78
        "schemaLibrary", // 79
        "hideSpellingErrors", // 80
        "hideGrammaticalErrors", // 81
        "shapeDefaults", // 82
        "hdrShapeDefaults", // 83
        "allStyles", // 84
        "alternateStyleNames", // 85
        "clearFormatting", // 86
        "customStyles", // 87
        "directFormattingOnNumbering", // 88
        "directFormattingOnParagraphs", // 89
        "directFormattingOnRuns", // 90
        "directFormattingOnTables", // 91
        "headingStyles", // 92
        "latentStyles", // 93
        "numberingStyles", // 94
        "stylesInUse", // 95
        "tableStyles", // 96
        "top3HeadingStyles", // 97
        "visibleStyles", // 98
        "val",  // 99
        "lang",  // 100
        "schema", // 101
        "uri", // 102
        "manifestLocation", // 103
        "schemaLanguage", // 104
        "schemaLocation", // 105
        "brkBin", // 106
        "brkBinSub", // 107
        "defJc", // 108
        "dispDef", // 109
        "interSp", // 110
        "intLim", // 111
        "intraSp", // 112
        "lMargin", // 113
        "mathFont", // 114
        "naryLim", // 115
        "postSp", // 116
        "preSp", // 117
        "rMargin", // 118
        "smallFrac", // 119
        "wrapIndent", // 120
        "wrapRight", // 121
        "percent",  // 122
        "spelling", // 123
        "grammar", // 124
        "recommended", // 125
        "edit",  // 126
        "formatting", // 127
        "enforcement", // 128
        "cryptProviderType", // 129
        "cryptAlgorithmClass", // 130
        "cryptAlgorithmType", // 131
        "cryptAlgorithmSid", // 132
        "algorithmName", // 133
        "cryptSpinCount", // 134
        "spinCount", // 135
        "hash", // 136
        "hashValue", // 137
        "salt", // 138
        "saltValue", // 139
        "adjustLineHeightInTable", // 140
        "alignTablesRowByRow", // 141
        "allowSpaceOfSameStyleInTable", // 142
        "applyBreakingRules", // 143
        "autofitToFirstFixedWidthCell", // 144
        "autoSpaceLikeWord95", // 145
        "balanceSingleByteDoubleByteWidth", // 146
        "cachedColBalance", // 147
        "convMailMergeEsc", // 148
        "displayHangulFixedWidth", // 149
        "doNotAutofitConstrainedTables", // 150
        "doNotBreakConstrainedForcedTable", // 151
        "doNotBreakWrappedTables", // 152
        "doNotExpandShiftReturn", // 153
        "doNotLeaveBackslashAlone", // 154
        "doNotSnapToGridInCell", // 155
        "doNotSuppressIndentation", // 156
        "doNotSuppressParagraphBorders", // 157
        "doNotUseEastAsianBreakRules", // 158
        "doNotUseHTMLParagraphAutoSpacing", // 159
        "doNotUseIndentAsNumberingTabStop", // 160
        "doNotVertAlignCellWithSp", // 161
        "doNotVertAlignInTxbx", // 162
        "doNotWrapTextWithPunct", // 163
        "footnoteLayoutLikeWW8", // 164
        "forgetLastTabAlignment", // 165
        "growAutofit", // 166
        "layoutRawTableWidth", // 167
        "layoutTableRowsApart", // 168
        "lineWrapLikeWord6", // 169
        "mwSmallCaps", // 170
        "noColumnBalance", // 171
        "noExtraLineSpacing", // 172
        "noLeading", // 173
        "noSpaceRaiseLower", // 174
        "noTabHangInd", // 175
        "printBodyTextBeforeHeader", // 176
        "printColBlack", // 177
        "selectFldWithFirstOrLastChar", // 178
        "shapeLayoutLikeWW8", // 179
        "showBreaksInFrames", // 180
        "spaceForUL", // 181
        "spacingInWholePoints", // 182
        "splitPgBreakAndParaMark", // 183
        "subFontBySize", // 184
        "suppressBottomSpacing", // 185
        "suppressSpacingAtTopOfPage", // 186
        "suppressSpBfAfterPgBrk", // 187
        "suppressTopSpacing", // 188
        "suppressTopSpacingWP", // 189
        "swapBordersFacingPages", // 190
        "truncateFontHeightsLikeWP6", // 191
        "ulTrailSpace", // 192
        "underlineTabInNumList", // 193
        "useAltKinsokuLineBreakRules", // 194
        "useAnsiKerningPairs", // 195
        "useFELayout", // 196
        "useNormalStyleForList", // 197
        "usePrinterMetrics", // 198
        "useSingleBorderforContiguousCells", // 199
        "useWord2002TableStyleRules", // 200
        "useWord97LineBreakRules", // 201
        "wpJustification", // 202
        "wpSpaceWidth", // 203
        "wrapTrailSpaces", // 204
        "compatSetting", // 205
        "name", // 206
        "comments", // 207
        "inkAnnotations", // 208
        "insDel", // 209
        "markup", // 210
        "pos", // 211
        "numFmt", // 212
        "numStart", // 213
        "numRestart", // 214
        "footnote", // 215
        "endnote", // 216
        "bidi", // 217
        "eastAsia" // 218
    });

    /**
     * Reads the WordprocessingML <code>settings.xml</code> part into the document settings.
     */
    static void parseSettings(final ReaderContext context) throws Exception {
        final XmlCursor settings = context.resolveStoryPart(
            context.getResourceCache().getSettingsPartName());

        if (settings == null) {
            return;
        }

        final Document2 doc = context.getRoot();
        final FormatState format = doc.getPageSetup();
        final LanguageSettings language = format.languageSettings;
        final CompatSettings compat = format.compatSettings;

        format.punctuationKerning = true;

        // Default view type.
        //
        language.setViewType(1);

        while (settings.seekElement("settings")) {
            final int childElement = ELEMENT_NAMES.indexOf(settings.getName());

            switch (childElement) {
                case 0:

                    // <doNotIncludeSubdocsInStats/>
                    //
                    format.doNotIncludeSubdocsInStats = settings.readBool();
                    break;
                case 1:

                    // <writeProtection w:recommended="0" w:cryptProviderType="" w:cryptAlgorithmClass="hash" w:cryptAlgorithmType="typeAny" w:cryptAlgorithmSid="4" w:cryptSpinCount="100" w:hash="..." w:salt="..." />
                    //
                    parseShapeDefaults(settings, format, context.getOptions());
                    break;
                case 2:

                    // <alwaysMergeEmptyNamespace w:val="1" />
                    //
                    format.alwaysMergeEmptyNamespace = settings.readBool();
                    break;
                case 3:

                    // <alwaysShowPlaceholderText w:val="1"/>
                    //
                    format.alwaysShowPlaceholderText = settings.readBool();
                    break;
                case 4:

                    // <autoFormatOverride w:val="1"/>
                    //
                    format.documentProtection.setAutoFormatOverride(settings.readBool());
                    break;
                case 5:

                    // <bookFoldPrinting/>
                    //
                    if (settings.readBool()) {
                        format.printLayout = 3;
                    }
                    break;
                case 6:

                    // <bookFoldRevPrinting/>
                    //
                    if (settings.readBool()) {
                        format.printLayout = 4;
                    }
                    break;
                case 7:

                    // <bookFoldPrintingSheets w:val="4"/>
                    //
                    format.bookFoldPrintingSheets = settings.readInt();
                    break;
                case 8:

                    // <embedSystemFonts w:val="0"/>
                    //
                    format.doNotEmbedSystemFonts = !settings.readBool();
                    break;
                case 9:

                    // <printFractionalCharacterWidth/>
                    //
                    format.printFractionalCharacterWidth = settings.readBool();
                    break;
                case 10:

                    // <printPostScriptOverText/>
                    //
                    format.printPostScriptOverText = settings.readBool();
                    break;
                case 11:

                    // <removePersonalInformation/>
                    //
                    format.removePersonalInformation = settings.readBool();
                    break;
                case 12:

                    // <showEnvelope w:val="1"/>
                    //
                    format.showEnvelope = settings.readBool();
                    break;
                case 13:

                    // <doNotValidateAgainstSchema w:val="1"/>
                    format.doNotValidateAgainstSchema = settings.readBool();
                    break;
                case 14:

                    // <saveInvalidXml w:val="0"/>
                    //
                    format.saveInvalidXml = settings.readBool();
                    break;
                case 15:

                    // <saveXmlDataOnly w:val="0"/>
                    //
                    format.saveXmlDataOnly = settings.readBool();
                    break;
                case 16:

                    // <showXMLTags w:val="1" />
                    //
                    format.showXmlTags = settings.readBool();
                    break;
                case 17:

                    // <ignoreMixedContent w:val="0" />
                    //
                    format.ignoreMixedContent = settings.readBool();
                    break;
                case 18:

                    // <useXSLTWhenSaving w:val="0" />
                    //
                    format.useXsltWhenSaving = settings.readBool();
                    break;
                case 19:

                    // <saveThroughXslt>  <xslt r:id="rId1" /> </saveThroughXslt>
                    //
                    format.saveThroughXslt = context.resolveRelation(settings.readId());
                    break;
                case 20:

                    // <view w:val="print"/>
                    //
                    final String view = settings.readValString();
                    language.setViewType(ValueParser.parseView(view));
                    break;
                case 21:

                    // <zoom w:percent="100" w:val="none"/>
                    //
                    parseLanguageTags(settings, language);
                    break;
                case 22:

                    // <doNotDisplayPageBoundaries/>
                    //
                    final boolean doNotDisplayPageBounds = settings.readBool();
                    language.setDoNotDisplayPageBoundaries(doNotDisplayPageBounds);
                    break;
                case 23:

                    // <displayBackgroundShape/>
                    //
                    final boolean displayBackground = settings.readBool();
                    language.setDisplayBackgroundShape(displayBackground);
                    break;
                case 24:

                    // <printFormsData/>
                    //
                    format.printFormsData = settings.readBool();
                    break;
                case 25:

                    // <embedTrueTypeFonts/>
                    //
                    format.embedTrueTypeFonts = settings.readBool();
                    break;
                case 26:

                    // <saveSubsetFonts/>
                    //
                    format.saveSubsetFonts = settings.readBool();
                    break;
                case 27:

                    // <saveFormsData/>
                    //
                    format.saveFormsData = settings.readBool();
                    break;
                case 28:

                    // <mirrorMargins/>
                    //
                    final boolean mirrorMargins = settings.readBool();

                    if (mirrorMargins) {
                        format.printLayout = 1;
                    }
                    break;
                case 29:

                    // <alignBordersAndEdges/>
                    //
                    format.alignBordersAndEdges = settings.readBool();
                    break;
                case 30:

                    // <bordersDoNotSurroundHeader/>
                    //
                    format.bordersDoNotSurroundHeader = settings.readBool();
                    break;
                case 31:

                    // <bordersDoNotSurroundFooter/>
                    //
                    format.bordersDoNotSurroundFooter = settings.readBool();
                    break;
                case 32:

                    // <doNotDemarcateInvalidXml/>
                    //
                    format.doNotDemarcateInvalidXml = settings.readBool();
                    break;
                case 33:

                    // <doNotEmbedSmartTags w:val="1"/>
                    //
                    format.doNotEmbedSmartTags = settings.readBool();
                    break;
                case 34:

                    // <gutterAtTop/>
                    //
                    format.gutterAtTop = settings.readBool();
                    break;
                case 35:

                    // <proofState w:spelling="clean" w:grammar="clean"/>
                    //
                    parseMarginValues(settings, format);
                    break;
                case 36:

                    // <formsDesign w:val="0"/>
                    //
                    language.setFormsDesign(settings.readBool());
                    break;
                case 37:

                    // <attachedTemplate r:id="rId1"/>
                    //
                    format.headerText = context.resolveRelation(settings.readId());
                    break;
                case 38:

                    // <linkStyles w:val="1"/>
                    //
                    format.linkStyles = settings.readBool();
                    break;
                case 39:

                    // <documentType w:val="normal"/>
                    //
                    format.documentType = ValueParser.parseDocumentType(settings.readValString());
                    break;
                case 40:

                    // <mailMerge></mailMerge>
                    //
                    ThemeParser.readMailMerge(context, format.mailMerge);
                    break;
                case 41:

                    // <mathPr></mathPr>
                    //
                    parseMathPr(settings, format.mathProperties);
                    break;
                case 42:

                    // <styleLockQFSet w:val="1"/>
                    //
                    format.styleLockQFSet = settings.readBool();
                    break;
                case 43:

                    // <styleLockTheme w:val="1"/>
                    //
                    format.styleLockTheme = settings.readBool();
                    break;
                case 44:

                    // <stylePaneFormatFilter w:val="3501" w:allStyles="0" w:customStyles="1" w:latentStyles="0" w:stylesInUse="0" w:headingStyles="0" w:numberingStyles="0" w:tableStyles="0" w:directFormattingOnRuns="1" w:directFormattingOnParagraphs="1" w:directFormattingOnNumbering="0" w:directFormattingOnTables="0" w:clearFormatting="0" w:top3HeadingStyles="0" w:visibleStyles="0" w:alternateStyleNames="0"/>
                    //
                    final String filterValue = settings.readValString();

                    if (Checks.hasText(filterValue)) {
                        format.fontSettings.setFlags(BorderTypeMapper.parseHex(filterValue));
                    }
                    format.fontSettings = new FontSettings(format.fontSettings.getFlags());
                    parseRunFonts(settings, format.fontSettings);
                    break;
                case 45:

                    // <stylePaneSortMethod w:val="STYLE_NAME"/>
                    //
                    final String stylePaneSortString = settings.readValString();
                    format.stylePaneSortMethod = ValueParser.parseSortMethod(stylePaneSortString, context.getOptions());
                    break;
                case 46:

                    // <trackRevisions w:val="0"/>
                    //
                    format.trackRevisions = settings.readBool();
                    break;
                case 47:

                    // <doNotTrackMoves w:val="1"/>
                    format.doNotTrackMoves = settings.readBool();
                    break;
                case 48:

                    // <doNotTrackFormatting w:val="1"/>
                    //
                    format.doNotTrackFormatting = settings.readBool();
                    break;
                case 49:

                    // <documentProtection w:edit="readOnly" w:enforcement="1"/>
                    //
                    parseStyleProperties(settings, format.documentProtection, context.getOptions());
                    break;
                case 50:

                    // <defaultTabStop w:val="708.65"/>
                    //
                    format.defaultTabStop = (int) settings.readDouble(0.0);
                    break;
                case 51:

                    // <autoHyphenation w:val="1"/>
                    //
                    format.autoHyphenation = settings.readBool();
                    break;
                case 52:

                    // <consecutiveHyphenLimit w:val="4"/>
                    //
                    format.consecutiveHyphenLimit = settings.readInt();
                    break;
                case 53:

                    // <hyphenationZone w:val="425.15"/>
                    //
                    format.hyphenationZone = (int) settings.readDouble(0.0);
                    break;
                case 54:

                    // <doNotHyphenateCaps w:val="1"/>
                    //
                    format.doNotHyphenateCaps = settings.readBool();
                    break;
                case 55:

                    // <evenAndOddHeaders w:val="0"/>
                    //
                    format.evenAndOddHeaders = settings.readBool();
                    break;
                case 56:

                    // <drawingGridHorizontalSpacing/>
                    //
                    format.drawingGridHorizontalSpacing = (int) settings.readDouble(0.0);
                    break;
                case 57:

                    // <drawingGridVerticalSpacing/>
                    //
                    format.drawingGridVerticalSpacing = (int) settings.readDouble(0.0);
                    break;
                case 58:

                    // <displayHorizontalDrawingGridEvery/>
                    //
                    format.displayHorizontalDrawingGridEvery = settings.readInt();
                    break;
                case 59:

                    // <displayVerticalDrawingGridEvery/>
                    //
                    format.displayVerticalDrawingGridEvery = settings.readInt();
                    break;
                case 60:

                    // <doNotUseMarginsForDrawingGridOrigin/>
                    //
                    format.useMarginsForDrawingGridOrigin = !settings.readBool();
                    break;
                case 61:

                    // <drawingGridHorizontalOrigin/>
                    //
                    format.drawingGridHorizontalOrigin = (int) settings.readDouble(0.0);
                    break;
                case 62:

                    // <drawingGridVerticalOrigin/>
                    //
                    format.drawingGridVerticalOrigin = (int) settings.readDouble(0.0);
                    break;
                case 63:

                    // <doNotShadeFormData/>
                    //
                    format.doNotShadeFormData = settings.readBool();
                    break;
                case 64:

                    // <noPunctuationKerning/>
                    //
                    format.punctuationKerning = !settings.readBool();
                    break;
                case 65:

                    // <characterSpacingControl w:val="doNotCompress"/>
                    //
                    format.characterSpacingControl = ValueParser.parseCharacterSpacingControl(settings.readValString());
                    break;
                case 66:

                    // <printTwoOnOne/>
                    //
                    final boolean printTwoOnOne = settings.readBool();

                    if (printTwoOnOne) {
                        format.printLayout = 2;
                    }
                    break;
                case 67:

                    // <strictFirstAndLastChars/>
                    //
                    format.strictFirstAndLastChars = settings.readBool();
                    break;
                case 68:

                    // <noLineBreaksAfter/>
                    //
                    format.noLineBreaksAfter = parseStringSetting(settings, format);
                    break;
                case 69:

                    // <noLineBreaksBefore/>
                    //
                    format.noLineBreaksBefore = parseStringSetting(settings, format);
                    break;
                case 70:
                case 71:

                    // <footnotePr></footnotePr> or <endnotePr></endnotePr>
                    //
                    parseNotePr(settings, settings.getName(), format.noteProperties);
                    break;
                case 72:

                    // <compat></compat>
                    //
                    parseCompatSettings(settings, compat, context.getOptions());
                    break;
                case 73:

                    // <docVars></docVars>
                    //
                    parseDocVars(settings, doc.getFonts());
                    break;
                case 74:

                    // <uiCompat97To2003 val="1"/>
                    //
                    compat.setUiCompat97To2003(settings.readBool());
                    break;
                case 75:

                    // <revisionView w:markup="0" w:comments="1" w:insDel="0" w:formatting="1" w:inkAnnotations="0"/>
                    parseNoteSettings(settings, format);
                    break;
                case 76:

                    // <themeFontLang val="en-us" eastAsia="x-none" bidi="x-none"/>
                    //
                    parseSchemaRef(settings, format.schemaReference);
                    break;
                case 77:

                    // <clrSchemeMapping></clrSchemeMapping>
                    //
                    settings.skipElement();
                    break;
                case 78:

                    // <attachedSchema val="http://schemas.microsoft.com/office/2006/metadata/customXsn"/>
                    //
                    format.attachedSchemas.put(settings.readValString(), null);
                    break;
                case 79:

                    // <schemaLibrary></schemaLibrary>
                    //
                    parseSchemaLibrary(settings, format);
                    break;
                case 80:

                    // <hideSpellingErrors />
                    //
                    format.hideSpellingErrors = settings.readBool();
                    break;
                case 81:

                    // <hideGrammaticalErrors val="1" />
                    //
                    format.hideGrammaticalErrors = settings.readBool();
                    break;
                case 82:
                case 83:

                    // <shapeDefaults></shapeDefaults>
                    //
                    ExtensionParser.readShapeLayout(settings, context.refs);
                    break;
                default:
                    settings.skipElement();
                    break;
            }
        }

        context.getPartWriter();
    }

    // Attributes of <stylePaneFormatFilter>.
    private static void parseRunFonts(final XmlReader r, final FontSettings fontSettings) {
        while (r.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(r.getName())) {
                case 84:
                    final boolean allStyles = r.getValueAsBoolean();
                    fontSettings.setAllStyles(allStyles);

                    break;
                case 85:
                    final boolean alternateStyleNames = r.getValueAsBoolean();
                    fontSettings.setAlternateStyleNames(alternateStyleNames);

                    break;
                case 86:
                    final boolean clearFormatting = r.getValueAsBoolean();
                    fontSettings.setClearFormatting(clearFormatting);

                    break;
                case 87:
                    final boolean customStyles = r.getValueAsBoolean();
                    fontSettings.setCustomStyles(customStyles);

                    break;
                case 88:
                    final boolean directFormattingOnNumbering = r.getValueAsBoolean();
                    fontSettings.setDirectFormattingOnNumbering(directFormattingOnNumbering);

                    break;
                case 89:
                    final boolean directFormattingOnParagraphs = r.getValueAsBoolean();
                    fontSettings.setDirectFormattingOnParagraphs(directFormattingOnParagraphs);

                    break;
                case 90:
                    final boolean directFormattingOnRuns = r.getValueAsBoolean();
                    fontSettings.setFlags(directFormattingOnRuns ? fontSettings.getFlags() | 256 : fontSettings.getFlags() & ~256);

                    break;
                case 91:
                    final boolean directFormattingOnTables = r.getValueAsBoolean();
                    fontSettings.setDirectFormattingOnTables(directFormattingOnTables);

                    break;
                case 92:
                    final boolean headingStyles = r.getValueAsBoolean();
                    fontSettings.setHeadingStyles(headingStyles);

                    break;
                case 93:
                    final boolean latentStyles = r.getValueAsBoolean();
                    fontSettings.setLatentStyles(latentStyles);

                    break;
                case 94:
                    final boolean numberingStyles = r.getValueAsBoolean();
                    fontSettings.setNumberingStyles(numberingStyles);

                    break;
                case 95:
                    final boolean stylesInUse = r.getValueAsBoolean();
                    fontSettings.setStylesInUse(stylesInUse);

                    break;
                case 96:
                    final boolean tableStyles = r.getValueAsBoolean();
                    fontSettings.setTableStyles(tableStyles);

                    break;
                case 97:
                    final boolean top3HeadingStyles = r.getValueAsBoolean();
                    fontSettings.setTop3HeadingStyles(top3HeadingStyles);

                    break;
                case 98:
                    final boolean visibleStyles = r.getValueAsBoolean();
                    fontSettings.setVisibleStyles(visibleStyles);

                    break;
                default:
                    r.report(
                        WarningType.UNEXPECTED_CONTENT, WarningSource.DOCX, r.getValue());
                    break;
            }
        }
    }

    private static String parseStringSetting(final XmlReader r, final FormatState format) {
        String val = "";

        while (r.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(r.getName())) {
                case 99:
                    val = r.getValue();

                    break;
                case 100:
                    final String lang = r.getValue();
                    format.languageId = LanguageCodes.getId(lang, true);

                    break;
                default:
                    r.report(
                        WarningType.UNEXPECTED_CONTENT, WarningSource.DOCX, r.getValue());
                    break;
            }
        }

        return val;
    }

    /* // Sample:
    //   <w:schemaLibrary>
    //      <w:schema w:uri=""
    //          w:manifestLocation="...\.xsn"
    //          w:schemaLanguage="en-us"
    //          w:schemaLocation="" />
    //   </w:schemaLibrary>
    */
    private static void parseSchemaLibrary(XmlReader cursor, FormatState format) {
        String uri = null;
        String manifestLocation = null;
        String schemaLanguage = null;
        String schemaLocation = null;

        while (cursor.seekElement("schemaLibrary")) {
            switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
                case 101: {
                    while (cursor.hasAttributesExcludingXmlns()) {
                        switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
                            case 102: {
                                uri = cursor.getValue();

                                break;
                            }

                            case 103: {
                                manifestLocation = cursor.getValue();

                                break;
                            }

                            case 104: {
                                schemaLanguage = cursor.getValue();

                                break;
                            }

                            case 105: {
                                schemaLocation = cursor.getValue();

                                break;
                            }

                            default: {
                                cursor.report(
                                    WarningType.UNEXPECTED_CONTENT, WarningSource.DOCX, cursor.getValue());

                                break;
                            }
                        }
                    }

                    final SchemaLibraryEntry entry = new SchemaLibraryEntry(
                        uri, manifestLocation, schemaLanguage, schemaLocation);
                    format.schemaLibrary.add(entry);

                    break;
                }

                default: {
                    cursor.skipElement();

                    break;
                }
            }
        }
    }

    private static void parseMathPr(final XmlReader cursor, final MathProperties mathProperties) {
        while (cursor.seekElement("mathPr")) {
            switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
                case 106: {
                    final String breakBin = cursor.readValString();
                    mathProperties.setSpacingBefore(ValueParser.parseBreakBinary(breakBin));

                    break;
                }

                case 107: {
                    final String breakBinSub = cursor.readValString();
                    mathProperties.setSpacingAfter(ValueParser.parseBreakBinarySubtraction(breakBinSub));

                    break;
                }

                case 108: {
                    final String defaultJustify = cursor.readValString();
                    mathProperties.setLineRule(
                        NumberingValues.parseJustification(defaultJustify));

                    break;
                }

                case 109: {
                    final boolean displayDefaults = cursor.readBool();
                    mathProperties.setAutoSpacing(displayDefaults);
                    break;
                }

                case 110: {
                    final double interSpacing = cursor.readDouble(0.0);
                    mathProperties.setLeftIndent((int) interSpacing);

                    break;
                }

                case 111: {
                    final String integerLimit = cursor.readValString();
                    mathProperties.setAlignment(NumberingValues.parseLimitLocation(integerLimit));

                    break;
                }

                case 112: {
                    final double intraSpacing = cursor.readDouble(0.0);
                    mathProperties.setRightIndent((int) intraSpacing);

                    break;
                }

                case 113: {
                    final double leftMargin = cursor.readDouble(0.0);
                    mathProperties.setFirstLineIndent((int) leftMargin);

                    break;
                }

                case 114: {
                    final String mathFont = cursor.readValString();
                    mathProperties.setStyleName(mathFont);

                    break;
                }

                case 115: {
                    final String naryLimit = cursor.readValString();
                    mathProperties.setListLevel(NumberingValues.parseLimitLocation(naryLimit));

                    break;
                }

                case 116: {
                    final double postSpacing = cursor.readDouble(0.0);
                    mathProperties.setLineCount((int) postSpacing);

                    break;
                }

                case 117: {
                    final double preSpacing = cursor.readDouble(0.0);
                    mathProperties.setColumnCount((int) preSpacing);

                    break;
                }

                case 118: {
                    final double rightMargin = cursor.readDouble(0.0);
                    mathProperties.setHangingIndent((int) rightMargin);

                    break;
                }

                case 119: {
                    final boolean smallFraction = cursor.readBool();
                    mathProperties.setKeepTogether(smallFraction);

                    break;
                }

                case 120: {
                    final double wrapIndent = cursor.readDouble(0.0);
                    mathProperties.setPageWidth((int) wrapIndent);

                    break;
                }

                case 121: {
                    final boolean wrapRight = cursor.readBool();
                    mathProperties.setBidi(wrapRight);

                    break;
                }

                default: {
                    cursor.skipElement();

                    break;
                }
            }
        }
    }

    /* // Sample:
    //  <w:zoom w:percent="100" w:val="none"/>
    */
    private static void parseLanguageTags(final XmlCursor cursor, final LanguageSettings language) {
        while (cursor.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
                case 99:
                    language.setZoomType(
                        ValueParser.parseZoomType(cursor.getValue()));

                    break;

                case 122:
                    language.setZoomPercent(
                        XmlReader.parseMeasure(cursor.getValue(), cursor.getTextMetrics()));

                    break;

                default:
                    cursor.report(
                        WarningType.MINOR_FORMATTING_LOSS, WarningSource.DOCX, cursor.getName());
                    break;
            }
        }
    }

    /* // Sample:
    //
    //   <w:proofState w:spelling="clean" w:grammar="clean"/>
    //
    */
    private static void parseMarginValues(final XmlReader cursor, final FormatState format) {
        while (cursor.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
                case 123:

                    final String spellingString = cursor.getValue();
                    format.spellingState = ValueParser.parseProofState(spellingString);

                    break;
                case 124:
                    final String grammarString = cursor.getValue();
                    format.grammarState = ValueParser.parseProofState(grammarString);

                    break;

                default:
                    cursor.report(
                        WarningType.MINOR_FORMATTING_LOSS, WarningSource.DOCX, cursor.getName());
                    break;
            }
        }
    }

    /* // Sample:
    //
    //   <w:writeProtection w:recommended="1" w:cryptSpinCount="100000" w:hash="..." w:salt="..."/>
    //
    */
    private static void parseShapeDefaults(
        final XmlReader cursor, final FormatState format, final CellContext wordStyles) {
        while (cursor.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
                case 125:
                    final boolean recommended = cursor.getValueAsBoolean();

                    format.passwordProtection.setEncrypted(recommended);

                    break;

                default:
                    parseBorderAttributes(cursor, format.passwordProtection.getSecurityData(), wordStyles);
                    break;
            }
        }
    }

    private static void parseStyleProperties(
        final XmlReader cursor, final DocumentProtection documentProtection,
        final CellContext wordStyles) {
        while (cursor.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
                case 126:
                    final String editString = cursor.getValue();
                    documentProtection.setProtectionType(ValueParser.parseEditRestriction(editString));

                    break;

                case 127:
                    final boolean formatting = cursor.getValueAsBoolean();
                    documentProtection.setFormattingRestricted(formatting);

                    break;

                case 128:
                    final boolean enforcement = cursor.getValueAsBoolean();
                    documentProtection.setEnforced(enforcement);

                    break;

                default:
                    final HashKeyDeriver hashKeyDeriver = documentProtection.getSecurityData();
                    parseBorderAttributes(cursor, hashKeyDeriver, wordStyles);

                    break;
            }
        }
    }

    private static void parseBorderAttributes(
        final XmlReader cursor, final HashKeyDeriver hashKeyDeriver,
        final CellContext wordStyles) {
        switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
            case 129:
            case 130:
            case 131:

                // Provider, algorithm class and algorithm type are not used.
                break;
            case 132:
                hashKeyDeriver.hashAlgorithm = cursor.getValueAsInt();

                break;
            case 133:
                final String algorithmName = cursor.getValue();
                hashKeyDeriver.hashAlgorithm = HashKeyDeriver.algorithmId((algorithmName));

                break;
            case 134:
                hashKeyDeriver.spinCount = cursor.getValueAsInt();

                break;
            case 135:
                wordStyles.setHidden(true);
                hashKeyDeriver.spinCount = cursor.getValueAsInt();

                break;
            case 136:
                final String hash = cursor.getValue();
                hashKeyDeriver.hash = Conversions.toBytes(hash);

                break;
            case 137:
                wordStyles.setHidden(true);

                final String hashValue = cursor.getValue();
                hashKeyDeriver.hash = Conversions.toBytes(hashValue);

                break;
            case 138:
                final String salt = cursor.getValue();
                hashKeyDeriver.salt = Conversions.toBytes(salt);

                break;
            case 139:
                wordStyles.setHidden(true);

                final String saltValueString = cursor.getValue();
                hashKeyDeriver.salt = Conversions.toBytes(saltValueString);

                break;
            default:
                cursor.report(
                    WarningType.UNEXPECTED_CONTENT, WarningSource.DOCX, cursor.getName());
                break;
        }
    }

    private static void parseCompatSettings(
        final XmlReader cursor, final CompatSettings compatSettings, final CellContext wordStyles) {
        while (cursor.seekElement("compat")) {
            switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
                case 140:
                    compatSettings.setAdjustLineHeightInTable(cursor.readBool());

                    break;

                case 141:
                    final boolean alignTablesRowByRow = cursor.readBool();
                    compatSettings.setAlignTablesRowByRow(alignTablesRowByRow);

                    break;

                case 142:
                    final boolean allowSpaceOfSameStyleInTable = cursor.readBool();
                    compatSettings.setAllowSpaceOfSameStyleInTable(allowSpaceOfSameStyleInTable);

                    break;

                case 143:
                    final boolean applyBreakingRules = cursor.readBool();
                    compatSettings.setApplyBreakingRules(applyBreakingRules);

                    break;

                case 144:
                    final boolean autofitToFirstFixedWidthCell = cursor.readBool();
                    compatSettings.setAutofitToFirstFixedWidthCell(autofitToFirstFixedWidthCell);

                    break;

                case 145:
                    final boolean autoSpaceLikeWord95 = cursor.readBool();
                    compatSettings.setAutoSpaceLikeWord95(autoSpaceLikeWord95);

                    break;
                case 146:
                    final boolean balanceSingleByteDoubleByteWidth = cursor.readBool();
                    compatSettings.setBalanceSingleByteDoubleByteWidth(balanceSingleByteDoubleByteWidth);

                    break;

                case 147:
                    final boolean cachedColBalance = cursor.readBool();
                    compatSettings.setCachedColBalance(cachedColBalance);

                    break;

                case 148:
                    final boolean convMailMergeEsc = cursor.readBool();
                    compatSettings.setConvMailMergeEsc(convMailMergeEsc);

                    break;

                case 149:
                    final boolean displayHangulFixedWidth = cursor.readBool();
                    compatSettings.setDisplayHangulFixedWidth(displayHangulFixedWidth);

                    break;

                case 150:
                    final boolean doNotAutofitConstrainedTables = cursor.readBool();
                    compatSettings.setDoNotAutofitConstrainedTables(doNotAutofitConstrainedTables);

                    break;

                case 151:
                    final boolean doNotBreakConstrainedForcedTable = cursor.readBool();
                    compatSettings.setDoNotBreakConstrainedForcedTable(doNotBreakConstrainedForcedTable);

                    break;

                case 152:
                    final boolean doNotBreakWrappedTables = cursor.readBool();
                    compatSettings.setDoNotBreakWrappedTables(doNotBreakWrappedTables);

                    break;

                case 153:
                    final boolean doNotExpandShiftReturn = cursor.readBool();
                    compatSettings.setDoNotExpandShiftReturn(doNotExpandShiftReturn);

                    break;

                case 154:
                    final boolean doNotLeaveBackslashAlone = cursor.readBool();
                    compatSettings.setDoNotLeaveBackslashAlone(doNotLeaveBackslashAlone);

                    break;

                case 155:
                    final boolean doNotSnapToGridInCell = cursor.readBool();
                    compatSettings.setDoNotSnapToGridInCell(doNotSnapToGridInCell);

                    break;

                case 156:
                    final boolean doNotSuppressIndentation = cursor.readBool();
                    compatSettings.setDoNotSuppressIndentation(doNotSuppressIndentation);

                    break;

                case 157:
                    final boolean doNotSuppressParagraphBorders = cursor.readBool();
                    compatSettings.setWw6BorderRules(doNotSuppressParagraphBorders);

                    break;

                case 158:
                    final boolean doNotUseEastAsianBreakRules = cursor.readBool();
                    compatSettings.setDoNotUseEastAsianBreakRules(doNotUseEastAsianBreakRules);

                    break;

                case 159:
                    final boolean doNotUseHtmlParagraphAutoSpacing = cursor.readBool();
                    compatSettings.setDoNotUseHtmlParagraphAutoSpacing(doNotUseHtmlParagraphAutoSpacing);

                    break;

                case 160:
                    final boolean doNotUseIndentAsNumberingTabStop = cursor.readBool();
                    compatSettings.setDoNotUseIndentAsNumberingTabStop(doNotUseIndentAsNumberingTabStop);

                    break;

                case 161:
                    final boolean doNotVertAlignCellWithSp = cursor.readBool();
                    compatSettings.setDoNotVertAlignCellWithSp(doNotVertAlignCellWithSp);

                    break;

                case 162:
                    final boolean doNotVertAlignInTxbx = cursor.readBool();
                    compatSettings.setDoNotVertAlignInTxbx(doNotVertAlignInTxbx);

                    break;

                case 163:
                    final boolean doNotWrapTextWithPunct = cursor.readBool();
                    compatSettings.setDoNotWrapTextWithPunct(doNotWrapTextWithPunct);

                    break;

                case 164:
                    final boolean footnoteLayoutLikeWW8 = cursor.readBool();
                    compatSettings.setFootnoteLayoutLikeWW8(footnoteLayoutLikeWW8);

                    break;

                case 165:
                    final boolean forgetLastTabAlignment = cursor.readBool();
                    compatSettings.setForgetLastTabAlignment(forgetLastTabAlignment);

                    break;

                case 166:
                    final boolean growAutofit = cursor.readBool();
                    compatSettings.setGrowAutofit(growAutofit);

                    break;

                case 167:
                    final boolean layoutRawTableWidth = cursor.readBool();
                    compatSettings.setLayoutRawTableWidth(layoutRawTableWidth);

                    break;

                case 168:
                    final boolean layoutTableRowsApart = cursor.readBool();
                    compatSettings.setLayoutTableRowsApart(layoutTableRowsApart);

                    break;

                case 169:
                    final boolean lineWrapLikeWord6 = cursor.readBool();
                    compatSettings.setLineWrapLikeWord6(lineWrapLikeWord6);

                    break;

                case 170:
                    final boolean mwSmallCaps = cursor.readBool();
                    compatSettings.setMwSmallCaps(mwSmallCaps);

                    break;

                case 171:
                    final boolean noColumnBalance = cursor.readBool();
                    compatSettings.setNoColumnBalance(noColumnBalance);

                    break;

                case 172:
                    final boolean noExtraLineSpacing = cursor.readBool();
                    compatSettings.setNoExtraLineSpacing(noExtraLineSpacing);

                    break;

                case 173:
                    final boolean noLeading = cursor.readBool();
                    compatSettings.setNoLeading(noLeading);

                    break;

                case 174:
                    final boolean noSpaceRaiseLower = cursor.readBool();
                    compatSettings.setNoSpaceRaiseLower(noSpaceRaiseLower);

                    break;

                case 175:
                    final boolean noTabHangInd = cursor.readBool();
                    compatSettings.setNoTabHangInd(noTabHangInd);

                    break;

                case 176:
                    final boolean printBodyTextBeforeHeader = cursor.readBool();
                    compatSettings.setPrintBodyTextBeforeHeader(printBodyTextBeforeHeader);

                    break;

                case 177:
                    final boolean printColBlack = cursor.readBool();
                    compatSettings.setPrintColBlack(printColBlack);

                    break;

                case 178:
                    final boolean selectFldWithFirstOrLastChar = cursor.readBool();
                    compatSettings.setNoFieldEndSelection(selectFldWithFirstOrLastChar);

                    break;

                case 179:
                    final boolean shapeLayoutLikeWW8 = cursor.readBool();
                    compatSettings.setShapeLayoutLikeWW8(shapeLayoutLikeWW8);

                    break;

                case 180:
                    final boolean showBreaksInFrames = cursor.readBool();
                    compatSettings.setShowBreaksInFrames(showBreaksInFrames);

                    break;

                case 181:
                    final boolean spaceForUL = cursor.readBool();
                    compatSettings.setSpaceForUL(spaceForUL);

                    break;

                case 182:
                    final boolean spacingInWholePoints = cursor.readBool();
                    compatSettings.setSpacingInWholePoints(spacingInWholePoints);

                    break;

                case 183:
                    final boolean splitPgBreakAndParaMark = cursor.readBool();
                    compatSettings.setSplitPgBreakAndParaMark(splitPgBreakAndParaMark);

                    break;

                case 184:
                    final boolean subFontBySize = cursor.readBool();
                    compatSettings.setSubFontBySize(subFontBySize);

                    break;

                case 185:
                    final boolean suppressBottomSpacing = cursor.readBool();
                    compatSettings.setSuppressBottomSpacing(suppressBottomSpacing);

                    break;

                case 186:
                    final boolean suppressSpacingAtTopOfPage = cursor.readBool();
                    compatSettings.setSuppressTopSpacingMac5(suppressSpacingAtTopOfPage);

                    break;

                case 187:
                    final boolean suppressSpBfAfterPgBrk = cursor.readBool();
                    compatSettings.setSuppressSpBfAfterPgBrk(suppressSpBfAfterPgBrk);

                    break;

                case 188:
                    final boolean suppressTopSpacing = cursor.readBool();
                    compatSettings.setSuppressTopSpacing(suppressTopSpacing);

                    break;

                case 189:
                    final boolean suppressTopSpacingWP = cursor.readBool();
                    compatSettings.setSuppressTopSpacingWP(suppressTopSpacingWP);

                    break;

                case 190:
                    final boolean swapBordersFacingPages = cursor.readBool();
                    compatSettings.setSwapBordersFacingPages(swapBordersFacingPages);

                    break;

                case 191:
                    final boolean truncateFontHeightsLikeWP6 = cursor.readBool();
                    compatSettings.setTruncateFontHeightsLikeWP6(truncateFontHeightsLikeWP6);

                    break;

                case 192:
                    final boolean ulTrailSpace = cursor.readBool();
                    compatSettings.setUlTrailSpace(ulTrailSpace);

                    break;

                case 193:
                    final boolean underlineTabInNumList = cursor.readBool();
                    compatSettings.setUnderlineTabInNumList(underlineTabInNumList);

                    break;

                case 194:
                    final boolean useAltKinsokuLineBreakRules = cursor.readBool();
                    compatSettings.setUseAltKinsokuLineBreakRules(useAltKinsokuLineBreakRules);

                    break;

                case 195:
                    final boolean useAnsiKerningPairs = cursor.readBool();
                    compatSettings.setUseAnsiKerningPairs(useAnsiKerningPairs);

                    break;

                case 196:
                    final boolean useFELayout = cursor.readBool();
                    compatSettings.setUseFELayout(useFELayout);

                    break;

                case 197:
                    final boolean useNormalStyleForList = cursor.readBool();
                    compatSettings.setUseNormalStyleForList(useNormalStyleForList);

                    break;

                case 198:
                    final boolean usePrinterMetrics = cursor.readBool();
                    compatSettings.setUsePrinterMetrics(usePrinterMetrics);

                    break;

                case 199:
                    final boolean useSingleBorderforContiguousCells = cursor.readBool();
                    compatSettings.setOrigWordTableRules(useSingleBorderforContiguousCells);

                    break;

                case 200:
                    final boolean useWord2002TableStyleRules = cursor.readBool();
                    compatSettings.setUseWord2002TableStyleRules(useWord2002TableStyleRules);

                    break;

                case 201:
                    final boolean useWord97LineBreakRules = cursor.readBool();
                    compatSettings.setUseWord97LineBreakRules(useWord97LineBreakRules);

                    break;

                case 202:
                    final boolean wpJustification = cursor.readBool();
                    compatSettings.setWpJustification(wpJustification);

                    break;

                case 203:
                    final boolean wpSpaceWidth = cursor.readBool();
                    compatSettings.setWpSpaceWidth(wpSpaceWidth);

                    break;

                case 204:
                    final boolean wrapTrailSpaces = cursor.readBool();
                    compatSettings.setWrapTrailSpaces(wrapTrailSpaces);

                    break;

                case 205:
                    parseCompatSetting(compatSettings, cursor, wordStyles);

                    break;

                default:
                    cursor.skipElement();
                    break;
            }
        }
    }

    private static void parseCompatSetting(
        final CompatSettings compatSettings, final XmlReader r, final CellContext wordStyles) {
        String name = "";
        String uri = "";
        String val = "";

        while (r.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(r.getName())) {
                case 99:
                    val = r.getValue();

                    break;
                case 102:
                    uri = r.getValue();

                    break;
                case 206:
                    name = r.getValue();

                    break;
                default:
                    r.report(
                        WarningType.MINOR_FORMATTING_LOSS, WarningSource.DOCX, r.getName());
                    break;
            }
        }

        wordStyles.setHidden(true);

        if ("compatibilityMode".equals(name)) {
            final int compatLevel = CellContext.classifyName(val);
            compatSettings.setLevel(compatLevel);
        }
        compatSettings.getSettingsList().add(new NamedProperty(name, uri, val));
    }

    private static void parseDocVars(final XmlReader cursor, final DocVarStore store) {
        while (cursor.seekElement("docVars")) {
            final String elementName = cursor.getName();

            if ("docVar".equals(elementName)) {
                String name = null;
                String val = null;

                while (cursor.hasAttributesExcludingXmlns()) {
                    switch (ELEMENT_NAMES.indexOf(cursor.getName())) {
                        case 99: {
                            val = cursor.getValue();

                            // Escaped carriage return.
                            //
                            val = val.replace("_x000d_", "\r");
                            val = val.replace("_x000D_", "\r");

                            // 0B Vertical Tab (VT)
                            val = val.replace("_x000b_", "\u000b");
                            val = val.replace("_x000B_", "\u000b");

                            break;
                        }

                        case 206: {
                            name = cursor.getValue();

                            break;
                        }

                        default: {
                            cursor.report(
                                WarningType.MINOR_FORMATTING_LOSS, WarningSource.DOCX, cursor.getName());
                        }
                    }
                }
                if (name != null) {
                    store.add(name, val);
                }
            } else if ("docVars".equals(elementName)) {
                parseDocVars(cursor, store);
            } else {
                cursor.skipElement();
            }
        }
    }

    /* // Sample
    //   <w:revisionView  w:markup="0" w:comments="1" w:insDel="0" w:formatting="1" w:inkAnnotations="0"/>
    */
    private static void parseNoteSettings(final XmlReader r, final FormatState format) {
        while (r.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(r.getName())) {
                case 127:
                    final boolean mFormatting = r.getValueAsBoolean();
                    format.revisionViewFormatting = mFormatting;

                    break;
                case 207:
                    final boolean mComments = r.getValueAsBoolean();
                    format.revisionViewComments = mComments;

                    break;
                case 208:
                    final boolean mInkAnnotations = r.getValueAsBoolean();
                    format.revisionViewInkAnnotations = mInkAnnotations;

                    break;
                case 209:
                    final boolean mInsDel = r.getValueAsBoolean();
                    format.revisionViewInsDel = mInsDel;

                    break;
                case 210:
                    final boolean mMarkup = r.getValueAsBoolean();
                    format.revisionViewMarkup = mMarkup;

                    break;
                default:
                    r.report(
                        WarningType.MINOR_FORMATTING_LOSS, WarningSource.DOCX, r.getName());
                    break;
            }
        }
    }

    /* // Sample:
    //
    //  <w:endnotePr>
    //    <w:pos w:val="docEnd" />
    //    <w:numFmt w:val="lowerRoman" />
    //    <w:numRestart w:val="eachPage" />
    //    <w:endnote w:id="0" />
    //    <w:endnote w:id="1" />
    //  </w:endnotePr>
    //
    // Endnote properties are stored 100 above the footnote ones.
    */
    static void parseNotePr(final XmlReader r, final String nodeName, final PropertyCollection props) {
        final boolean eEndNote = "endnotePr".equals(nodeName);
        final int offset = eEndNote
            ? 100
            : 0;

        while (r.seekElement(nodeName)) {
            switch (ELEMENT_NAMES.indexOf(r.getName())) {
                case 211:
                    props.setValue(2500 + offset, NumberFormatParser.parseNotePosition(r.readValString()));

                    break;
                case 212:
                    final String numFmt = r.readValString();
                    props.setValue(2530 + offset, NumberingValues.parseNumberFormat(numFmt));

                    break;
                case 213:
                    final int numStart = r.readInt();
                    props.setValue(2520 + offset, numStart);

                    break;
                case 214:
                    props.setValue(2510 + offset, NumberFormatParser.parseSectionType(r.readValString()));

                    break;
                case 215:
                case 216:

                    r.skipElement();

                    break;
                default:
                    r.skipElement();
                    break;
            }
        }
    }

    // Attributes of <themeFontLang>.
    private static void parseSchemaRef(final XmlReader r, final SchemaReference ref) {
        while (r.hasAttributesExcludingXmlns()) {
            switch (ELEMENT_NAMES.indexOf(r.getName())) {
                case 99:
                    ref.defaultLanguage = LanguageCodes.getId(r.getValue(), true);

                    break;
                case 217:
                    ref.bidiLanguage = LanguageCodes.getId(r.getValue(), true);

                    break;
                case 218:
                    ref.eastAsiaLanguage = LanguageCodes.getId(r.getValue(), true);

                    break;
                default:
                    r.report(
                        WarningType.MINOR_FORMATTING_LOSS, WarningSource.DOCX, r.getName());
                    break;
            }
        }
    }
}
