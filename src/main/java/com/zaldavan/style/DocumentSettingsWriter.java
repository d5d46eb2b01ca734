/*
 * Writes document-level settings as one w:docPr XML element. The values come from the context's
 * FormatState, its language settings, the font-side variable store and the document protection,
 * and each child is written in turn through the XmlWriter. Private helpers write the zoom,
 * proofState, compat, docVars and protection children. The mail-merge, line-break-rule,
 * shape-default and note-property children are handed to other writers. The order of the calls in
 * writeDocumentSettings sets the order of the children in the output, and the closeElement at the
 * end has to match the opening w:docPr.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.NumberFormat2;
import java.util.Map;

class DocumentSettingsWriter {

	static void writeDocumentSettings(TrackedChange w) throws Exception {
		// The page setup returned here is the FormatState `s`; the language settings are read
		// through ctx.getPageSetup() on each use.
		Context ctx = (Context) w.getContext();
		FormatState s = ctx.getPageSetup();
		XmlWriter xw = w.getWriter();
		// Every child below is written inside this element until the final closeElement, so
		// reordering calls reorders the XML children.
		xw.writeStartElement("w:docPr");
		xw.writeString("w:view", ValueParser.formatViewType(ctx.getPageSetup().languageSettings.getViewType()));
		writeZoom(ctx.getPageSetup().languageSettings, xw);
		xw.writeFlagIfTrue("w:hideSpellingErrors", s.hideSpellingErrors);
		xw.writeFlagIfTrue("w:hideGrammaticalErrors", s.hideGrammaticalErrors);
		xw.writeFlagIfTrue("w:removePersonalInformation",
				s.removePersonalInformation);
		xw.writeFlagIfTrue("w:dontDisplayPageBoundaries", ctx
				.getPageSetup().languageSettings.isDoNotDisplayPageBoundaries());
		xw.writeFlagIfTrue("w:displayBackgroundShape", ctx
				.getPageSetup().languageSettings.isDisplayBackgroundShape());
		xw.writeFlagIfTrue("w:printFormsData", s.printFormsData);
		xw.writeFlagIfTrue("w:embedTrueTypeFonts", s.embedTrueTypeFonts);
		xw.writeFlagIfTrue("w:saveSubsetFonts", s.saveSubsetFonts);
		xw.writeFlagIfTrue("w:saveFormsData", s.saveFormsData);
		// One printLayout int drives four flags: 1 mirrorMargins, 2 printTwoOnOne, 3
		// bookFoldPrinting, 4 bookFoldRevPrinting. At most one of them can be true.
		xw.writeFlagIfTrue("w:mirrorMargins", s.printLayout == 1);
		xw.writeFlagIfTrue("w:alignBordersAndEdges", s.alignBordersAndEdges);
		xw.writeFlagIfTrue("w:bordersDontSurroundHeader",
				s.bordersDoNotSurroundHeader);
		xw.writeFlagIfTrue("w:bordersDontSurroundFooter",
				s.bordersDoNotSurroundFooter);
		xw.writeFlagIfTrue("w:gutterAtTop", s.gutterAtTop);
		writeProofState(s, xw);
		xw.writeFlagIfTrue("w:formsDesign", ctx.getPageSetup().languageSettings
				.isFormsDesign());

		// attachedTemplate takes its value from the headerText field.
		xw.writeIfNotNull("w:attachedTemplate", s.headerText);
		xw.writeString("w:documentType",
				ValueParser.formatMailMerge(s.documentType));
		// The style pane filter is written only when the flags differ from 20516. The value is
		// formatted through formatIntPad4.
		if (s.fontSettings.getFlags() != 20516) {
			xw.writeString("w:stylePaneFormatFilter",
					NumberFormat2.formatIntPad4(s.fontSettings.getFlags()));
		}
		// The mail-merge writer gets the whole TrackedChange, not just xw, and writes into the
		// same open element.
		new MailMergeWriter2().writeMailMerge(s.mailMerge, w);
		xw.writeFlagIfTrue("w:trackRevisions", s.trackRevisions);
		writeCompat(s.compatSettings, xw);
		xw.writeInt("w:defaultTabStop", s.defaultTabStop);
		xw.writeFlagIfTrue("w:autoHyphenation", s.autoHyphenation);
		xw.writeIntIfPositive("w:consecutiveHyphenLimit",
				s.consecutiveHyphenLimit);
		// 360 is passed as the comparison value. The grid calls below pass 180, 1, 1800 and 1440
		// in the same way.
		xw.writeIntIfChanged("w:hyphenationZone", s.hyphenationZone, 360);
		xw.writeFlagIfTrue("w:doNotHyphenateCaps", s.doNotHyphenateCaps);
		xw.writeFlagIfTrue("w:evenAndOddHeaders", s.evenAndOddHeaders);
		xw.writeIntIfChanged("w:drawingGridHorizontalSpacing",
				s.drawingGridHorizontalSpacing, 180);
		xw.writeIntIfChanged("w:drawingGridVerticalSpacing",
				s.drawingGridVerticalSpacing, 180);
		xw.writeIntIfChanged("w:displayHorizontalDrawingGridEvery",
				s.displayHorizontalDrawingGridEvery, 1);
		xw.writeIntIfChanged("w:displayVerticalDrawingGridEvery",
				s.displayVerticalDrawingGridEvery, 1);
		// The origin values are written only when the grid origin does not come from the margins.
		xw.writeFlagIfTrue("w:useMarginsForDrawingGridOrigin",
				s.useMarginsForDrawingGridOrigin);
		if (!s.useMarginsForDrawingGridOrigin) {
			xw.writeIntIfChanged("w:drawingGridHorizontalOrigin",
					s.drawingGridHorizontalOrigin, 1800);
			xw.writeIntIfChanged("w:drawingGridVerticalOrigin",
					s.drawingGridVerticalOrigin, 1440);
		}
		xw.writeFlagIfTrue("w:doNotShadeFormData", s.doNotShadeFormData);
		xw.writeFlagIfTrue("w:punctuationKerning", s.punctuationKerning);
		xw.writeString("w:characterSpacingControl",
				ValueParser.formatCompression(s.characterSpacingControl));
		xw.writeFlagIfTrue("w:printTwoOnOne", s.printLayout == 2);
		xw.writeFlagIfTrue("w:strictFirstAndLastChars",
				s.strictFirstAndLastChars);

		// The line-break rules receive the language name looked up from languageId, with false as
		// the second argument.
		DocumentPropertiesWriter.writeLineBreakRules(s, xw,
				LanguageCodes.getName(s.languageId, false));

		ShapeRulesWriter.writeShapeDefaults(xw, w.getOptions(), true);

		w.writeContent(s.noteProperties, true);
		xw.writeFlagIfTrue("w:doNotEmbedSystemFonts", s.doNotEmbedSystemFonts);
		xw.writeFlagIfTrue("w:showEnvelope", s.showEnvelope);
		// The value is inverted: validateAgainstSchema comes from the negated
		// doNotValidateAgainstSchema field.
		xw.writeFlagIfTrue("w:validateAgainstSchema",
				!s.doNotValidateAgainstSchema);
		xw.writeFlagIfTrue("w:saveInvalidXML", s.saveInvalidXml);
		xw.writeFlagIfTrue("w:ignoreMixedContent", s.ignoreMixedContent);
		xw.writeFlagIfTrue("w:useXSLTWhenSaving", s.useXsltWhenSaving);

		// The saveThroughXSLT element, with its w:xslt attribute, is written only when
		// Checks.hasText accepts the path.
		if (Checks.hasText(s.saveThroughXslt)) {
			xw.writeStartElement("w:saveThroughXSLT");
			xw.writeAttribute("w:xslt", s.saveThroughXslt);
			xw.closeElement();
		}
		xw.writeFlagIfTrue("w:optimizeForBrowser", s.optimizeForBrowser);
		xw.writeFlagIfTrue("w:relyOnVML", s.relyOnVml);
		xw.writeFlagIfTrue("w:allowPNG", s.allowPng);
		xw.writeFlagIfTrue("w:doNotRelyOnCSS", s.doNotRelyOnCss);
		xw.writeFlagIfTrue("w:doNotSaveWebPagesAsSingleFile",
				s.doNotSaveAsSingleFile);
		xw.writeFlagIfTrue("w:doNotOrganizeInFolder", s.doNotOrganizeInFolder);
		xw.writeFlagIfTrue("w:doNotUseLongFileNames", s.doNotUseLongFileNames);
		// pixelsPerInch is written only when dpi is not 96.
		if (s.dpi != 96) {
			xw.writeInt("w:pixelsPerInch", s.dpi);
		}
		// targetScreenSz is written only when the size code is not 3; its name comes from
		// screenSizeName.
		if (s.targetScreenSize != 3) {
			xw.writeString("w:targetScreenSz", MathJcMapper
					.screenSizeName(s.targetScreenSize));
		}
		xw.writeFlagIfTrue("w:alwaysMergeEmptyNamespace",
				s.alwaysMergeEmptyNamespace);
		xw.writeFlagIfTrue("w:alwaysShowPlaceholderText",
				s.alwaysShowPlaceholderText);
		xw.writeFlagIfTrue("w:autoFormatOverride", s.documentProtection.isAutoFormatOverride());
		boolean bookFold = s.printLayout == 3;
		boolean bookFoldRev = s.printLayout == 4;
		xw.writeFlagIfTrue("w:bookFoldPrinting", bookFold);
		xw.writeFlagIfTrue("w:bookFoldRevPrinting", bookFoldRev);
		// The sheet count goes out only alongside one of the two book-fold flags, that is
		// printLayout 3 or 4.
		if ((bookFold) || (bookFoldRev)) {
			xw.writeInt("w:bookFoldPrintingSheets", s.bookFoldPrintingSheets);
		}
		xw.writeFlagIfTrue("w:doNotUnderlineInvalidXML",
				s.doNotDemarcateInvalidXml);
		xw.writeFlagIfTrue("w:linkStyles", s.linkStyles);
		xw.writeFlagIfTrue("w:printFractionalCharacterWidth",
				s.printFractionalCharacterWidth);
		xw.writeFlagIfTrue("w:printPostScriptOverText",
				s.printPostScriptOverText);
		// The document variables come from the store returned by ctx.getFonts().
		writeDocVars(ctx.getFonts(), xw);

		// Protection is written last, after the variables and just before w:docPr closes.
		writeProtection(ctx.getPageSetup().documentProtection, xw);

		xw.closeElement();
	}

	/**
	 * The w:val attribute is left out when the zoom type is 0, but w:percent is always written.
	 */
	private static void writeZoom(LanguageSettings ls, XmlWriter xw) {
		xw.writeStartElement("w:zoom");
		if (ls.getZoomType() != 0) {
			xw.writeAttributeString("w:val",
					ValueParser.formatZoom(ls.getZoomType()));
		}
		xw.writeIntAttr("w:percent", ls.getZoomPercent());

		xw.closeElement();
	}

	/**
	 * The Object array alternates attribute name and value: spelling state first, then grammar
	 * state.
	 */
	private static void writeProofState(FormatState s, XmlWriter xw) {
		xw.writeGroup("w:proofState", new Object[] { "w:spelling",
				ValueParser.formatCleanViewFlag(s.spellingState), "w:grammar",
				ValueParser.formatCleanViewFlag(s.grammarState) });
	}

	/**
	 * A NO_PROTECTION document gets no element at all. Otherwise the edit type, the formatting and
	 * enforcement flags and the password hash as hex go out as attributes.
	 */
	private static void writeProtection(DocumentProtection p, XmlWriter xw) {
		if (p.getProtectionType() == ProtectionType.NO_PROTECTION) {
			return;
		}
		xw.writeStartElement("w:documentProtection");
		xw.writeAttributeString("w:edit",
				ValueParser.formatProtection(p.getProtectionType()));
		xw.writeTrueOnly("w:formatting", p.isFormattingRestricted());
		xw.writeTrueOnly("w:enforcement", p.isEnforced());
		xw.writeAttributeString("w:unprotectPassword", BorderTypeMapper
				.toHexPassword(p.getPasswordHash()));
		xw.closeElement();
	}

	/**
	 * The w:compat element is written even when every flag is false. Several flags are inverted
	 * from "doNot" getters, such as breakWrappedTables, snapToGridInCell, wrapTextWithPunct and
	 * useAsianBreakRules.
	 */
	private static void writeCompat(CompatSettings cs, XmlWriter xw) {
		xw.writeStartElement("w:compat");
		xw.writeFlagIfTrue("w:origWordTableRules", cs.getOrigWordTableRules());
		xw.writeFlagIfTrue("w:wpJustification", cs.getWpJustification());
		xw.writeFlagIfTrue("w:noTabHangInd", cs.getNoTabHangInd());
		xw.writeFlagIfTrue("w:noLeading", cs.getNoLeading());
		xw.writeFlagIfTrue("w:spaceForUL", cs.getSpaceForUL());
		xw.writeFlagIfTrue("w:noColumnBalance", cs.getNoColumnBalance());
		xw.writeFlagIfTrue("w:balanceSingleByteDoubleByteWidth",
				cs.getBalanceSingleByteDoubleByteWidth());
		xw.writeFlagIfTrue("w:transparentMetafiles", cs.getTransparentMetafiles());
		xw.writeFlagIfTrue("w:noExtraLineSpacing", cs.getNoExtraLineSpacing());
		xw.writeFlagIfTrue("w:doNotLeaveBackslashAlone", cs.getDoNotLeaveBackslashAlone());
		xw.writeFlagIfTrue("w:ulTrailSpace", cs.getUlTrailSpace());
		xw.writeFlagIfTrue("w:doNotExpandShiftReturn", cs.getDoNotExpandShiftReturn());
		xw.writeFlagIfTrue("w:spacingInWholePoints", cs.getSpacingInWholePoints());
		xw.writeFlagIfTrue("w:lineWrapLikeWord6", cs.getLineWrapLikeWord6());
		xw.writeFlagIfTrue("w:printBodyTextBeforeHeader", cs.getPrintBodyTextBeforeHeader());
		xw.writeFlagIfTrue("w:printColBlack", cs.getPrintColBlack());
		xw.writeFlagIfTrue("w:wpSpaceWidth", cs.getWpSpaceWidth());
		xw.writeFlagIfTrue("w:showBreaksInFrames", cs.getShowBreaksInFrames());
		xw.writeFlagIfTrue("w:subFontBySize", cs.getSubFontBySize());
		xw.writeFlagIfTrue("w:suppressBottomSpacing", cs.getSuppressBottomSpacing());
		xw.writeFlagIfTrue("w:suppressTopSpacing", cs.getSuppressTopSpacing());
		xw.writeFlagIfTrue("w:suppressTopSpacingMac5", cs.getSuppressTopSpacingMac5());
		xw.writeFlagIfTrue("w:suppressTopSpacingWP", cs.getSuppressTopSpacingWP());
		xw.writeFlagIfTrue("w:suppressSpBfAfterPgBrk", cs.getSuppressSpBfAfterPgBrk());
		xw.writeFlagIfTrue("w:swapBordersFacingPages", cs.getSwapBordersFacingPages());
		xw.writeFlagIfTrue("w:convMailMergeEsc", cs.getConvMailMergeEsc());
		xw.writeFlagIfTrue("w:truncateFontHeight", cs.getTruncateFontHeightsLikeWP6());
		xw.writeFlagIfTrue("w:mwSmallCaps", cs.getMwSmallCaps());
		xw.writeFlagIfTrue("w:usePrinterMetrics", cs.getUsePrinterMetrics());
		xw.writeFlagIfTrue("w:ww6BorderRules", cs.getWw6BorderRules());
		xw.writeFlagIfTrue("w:wrapTrailSpaces", cs.getWrapTrailSpaces());
		xw.writeFlagIfTrue("w:footnoteLayoutLikeWW8", cs.getFootnoteLayoutLikeWW8());
		xw.writeFlagIfTrue("w:shapeLayoutLikeWW8", cs.getShapeLayoutLikeWW8());
		xw.writeFlagIfTrue("w:alignTablesRowByRow", cs.getAlignTablesRowByRow());
		xw.writeFlagIfTrue("w:forgetLastTabAlignment", cs.getForgetLastTabAlignment());
		xw.writeFlagIfTrue("w:adjustLineHeightInTable", cs.getAdjustLineHeightInTable());
		xw.writeFlagIfTrue("w:autoSpaceLikeWord95", cs.getAutoSpaceLikeWord95());
		xw.writeFlagIfTrue("w:noSpaceRaiseLower", cs.getNoSpaceRaiseLower());
		xw.writeFlagIfTrue("w:doNotUseHTMLParagraphAutoSpacing",
				cs.getDoNotUseHtmlParagraphAutoSpacing());
		xw.writeFlagIfTrue("w:layoutRawTableWidth", cs.getLayoutRawTableWidth());
		xw.writeFlagIfTrue("w:layoutTableRowsApart", cs.getLayoutTableRowsApart());
		xw.writeFlagIfTrue("w:useWord97LineBreakingRules", cs.getUseWord97LineBreakRules());
		xw.writeFlagIfTrue("w:breakWrappedTables", !cs.getDoNotBreakWrappedTables());
		xw.writeFlagIfTrue("w:snapToGridInCell", !cs.getDoNotSnapToGridInCell());
		xw.writeFlagIfTrue("w:dontAllowFieldEndSelect", cs.getNoFieldEndSelection());
		xw.writeFlagIfTrue("w:applyBreakingRules", cs.getApplyBreakingRules());
		xw.writeFlagIfTrue("w:wrapTextWithPunct", !cs.getDoNotWrapTextWithPunct());
		xw.writeFlagIfTrue("w:useAsianBreakRules", !cs.getDoNotUseEastAsianBreakRules());
		xw.writeFlagIfTrue("w:useWord2002TableStyleRules", cs.getUseWord2002TableStyleRules());
		// This one is inverted the other way: dontGrowAutofit is written from the negated
		// getGrowAutofit.
		xw.writeFlagIfTrue("w:dontGrowAutofit", !cs.getGrowAutofit());
		xw.closeElement();
	}

	/**
	 * An empty store writes no w:docVars element. Each entry becomes a w:docVar with name and
	 * value taken from toString(), so a null key or value throws a NullPointerException.
	 */
	private static void writeDocVars(DocVarStore docVars, XmlWriter xw) {
		if (docVars.size() > 0) {
			xw.writeStartElement("w:docVars");
			for (Map.Entry e : docVars) {
				xw.writeGroup("w:docVar", new Object[] { "w:name",
						e.getKey().toString(), "w:val",
						e.getValue().toString() });
			}
			xw.closeElement();
		}
	}
}
