/*
 * Writes a document's settings block as RTF control words. write() takes the document and its
 * page-setup FormatState from the writer context, then calls a fixed sequence of helpers, each
 * turning one group of settings into controls through the context's shared RtfTokenWriter. The
 * output order is the call order in write(): the math properties group first, then link styles,
 * document flags, view, notes, folding, compatibility, forms, protection, revisions, kerning,
 * drawing grid and page borders, and mail merge last. Only the note separators also use the
 * context's node writer, to emit nested content. Settings that have no RTF form are reported
 * afterwards through an optional warning callback.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.StringUtils2;

/**
 * Holds only static helpers, so it keeps no state between calls; everything it writes goes through
 * the RtfWriterContext passed to write().
 */
class RtfSettingsWriter
{
	/**
	 * The writer context must already hold the document, the token writer, the font indexes and
	 * the footnote and endnote counts, because the helpers read all of them. warningCallback may
	 * be null, and warnings are then dropped.
	 */
	static void write(RtfWriterContext writerContext, ChangeListener warningCallback) throws Exception
	{
		Document2 doc = writerContext.getDocument();
		FormatState documentState = doc.getPageSetup();
		RtfTokenWriter writer = writerContext.getTokenWriter();

		writer.lineBreak();

		// The math properties go in their own group before any other setting and are followed by a
		// separate line break.
		writeMathProperties(writerContext);
		writer.lineBreak();

		writeLinkStyles(documentState, writer);
		writeDocumentFlags(documentState, writer);
		writeViewSettings(documentState.languageSettings, writer);
		// Receives the whole context instead of the token writer because separator content is
		// written through the node writer, and the fet value depends on the note counts.
		writeNoteSettings(writerContext, doc);
		writeFoldingSettings(documentState, writer);
		writeCompatibilityOptions(documentState, writer);
		writeFormAndPrintSettings(documentState, writer);
		writeProtectionSettings(documentState, writer);
		writeWriteProtection(documentState.passwordProtection, writer);
		writeRevisionSettings(documentState, writer);
		writeKerningSettings(documentState, writer);
		writeDrawingGrid(documentState, writer);
		writePageBorderSettings(documentState, writer);

		writer.lineBreak();

		// The mail merge settings are written after all settings, so they come last in this block.
		RtfFontTableWriter.writeMailMerge(documentState.mailMerge, writer);

		// Runs only after every control has been written, so warnings never change the RTF output.
		warnUnsupportedSettings(documentState, warningCallback);
	}

