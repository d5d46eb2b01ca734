package com.zaldavan.style;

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
        final XmlCursor settings = context.openReader(
            context.getMainPart().getSettingsPartName());

        if (settings == null) {
            return;
        }

        final Document2 doc = context.getDocument();
        final FormatState format = doc.getSettings();
        final LanguageSettings language = format.languageSettings;
        final CompatSettings compat = format.compatSettings;

        format.punctuationKerning = true;

        // Default view type.
        //
        language.setViewType(1);

        while (settings.nextChild("settings")) {
            final int childElement = ELEMENT_NAMES.indexOf(settings.getLocalName());

            switch (childElement) {
                case 0:

                    // <doNotIncludeSubdocsInStats/>
                    //
                    format.doNotIncludeSubdocsInStats = settings.readBooleanValue();
                    break;
                case 1:

                    // <writeProtection w:recommended="0" w:cryptProviderType="" w:cryptAlgorithmClass="hash" w:cryptAlgorithmType="typeAny" w:cryptAlgorithmSid="4" w:cryptSpinCount="100" w:hash="..." w:salt="..." />
                    //
                    parseShapeDefaults(settings, format, context.getCellContext());
                    break;
                case 2:

                    // <alwaysMergeEmptyNamespace w:val="1" />
                    //
                    format.alwaysMergeEmptyNamespace = settings.readBooleanValue();
                    break;
                case 3:

                    // <alwaysShowPlaceholderText w:val="1"/>
                    //
                    format.alwaysShowPlaceholderText = settings.readBooleanValue();
                    break;
                case 4:

                    // <autoFormatOverride w:val="1"/>
                    //
                    format.documentProtection.setAutoFormatOverride(settings.readBooleanValue());
                    break;
                case 5:

                    // <bookFoldPrinting/>
                    //
                    if (settings.readBooleanValue()) {
                        format.multiplePages = 3;
                    }
                    break;
                case 6:

                    // <bookFoldRevPrinting/>
                    //
                    if (settings.readBooleanValue()) {
                        format.multiplePages = 4;
                    }
                    break;
                case 7:

                    // <bookFoldPrintingSheets w:val="4"/>
                    //
                    format.bookFoldPrintingSheets = settings.readIntValue();
                    break;
                case 8:

                    // <embedSystemFonts w:val="0"/>
                    //
                    format.doNotEmbedSystemFonts = !settings.readBooleanValue();
                    break;
                case 9:

                    // <printFractionalCharacterWidth/>
                    //
                    format.printFractionalCharacterWidth = settings.readBooleanValue();
                    break;
                case 10:

                    // <printPostScriptOverText/>
                    //
                    format.printPostScriptOverText = settings.readBooleanValue();
                    break;
                case 11:

                    // <removePersonalInformation/>
                    //
                    format.removePersonalInformation = settings.readBooleanValue();
                    break;
                case 12:

                    // <showEnvelope w:val="1"/>
                    //
                    format.showEnvelope = settings.readBooleanValue();
                    break;
                case 13:

                    // <doNotValidateAgainstSchema w:val="1"/>
                    format.validateAgainstSchema = !settings.readBooleanValue();
                    break;
                case 14:

                    // <saveInvalidXml w:val="0"/>
                    //
                    format.saveInvalidXml = settings.readBooleanValue();
                    break;
                case 15:

                    // <saveXmlDataOnly w:val="0"/>
                    //
                    format.saveXmlDataOnly = settings.readBooleanValue();
                    break;
                case 16:

                    // <showXMLTags w:val="1" />
                    //
                    format.showXmlTags = settings.readBooleanValue();
                    break;
                case 17:

                    // <ignoreMixedContent w:val="0" />
                    //
                    format.ignoreMixedContent = settings.readBooleanValue();
                    break;
                case 18:

                    // <useXSLTWhenSaving w:val="0" />
                    //
                    format.useXsltWhenSaving = settings.readBooleanValue();
                    break;
                case 19:

                    // <saveThroughXslt>  <xslt r:id="rId1" /> </saveThroughXslt>
                    //
                    format.saveThroughXslt = context.resolveRelationship(settings.readRelationshipId());
                    break;
                case 20:

                    // <view w:val="print"/>
                    //
                    final String view = settings.readStringValue();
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
                    final boolean doNotDisplayPageBounds = settings.readBooleanValue();
                    language.setDoNotDisplayPageBoundaries(doNotDisplayPageBounds);
                    break;
                case 23:

                    // <displayBackgroundShape/>
                    //
                    final boolean displayBackground = settings.readBooleanValue();
                    language.setDisplayBackgroundShape(displayBackground);
                    break;
                case 24:

                    // <printFormsData/>
                    //
                    format.printFormsData = settings.readBooleanValue();
                    break;
                case 25:

                    // <embedTrueTypeFonts/>
                    //
                    format.embedTrueTypeFonts = settings.readBooleanValue();
                    break;
                case 26:

                    // <saveSubsetFonts/>
                    //
                    format.saveSubsetFonts = settings.readBooleanValue();
                    break;
                case 27:

                    // <saveFormsData/>
                    //
                    format.saveFormsData = settings.readBooleanValue();
                    break;
                case 28:

                    // <mirrorMargins/>
                    //
                    final boolean mirrorMargins = settings.readBooleanValue();

                    if (mirrorMargins) {
                        format.multiplePages = 1;
                    }
                    break;
                case 29:

                    // <alignBordersAndEdges/>
                    //
                    format.alignBordersAndEdges = settings.readBooleanValue();
                    break;
                case 30:

                    // <bordersDoNotSurroundHeader/>
                    //
                    format.bordersDoNotSurroundHeader = settings.readBooleanValue();
                    break;
                case 31:

                    // <bordersDoNotSurroundFooter/>
                    //
                    format.bordersDoNotSurroundFooter = settings.readBooleanValue();
                    break;
                case 32:

                    // <doNotDemarcateInvalidXml/>
                    //
                    format.doNotDemarcateInvalidXml = settings.readBooleanValue();
                    break;
                case 33:

                    // <doNotEmbedSmartTags w:val="1"/>
                    //
                    format.doNotEmbedSmartTags = settings.readBooleanValue();
                    break;
                case 34:

                    // <gutterAtTop/>
                    //
                    format.gutterAtTop = settings.readBooleanValue();
                    break;
                case 35:

                    // <proofState w:spelling="clean" w:grammar="clean"/>
                    //
                    parseMarginValues(settings, format);
                    break;
                case 36:

                    // <formsDesign w:val="0"/>
                    //
                    language.setFormsDesign(settings.readBooleanValue());
                    break;
                case 37:

                    // <attachedTemplate r:id="rId1"/>
                    //
                    format.headerText = context.resolveRelationship(settings.readRelationshipId());
                    break;
                case 38:

                    // <linkStyles w:val="1"/>
                    //
                    format.linkStyles = settings.readBooleanValue();
                    break;
                case 39:

                    // <documentType w:val="normal"/>
                    //
                    format.documentType = ValueParser.parseDocumentType(settings.readStringValue());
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
                    format.styleLockQFSet = settings.readBooleanValue();
                    break;
                case 43:

                    // <styleLockTheme w:val="1"/>
                    //
                    format.styleLockTheme = settings.readBooleanValue();
                    break;
                case 44:

                    // <stylePaneFormatFilter w:val="3501" w:allStyles="0" w:customStyles="1" w:latentStyles="0" w:stylesInUse="0" w:headingStyles="0" w:numberingStyles="0" w:tableStyles="0" w:directFormattingOnRuns="1" w:directFormattingOnParagraphs="1" w:directFormattingOnNumbering="0" w:directFormattingOnTables="0" w:clearFormatting="0" w:top3HeadingStyles="0" w:visibleStyles="0" w:alternateStyleNames="0"/>
                    //
                    final String filterValue = settings.readStringValue();

                    if (Checks.hasValue(filterValue)) {
                        format.stylePaneFormatFilter.setValue(BorderTypeMapper.parseFilterValue(filterValue));
                    }
                    format.stylePaneFormatFilter = new FontSettings(format.stylePaneFormatFilter.getValue());
                    parseRunFonts(settings, format.stylePaneFormatFilter);
                    break;
                case 45:

                    // <stylePaneSortMethod w:val="STYLE_NAME"/>
                    //
                    final String stylePaneSortString = settings.readStringValue();
                    format.stylePaneSortMethod = ValueParser.parseSortMethod(stylePaneSortString, context.getCellContext());
                    break;
                case 46:

                    // <trackRevisions w:val="0"/>
                    //
                    format.trackRevisions = settings.readBooleanValue();
                    break;
                case 47:

                    // <doNotTrackMoves w:val="1"/>
                    format.doNotTrackMoves = settings.readBooleanValue();
                    break;
                case 48:

                    // <doNotTrackFormatting w:val="1"/>
                    //
                    format.doNotTrackFormatting = settings.readBooleanValue();
                    break;
                case 49:

                    // <documentProtection w:edit="readOnly" w:enforcement="1"/>
                    //
                    parseStyleProperties(settings, format.documentProtection, context.getCellContext());
                    break;
                case 50:

                    // <defaultTabStop w:val="708.65"/>
                    //
                    format.defaultTabStop = settings.readDoubleValue();
                    break;
                case 51:

                    // <autoHyphenation w:val="1"/>
                    //
                    format.autoHyphenation = settings.readBooleanValue();
                    break;
                case 52:

                    // <consecutiveHyphenLimit w:val="4"/>
                    //
                    format.consecutiveHyphenLimit = settings.readIntValue();
                    break;
                case 53:

                    // <hyphenationZone w:val="425.15"/>
                    //
                    format.hyphenationZone = settings.readDoubleValue();
                    break;
                case 54:

                    // <doNotHyphenateCaps w:val="1"/>
                    //
                    format.doNotHyphenateCaps = settings.readBooleanValue();
                    break;
                case 55:

                    // <evenAndOddHeaders w:val="0"/>
                    //
                    format.evenAndOddHeaders = settings.readBooleanValue();
                    break;
                case 56:

                    // <drawingGridHorizontalSpacing/>
                    //
                    format.drawingGridHorizontalSpacing = settings.readDoubleValue();
                    break;
                case 57:

                    // <drawingGridVerticalSpacing/>
                    //
                    format.drawingGridVerticalSpacing = settings.readDoubleValue();
                    break;
                case 58:

                    // <displayHorizontalDrawingGridEvery/>
                    //
                    format.displayHorizontalDrawingGridEvery = settings.readIntValue();
                    break;
                case 59:

                    // <displayVerticalDrawingGridEvery/>
                    //
                    format.displayVerticalDrawingGridEvery = settings.readIntValue();
                    break;
                case 60:

                    // <doNotUseMarginsForDrawingGridOrigin/>
                    //
                    format.useMarginsForDrawingGridOrigin = !settings.readBooleanValue();
                    break;
                case 61:

                    // <drawingGridHorizontalOrigin/>
                    //
                    format.drawingGridHorizontalOrigin = settings.readDoubleValue();
                    break;
                case 62:

                    // <drawingGridVerticalOrigin/>
                    //
                    format.drawingGridVerticalOrigin = settings.readDoubleValue();
                    break;
                case 63:

                    // <doNotShadeFormData/>
                    //
                    format.doNotShadeFormData = settings.readBooleanValue();
                    break;
                case 64:

                    // <noPunctuationKerning/>
                    //
                    format.punctuationKerning = !settings.readBooleanValue();
                    break;
                case 65:

                    // <characterSpacingControl w:val="doNotCompress"/>
                    //
                    format.characterSpacingControl = ValueParser.parseCharacterSpacingControl(settings.readStringValue());
                    break;
                case 66:

                    // <printTwoOnOne/>
                    //
                    final boolean printTwoOnOne = settings.readBooleanValue();

                    if (printTwoOnOne) {
                        format.multiplePages = 2;
                    }
                    break;
                case 67:

                    // <strictFirstAndLastChars/>
                    //
                    format.strictFirstAndLastChars = settings.readBooleanValue();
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
                    parseNotePr(settings, settings.getLocalName(), format.noteProperties);
                    break;
                case 72:

                    // <compat></compat>
                    //
                    parseCompatSettings(settings, compat, context.getCellContext());
                    break;
                case 73:

                    // <docVars></docVars>
                    //
                    parseDocVars(settings, doc.getDocVars());
                    break;
                case 74:

                    // <uiCompat97To2003 val="1"/>
                    //
                    compat.setUiCompat97To2003(settings.readBooleanValue());
                    break;
                case 75:

                    // <revisionView w:markup="0" w:comments="1" w:insDel="0" w:formatting="1" w:inkAnnotations="0"/>
                    parseNoteSettings(settings, format);
                    break;
                case 76:

                    // <themeFontLang val="en-us" eastAsia="x-none" bidi="x-none"/>
                    //
                    parseSchemaRef(settings, format.themeFontLang);
                    break;
                case 77:

                    // <clrSchemeMapping></clrSchemeMapping>
                    //
                    settings.skipElement();
                    break;
                case 78:

                    // <attachedSchema val="http://schemas.microsoft.com/office/2006/metadata/customXsn"/>
                    //
                    format.attachedSchemas.put(settings.readStringValue(), null);
                    break;
                case 79:

                    // <schemaLibrary></schemaLibrary>
                    //
                    parseSchemaLibrary(settings, format);
                    break;
                case 80:

                    // <hideSpellingErrors />
                    //
                    format.hideSpellingErrors = settings.readBooleanValue();
                    break;
                case 81:

                    // <hideGrammaticalErrors val="1" />
                    //
                    format.hideGrammaticalErrors = settings.readBooleanValue();
                    break;
                case 82:
                case 83:

                    // <shapeDefaults></shapeDefaults>
                    //
                    ExtensionParser.readShapeDefaults(settings, context.shapeContext);
                    break;
                default:
                    settings.skipUnknownElement();
                    break;
            }
        }

        context.closeReader();
    }

    // Attributes of <stylePaneFormatFilter>.
    private static void parseRunFonts(final XmlReader r, final FontSettings fontSettings) {
        while (r.nextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(r.getLocalName())) {
                case 84:
                    final boolean allStyles = r.getAttributeBoolean();
                    fontSettings.setAllStyles(allStyles);

                    break;
                case 85:
                    final boolean alternateStyleNames = r.getAttributeBoolean();
                    fontSettings.setAlternateStyleNames(alternateStyleNames);

                    break;
                case 86:
                    final boolean clearFormatting = r.getAttributeBoolean();
                    fontSettings.setClearFormatting(clearFormatting);

                    break;
                case 87:
                    final boolean customStyles = r.getAttributeBoolean();
                    fontSettings.setCustomStyles(customStyles);

                    break;
                case 88:
                    final boolean directFormattingOnNumbering = r.getAttributeBoolean();
                    fontSettings.setDirectFormattingOnNumbering(directFormattingOnNumbering);

                    break;
                case 89:
                    final boolean directFormattingOnParagraphs = r.getAttributeBoolean();
                    fontSettings.setDirectFormattingOnParagraphs(directFormattingOnParagraphs);

                    break;
                case 90:
                    final boolean directFormattingOnRuns = r.getAttributeBoolean();
                    fontSettings.setDirectFormattingOnParagraphs(directFormattingOnRuns);

                    break;
                case 91:
                    final boolean directFormattingOnTables = r.getAttributeBoolean();
                    fontSettings.setDirectFormattingOnTables(directFormattingOnTables);

                    break;
                case 92:
                    final boolean headingStyles = r.getAttributeBoolean();
                    fontSettings.setHeadingStyles(headingStyles);

                    break;
                case 93:
                    final boolean latentStyles = r.getAttributeBoolean();
                    fontSettings.setLatentStyles(latentStyles);

                    break;
                case 94:
                    final boolean numberingStyles = r.getAttributeBoolean();
                    fontSettings.setNumberingStyles(numberingStyles);

                    break;
                case 95:
                    final boolean stylesInUse = r.getAttributeBoolean();
                    fontSettings.setStylesInUse(stylesInUse);

                    break;
                case 96:
                    final boolean tableStyles = r.getAttributeBoolean();
                    fontSettings.setTableStyles(tableStyles);

                    break;
                case 97:
                    final boolean top3HeadingStyles = r.getAttributeBoolean();
                    fontSettings.setTop3HeadingStyles(top3HeadingStyles);

                    break;
                case 98:
                    final boolean visibleStyles = r.getAttributeBoolean();
                    fontSettings.setVisibleStyles(visibleStyles);

                    break;
                default:
                    r.reportUnexpected(
                        16777216, 10, r.getAttributeValue());
                    break;
            }
        }
    }

    private static String parseStringSetting(final XmlReader r, final FormatState format) {
        String val = "";

        while (r.nextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(r.getLocalName())) {
                case 99:
                    val = r.getAttributeValue();

                    break;
                case 100:
                    final String lang = r.getAttributeValue();
                    format.noLineBreaksLanguage = StringUtils2.toLanguageId(lang, true);

                    break;
                default:
                    r.reportUnexpected(
                        16777216, 10, r.getAttributeValue());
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

        while (cursor.nextChild("schemaLibrary")) {
            switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
                case 101: {
                    while (cursor.nextAttribute()) {
                        switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
                            case 102: {
                                uri = cursor.getAttributeValue();

                                break;
                            }

                            case 103: {
                                manifestLocation = cursor.getAttributeValue();

                                break;
                            }

                            case 104: {
                                schemaLanguage = cursor.getAttributeValue();

                                break;
                            }

                            case 105: {
                                schemaLocation = cursor.getAttributeValue();

                                break;
                            }

                            default: {
                                cursor.reportUnexpected(
                                    16777216, 10, cursor.getAttributeValue());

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
                    cursor.skipUnknownElement();

                    break;
                }
            }
        }
    }

    private static void parseMathPr(final XmlReader cursor, final MathProperties mathProperties) {
        while (cursor.nextChild("mathPr")) {
            switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
                case 106: {
                    final String breakBin = cursor.readStringValue();
                    mathProperties.setBreakBinary(ValueParser.parseBreakBinary(breakBin));

                    break;
                }

                case 107: {
                    final String breakBinSub = cursor.readStringValue();
                    mathProperties.setBreakBinarySubtraction(ValueParser.parseBreakBinarySubtraction(breakBinSub));

                    break;
                }

                case 108: {
                    final String defaultJustify = cursor.readStringValue();
                    mathProperties.setDefaultJustification(
                        NumberingValues.parseJustification(defaultJustify));

                    break;
                }

                case 109: {
                    final boolean displayDefaults = cursor.readBooleanValue();
                    mathProperties.setDisplayDefaults(displayDefaults);
                    break;
                }

                case 110: {
                    final double interSpacing = cursor.readDoubleValue();
                    mathProperties.setInterSpacing(interSpacing);

                    break;
                }

                case 111: {
                    final String integerLimit = cursor.readStringValue();
                    mathProperties.setIntegralLimitLocation(NumberingValues.parseLimitLocation(integerLimit));

                    break;
                }

                case 112: {
                    final double intraSpacing = cursor.readDoubleValue();
                    mathProperties.setIntraSpacing(intraSpacing);

                    break;
                }

                case 113: {
                    final double leftMargin = cursor.readDoubleValue();
                    mathProperties.setLeftMargin(leftMargin);

                    break;
                }

                case 114: {
                    final String mathFont = cursor.readStringValue();
                    mathProperties.setMathFont(mathFont);

                    break;
                }

                case 115: {
                    final String naryLimit = cursor.readStringValue();
                    mathProperties.setNaryLimitLocation(NumberingValues.parseLimitLocation(naryLimit));

                    break;
                }

                case 116: {
                    final double postSpacing = cursor.readDoubleValue();
                    mathProperties.setPostSpacing(postSpacing);

                    break;
                }

                case 117: {
                    final double preSpacing = cursor.readDoubleValue();
                    mathProperties.setPreSpacing(preSpacing);

                    break;
                }

                case 118: {
                    final double rightMargin = cursor.readDoubleValue();
                    mathProperties.setRightMargin(rightMargin);

                    break;
                }

                case 119: {
                    final boolean smallFraction = cursor.readBooleanValue();
                    mathProperties.setSmallFraction(smallFraction);

                    break;
                }

                case 120: {
                    final double wrapIndent = cursor.readDoubleValue();
                    mathProperties.setWrapIndent(wrapIndent);

                    break;
                }

                case 121: {
                    final boolean wrapRight = cursor.readBooleanValue();
                    mathProperties.setWrapRight(wrapRight);

                    break;
                }

                default: {
                    cursor.skipUnknownElement();

                    break;
                }
            }
        }
    }

    /* // Sample:
    //  <w:zoom w:percent="100" w:val="none"/>
    */
    private static void parseLanguageTags(final XmlCursor cursor, final LanguageSettings language) {
        while (cursor.nextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
                case 99:
                    language.setZoomType(
                        ValueParser.parseZoomType(cursor.getAttributeValue()));

                    break;

                case 122:
                    language.setZoomPercent(
                        XmlReader.parsePercent(cursor.getAttributeValue(), cursor.getFormatProvider()));

                    break;

                default:
                    cursor.reportUnexpected(
                        65536, 10, cursor.getLocalName());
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
        while (cursor.nextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
                case 123:

                    final String spellingString = cursor.getAttributeValue();
                    format.spellingState = ValueParser.parseProofState(spellingString);

                    break;
                case 124:
                    final String grammarString = cursor.getAttributeValue();
                    format.grammarState = ValueParser.parseProofState(grammarString);

                    break;

                default:
                    cursor.reportUnexpected(
                        65536, 10, cursor.getLocalName());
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
        while (cursor.nextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
                case 125:
                    final boolean recommended = cursor.getAttributeBoolean();

                    format.writeProtection.setRecommended(recommended);

                    break;

                default:
                    parseBorderAttributes(cursor, format.writeProtection.getHashKeyDeriver(), wordStyles);
                    break;
            }
        }
    }

    private static void parseStyleProperties(
        final XmlReader cursor, final DocumentProtection documentProtection,
        final CellContext wordStyles) {
        while (cursor.nextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
                case 126:
                    final String editString = cursor.getAttributeValue();
                    documentProtection.setEditRestriction(ValueParser.parseEditRestriction(editString));

                    break;

                case 127:
                    final boolean formatting = cursor.getAttributeBoolean();
                    documentProtection.setFormattingRestricted(formatting);

                    break;

                case 128:
                    final boolean enforcement = cursor.getAttributeBoolean();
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
        switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
            case 129:
            case 130:
            case 131:

                // Provider, algorithm class and algorithm type are not used.
                break;
            case 132:
                hashKeyDeriver.hashAlgorithm = cursor.getAttributeInt();

                break;
            case 133:
                final String algorithmName = cursor.getAttributeValue();
                hashKeyDeriver.hashAlgorithm = HashKeyDeriver.algorithmId((algorithmName));

                break;
            case 134:
                hashKeyDeriver.spinCount = cursor.getAttributeInt();

                break;
            case 135:
                wordStyles.markNewFormat(true);
                hashKeyDeriver.spinCount = cursor.getAttributeInt();

                break;
            case 136:
                final String hash = cursor.getAttributeValue();
                hashKeyDeriver.hash = Conversions.toBytes(hash);

                break;
            case 137:
                wordStyles.markNewFormat(true);

                final String hashValue = cursor.getAttributeValue();
                hashKeyDeriver.hash = Conversions.toBytes(hashValue);

                break;
            case 138:
                final String salt = cursor.getAttributeValue();
                hashKeyDeriver.salt = Conversions.toBytes(salt);

                break;
            case 139:
                wordStyles.markNewFormat(true);

                final String saltValueString = cursor.getAttributeValue();
                hashKeyDeriver.salt = Conversions.toBytes(saltValueString);

                break;
            default:
                cursor.reportUnexpected(
                    16777216, 10, cursor.getLocalName());
                break;
        }
    }

    private static void parseCompatSettings(
        final XmlReader cursor, final CompatSettings compatSettings, final CellContext wordStyles) {
        while (cursor.nextChild("compat")) {
            switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
                case 140:
                    compatSettings.setAdjustLineHeightInTable(cursor.readBooleanValue());

                    break;

                case 141:
                    final boolean alignTablesRowByRow = cursor.readBooleanValue();
                    compatSettings.setAlignTablesRowByRow(alignTablesRowByRow);

                    break;

                case 142:
                    final boolean allowSpaceOfSameStyleInTable = cursor.readBooleanValue();
                    compatSettings.setAllowSpaceOfSameStyleInTable(allowSpaceOfSameStyleInTable);

                    break;

                case 143:
                    final boolean applyBreakingRules = cursor.readBooleanValue();
                    compatSettings.setApplyBreakingRules(applyBreakingRules);

                    break;

                case 144:
                    final boolean autofitToFirstFixedWidthCell = cursor.readBooleanValue();
                    compatSettings.setAutofitToFirstFixedWidthCell(autofitToFirstFixedWidthCell);

                    break;

                case 145:
                    final boolean autoSpaceLikeWord95 = cursor.readBooleanValue();
                    compatSettings.setAutoSpaceLikeWord95(autoSpaceLikeWord95);

                    break;
                case 146:
                    final boolean balanceSingleByteDoubleByteWidth = cursor.readBooleanValue();
                    compatSettings.setBalanceSingleByteDoubleByteWidth(balanceSingleByteDoubleByteWidth);

                    break;

                case 147:
                    final boolean cachedColBalance = cursor.readBooleanValue();
                    compatSettings.setCachedColBalance(cachedColBalance);

                    break;

                case 148:
                    final boolean convMailMergeEsc = cursor.readBooleanValue();
                    compatSettings.setConvMailMergeEsc(convMailMergeEsc);

                    break;

                case 149:
                    final boolean displayHangulFixedWidth = cursor.readBooleanValue();
                    compatSettings.setDisplayHangulFixedWidth(displayHangulFixedWidth);

                    break;

                case 150:
                    final boolean doNotAutofitConstrainedTables = cursor.readBooleanValue();
                    compatSettings.setDoNotAutofitConstrainedTables(doNotAutofitConstrainedTables);

                    break;

                case 151:
                    final boolean doNotBreakConstrainedForcedTable = cursor.readBooleanValue();
                    compatSettings.setDoNotBreakConstrainedForcedTable(doNotBreakConstrainedForcedTable);

                    break;

                case 152:
                    final boolean doNotBreakWrappedTables = cursor.readBooleanValue();
                    compatSettings.setDoNotBreakWrappedTables(doNotBreakWrappedTables);

                    break;

                case 153:
                    final boolean doNotExpandShiftReturn = cursor.readBooleanValue();
                    compatSettings.setDoNotExpandShiftReturn(doNotExpandShiftReturn);

                    break;

                case 154:
                    final boolean doNotLeaveBackslashAlone = cursor.readBooleanValue();
                    compatSettings.setDoNotLeaveBackslashAlone(doNotLeaveBackslashAlone);

                    break;

                case 155:
                    final boolean doNotSnapToGridInCell = cursor.readBooleanValue();
                    compatSettings.setDoNotSnapToGridInCell(doNotSnapToGridInCell);

                    break;

                case 156:
                    final boolean doNotSuppressIndentation = cursor.readBooleanValue();
                    compatSettings.setDoNotSuppressIndentation(doNotSuppressIndentation);

                    break;

                case 157:
                    final boolean doNotSuppressParagraphBorders = cursor.readBooleanValue();
                    compatSettings.setDoNotSuppressParagraphBorders(doNotSuppressParagraphBorders);

                    break;

                case 158:
                    final boolean doNotUseEastAsianBreakRules = cursor.readBooleanValue();
                    compatSettings.setDoNotUseEastAsianBreakRules(doNotUseEastAsianBreakRules);

                    break;

                case 159:
                    final boolean doNotUseHtmlParagraphAutoSpacing = cursor.readBooleanValue();
                    compatSettings.setDoNotUseHtmlParagraphAutoSpacing(doNotUseHtmlParagraphAutoSpacing);

                    break;

                case 160:
                    final boolean doNotUseIndentAsNumberingTabStop = cursor.readBooleanValue();
                    compatSettings.setDoNotUseIndentAsNumberingTabStop(doNotUseIndentAsNumberingTabStop);

                    break;

                case 161:
                    final boolean doNotVertAlignCellWithSp = cursor.readBooleanValue();
                    compatSettings.setDoNotVertAlignCellWithSp(doNotVertAlignCellWithSp);

                    break;

                case 162:
                    final boolean doNotVertAlignInTxbx = cursor.readBooleanValue();
                    compatSettings.setDoNotVertAlignInTxbx(doNotVertAlignInTxbx);

                    break;

                case 163:
                    final boolean doNotWrapTextWithPunct = cursor.readBooleanValue();
                    compatSettings.setDoNotWrapTextWithPunct(doNotWrapTextWithPunct);

                    break;

                case 164:
                    final boolean footnoteLayoutLikeWW8 = cursor.readBooleanValue();
                    compatSettings.setFootnoteLayoutLikeWW8(footnoteLayoutLikeWW8);

                    break;

                case 165:
                    final boolean forgetLastTabAlignment = cursor.readBooleanValue();
                    compatSettings.setForgetLastTabAlignment(forgetLastTabAlignment);

                    break;

                case 166:
                    final boolean growAutofit = cursor.readBooleanValue();
                    compatSettings.setGrowAutofit(growAutofit);

                    break;

                case 167:
                    final boolean layoutRawTableWidth = cursor.readBooleanValue();
                    compatSettings.setLayoutRawTableWidth(layoutRawTableWidth);

                    break;

                case 168:
                    final boolean layoutTableRowsApart = cursor.readBooleanValue();
                    compatSettings.setLayoutTableRowsApart(layoutTableRowsApart);

                    break;

                case 169:
                    final boolean lineWrapLikeWord6 = cursor.readBooleanValue();
                    compatSettings.setLineWrapLikeWord6(lineWrapLikeWord6);

                    break;

                case 170:
                    final boolean mwSmallCaps = cursor.readBooleanValue();
                    compatSettings.setMwSmallCaps(mwSmallCaps);

                    break;

                case 171:
                    final boolean noColumnBalance = cursor.readBooleanValue();
                    compatSettings.setNoColumnBalance(noColumnBalance);

                    break;

                case 172:
                    final boolean noExtraLineSpacing = cursor.readBooleanValue();
                    compatSettings.setNoExtraLineSpacing(noExtraLineSpacing);

                    break;

                case 173:
                    final boolean noLeading = cursor.readBooleanValue();
                    compatSettings.setNoLeading(noLeading);

                    break;

                case 174:
                    final boolean noSpaceRaiseLower = cursor.readBooleanValue();
                    compatSettings.setNoSpaceRaiseLower(noSpaceRaiseLower);

                    break;

                case 175:
                    final boolean noTabHangInd = cursor.readBooleanValue();
                    compatSettings.setNoTabHangInd(noTabHangInd);

                    break;

                case 176:
                    final boolean printBodyTextBeforeHeader = cursor.readBooleanValue();
                    compatSettings.setPrintBodyTextBeforeHeader(printBodyTextBeforeHeader);

                    break;

                case 177:
                    final boolean printColBlack = cursor.readBooleanValue();
                    compatSettings.setPrintColBlack(printColBlack);

                    break;

                case 178:
                    final boolean selectFldWithFirstOrLastChar = cursor.readBooleanValue();
                    compatSettings.setSelectFldWithFirstOrLastChar(selectFldWithFirstOrLastChar);

                    break;

                case 179:
                    final boolean shapeLayoutLikeWW8 = cursor.readBooleanValue();
                    compatSettings.setShapeLayoutLikeWW8(shapeLayoutLikeWW8);

                    break;

                case 180:
                    final boolean showBreaksInFrames = cursor.readBooleanValue();
                    compatSettings.setShowBreaksInFrames(showBreaksInFrames);

                    break;

                case 181:
                    final boolean spaceForUL = cursor.readBooleanValue();
                    compatSettings.setSpaceForUL(spaceForUL);

                    break;

                case 182:
                    final boolean spacingInWholePoints = cursor.readBooleanValue();
                    compatSettings.setSpacingInWholePoints(spacingInWholePoints);

                    break;

                case 183:
                    final boolean splitPgBreakAndParaMark = cursor.readBooleanValue();
                    compatSettings.setSplitPgBreakAndParaMark(splitPgBreakAndParaMark);

                    break;

                case 184:
                    final boolean subFontBySize = cursor.readBooleanValue();
                    compatSettings.setSubFontBySize(subFontBySize);

                    break;

                case 185:
                    final boolean suppressBottomSpacing = cursor.readBooleanValue();
                    compatSettings.setSuppressBottomSpacing(suppressBottomSpacing);

                    break;

                case 186:
                    final boolean suppressSpacingAtTopOfPage = cursor.readBooleanValue();
                    compatSettings.setSuppressSpacingAtTopOfPage(suppressSpacingAtTopOfPage);

                    break;

                case 187:
                    final boolean suppressSpBfAfterPgBrk = cursor.readBooleanValue();
                    compatSettings.setSuppressSpBfAfterPgBrk(suppressSpBfAfterPgBrk);

                    break;

                case 188:
                    final boolean suppressTopSpacing = cursor.readBooleanValue();
                    compatSettings.setSuppressTopSpacing(suppressTopSpacing);

                    break;

                case 189:
                    final boolean suppressTopSpacingWP = cursor.readBooleanValue();
                    compatSettings.setSuppressTopSpacingWP(suppressTopSpacingWP);

                    break;

                case 190:
                    final boolean swapBordersFacingPages = cursor.readBooleanValue();
                    compatSettings.setSwapBordersFacingPages(swapBordersFacingPages);

                    break;

                case 191:
                    final boolean truncateFontHeightsLikeWP6 = cursor.readBooleanValue();
                    compatSettings.setTruncateFontHeightsLikeWP6(truncateFontHeightsLikeWP6);

                    break;

                case 192:
                    final boolean ulTrailSpace = cursor.readBooleanValue();
                    compatSettings.setUlTrailSpace(ulTrailSpace);

                    break;

                case 193:
                    final boolean underlineTabInNumList = cursor.readBooleanValue();
                    compatSettings.setUnderlineTabInNumList(underlineTabInNumList);

                    break;

                case 194:
                    final boolean useAltKinsokuLineBreakRules = cursor.readBooleanValue();
                    compatSettings.setUseAltKinsokuLineBreakRules(useAltKinsokuLineBreakRules);

                    break;

                case 195:
                    final boolean useAnsiKerningPairs = cursor.readBooleanValue();
                    compatSettings.setUseAnsiKerningPairs(useAnsiKerningPairs);

                    break;

                case 196:
                    final boolean useFELayout = cursor.readBooleanValue();
                    compatSettings.setUseFELayout(useFELayout);

                    break;

                case 197:
                    final boolean useNormalStyleForList = cursor.readBooleanValue();
                    compatSettings.setUseNormalStyleForList(useNormalStyleForList);

                    break;

                case 198:
                    final boolean usePrinterMetrics = cursor.readBooleanValue();
                    compatSettings.setUsePrinterMetrics(usePrinterMetrics);

                    break;

                case 199:
                    final boolean useSingleBorderforContiguousCells = cursor.readBooleanValue();
                    compatSettings.setUseSingleBorderforContiguousCells(useSingleBorderforContiguousCells);

                    break;

                case 200:
                    final boolean useWord2002TableStyleRules = cursor.readBooleanValue();
                    compatSettings.setUseWord2002TableStyleRules(useWord2002TableStyleRules);

                    break;

                case 201:
                    final boolean useWord97LineBreakRules = cursor.readBooleanValue();
                    compatSettings.setUseWord97LineBreakRules(useWord97LineBreakRules);

                    break;

                case 202:
                    final boolean wpJustification = cursor.readBooleanValue();
                    compatSettings.setWpJustification(wpJustification);

                    break;

                case 203:
                    final boolean wpSpaceWidth = cursor.readBooleanValue();
                    compatSettings.setWpSpaceWidth(wpSpaceWidth);

                    break;

                case 204:
                    final boolean wrapTrailSpaces = cursor.readBooleanValue();
                    compatSettings.setWrapTrailSpaces(wrapTrailSpaces);

                    break;

                case 205:
                    parseCompatSetting(compatSettings, cursor, wordStyles);

                    break;

                default:
                    cursor.skipUnknownElement();
                    break;
            }
        }
    }

    private static void parseCompatSetting(
        final CompatSettings compatSettings, final XmlReader r, final CellContext wordStyles) {
        String name = "";
        String uri = "";
        String val = "";

        while (r.nextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(r.getLocalName())) {
                case 99:
                    val = r.getAttributeValue();

                    break;
                case 102:
                    uri = r.getAttributeValue();

                    break;
                case 206:
                    name = r.getAttributeValue();

                    break;
                default:
                    r.reportUnexpected(
                        65536, 10, r.getLocalName());
                    break;
            }
        }

        wordStyles.markNewFormat(true);

        if ("compatibilityMode".equals(name)) {
            final int compatLevel = CellContext.parseCompatibilityMode(val);
            compatSettings.setLevel(compatLevel);
        }
        compatSettings.getSettingEntries().add(new NamedProperty(name, uri, val));
    }

    private static void parseDocVars(final XmlReader cursor, final DocVarStore store) {
        while (cursor.nextChild("docVars")) {
            final String elementName = cursor.getLocalName();

            if ("docVar".equals(elementName)) {
                String name = null;
                String val = null;

                while (cursor.nextAttribute()) {
                    switch (ELEMENT_NAMES.indexOf(cursor.getLocalName())) {
                        case 99: {
                            val = cursor.getAttributeValue();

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
                            name = cursor.getAttributeValue();

                            break;
                        }

                        default: {
                            cursor.reportUnexpected(
                                65536, 10, cursor.getLocalName());
                        }
                    }
                }
                if (name != null) {
                    store.add(name, val);
                }
            } else if ("docVars".equals(elementName)) {
                parseDocVars(cursor, store);
            } else {
                cursor.skipUnknownElement();
            }
        }
    }

    /* // Sample
    //   <w:revisionView  w:markup="0" w:comments="1" w:insDel="0" w:formatting="1" w:inkAnnotations="0"/>
    */
    private static void parseNoteSettings(final XmlReader r, final FormatState format) {
        while (r.nextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(r.getLocalName())) {
                case 127:
                    final boolean mFormatting = r.getAttributeBoolean();
                    format.revisionViewFormatting = mFormatting;

                    break;
                case 207:
                    final boolean mComments = r.getAttributeBoolean();
                    format.revisionViewComments = mComments;

                    break;
                case 208:
                    final boolean mInkAnnotations = r.getAttributeBoolean();
                    format.revisionViewInkAnnotations = mInkAnnotations;

                    break;
                case 209:
                    final boolean mInsDel = r.getAttributeBoolean();
                    format.revisionViewInsDel = mInsDel;

                    break;
                case 210:
                    final boolean mMarkup = r.getAttributeBoolean();
                    format.revisionViewMarkup = mMarkup;

                    break;
                default:
                    r.reportUnexpected(
                        65536, 10, r.getLocalName());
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

        while (r.nextChild(nodeName)) {
            switch (ELEMENT_NAMES.indexOf(r.getLocalName())) {
                case 211:
                    props.set(2500 + offset, NumberFormatParser.parsePosition(r.readStringValue()));

                    break;
                case 212:
                    final String numFmt = r.readStringValue();
                    props.set(2530 + offset, NumberingValues.parseNumberFormat(numFmt));

                    break;
                case 213:
                    final int numStart = r.readIntValue();
                    props.set(2520 + offset, numStart);

                    break;
                case 214:
                    props.set(2510 + offset, NumberFormatParser.parseRestart(r.readStringValue()));

                    break;
                case 215:
                case 216:

                    r.skipElement();

                    break;
                default:
                    r.skipUnknownElement();
                    break;
            }
        }
    }

    // Attributes of <themeFontLang>.
    private static void parseSchemaRef(final XmlReader r, final SchemaReference ref) {
        while (r.nextAttribute()) {
            switch (ELEMENT_NAMES.indexOf(r.getLocalName())) {
                case 99:
                    ref.language = StringUtils2.toLanguageId(r.getAttributeValue(), true);

                    break;
                case 217:
                    ref.bidiLanguage = StringUtils2.toLanguageId(r.getAttributeValue(), true);

                    break;
                case 218:
                    ref.eastAsiaLanguage = StringUtils2.toLanguageId(r.getAttributeValue(), true);

                    break;
                default:
                    r.reportUnexpected(
                        65536, 10, r.getLocalName());
                    break;
            }
        }
    }
}
