/*
 * Builds the settings.xml part of a WordprocessingML package. It creates the part with its content
 * type and relationship type, and makes that part's writer the context's current writer. It then
 * writes the w:settings children from the document's FormatState and its language, compat,
 * protection and math settings. The order of calls is the order of elements in the output. Most
 * elements are skipped when false or at a default value, and the ECMA_376_2006 compliance level
 * switches several encodings. The document is closed before context.finish is called.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.Conversions;
import imaging.NumberFormat2;
import java.util.Map;

class SettingsWriter2 {
    static void write(DmlContext context) throws Exception {
        Document2 document = context.getDocument();
        FormatState settings = document.getPageSetup();
        LanguageSettings zoom = settings.languageSettings;
        DmlWriter writer = context.createPart("settings.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.settings+xml", context.getRelationshipTypes().getSettingsRelType());
        // Setting the writer on the context must come before the helpers that take the context,
        // such as DataMergeWriter, writeContent and writeShapeDefaults. Those helpers write
        // through the context's writer rather than this local variable.
        context.setWriter(writer);
        writer.startDocument("w:settings");
        writeWriteProtection(settings.passwordProtection, writer);
        // w:view is always written; w:zoom follows with its own defaults.
        writer.writeString("w:view", ValueParser.formatViewType(zoom.getViewType()));
        writeZoom(zoom, writer);
        writer.writeFlagIfTrue("w:removePersonalInformation", settings.removePersonalInformation);
        writer.writeFlagIfTrue("w:doNotDisplayPageBoundaries", zoom.isDoNotDisplayPageBoundaries());
        writer.writeFlagIfTrue("w:displayBackgroundShape", zoom.isDisplayBackgroundShape());
        writer.writeFlagIfTrue("w:printPostScriptOverText", settings.printPostScriptOverText);
        writer.writeFlagIfTrue("w:printFractionalCharacterWidth", settings.printFractionalCharacterWidth);
        writer.writeFlagIfTrue("w:printFormsData", settings.printFormsData);
        writer.writeFlagIfTrue("w:embedTrueTypeFonts", settings.embedTrueTypeFonts);
        // Inverted: the element is written when doNotEmbedSystemFonts is false.
        writer.writeFlagIfTrue("w:embedSystemFonts", !settings.doNotEmbedSystemFonts);
        writer.writeFlagIfTrue("w:saveSubsetFonts", settings.saveSubsetFonts);
        writer.writeFlagIfTrue("w:saveFormsData", settings.saveFormsData);
        // printLayout holds one of several exclusive layouts: 1 mirror margins, 2 two-on-one, 3
        // book fold, 4 reversed book fold. Each flag is tested against its own value, so at most
        // one of them is written.
        writer.writeFlagIfTrue("w:mirrorMargins", settings.printLayout == 1);
        writer.writeFlagIfTrue("w:alignBordersAndEdges", settings.alignBordersAndEdges);
        writer.writeFlagIfTrue("w:bordersDoNotSurroundHeader", settings.bordersDoNotSurroundHeader);
        writer.writeFlagIfTrue("w:bordersDoNotSurroundFooter", settings.bordersDoNotSurroundFooter);
        writer.writeFlagIfTrue("w:gutterAtTop", settings.gutterAtTop);
        writer.writeFlagIfTrue("w:hideSpellingErrors", settings.hideSpellingErrors);
        writer.writeFlagIfTrue("w:hideGrammaticalErrors", settings.hideGrammaticalErrors);
        writeProofState(settings, writer);
        writer.writeFlagIfTrue("w:formsDesign", zoom.isFormsDesign());
        // headerText is used as the attached-template target. The element is written only when
        // that text is present.
        writeRelationshipReference(writer, "w:attachedTemplate", settings.headerText, context.getRelationshipTypes().getAttachedTemplateRelType());
        writer.writeFlagIfTrue("w:linkStyles", settings.linkStyles);
        // The filter element is only written when it differs from 20516
        if (settings.fontSettings.getFlags() != 20516) {
            writer.writeStartElement("w:stylePaneFormatFilter");
            // The value is formatted with formatIntPad4. The child flag elements are added only
            // for compliance other than ECMA_376_2006.
            writer.writeAttribute("w:val", NumberFormat2.formatIntPad4(settings.fontSettings.getFlags()));
            if (context.getCompliance() != OoxmlCompliance.ECMA_376_2006) {
                writeStylePaneFormatFilterFlags(writer, settings.fontSettings);
            }

            writer.exitElement();
        }

        // Sort method 2 is omitted. ECMA_376_2006 output writes the number mapped by
        // MathJcMapper.mapHeightRule, padded with formatIntPad4, while other levels write the name
        // from formatStyleProperty.
        if (settings.stylePaneSortMethod != 2) {
            writer.writeString("w:stylePaneSortMethod", context.getCompliance() == OoxmlCompliance.ECMA_376_2006 ? NumberFormat2.formatIntPad4(MathJcMapper.mapHeightRule(settings.stylePaneSortMethod)) : ValueParser.formatStyleProperty(settings.stylePaneSortMethod));
        }

        writer.writeString("w:documentType", ValueParser.formatMailMerge(settings.documentType));
        (new DataMergeWriter()).writeTo(settings.mailMerge, context);
        if (hasRevisionViewChanges(settings)) {
            // Once any option is off, all five options are written explicitly, including those
            // still true.
            writer.writeStartElement("w:revisionView");
            writer.writeBool("w:comments", settings.revisionViewComments);
            writer.writeBool("w:formatting", settings.revisionViewFormatting);
            writer.writeBool("w:inkAnnotations", settings.revisionViewInkAnnotations);
            writer.writeBool("w:insDel", settings.revisionViewInsDel);
            writer.writeBool("w:markup", settings.revisionViewMarkup);
            writer.exitElement();
        }

        writer.writeFlagIfTrue("w:trackRevisions", settings.trackRevisions);
        // Defaults to true. Only when the save option isTrackMovesOverride is set does the
        // document's own doNotTrackMoves decide. For example, with the override off,
        // w:doNotTrackMoves is written even if settings.doNotTrackMoves is false.
        boolean doNotTrackMoves = true;
        if (context.getSaveOptions().isTrackMovesOverride()) {
            doNotTrackMoves = settings.doNotTrackMoves;
        }

        writer.writeFlagIfTrue("w:doNotTrackMoves", doNotTrackMoves);
        writer.writeFlagIfTrue("w:doNotTrackFormatting", settings.doNotTrackFormatting);
        writeDocumentProtection(settings.documentProtection, writer);
        // This flag lives on the protection object but is written as its own element after
        // w:documentProtection.
        writer.writeFlagIfTrue("w:autoFormatOverride", settings.documentProtection.isAutoFormatOverride());
        writer.writeFlagIfTrue("w:styleLockTheme", settings.styleLockTheme);
        writer.writeFlagIfTrue("w:styleLockQFSet", settings.styleLockQFSet);
        // defaultTabStop and consecutiveHyphenLimit are always written, whereas hyphenationZone is
        // omitted when it equals 360.
        writer.writeInt("w:defaultTabStop", settings.defaultTabStop);
        writer.writeFlagIfTrue("w:autoHyphenation", settings.autoHyphenation);
        writer.writeInt("w:consecutiveHyphenLimit", settings.consecutiveHyphenLimit);
        writer.writeIntIfChanged("w:hyphenationZone", settings.hyphenationZone, 360);
        writer.writeFlagIfTrue("w:doNotHyphenateCaps", settings.doNotHyphenateCaps);
        writer.writeFlagIfTrue("w:showEnvelope", settings.showEnvelope);
        writer.writeFlagIfTrue("w:evenAndOddHeaders", settings.evenAndOddHeaders);
        boolean bookFold = settings.printLayout == 3;
        boolean bookFoldReversed = settings.printLayout == 4;
        // The reversed flag is written before the normal one. The sheet count follows only when
        // either book-fold layout is chosen, for example printLayout 3 or 4.
        writer.writeFlagIfTrue("w:bookFoldRevPrinting", bookFoldReversed);
        writer.writeFlagIfTrue("w:bookFoldPrinting", bookFold);
        if (bookFold || bookFoldReversed) {
            writer.writeInt("w:bookFoldPrintingSheets", settings.bookFoldPrintingSheets);
        }

        // Each grid value is skipped at its default: 180 for the spacings and 1 for the display
        // intervals.
        writer.writeIntIfChanged("w:drawingGridHorizontalSpacing", settings.drawingGridHorizontalSpacing, 180);
        writer.writeIntIfChanged("w:drawingGridVerticalSpacing", settings.drawingGridVerticalSpacing, 180);
        writer.writeIntIfChanged("w:displayHorizontalDrawingGridEvery", settings.displayHorizontalDrawingGridEvery, 1);
        writer.writeIntIfChanged("w:displayVerticalDrawingGridEvery", settings.displayVerticalDrawingGridEvery, 1);
        writer.writeFlagIfTrue("w:doNotUseMarginsForDrawingGridOrigin", !settings.useMarginsForDrawingGridOrigin);
        // The origins matter only when margins are not used, and are skipped at 1800 horizontal
        // and 1440 vertical.
        if (!settings.useMarginsForDrawingGridOrigin) {
            writer.writeIntIfChanged("w:drawingGridHorizontalOrigin", settings.drawingGridHorizontalOrigin, 1800);
            writer.writeIntIfChanged("w:drawingGridVerticalOrigin", settings.drawingGridVerticalOrigin, 1440);
        }

        writer.writeFlagIfTrue("w:doNotShadeFormData", settings.doNotShadeFormData);
        // Inverted: w:noPunctuationKerning is written when punctuationKerning is false.
        writer.writeFlagIfTrue("w:noPunctuationKerning", !settings.punctuationKerning);
        writer.writeString("w:characterSpacingControl", ValueParser.formatCompression(settings.characterSpacingControl));
        writer.writeFlagIfTrue("w:printTwoOnOne", settings.printLayout == 2);
        writer.writeFlagIfTrue("w:strictFirstAndLastChars", settings.strictFirstAndLastChars);
        // A language id of 0 falls back to "en-US"; any other id is turned into a name by
        // LanguageCodes. The tag is passed on for the line-break rules.
        String languageTag = settings.languageId == 0 ? "en-US" : LanguageCodes.getName(settings.languageId, true);
        DocumentPropertiesWriter.writeLineBreakRules(settings, writer, languageTag);
        writer.writeFlagIfTrue("w:doNotValidateAgainstSchema", settings.doNotValidateAgainstSchema);
        writer.writeFlagIfTrue("w:saveInvalidXml", settings.saveInvalidXml);
        writer.writeFlagIfTrue("w:ignoreMixedContent", settings.ignoreMixedContent);
        writer.writeFlagIfTrue("w:alwaysShowPlaceholderText", settings.alwaysShowPlaceholderText);
        writer.writeFlagIfTrue("w:doNotDemarcateInvalidXml", settings.doNotDemarcateInvalidXml);
        writer.writeFlagIfTrue("w:saveXmlDataOnly", settings.saveXmlDataOnly);
        writer.writeFlagIfTrue("w:useXSLTWhenSaving", settings.useXsltWhenSaving);
        writeRelationshipReference(writer, "w:saveThroughXslt", settings.saveThroughXslt, context.getRelationshipTypes().getXsltRelType());
        writer.writeFlagIfTrue("w:showXMLTags", settings.showXmlTags);
        writer.writeFlagIfTrue("w:alwaysMergeEmptyNamespace", settings.alwaysMergeEmptyNamespace);
        // Passing true here writes the shape defaults that belong before the note properties; the
        // matching call with false comes near the end.
        ShapeRulesWriter.writeShapeDefaults(writer, context.getSaveOptions(), true);
        context.writeContent(settings.noteProperties, true);
        // The compliance value is passed as the version, and compatSetting entries are skipped
        // when it is 0.
        writeCompat(settings.compatSettings, writer, context.getCompliance());
        // The document variables are taken from document.getFonts().
        writeDocVars(document.getFonts(), writer);
        // w:mathPr is written only when the math properties report isModified.
        if (settings.mathProperties.isModified()) {
            writeMathProperties(settings.mathProperties, writer);
        }

        // Only ECMA_376_2006 output carries w:uiCompat97To2003.
        if (context.getCompliance() == OoxmlCompliance.ECMA_376_2006) {
            writer.writeFlagIfTrue("w:uiCompat97To2003", settings.compatSettings.getUiCompat97To2003());
        }

        writeThemeFontLang(settings.schemaReference, writer);
        // The fixed color-scheme mapping and the subdocument-statistics flag are each gated by a
        // save option, not by document settings.
        if (context.getSaveOptions().shouldWriteColorScheme()) {
            writeColorSchemeMapping(writer);
        }

        if (context.getSaveOptions().shouldIncludeSubdocsInStats()) {
            writer.writeFlagIfTrue("w:doNotIncludeSubdocsInStats", settings.doNotIncludeSubdocsInStats);
        }

        // Document shape defaults (flag false); the header ones (true) precede the note properties.
        ShapeRulesWriter.writeShapeDefaults(writer, context.getSaveOptions(), false);
        writer.writeFlagIfTrue("w:doNotEmbedSmartTags", settings.doNotEmbedSmartTags);
        writer.writeEndDocument();
        // Runs after the root element is closed, as the last step of writing the part.
        context.finish();
    }

    private static void writeRelationshipReference(DmlWriter writer, String elementName, String target, String relationshipType) {
        // Blank or missing targets write nothing. Otherwise the relationship id for this type and
        // target comes from the part's relationships and is written as r:id.
        if (Checks.hasText(target)) {
            String relationshipId = writer.getPart().getRelationships().getRelationshipId(relationshipType, target, true);
            writer.writeStartElement(elementName);
            writer.writeAttribute("r:id", relationshipId);
            writer.exitElement();
        }
    }

    private static void writeStylePaneFormatFilterFlags(DmlWriter writer, FontSettings styles) {
        // All fifteen flags are always written, true or false. directFormattingOnRuns is the only
        // one read straight from bit 256 of getFlags rather than through an accessor; for example,
        // flags that include 256 write true.
        writer.writeBool("w:allStyles", styles.isAllStyles());
        writer.writeBool("w:alternateStyleNames", styles.isAlternateStyleNames());
        writer.writeBool("w:clearFormatting", styles.isClearFormatting());
        writer.writeBool("w:customStyles", styles.isCustomStyles());
        writer.writeBool("w:directFormattingOnNumbering", styles.isDirectFormattingOnNumbering());
        writer.writeBool("w:directFormattingOnParagraphs", styles.isDirectFormattingOnParagraphs());
        writer.writeBool("w:directFormattingOnRuns", (styles.getFlags() & 256) != 0);
        writer.writeBool("w:directFormattingOnTables", styles.isDirectFormattingOnTables());
        writer.writeBool("w:headingStyles", styles.isHeadingStyles());
        writer.writeBool("w:latentStyles", styles.isLatentStyles());
        writer.writeBool("w:numberingStyles", styles.isNumberingStyles());
        writer.writeBool("w:stylesInUse", styles.isStylesInUse());
        writer.writeBool("w:tableStyles", styles.isTableStyles());
        writer.writeBool("w:top3HeadingStyles", styles.isTop3HeadingStyles());
        writer.writeBool("w:visibleStyles", styles.isVisibleStyles());
    }

    // True when any of the revision view options is switched off
    private static boolean hasRevisionViewChanges(FormatState settings) {
        return !settings.revisionViewComments || !settings.revisionViewFormatting || !settings.revisionViewInkAnnotations || !settings.revisionViewInsDel || !settings.revisionViewMarkup;
    }

    private static void writeWriteProtection(PasswordProtection protection, DmlWriter writer) {
        // The element appears when the protection is encrypted or requires a password.
        // w:recommended is written only for the encrypted case.
        if (protection.isEncrypted() || protection.isPasswordRequired()) {
            writer.writeStartElement("w:writeProtection");
            writer.writeTrueOnly("w:recommended", protection.isEncrypted());
            // applySecurity runs before getSecurityData is read, so the hash attributes come from
            // the data as it stands after that call.
            protection.applySecurity();
            writeHashAttributes(protection.getSecurityData(), writer);
            writer.exitElement();
        }

    }

    private static void writeColorSchemeMapping(DmlWriter writer) {
        writer.writeStartElement("w:clrSchemeMapping");
        // Writes a fixed mapping that does not depend on the document: bg1 to light1, t1 to dark1,
        // bg2 to light2, t2 to dark2, and the accents and hyperlink colors to their same-named
        // slots.
        writer.writeAttributeString("w:bg1", "light1");
        writer.writeAttributeString("w:t1", "dark1");
        writer.writeAttributeString("w:bg2", "light2");
        writer.writeAttributeString("w:t2", "dark2");
        writer.writeAttributeString("w:accent1", "accent1");
        writer.writeAttributeString("w:accent2", "accent2");
        writer.writeAttributeString("w:accent3", "accent3");
        writer.writeAttributeString("w:accent4", "accent4");
        writer.writeAttributeString("w:accent5", "accent5");
        writer.writeAttributeString("w:accent6", "accent6");
        writer.writeAttributeString("w:hyperlink", "hyperlink");
        writer.writeAttributeString("w:followedHyperlink", "followedHyperlink");
        writer.exitElement();
    }

    private static void writeZoom(LanguageSettings zoom, XmlWriter writer) {
        writer.startElement("w:zoom");
        // Zoom type 0 omits w:val, while w:percent is always written.
        if (zoom.getZoomType() != 0) {
            writer.writeAttributeString("w:val", ValueParser.formatZoom(zoom.getZoomType()));
        }

        writer.writeIntAttr("w:percent", zoom.getZoomPercent());
        writer.exitElement();
    }

    private static void writeProofState(FormatState settings, XmlWriter writer) {
        // Both the spelling and grammar states go through formatCleanViewFlag.
        writer.writeGroup("w:proofState", new Object[]{"w:spelling", ValueParser.formatCleanViewFlag(settings.spellingState), "w:grammar", ValueParser.formatCleanViewFlag(settings.grammarState)});
    }

    private static void writeDocumentProtection(DocumentProtection protection, DmlWriter writer) {
        // The element is written when a protection type is set or formatting is restricted. w:edit
        // appears only when the type is not NO_PROTECTION, and w:enforcement is always written as
        // a boolean.
        if (protection.getProtectionType() != ProtectionType.NO_PROTECTION || protection.isFormattingRestricted()) {
            writer.writeStartElement("w:documentProtection");
            if (protection.getProtectionType() != ProtectionType.NO_PROTECTION) {
                writer.writeAttributeString("w:edit", ValueParser.formatProtection(protection.getProtectionType()));
            }

            writer.writeTrueOnly("w:formatting", protection.isFormattingRestricted());
            writer.writeBool("w:enforcement", protection.isEnforced());
            // As with write protection, the security data is read only after applySecurity has
            // run.
            protection.applySecurity();
            writeHashAttributes(protection.getSecurityData(), writer);
            writer.exitElement();
        }
    }

    private static void writeHashAttributes(HashKeyDeriver deriver, DmlWriter writer) {
        // An uninitialized deriver writes no attributes. Otherwise the provider, class and type
        // strings are fixed, the algorithm id and spin count come from the deriver, and hash and
        // salt are converted with Conversions.bytesToString.
        if (!deriver.isUninitialized()) {
            writer.writeAttributeString("w:cryptProviderType", "rsaFull");
            writer.writeAttributeString("w:cryptAlgorithmClass", "hash");
            writer.writeAttributeString("w:cryptAlgorithmType", "typeAny");
            writer.writeIntAttr("w:cryptAlgorithmSid", deriver.hashAlgorithm);
            writer.writeIntAttr("w:cryptSpinCount", deriver.spinCount);
            writer.writeAttribute("w:hash", Conversions.bytesToString(deriver.hash));
            writer.writeAttribute("w:salt", Conversions.bytesToString(deriver.salt));
        }
    }

    private static void writeCompat(CompatSettings compat, XmlWriter writer, int version) {
        // w:compat is always written, even when every flag is false. Some element names differ
        // from their getters: for example, useSingleBorderforContiguousCells reads
        // getOrigWordTableRules and doNotSuppressParagraphBorders reads getWw6BorderRules.
        writer.startElement("w:compat");
        writer.writeFlagIfTrue("w:useSingleBorderforContiguousCells", compat.getOrigWordTableRules());
        writer.writeFlagIfTrue("w:wpJustification", compat.getWpJustification());
        writer.writeFlagIfTrue("w:noTabHangInd", compat.getNoTabHangInd());
        writer.writeFlagIfTrue("w:noLeading", compat.getNoLeading());
        writer.writeFlagIfTrue("w:spaceForUL", compat.getSpaceForUL());
        writer.writeFlagIfTrue("w:noColumnBalance", compat.getNoColumnBalance());
        writer.writeFlagIfTrue("w:balanceSingleByteDoubleByteWidth", compat.getBalanceSingleByteDoubleByteWidth());
        writer.writeFlagIfTrue("w:noExtraLineSpacing", compat.getNoExtraLineSpacing());
        writer.writeFlagIfTrue("w:doNotLeaveBackslashAlone", compat.getDoNotLeaveBackslashAlone());
        writer.writeFlagIfTrue("w:ulTrailSpace", compat.getUlTrailSpace());
        writer.writeFlagIfTrue("w:doNotExpandShiftReturn", compat.getDoNotExpandShiftReturn());
        writer.writeFlagIfTrue("w:spacingInWholePoints", compat.getSpacingInWholePoints());
        writer.writeFlagIfTrue("w:lineWrapLikeWord6", compat.getLineWrapLikeWord6());
        writer.writeFlagIfTrue("w:printBodyTextBeforeHeader", compat.getPrintBodyTextBeforeHeader());
        writer.writeFlagIfTrue("w:printColBlack", compat.getPrintColBlack());
        writer.writeFlagIfTrue("w:wpSpaceWidth", compat.getWpSpaceWidth());
        writer.writeFlagIfTrue("w:showBreaksInFrames", compat.getShowBreaksInFrames());
        writer.writeFlagIfTrue("w:subFontBySize", compat.getSubFontBySize());
        writer.writeFlagIfTrue("w:suppressBottomSpacing", compat.getSuppressBottomSpacing());
        writer.writeFlagIfTrue("w:suppressTopSpacing", compat.getSuppressTopSpacing());
        writer.writeFlagIfTrue("w:suppressSpacingAtTopOfPage", compat.getSuppressTopSpacingMac5());
        writer.writeFlagIfTrue("w:suppressTopSpacingWP", compat.getSuppressTopSpacingWP());
        writer.writeFlagIfTrue("w:suppressSpBfAfterPgBrk", compat.getSuppressSpBfAfterPgBrk());
        writer.writeFlagIfTrue("w:swapBordersFacingPages", compat.getSwapBordersFacingPages());
        writer.writeFlagIfTrue("w:convMailMergeEsc", compat.getConvMailMergeEsc());
        writer.writeFlagIfTrue("w:truncateFontHeightsLikeWP6", compat.getTruncateFontHeightsLikeWP6());
        writer.writeFlagIfTrue("w:mwSmallCaps", compat.getMwSmallCaps());
        writer.writeFlagIfTrue("w:usePrinterMetrics", compat.getUsePrinterMetrics());
        writer.writeFlagIfTrue("w:doNotSuppressParagraphBorders", compat.getWw6BorderRules());
        writer.writeFlagIfTrue("w:wrapTrailSpaces", compat.getWrapTrailSpaces());
        writer.writeFlagIfTrue("w:footnoteLayoutLikeWW8", compat.getFootnoteLayoutLikeWW8());
        writer.writeFlagIfTrue("w:shapeLayoutLikeWW8", compat.getShapeLayoutLikeWW8());
        writer.writeFlagIfTrue("w:alignTablesRowByRow", compat.getAlignTablesRowByRow());
        writer.writeFlagIfTrue("w:forgetLastTabAlignment", compat.getForgetLastTabAlignment());
        writer.writeFlagIfTrue("w:adjustLineHeightInTable", compat.getAdjustLineHeightInTable());
        writer.writeFlagIfTrue("w:autoSpaceLikeWord95", compat.getAutoSpaceLikeWord95());
        writer.writeFlagIfTrue("w:noSpaceRaiseLower", compat.getNoSpaceRaiseLower());
        writer.writeFlagIfTrue("w:doNotUseHTMLParagraphAutoSpacing", compat.getDoNotUseHtmlParagraphAutoSpacing());
        writer.writeFlagIfTrue("w:layoutRawTableWidth", compat.getLayoutRawTableWidth());
        writer.writeFlagIfTrue("w:layoutTableRowsApart", compat.getLayoutTableRowsApart());
        writer.writeFlagIfTrue("w:useWord97LineBreakRules", compat.getUseWord97LineBreakRules());
        writer.writeFlagIfTrue("w:doNotBreakWrappedTables", compat.getDoNotBreakWrappedTables());
        writer.writeFlagIfTrue("w:doNotSnapToGridInCell", compat.getDoNotSnapToGridInCell());
        writer.writeFlagIfTrue("w:selectFldWithFirstOrLastChar", compat.getNoFieldEndSelection());
        writer.writeFlagIfTrue("w:applyBreakingRules", compat.getApplyBreakingRules());
        writer.writeFlagIfTrue("w:doNotWrapTextWithPunct", compat.getDoNotWrapTextWithPunct());
        writer.writeFlagIfTrue("w:doNotUseEastAsianBreakRules", compat.getDoNotUseEastAsianBreakRules());
        writer.writeFlagIfTrue("w:useWord2002TableStyleRules", compat.getUseWord2002TableStyleRules());
        writer.writeFlagIfTrue("w:growAutofit", compat.getGrowAutofit());
        writer.writeFlagIfTrue("w:useFELayout", compat.getUseFELayout());
        writer.writeFlagIfTrue("w:useNormalStyleForList", compat.getUseNormalStyleForList());
        writer.writeFlagIfTrue("w:doNotUseIndentAsNumberingTabStop", compat.getDoNotUseIndentAsNumberingTabStop());
        writer.writeFlagIfTrue("w:useAltKinsokuLineBreakRules", compat.getUseAltKinsokuLineBreakRules());
        writer.writeFlagIfTrue("w:allowSpaceOfSameStyleInTable", compat.getAllowSpaceOfSameStyleInTable());
        writer.writeFlagIfTrue("w:doNotSuppressIndentation", compat.getDoNotSuppressIndentation());
        writer.writeFlagIfTrue("w:doNotAutofitConstrainedTables", compat.getDoNotAutofitConstrainedTables());
        writer.writeFlagIfTrue("w:autofitToFirstFixedWidthCell", compat.getAutofitToFirstFixedWidthCell());
        writer.writeFlagIfTrue("w:underlineTabInNumList", compat.getUnderlineTabInNumList());
        writer.writeFlagIfTrue("w:displayHangulFixedWidth", compat.getDisplayHangulFixedWidth());
        writer.writeFlagIfTrue("w:splitPgBreakAndParaMark", compat.getSplitPgBreakAndParaMark());
        writer.writeFlagIfTrue("w:doNotVertAlignCellWithSp", compat.getDoNotVertAlignCellWithSp());
        writer.writeFlagIfTrue("w:doNotBreakConstrainedForcedTable", compat.getDoNotBreakConstrainedForcedTable());
        writer.writeFlagIfTrue("w:doNotVertAlignInTxbx", compat.getDoNotVertAlignInTxbx());
        writer.writeFlagIfTrue("w:useAnsiKerningPairs", compat.getUseAnsiKerningPairs());
        writer.writeFlagIfTrue("w:cachedColBalance", compat.getCachedColBalance());
        // compatSetting entries come last, after every boolean flag.
        writeCompatSettings(compat, version, writer);
        writer.exitElement();
    }

    private static void writeCompatSettings(CompatSettings compat, int version, XmlWriter writer) {
        // Skipped when the list is empty or the version is 0. Otherwise each entry becomes one
        // w:compatSetting, with w:val taken from getContentType.
        if (compat.getSettingsList().size() != 0 && version != 0) {
            PropertyList settingsList = compat.getSettingsList();

            for (int i = 0; i < settingsList.size(); ++i) {
                writer.startElement("w:compatSetting");
                writer.writeAttributeString("w:name", settingsList.get(i).getName());
                writer.writeAttributeString("w:uri", settingsList.get(i).getUri());
                writer.writeAttributeString("w:val", settingsList.get(i).getContentType());
                writer.exitElement();
            }
        }

    }

    private static void writeDocVars(DocVarStore docVars, XmlWriter writer) {
        // An empty store writes nothing. Each entry becomes one w:docVar, with its key and value
        // converted with toString.
        if (docVars.size() > 0) {
            writer.startElement("w:docVars");
            for (Map.Entry entry : docVars) {
                writer.writeGroup("w:docVar", new Object[]{"w:name", entry.getKey().toString(), "w:val", entry.getValue().toString()});
            }

            writer.exitElement();
        }
    }

    private static void writeThemeFontLang(SchemaReference fonts, XmlWriter writer) {
        // All three ids are mapped by LanguageCodes, and all three attributes are always written:
        // val for the default language, then eastAsia, then bidi.
        String bidi = LanguageCodes.getName(fonts.bidiLanguage, true);
        String eastAsia = LanguageCodes.getName(fonts.eastAsiaLanguage, true);
        String defaultLanguage = LanguageCodes.getName(fonts.defaultLanguage, true);
        writer.writeGroup("w:themeFontLang", "w:val", defaultLanguage, "w:eastAsia", eastAsia, "w:bidi", bidi);
    }

    private static void writeMathProperties(MathProperties math, XmlWriter writer) {
        writer.startElement("m:mathPr");
        writer.writeString("m:mathFont", math.getStyleName());
        // brkBin and brkBinSub are skipped when their values are 0.
        if (math.getSpacingBefore() != 0) {
            writer.writeString("m:brkBin", ValueParser.formatFramePosition(math.getSpacingBefore()));
        }

        if (math.getSpacingAfter() != 0) {
            writer.writeString("m:brkBinSub", ValueParser.formatHyphenation(math.getSpacingAfter()));
        }

        writer.writeFlagIfTrue("m:smallFrac", math.isKeepTogether());
        // dispDef is written only when auto spacing is off, and then it is written as off.
        if (!math.isAutoSpacing()) {
            writer.writeOnOff("m:dispDef", math.isAutoSpacing());
        }

        // The margins and spacings are skipped at 0, and wrapIndent at 1440. For example, a page
        // width of 720 writes m:wrapIndent while 1440 does not.
        writer.writeIntIfChanged("m:lMargin", math.getFirstLineIndent(), 0);
        writer.writeIntIfChanged("m:rMargin", math.getHangingIndent(), 0);
        // defJc is skipped when the line rule is 1.
        if (math.getLineRule() != 1) {
            writer.writeString("m:defJc", NumberingValues.lineRuleName(math.getLineRule()));
        }

        writer.writeIntIfChanged("m:preSp", math.getColumnCount(), 0);
        writer.writeIntIfChanged("m:postSp", math.getLineCount(), 0);
        writer.writeIntIfChanged("m:interSp", math.getLeftIndent(), 0);
        writer.writeIntIfChanged("m:intraSp", math.getRightIndent(), 0);
        writer.writeIntIfChanged("m:wrapIndent", math.getPageWidth(), 1440);
        writer.writeFlagIfTrue("m:wrapRight", math.isBidi());
        // intLim is skipped at 0 and naryLim at 1; both are named through
        // NumberingValues.limitName.
        if (math.getAlignment() != 0) {
            writer.writeString("m:intLim", NumberingValues.limitName(math.getAlignment()));
        }

        if (math.getListLevel() != 1) {
            writer.writeString("m:naryLim", NumberingValues.limitName(math.getListLevel()));
        }

        writer.exitElement();
    }
}