	private static void writeDocumentFlags(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		// The three-argument writeControl overloads pass a number after the value, such as 720
		// here; the helpers in this class pass one for most numeric settings.
		writer.writeControl("\\deftab", documentState.defaultTabStop, 720);

		writer.writeControl("\\hyphhotz", documentState.hyphenationZone, 360, true);
		writer.writeControl("\\hyphconsec", documentState.consecutiveHyphenLimit, 0);
		writer.writeControl("\\hyphcaps0", documentState.doNotHyphenateCaps);
		if (documentState.autoHyphenation)
			writer.writeControlWord("\\hyphauto1");

		writer.writeControl("\\fracwidth", documentState.printFractionalCharacterWidth);
		// The template destination is filled from headerText.
		writer.writeDestination("\\*\\template", documentState.headerText);

		writer.writeControl("\\psover", documentState.printPostScriptOverText);

		// The default language controls are written with fixed values on every call and do not
		// depend on the document state.
		writer.writeControlWord("\\deflang1033");
		writer.writeControlWord("\\deflangfe2052");
		writer.writeControlWord("\\adeflang1025");

		writer.writeControl("\\doctype", documentState.documentType, 0);

		//MS Word related settings
		writer.writeControl("\\fromhtml", documentState.fromHtml);
		writer.writeControl(RtfKeywordTables.formatEndnotePosition(documentState.endnotePosition));
		writer.writeControl("\\showplaceholdtext", documentState.alwaysShowPlaceholderText);
		// These two controls name the positive behaviour while the state stores the negative flag,
		// so the value is inverted before it is written.
		writer.writeControl("\\showxmlerrors1", !documentState.doNotDemarcateInvalidXml);
		writer.writeControl("\\validatexml1", !documentState.doNotValidateAgainstSchema);
		writer.writeControl("\\ignoremixedcontent1", documentState.ignoreMixedContent);
		writer.writeControl("\\saveinvalidxml1", documentState.saveInvalidXml);
		writer.writeControl("\\usexform", documentState.useXsltWhenSaving);
		writer.writeDestination("\\*\\xform", documentState.saveThroughXslt);

		writer.writeControl("\\stylelockqfset", documentState.styleLockQFSet);
		writer.writeControl("\\stylelocktheme", documentState.styleLockTheme);

		// The wgrffmtfilter group is written only when the font settings flags differ from 20516.
		// The flags are narrowed to short before they are written inside the group.
		if (documentState.fontSettings.getFlags() != 20516)
		{
			writer.openGroupWithWord("\\*\\wgrffmtfilter");
			writer.writeControl((short) documentState.fontSettings.getFlags());
			writer.endGroup();
		}

		writer.writeControl("\\stylesortmethod", MathJcMapper.mapHeightRule(documentState.stylePaneSortMethod), 1);
		// relyonvml is written only when the flag is set, so the writeFlag call always receives
		// true.
		if (documentState.relyOnVml)
			writer.writeFlag("\\relyonvml", documentState.relyOnVml);
	}

	private static void writeViewSettings(LanguageSettings viewSettings, RtfTokenWriter writer) throws Exception
	{
		// zoomPercent is the only view value passed without a second number, unlike the view kind
		// and zoom type.
		writer.writeControl("\\viewkind", viewSettings.getViewType(), 4);
		writer.writeControl("\\viewscale", viewSettings.getZoomPercent());
		writer.writeControl("\\viewzk", viewSettings.getZoomType(), 0);
		writer.writeControl("\\viewbksp1", viewSettings.isDisplayBackgroundShape());
		writer.writeControl("\\viewnobound1", viewSettings.isDoNotDisplayPageBoundaries());
	}

	private static void writeNoteSettings(RtfWriterContext context, Document2 doc) throws Exception
	{
		RtfTokenWriter writer = context.getTokenWriter();

		// Footnote/endnote type: 0 with footnotes only or no notes, 1 with endnotes only, 2 with both.
		writer.writeControl("\\fet", computeFetMode(context));

		// Separators are read by position: 0 to 2 feed the footnote destinations and 3 to 5 the
		// endnote destinations. A null separator produces no group.
		writeNoteSeparator(context, "\\*\\ftnsep", doc.getNoteSeparators().getSeparator(0));
		writeNoteSeparator(context, "\\*\\ftnsepc", doc.getNoteSeparators().getSeparator(1));
		writeNoteSeparator(context, "\\*\\ftncn", doc.getNoteSeparators().getSeparator(2));
		writeNoteSeparator(context, "\\*\\aftnsep", doc.getNoteSeparators().getSeparator(3));
		writeNoteSeparator(context, "\\*\\aftnsepc", doc.getNoteSeparators().getSeparator(4));
		writeNoteSeparator(context, "\\*\\aftncn", doc.getNoteSeparators().getSeparator(5));

		PropertyCollection footnoteOptions = doc.getPageSetup().noteProperties;

		writeNoteNumbering(writer, doc, footnoteOptions);

		// The property is unboxed through an Integer cast, so the null check keeps an unset key
		// from throwing; when it is unset, no ftnstart control is written.
		Object ftnstart = footnoteOptions.getObject(2520);
		if (ftnstart != null)
			writer.writeControlIfDiff("\\ftnstart", ((Integer) ftnstart).intValue(), 1);

		Object aftnstart = footnoteOptions.getObject(2620);
		if (aftnstart != null)
			writer.writeControlIfDiff("\\aftnstart", ((Integer) aftnstart).intValue(), 1);

		writer.writeControl(RtfKeywordTables.formatFootnoteRestart(footnoteOptions.getObject(2510)));
		writer.writeControl(RtfKeywordTables.formatAltFootnoteRestart(footnoteOptions.getObject(2610)));

		writer.writeControl(RtfKeywordTables.formatFootnoteNumbering(footnoteOptions.getObject(2530)));
		writer.writeControl(RtfKeywordTables.formatAltFootnoteNumbering(footnoteOptions.getObject(2630)));
	}

