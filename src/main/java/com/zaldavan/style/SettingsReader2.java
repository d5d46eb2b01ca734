/*
 * Fills the document's page-setup state from a docPr element. Helpers fill in view and zoom,
 * proofing state, protection, compat flags, document variables, and footnote and endnote
 * properties. One AttributeIndex holds both element and attribute names, and every case number is
 * a position in that list: val is 75, so inserting a name before it shifts every later case in
 * every switch here. Element readers loop with seekElement on the parent's name and skip unknown
 * children. Attribute readers loop with hasAttributesExcludingXmlns. Some compat flags get
 * defaults before the loop, and the compat element can invert them.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.AttributeIndex;

class SettingsReader2 {
	/**
	 * Shared name table: a name's position in the constructor list is the case value used in each
	 * switch of this class, for example compat at 61 and type at 141.
	 */
	private static final AttributeIndex KEYWORDS;
	static void readDocPr(final WordDocumentParser parser) throws Exception {
		final XmlReader reader = parser.getReader();
		final Document2 document = parser.getRoot();
		final FormatState state = document.getPageSetup();
		final LanguageSettings zoom = state.languageSettings;
		final CompatSettings compat = state.compatSettings;
		// defaults that the compat element may override
		state.doNotEmbedSystemFonts = false;
		// Each of these flags starts true, and the compat reader stores the negation of the
		// matching element's val. So breakWrappedTables with val true ends as
		// doNotBreakWrappedTables false, while a missing element keeps true.
		compat.setDoNotBreakWrappedTables(true);
		compat.setDoNotSnapToGridInCell(true);
		compat.setDoNotWrapTextWithPunct(true);
		compat.setDoNotUseEastAsianBreakRules(true);
		compat.setGrowAutofit(true);
		// No case in this class changes this flag afterwards.
		compat.setSplitPgBreakAndParaMark(true);
		// Each pass handles one child element; every branch continues, so the loop ends only when
		// seekElement finds no further child.
		while ( reader.seekElement( "docPr" ) ) {
			switch ( SettingsReader2.KEYWORDS.indexOf( reader.getName() ) ) {
				case 0: {
					state.alwaysMergeEmptyNamespace = reader.readBool();
					continue;
				}
				case 1: {
					state.alwaysShowPlaceholderText = reader.readBool();
					continue;
				}
				case 2: {
					state.documentProtection.setAutoFormatOverride( reader.readBool() );
					continue;
				}
				case 3: {
					// printLayout is shared by bookFoldPrinting, bookFoldRevPrinting,
					// mirrorMargins and printTwoOnOne. Each writes its own value only when true,
					// so a false element leaves the earlier value, and the last true one in
					// document order wins.
					if ( reader.readBool() ) {
						state.printLayout = 3;
						continue;
					}
					continue;
				}
				case 4: {
					if ( reader.readBool() ) {
						state.printLayout = 4;
						continue;
					}
					continue;
				}
				case 5: {
					state.bookFoldPrintingSheets = reader.readInt();
					continue;
				}
				case 6: {
					state.doNotEmbedSystemFonts = reader.readBool();
					continue;
				}
				case 7: {
					state.printFractionalCharacterWidth = reader.readBool();
					continue;
				}
				case 8: {
					state.printPostScriptOverText = reader.readBool();
					continue;
				}
				case 9: {
					state.removePersonalInformation = reader.readBool();
					continue;
				}
				case 10: {
					state.showEnvelope = reader.readBool();
					continue;
				}
				case 11: {
					// Stored negated: validateAgainstSchema with val true gives
					// doNotValidateAgainstSchema false.
					state.doNotValidateAgainstSchema = !reader.readBool();
					continue;
				}
				case 12: {
					state.saveInvalidXml = reader.readBool();
					continue;
				}
				case 13: {
					state.ignoreMixedContent = reader.readBool();
					continue;
				}
				case 14: {
					state.useXsltWhenSaving = reader.readBool();
					continue;
				}
				case 15: {
					// Reads the xslt attribute rather than val, using an empty string when it is
					// absent.
					state.saveThroughXslt = reader.getAttributeValue( "xslt", "" );
					continue;
				}
				case 16: {
					// view sets the view type on the language-settings object held in zoom.
					zoom.setViewType( ValueFormatter.parseViewType( reader.readValString() ) );
					continue;
				}
				case 17: {
					// zoom is read from its attributes rather than from a val string; see
					// readListEntries.
					readListEntries( zoom, reader );
					continue;
				}
				case 18: {
					zoom.setDoNotDisplayPageBoundaries( reader.readBool() );
					continue;
				}
				case 19: {
					zoom.setDisplayBackgroundShape( reader.readBool() );
					continue;
				}
				case 20: {
					state.printFormsData = reader.readBool();
					continue;
				}
				case 21: {
					state.embedTrueTypeFonts = reader.readBool();
					continue;
				}
				case 22: {
					state.saveSubsetFonts = reader.readBool();
					continue;
				}
				case 23: {
					state.saveFormsData = reader.readBool();
					continue;
				}
				case 24: {
					if ( reader.readBool() ) {
						state.printLayout = 1;
						continue;
					}
					continue;
				}
				case 25: {
					state.alignBordersAndEdges = reader.readBool();
					continue;
				}
				case 26: {
					state.bordersDoNotSurroundHeader = reader.readBool();
					continue;
				}
				case 27: {
					state.bordersDoNotSurroundFooter = reader.readBool();
					continue;
				}
				case 28: {
					state.doNotDemarcateInvalidXml = reader.readBool();
					continue;
				}
				case 29: {
					state.gutterAtTop = reader.readBool();
					continue;
				}
				case 30: {
					// proofState carries spelling and grammar attributes, each parsed into its own
					// state field.
					readSpacingSettings( state, reader );
					continue;
				}
				case 31: {
					zoom.setFormsDesign( reader.readBool() );
					continue;
				}
				case 32: {
					// The val of attachedTemplate is stored in headerText.
					state.headerText = reader.readValString();
					continue;
				}
				case 33: {
					state.linkStyles = reader.readBool();
					continue;
				}
				case 34: {
					state.documentType = ValueFormatter.parseMailMerge( reader.readValString() );
					continue;
				}
				case 35: {
					// mailMerge content is read by ThemeParser into state.mailMerge; it is given
					// the parser rather than the reader.
					ThemeParser.readMailMerge( parser, state.mailMerge );
					continue;
				}
				case 36: {
					// stylePaneFormatFilter's val is parsed as hex into the font-setting flags.
					state.fontSettings.setFlags( BorderTypeMapper.parseHex( reader.readValString() ) );
					continue;
				}
				case 37: {
					state.trackRevisions = reader.readBool();
					continue;
				}
				case 38: {
					// The edit, formatting, enforcement and unprotectPassword attributes go into
					// state.documentProtection.
					readPropertyValues( state.documentProtection, reader );
					continue;
				}
				case 39: {
					state.defaultTabStop = reader.readInt();
					continue;
				}
				case 40: {
					state.autoHyphenation = reader.readBool();
					continue;
				}
				case 41: {
					state.consecutiveHyphenLimit = reader.readInt();
					continue;
				}
				case 42: {
					state.hyphenationZone = reader.readInt();
					continue;
				}
				case 43: {
					state.doNotHyphenateCaps = reader.readBool();
					continue;
				}
				case 44: {
					state.evenAndOddHeaders = reader.readBool();
					continue;
				}
				case 45: {
					state.drawingGridHorizontalSpacing = reader.readInt();
					continue;
				}
				case 46: {
					state.drawingGridVerticalSpacing = reader.readInt();
					continue;
				}
				case 47: {
					state.displayHorizontalDrawingGridEvery = reader.readInt();
					continue;
				}
				case 48: {
					state.displayVerticalDrawingGridEvery = reader.readInt();
					continue;
				}
				case 49: {
					state.useMarginsForDrawingGridOrigin = reader.readBool();
					continue;
				}
				case 50: {
					state.drawingGridHorizontalOrigin = reader.readInt();
					continue;
				}
				case 51: {
					state.drawingGridVerticalOrigin = reader.readInt();
					continue;
				}
				case 52: {
					state.doNotShadeFormData = reader.readBool();
					continue;
				}
				case 53: {
					state.punctuationKerning = reader.readBool();
					continue;
				}
				case 54: {
					state.characterSpacingControl = ValueFormatter.parseCompression( reader.readValString() );
					continue;
				}
				case 55: {
					if ( reader.readBool() ) {
						state.printLayout = 2;
						continue;
					}
					continue;
				}
				case 56: {
					state.strictFirstAndLastChars = reader.readBool();
					continue;
				}
				case 57: {
					// Returns the val attribute, or "" when it is absent. As a side effect a lang
					// attribute overwrites state.languageId.
					state.noLineBreaksAfter = readStringSetting( reader, state );
					continue;
				}
				case 58: {
					// Uses the same helper as case 57, so a lang attribute here also overwrites
					// languageId; whichever of the two elements comes later wins.
					state.noLineBreaksBefore = readStringSetting( reader, state );
					continue;
				}
				case 59:
				case 60: {
					// footnotePr and endnotePr share one reader; the element name selects the key
					// offset used inside noteProperties.
					readNotePr( parser, reader.getName(), document.getPageSetup().noteProperties );
					continue;
				}
				case 61: {
					// Child flags land on compat, on top of the defaults set before this loop.
					readCompatSettings( compat, reader );
					continue;
				}
				case 62: {
					// docVar entries go into the store returned by document.getFonts().
					readDocVars( document.getFonts(), reader );
					continue;
				}
				case 63: {
					state.optimizeForBrowser = reader.readBool();
					continue;
				}
				case 64: {
					state.relyOnVml = reader.readBool();
					continue;
				}
				case 65: {
					state.allowPng = reader.readBool();
					continue;
				}
				case 66: {
					state.doNotRelyOnCss = reader.readBool();
					continue;
				}
				case 67: {
					state.doNotSaveAsSingleFile = reader.readBool();
					continue;
				}
				case 68: {
					state.doNotOrganizeInFolder = reader.readBool();
					continue;
				}
				case 69: {
					state.doNotUseLongFileNames = reader.readBool();
					continue;
				}
				case 70: {
					state.dpi = reader.readInt();
					continue;
				}
				case 71: {
					state.targetScreenSize = MathJcMapper.parseScreenSize( reader.readValString() );
					continue;
				}
				case 72: {
					state.hideSpellingErrors = reader.readBool();
					continue;
				}
				case 73: {
					state.hideGrammaticalErrors = reader.readBool();
					continue;
				}
				case 74: {
					// hdrShapeDefaults is handed to ExtensionParser together with the parser's
					// refs.
					ExtensionParser.readShapeLayout( reader, parser.refs );
					continue;
				}
				default: {
					// Unknown children are skipped whole, including names that the switch has no
					// case for, such as val used as an element.
					reader.skipElement();
					continue;
				}
			}
		}
	}
	/**
	 * val (75) is parsed as the zoom type and percent (76) as an integer percentage; any other
	 * attribute is passed over without a warning.
	 */
	private static void readListEntries(final LanguageSettings zoom, final XmlReader reader) {
		while ( reader.hasAttributesExcludingXmlns() ) {
			switch ( SettingsReader2.KEYWORDS.indexOf( reader.getName() ) ) {
				case 75: {
					zoom.setZoomType( ValueFormatter.parseZoom( reader.getValue() ) );
					continue;
				}
				case 76: {
					zoom.setZoomPercent( reader.getValueAsInt() );
					continue;
				}
			}
		}
	}
	/**
	 * Unlike the other attribute readers, reports each unknown attribute as unexpected WordML
	 * content, with its value as the detail; value keeps the last val seen.
	 */
	private static String readStringSetting(final XmlReader reader, final FormatState state) {
		String value = "";
		while ( reader.hasAttributesExcludingXmlns() ) {
			switch ( SettingsReader2.KEYWORDS.indexOf( reader.getName() ) ) {
				case 75: {
					value = reader.getValue();
					continue;
				}
				case 77: {
					state.languageId = LanguageCodes.getId( reader.getValue(), false );
					continue;
				}
				default: {
					reader.report( WarningType.UNEXPECTED_CONTENT, WarningSource.WORD_ML, reader.getValue() );
					continue;
				}
			}
		}
		return value;
	}
	/**
	 * spelling (78) and grammar (79) are both parsed by parseCleanViewFlag; other attributes are
	 * ignored silently.
	 */
	private static void readSpacingSettings(final FormatState state, final XmlReader reader) {
		while ( reader.hasAttributesExcludingXmlns() ) {
			switch ( SettingsReader2.KEYWORDS.indexOf( reader.getName() ) ) {
				case 78: {
					state.spellingState = ValueFormatter.parseCleanViewFlag( reader.getValue() );
					continue;
				}
				case 79: {
					state.grammarState = ValueFormatter.parseCleanViewFlag( reader.getValue() );
					continue;
				}
			}
		}
	}
	/**
	 * edit gives the protection type, formatting and enforcement are read as booleans, and
	 * unprotectPassword is parsed as hex; unlisted attributes are ignored.
	 */
	private static void readPropertyValues(final DocumentProtection props, final XmlReader reader) {
		while ( reader.hasAttributesExcludingXmlns() ) {
			switch ( SettingsReader2.KEYWORDS.indexOf( reader.getName() ) ) {
				case 80: {
					props.setProtectionType( ValueFormatter.parseProtection( reader.getValue() ) );
					continue;
				}
				case 81: {
					props.setFormattingRestricted( reader.getValueAsBoolean() );
					continue;
				}
				case 82: {
					props.setEnforced( reader.getValueAsBoolean() );
					continue;
				}
				case 83: {
					props.setPassword( BorderTypeMapper.parseHex( reader.getValue() ) );
					continue;
				}
			}
		}
	}
	private static void readCompatSettings(final CompatSettings compat, final XmlReader reader) {
		// Set whenever a compat element is present, before its children are read; no child case
		// resets it.
		compat.setNoCalcTableWidth( true );
		while ( reader.seekElement( "compat" ) ) {
			switch ( SettingsReader2.KEYWORDS.indexOf( reader.getName() ) ) {
				// Cases 84 to 125 copy the val boolean straight into the matching setter.
				case 84: {
					compat.setOrigWordTableRules( reader.readBool() );
					continue;
				}
				case 85: {
					compat.setWpJustification( reader.readBool() );
					continue;
				}
				case 86: {
					compat.setNoTabHangInd( reader.readBool() );
					continue;
				}
				case 87: {
					compat.setNoLeading( reader.readBool() );
					continue;
				}
				case 88: {
					compat.setSpaceForUL( reader.readBool() );
					continue;
				}
				case 89: {
					compat.setNoColumnBalance( reader.readBool() );
					continue;
				}
				case 90: {
					compat.setBalanceSingleByteDoubleByteWidth( reader.readBool() );
					continue;
				}
				case 91: {
					compat.setTransparentMetafiles( reader.readBool() );
					continue;
				}
				case 92: {
					compat.setNoExtraLineSpacing( reader.readBool() );
					continue;
				}
				case 93: {
					compat.setDoNotLeaveBackslashAlone( reader.readBool() );
					continue;
				}
				case 94: {
					compat.setUlTrailSpace( reader.readBool() );
					continue;
				}
				case 95: {
					compat.setDoNotExpandShiftReturn( reader.readBool() );
					continue;
				}
				case 96: {
					compat.setSpacingInWholePoints( reader.readBool() );
					continue;
				}
				case 97: {
					compat.setLineWrapLikeWord6( reader.readBool() );
					continue;
				}
				case 98: {
					compat.setPrintBodyTextBeforeHeader( reader.readBool() );
					continue;
				}
				case 99: {
					compat.setPrintColBlack( reader.readBool() );
					continue;
				}
				case 100: {
					compat.setWpSpaceWidth( reader.readBool() );
					continue;
				}
				case 101: {
					compat.setShowBreaksInFrames( reader.readBool() );
					continue;
				}
				case 102: {
					compat.setSubFontBySize( reader.readBool() );
					continue;
				}
				case 103: {
					compat.setSuppressBottomSpacing( reader.readBool() );
					continue;
				}
				case 104: {
					compat.setSuppressTopSpacing( reader.readBool() );
					continue;
				}
				case 105: {
					compat.setSuppressTopSpacingMac5( reader.readBool() );
					continue;
				}
				case 106: {
					compat.setSuppressTopSpacingWP( reader.readBool() );
					continue;
				}
				case 107: {
					compat.setSuppressSpBfAfterPgBrk( reader.readBool() );
					continue;
				}
				case 108: {
					compat.setSwapBordersFacingPages( reader.readBool() );
					continue;
				}
				case 109: {
					compat.setConvMailMergeEsc( reader.readBool() );
					continue;
				}
				case 110: {
					compat.setTruncateFontHeightsLikeWP6( reader.readBool() );
					continue;
				}
				case 111: {
					compat.setMwSmallCaps( reader.readBool() );
					continue;
				}
				case 112: {
					compat.setUsePrinterMetrics( reader.readBool() );
					continue;
				}
				case 113: {
					compat.setWw6BorderRules( reader.readBool() );
					continue;
				}
				case 114: {
					compat.setWrapTrailSpaces( reader.readBool() );
					continue;
				}
				case 115: {
					compat.setFootnoteLayoutLikeWW8( reader.readBool() );
					continue;
				}
				case 116: {
					compat.setShapeLayoutLikeWW8( reader.readBool() );
					continue;
				}
				case 117: {
					compat.setAlignTablesRowByRow( reader.readBool() );
					continue;
				}
				case 118: {
					compat.setForgetLastTabAlignment( reader.readBool() );
					continue;
				}
				case 119: {
					compat.setAdjustLineHeightInTable( reader.readBool() );
					continue;
				}
				case 120: {
					compat.setAutoSpaceLikeWord95( reader.readBool() );
					continue;
				}
				case 121: {
					compat.setNoSpaceRaiseLower( reader.readBool() );
					continue;
				}
				case 122: {
					compat.setDoNotUseHtmlParagraphAutoSpacing( reader.readBool() );
					continue;
				}
				case 123: {
					compat.setLayoutRawTableWidth( reader.readBool() );
					continue;
				}
				case 124: {
					compat.setLayoutTableRowsApart( reader.readBool() );
					continue;
				}
				case 125: {
					compat.setUseWord97LineBreakRules( reader.readBool() );
					continue;
				}
				case 126: {
					// breakWrappedTables, snapToGridInCell, wrapTextWithPunct, useAsianBreakRules
					// and dontGrowAutofit are stored negated, against the true defaults set in
					// readDocPr. For example, snapToGridInCell with val false gives
					// doNotSnapToGridInCell true.
					compat.setDoNotBreakWrappedTables( !reader.readBool() );
					continue;
				}
				case 127: {
					compat.setDoNotSnapToGridInCell( !reader.readBool() );
					continue;
				}
				case 128: {
					compat.setNoFieldEndSelection( reader.readBool() );
					continue;
				}
				case 129: {
					compat.setApplyBreakingRules( reader.readBool() );
					continue;
				}
				case 130: {
					compat.setDoNotWrapTextWithPunct( !reader.readBool() );
					continue;
				}
				case 131: {
					compat.setDoNotUseEastAsianBreakRules( !reader.readBool() );
					continue;
				}
				case 132: {
					compat.setUseWord2002TableStyleRules( reader.readBool() );
					continue;
				}
				case 133: {
					compat.setGrowAutofit( !reader.readBool() );
					continue;
				}
				default: {
					reader.skipElement();
					continue;
				}
			}
		}
	}
	/**
	 * Reads each docVar child's name and val attributes. A docVar without a name is dropped, while
	 * one without val is added with a null value. Other children are skipped.
	 */
	private static void readDocVars(final DocVarStore store, final XmlReader reader) {
		while ( reader.seekElement( "docVars" ) ) {
			if ( "docVar".equals( reader.getName() ) ) {
				String name = null;
				String value = null;
				while ( reader.hasAttributesExcludingXmlns() ) {
					switch ( SettingsReader2.KEYWORDS.indexOf( reader.getName() ) ) {
						case 75: {
							value = reader.getValue();
							continue;
						}
						case 134: {
							name = reader.getValue();
							continue;
						}
					}
				}
				if ( name != null ) {
					store.add( name, value );
				}
			}
			else {
				reader.skipElement();
			}
		}
	}
	/**
	 * Reads pos, numFmt, numStart, numRestart and separator-entry children of a footnotePr or
	 * endnotePr element into numbered keys of block. elementName both bounds the seekElement loop
	 * and picks the key offset.
	 */
	static void readNotePr(final ParseContext context, final String elementName, final PropertyCollection block) throws Exception {
		// endnote settings are stored 100 keys above the footnote ones
		final int baseKey = "endnotePr".equals( elementName ) ? 100 : 0;
		final XmlReader reader = context.getReader();
		while ( reader.seekElement( elementName ) ) {
			switch ( SettingsReader2.KEYWORDS.indexOf( reader.getName() ) ) {
				case 135: {
					block.setValue( baseKey + 2500, NumberFormatParser.parseNotePosition( reader.readValString() ) );
					continue;
				}
				case 136: {
					block.setValue( baseKey + 2530, OoxmlEnumMappings.parseNumberingFormat( reader.readValString() ) );
					continue;
				}
				case 137: {
					// Example: numStart inside endnotePr is stored under 100 + 2520 = 2620, and
					// inside footnotePr under 2520.
					block.setValue( baseKey + 2520, reader.readInt() );
					continue;
				}
				case 138: {
					block.setValue( baseKey + 2510, NumberFormatParser.parseSectionType( reader.readValString() ) );
					continue;
				}
				case 139: {
					// footnote and endnote children are read as note entries, flagged 0 for
					// footnote and 1 for endnote.
					readNoteEntry( context, 0 );
					continue;
				}
				case 140: {
					readNoteEntry( context, 1 );
					continue;
				}
				default: {
					reader.skipElement();
					continue;
				}
			}
		}
	}
	/**
	 * Turns the entry's type attribute into an id. Without a recognised type, noteId stays -1 and
	 * the method returns before any content is parsed. Otherwise the content is parsed through a
	 * RangeElementFilter built for that id, and the filter is stored in the root's note separators
	 * under the id.
	 */
	private static void readNoteEntry(final ParseContext context, final int noteType) throws Exception {
		int noteId = -1;
		final XmlReader reader = context.getReader();
		while ( reader.hasAttributesExcludingXmlns() ) {
			switch ( SettingsReader2.KEYWORDS.indexOf( reader.getName() ) ) {
				case 141: {
					// The second argument is true only for endnote entries.
					noteId = OoxmlEnumMappings.parseNoteType( reader.getValue(), noteType == 1 );
					continue;
				}
				default: {
					reader.skipElement();
					continue;
				}
			}
		}
		if ( noteId == -1 ) {
			return;
		}
		// The filter is registered only after its content has been parsed.
		final RangeElementFilter filter = new RangeElementFilter( context.getRoot(), noteId );
		BodyReader.parseWithContext( context, filter );
		context.getRoot().getNoteSeparators().put( noteId, filter );
	}
	static {
		// Keep this order in step with every case number used in this class.
		KEYWORDS = new AttributeIndex( "alwaysMergeEmptyNamespace", "alwaysShowPlaceholderText", "autoFormatOverride", "bookFoldPrinting", "bookFoldRevPrinting", "bookFoldPrintingSheets", "doNotEmbedSystemFonts", "printFractionalCharacterWidth", "printPostScriptOverText", "removePersonalInformation", "showEnvelope", "validateAgainstSchema", "saveInvalidXML", "ignoreMixedContent", "useXSLTWhenSaving", "saveThroughXSLT", "view", "zoom", "dontDisplayPageBoundaries", "displayBackgroundShape", "printFormsData", "embedTrueTypeFonts", "saveSubsetFonts", "saveFormsData", "mirrorMargins", "alignBordersAndEdges", "bordersDontSurroundHeader", "bordersDontSurroundFooter", "doNotUnderlineInvalidXML", "gutterAtTop", "proofState", "formsDesign", "attachedTemplate", "linkStyles", "documentType", "mailMerge", "stylePaneFormatFilter", "trackRevisions", "documentProtection", "defaultTabStop", "autoHyphenation", "consecutiveHyphenLimit", "hyphenationZone", "doNotHyphenateCaps", "evenAndOddHeaders", "drawingGridHorizontalSpacing", "drawingGridVerticalSpacing", "displayHorizontalDrawingGridEvery", "displayVerticalDrawingGridEvery", "useMarginsForDrawingGridOrigin", "drawingGridHorizontalOrigin", "drawingGridVerticalOrigin", "doNotShadeFormData", "punctuationKerning", "characterSpacingControl", "printTwoOnOne", "strictFirstAndLastChars", "noLineBreaksAfter", "noLineBreaksBefore", "footnotePr", "endnotePr", "compat", "docVars", "optimizeForBrowser", "relyOnVML", "allowPNG", "doNotRelyOnCSS", "doNotSaveWebPagesAsSingleFile", "doNotOrganizeInFolder", "doNotUseLongFileNames", "pixelsPerInch", "targetScreenSz", "hideSpellingErrors", "hideGrammaticalErrors", "hdrShapeDefaults", "val", "percent", "lang", "spelling", "grammar", "edit", "formatting", "enforcement", "unprotectPassword", "origWordTableRules", "wpJustification", "noTabHangInd", "noLeading", "spaceForUL", "noColumnBalance", "balanceSingleByteDoubleByteWidth", "transparentMetafiles", "noExtraLineSpacing", "doNotLeaveBackslashAlone", "ulTrailSpace", "doNotExpandShiftReturn", "spacingInWholePoints", "lineWrapLikeWord6", "printBodyTextBeforeHeader", "printColBlack", "wpSpaceWidth", "showBreaksInFrames", "subFontBySize", "suppressBottomSpacing", "suppressTopSpacing", "suppressTopSpacingMac5", "suppressTopSpacingWP", "suppressSpBfAfterPgBrk", "swapBordersFacingPages", "convMailMergeEsc", "truncateFontHeight", "mwSmallCaps", "usePrinterMetrics", "ww6BorderRules", "wrapTrailSpaces", "footnoteLayoutLikeWW8", "shapeLayoutLikeWW8", "alignTablesRowByRow", "forgetLastTabAlignment", "adjustLineHeightInTable", "autoSpaceLikeWord95", "noSpaceRaiseLower", "doNotUseHTMLParagraphAutoSpacing", "layoutRawTableWidth", "layoutTableRowsApart", "useWord97LineBreakingRules", "breakWrappedTables", "snapToGridInCell", "dontAllowFieldEndSelect", "applyBreakingRules", "wrapTextWithPunct", "useAsianBreakRules", "useWord2002TableStyleRules", "dontGrowAutofit", "name", "pos", "numFmt", "numStart", "numRestart", "footnote", "endnote", "type" );
	}
}