	/**
	 * Chooses how the value under key 2500 is read, based on whether the document holds a matching
	 * list item.
	 */
	private static void writeNoteNumbering(RtfTokenWriter writer, Document2 doc, PropertyCollection footnoteOptions) throws Exception
	{
		boolean listExists = false;
		// Scans the range built for node type 20 and stops at the first item whose getType() is 0;
		// the loop never runs past that first match.
		for (ListItem3 listItem : (NodeList4<ListItem3>) doc.createRange(20, true))
		{
			if (listItem.getType() == 0)
			{
				listExists = true;
				break;
			}
		}

		// When a matching item exists, getOrDefault is used, so a value is supplied even if key
		// 2500 was never set. Otherwise only an explicitly stored value, possibly null, is passed
		// on.
		writer.writeControlWord(RtfKeywordTables.formatEndnotePosition(listExists ? footnoteOptions.getOrDefault(2500) : footnoteOptions.getObject(2500)));
		writer.writeControl(RtfKeywordTables.formatAltEndnotePosition(footnoteOptions.getObject(2600)));
	}

	/**
	 * Writes one separator destination. When the node is not a Document3, or its content is not an
	 * ContentItem, an empty destination group is still emitted. startFrame and endFrame bracket
	 * the content and must stay paired.
	 */
	private static void writeNoteSeparator(RtfWriterContext writerContext, String destinationName, RangeElementFilter destination) throws Exception
	{
		// A null separator writes nothing at all, not even an empty group, unlike a separator
		// whose content has the wrong type.
		if (destination == null)
			return;

		writerContext.getTokenWriter().openGroupWithWord(destinationName);
		// Cast.cast is used as a checked cast: a first child that is not a Document3 gives null,
		// and the frame and content steps are skipped.
		Document3 container = Cast.cast(destination.getFirstChild(), Document3.class);
		if (container != null)
		{
			writerContext.getNodeWriter().startFrame(container);
			ContentItem content = Cast.cast(container.getFirstChild(), ContentItem.class);
			if (content != null)
				writerContext.getNodeWriter().writeContent(content);
			writerContext.getNodeWriter().endFrame(container);
		}
		writerContext.getTokenWriter().endGroup();
	}

	/**
	 * Only the endnote count decides whether any notes are reported. For example, 3 endnotes and 0
	 * footnotes give 1, and 3 endnotes with 2 footnotes give 2. With 0 endnotes the result is 0
	 * whatever the footnote count is.
	 */
	private static int computeFetMode(RtfWriterContext context)
	{
		if (context.getEndnoteCount() > 0)
		{
			if (context.getFootnoteCount() > 0)
				return 2;
			else
				return 1;
		}

		return 0;
	}

	private static void writeFoldingSettings(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		// printLayout picks one layout: 1 writes margmirror, 2 twoonone, 3 bookfold and 4
		// bookfoldrev. For example, printLayout 4 leaves the first three false, sets bookfoldrev,
		// and adds the bookfoldsheets count.
		boolean bookFold = documentState.printLayout == 3;
		boolean bookFoldReverse = documentState.printLayout == 4;

		writer.writeControl("\\facingp", documentState.evenAndOddHeaders);
		writer.writeControl("\\margmirror", documentState.printLayout == 1);
		writer.writeControl("\\gutterprl", documentState.gutterAtTop);
		writer.writeControl("\\widowctrl", documentState.widowControl);
		writer.writeControl("\\twoonone", documentState.printLayout == 2);
		writer.writeFlag("\\bookfold", bookFold);
		writer.writeFlag("\\bookfoldrev", bookFoldReverse);

		// The sheet count has meaning only with a book fold layout, so it is skipped for every
		// other printLayout value.
		if (bookFold || bookFoldReverse)
			writer.writeControl("\\bookfoldsheets", documentState.bookFoldPrintingSheets);
	}

	private static void writeLinkStyles(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		writer.writeControl("\\linkstyles", documentState.linkStyles);
	}

	private static void writeCompatibilityOptions(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		CompatSettings options = documentState.compatSettings;

		//Compatibility options
		writer.writeControl("\\nospaceforul", !options.getSpaceForUL());
		writer.writeControl("\\nolnhtadjtbl", !options.getAdjustLineHeightInTable());
		writer.writeControl("\\alntblind", options.getAlignTablesRowByRow());
		writer.writeControl("\\lyttblrtgr", options.getLayoutTableRowsApart());
		writer.writeControl("\\nogrowautofit", !options.getGrowAutofit());
		writer.writeControl("\\oldas", options.getAutoSpaceLikeWord95());
		writer.writeControl("\\dntblnsbdb", !options.getBalanceSingleByteDoubleByteWidth());
		writer.writeControl("\\otblrul", options.getOrigWordTableRules());
		writer.writeControl("\\noxlattoyen", !options.getDoNotLeaveBackslashAlone());
		writer.writeControl("\\wpjst", options.getWpJustification());
		writer.writeControl("\\notabind", options.getNoTabHangInd());
		writer.writeControl("\\noextrasprl", options.getNoSpaceRaiseLower());
		writer.writeControl("\\nolead", options.getNoLeading());
		writer.writeControl("\\wrppunct", !options.getDoNotWrapTextWithPunct());
		writer.writeControl("\\nocolbal", options.getNoColumnBalance());
		writer.writeControl("\\transmf", options.getTransparentMetafiles());
		writer.writeControl("\\nobrkwrptbl", options.getDoNotBreakWrappedTables());
		writer.writeControl("\\lytexcttp", options.getLayoutExactTextPosition());
		writer.writeControl("\\expshrtn", !options.getDoNotExpandShiftReturn());
		writer.writeControl("\\snaptogridincell", !options.getDoNotSnapToGridInCell());
		writer.writeControl("\\asianbrkrule", !options.getDoNotUseEastAsianBreakRules());
		writer.writeControl("\\htmautsp", !options.getDoNotUseHtmlParagraphAutoSpacing());
		writer.writeControl("\\noultrlspc", !options.getUlTrailSpace());
		writer.writeControl("\\truncex", options.getTruncateExpandedSpace());
		writer.writeControl("\\useltbaln", !options.getNoBaselineAlign());
		writer.writeControl("\\splytwnine", options.getShapeLayoutLikeWW8());
		writer.writeControl("\\ftnlytwnine", options.getFootnoteLayoutLikeWW8());
		writer.writeControl("\\lytcalctblwd", !options.getNoCalcTableWidth());
		writer.writeControl("\\oldlinewrap", options.getLineWrapLikeWord6());
		writer.writeControl("\\bdbfhdr", options.getPrintBodyTextBeforeHeader());
		writer.writeControl("\\prcolbl", options.getPrintColBlack());
		writer.writeControl("\\allowfieldendsel", !options.getNoFieldEndSelection());
		writer.writeControl("\\wpsp", options.getWpSpaceWidth());
		writer.writeControl("\\brkfrm", options.getShowBreaksInFrames());
		writer.writeControl("\\subfontbysize", options.getSubFontBySize());
		writer.writeControl("\\sprsbsp", options.getSuppressBottomSpacing());
		writer.writeControl("\\sprstsp", options.getSuppressTopSpacing());
		writer.writeControl("\\sprstsm", options.getSuppressTopSpacingMac5());
		writer.writeControl("\\sprslnsp", options.getSuppressTopSpacingWP());
		writer.writeControl("\\sprsspbf", options.getSuppressSpBfAfterPgBrk());
		writer.writeControl("\\swpbdr", options.getSwapBordersFacingPages());
		writer.writeControl("\\cvmme", options.getConvMailMergeEsc());
		writer.writeControl("\\truncatefontheight", options.getTruncateFontHeightsLikeWP6());
		writer.writeControl("\\msmcap", options.getMwSmallCaps());
		writer.writeControl("\\ApplyBrkRules", options.getApplyBreakingRules());
		writer.writeControl("\\lytprtmet", options.getUsePrinterMetrics());
		writer.writeControl("\\newtblstyruls", options.getUseWord2002TableStyleRules());
		writer.writeControl("\\bdrrlswsix", options.getWw6BorderRules());
		writer.writeControl("\\lnbrkrule", options.getUseWord97LineBreakRules());
		writer.writeControl("\\wraptrsp", options.getWrapTrailSpaces());

		// Both controls come from the same getUiCompat97To2003 value.
		writer.writeControl("\\nouicompat", !options.getUiCompat97To2003());
		writer.writeControl("\\nofeaturethrottle1", !options.getUiCompat97To2003());
		writer.writeControl("\\spltpgpar", options.getSplitPgBreakAndParaMark());
		writer.writeControl("\\krnprsnet", options.getUseAnsiKerningPairs());
		writer.writeControl("\\noindnmbrts", options.getDoNotUseIndentAsNumberingTabStop());
	}

	private static void writeFormAndPrintSettings(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		writer.writeControl("\\formshade", !documentState.doNotShadeFormData);
		writer.writeControl("\\printdata", documentState.printFormsData);
	}

	private static void writeProtectionSettings(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		DocumentProtection protection = documentState.documentProtection;

		// Records whether annotprot has already been written by the protection type switch, so the
		// formatting restriction block below does not write it a second time.
		boolean annotprot = false;
		if (protection.getProtectionType() != ProtectionType.NO_PROTECTION)
		{
			// The switch has no default branch. A protection type not listed writes no protection
			// word, but enforceprot and protlevel are still written after it.
			switch (protection.getProtectionType())
			{
				case ProtectionType.ALLOW_ONLY_REVISIONS:
					writer.writeControlWord("\\revprot");
					break;
				case ProtectionType.ALLOW_ONLY_COMMENTS:
					writer.writeControlWord("\\annotprot");
					annotprot = true;
					break;
				case ProtectionType.ALLOW_ONLY_FORM_FIELDS:
					writer.writeControlWord("\\formprot");
					break;
				// Read-only protection writes both annotprot and readprot and marks annotprot as
				// written.
				case ProtectionType.READ_ONLY:
					writer.writeControlWord("\\annotprot");
					annotprot = true;
					writer.writeControlWord("\\readprot");
					break;
			}

			// Written only when some protection type is set. protlevel carries the raw protection
			// type value.
			writer.writeControl("\\enforceprot1", protection.isEnforced());
			writer.writeControl("\\protlevel", protection.getProtectionType());
		}

		// Formatting restriction is checked separately from the protection type, so it can apply
		// even when the type is NO_PROTECTION.
		if (protection.isFormattingRestricted())
		{
			// With comment or read-only protection, annotprot is already out and the flag is false
			// here. For example, ALLOW_ONLY_REVISIONS with restricted formatting writes annotprot
			// here for the first time.
			writer.writeFlag("\\annotprot", annotprot == false);
			writer.writeControlWord("\\stylelock");
			writer.writeControlWord("\\stylelockenforced");
			writer.writeControlWord("\\stylelockbackcomp");
			writer.writeControl("\\autofmtoverride", documentState.documentProtection.isAutoFormatOverride());
		}
	}

	private static void writeWriteProtection(PasswordProtection data, RtfTokenWriter writer) throws Exception
	{
		// The readonlyrecommended flag is written before applySecurity runs.
		writer.writeFlag("\\readonlyrecommended", data.isEncrypted());

		// applySecurity is called before getSecurityData, so the hash record is built from the
		// data read after that call.
		data.applySecurity();

		RtfUtils.writeBorderRecord(writer, "\\*\\writereservhash", data.getSecurityData());
	}

	private static void writeRevisionSettings(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		writer.writeControl("\\revisions", documentState.trackRevisions);
		// trackformatting is written, with value 0, only when revision tracking is on and
		// formatting is excluded from tracking; otherwise it is left out entirely.
		if ((documentState.trackRevisions) && (documentState.doNotTrackFormatting))
			writer.writeControlWithValue("\\trackformatting", 0);
	}

	private static void writeKerningSettings(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		writer.writeControl("\\nojkernpunct", !documentState.punctuationKerning);
	}

	private static void writeDrawingGrid(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		// Each drawing grid value is passed with its own number (120, 120, 1701, 1984, 3, 0), and
		// the spacing and origin calls also pass true.
		writer.writeControl("\\dghspace", documentState.drawingGridHorizontalSpacing, 120, true);
		writer.writeControl("\\dgvspace", documentState.drawingGridVerticalSpacing, 120, true);
		writer.writeControl("\\dghorigin", documentState.drawingGridHorizontalOrigin, 1701, true);
		writer.writeControl("\\dgvorigin", documentState.drawingGridVerticalOrigin, 1984, true);
		writer.writeControl("\\dghshow", documentState.displayHorizontalDrawingGridEvery, 3);
		writer.writeControl("\\dgvshow", documentState.displayVerticalDrawingGridEvery, 0);
		writer.writeControl("\\dgmargin", documentState.useMarginsForDrawingGridOrigin);
	}

	private static void writePageBorderSettings(FormatState documentState, RtfTokenWriter writer) throws Exception
	{
		// Both page border settings are stored as "do not surround" flags, so they are inverted to
		// match the positive control words.
		writer.writeControl("\\pgbrdrhead", !documentState.bordersDoNotSurroundHeader);
		writer.writeControl("\\pgbrdrfoot", !documentState.bordersDoNotSurroundFooter);
		writer.writeControl("\\pgbrdrsnap", documentState.alignBordersAndEdges);
	}

	private static void writeMathProperties(RtfWriterContext writerContext) throws Exception
	{
		RtfTokenWriter writer = writerContext.getTokenWriter();
		MathProperties mathProperties = writerContext.getDocument().getPageSetup().mathProperties;

		// openGroupWithWord and endGroup must stay paired so that every math control falls inside
		// the mmathPr group.
		writer.openGroupWithWord("\\mmathPr");
		writer.writeControl("\\mbrkBin", mathProperties.getSpacingBefore());
		writer.writeControl("\\mbrkBinSub", mathProperties.getSpacingAfter());
		writer.writeControl("\\mdefJc", mathProperties.getLineRule());
		writer.writeFlag("\\mdispDef", mathProperties.isAutoSpacing());
		writer.writeControl("\\minterSp", mathProperties.getLeftIndent());
		writer.writeControl("\\mintLim", mathProperties.getAlignment());
		writer.writeControl("\\mintraSp", mathProperties.getRightIndent());
		writer.writeControl("\\mlMargin", mathProperties.getFirstLineIndent());
		// The math font is written as a font table index that the context resolves from the style
		// name, not as the name itself.
		writer.writeControl("\\mmathFont", writerContext.getFontIndex(mathProperties.getStyleName()));
		writer.writeControl("\\mnaryLim", mathProperties.getListLevel());
		writer.writeControl("\\mpostSp", mathProperties.getLineCount());
		writer.writeControl("\\mpreSp", mathProperties.getColumnCount());
		writer.writeControl("\\mrMargin", mathProperties.getHangingIndent());
		writer.writeFlag("\\msmallFrac", mathProperties.isKeepTogether());
		writer.writeControl("\\mwrapIndent", mathProperties.getPageWidth());
		writer.writeFlag("\\mwrapRight", mathProperties.isBidi());
		writer.endGroup();
	}

	/**
	 * Each check adds at most one warning, and the checks run in a fixed order. The theme font
	 * languages warning is added on every call, with no condition.
	 */
	private static void warnUnsupportedSettings(FormatState documentState, ChangeListener warningCallback)
	{
		if (documentState.removePersonalInformation)
			warnUnsupported("Remove Personal Information", warningCallback, true);
		// A warning is raised if either proofing state is nonzero, and one warning covers both.
		if (documentState.grammarState != 0 || documentState.spellingState != 0)
			warnUnsupported("Proof State", warningCallback, false);
		if (!StringUtils2.equals(documentState.noLineBreaksBefore, ""))
			warnUnsupported("No Line Breaks Before", warningCallback, false);
		if (!StringUtils2.equals(documentState.noLineBreaksAfter, ""))
			warnUnsupported("No Line Breaks After", warningCallback, false);
		if (documentState.attachedSchemas.size() > 0)
			warnUnsupported("Schemas", warningCallback, true);
		if (!documentState.revisionViewMarkup)
			warnUnsupported("Show Markup", warningCallback, true);
		if (documentState.showEnvelope)
			warnUnsupported("Show Envelope", warningCallback, false);
		if (documentState.strictFirstAndLastChars)
			warnUnsupported("Strict First And Last Chars", warningCallback, true);
		// A single warning that lists all the web page options is raised when the encoding is set,
		// not one warning per option.
		if (!StringUtils2.equals(documentState.encoding, ""))
			warnUnsupported("WebPageEncoding, OptimizeForBrowser, WebTarget, AllowPng, DoNotRelyOnCss, DoNotSaveWebPagesAsSingleFile, DoNotOrganizeInFolder, DoNotOrganizeInFolder, DoNotUseLongFileNames, PixelsPerInch, TargetScreenSize",
					warningCallback, false);
		if (documentState.alwaysMergeEmptyNamespace)
			warnUnsupported("Always Merge Empty Namespace", warningCallback, false);
		if (documentState.saveXmlDataOnly)
			warnUnsupported("Save Xml Data Only", warningCallback, false);
		if (documentState.showXmlTags)
			warnUnsupported("Show Xml tags", warningCallback, false);
		if (documentState.doNotEmbedSmartTags)
			warnUnsupported("Remove Smart Tags When Saving", warningCallback, false);
		warnUnsupported("Theme Font Languages", warningCallback, true);
		if (documentState.hideSpellingErrors)
			warnUnsupported("Hide Spelling Errors", warningCallback, false);
		if (documentState.hideGrammaticalErrors)
			warnUnsupported("Hide Grammatical Errors", warningCallback, false);
	}

	/**
	 * isLoss only picks the message template. For example, ("Proof State", cb, false) formats to
	 * "Proof State is not supported in Rtf format." Every warning is sent with DATA_LOSS_CATEGORY
	 * whatever isLoss is.
	 */
	private static void warnUnsupported(String message, ChangeListener warningCallback, boolean isLoss)
	{
		String exportString = "{0} is not supported in Rtf format.";
		if (isLoss)
			exportString = "Export of {0} is not supported into Rtf format by Aspose.Words";

		String warningMessage = StringUtils2.format(exportString, new Object[]{message});
		emitWarning(WarningType.DATA_LOSS_CATEGORY, warningMessage, warningCallback);
	}

	/**
	 * With no callback the warning is built nowhere and is silently dropped. Otherwise each
	 * warning reaches onChange as a new WarningInfo tagged with the RTF source.
	 */
	private static void emitWarning(int type, String warningMessage, ChangeListener warningCallback)
	{
		if (warningCallback != null)
			warningCallback.onChange(new WarningInfo(type, WarningSource.RTF, warningMessage));
	}
}
