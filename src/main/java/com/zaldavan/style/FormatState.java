package com.zaldavan.style;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds document-wide format settings; copy() gives a clone whose nested setting objects are
 * copied too, so edits to the copy do not reach this one.
 */
class FormatState implements Cloneable
{
	/**
	 * Clone first for the primitive and string fields, then replace each mutable member, since the
	 * shallow clone would still share them with the original.
	 */
	FormatState copy()throws Exception
	{
		FormatState fs = (FormatState)this.cloneObject();
		fs.textRunState = this.textRunState.copy();
		fs.mailMerge = this.mailMerge.copy();
		fs.documentProtection = this.documentProtection.copy();
		fs.passwordProtection = this.passwordProtection.deepCopy();
		fs.dataStyle = this.dataStyle.copyAttributes();
		fs.noteProperties = this.noteProperties.copyAttributes();
		fs.compatSettings = this.compatSettings.copy();
		fs.languageSettings = this.languageSettings.cloneState();
		// The copied font settings are wrapped in a new FontSettings instead of being assigned
		// directly.
		fs.fontSettings = new FontSettings(this.fontSettings.getFlags());
		fs.schemaReference = this.schemaReference.copy();
		fs.mathProperties = this.mathProperties.copy();
		fs.gridSettings = this.gridSettings.copy();
		fs.viewSettings = this.viewSettings.copy();
		fs.hyphenation = this.hyphenation.copy();
		fs.sectionMarker = this.sectionMarker.copy();
		fs.attachedSchemas = new LinkedHashMap<String, String>(this.attachedSchemas);
		fs.schemaLibrary = new ArrayList<SchemaLibraryEntry>(this.schemaLibrary);
		fs.embeddedContents = new ArrayList<PropertyCollection>(this.embeddedContents);
		return fs;
	}

	/**
	 * True unless protectedView is set; with it set, only view kinds 1 to 4 still count, so kind 0
	 * or anything above 4 gives false.
	 */
	boolean usesNewLayout()
	{
		return !this.protectedView || this.viewKind == 1 || this.viewKind == 3 || this.viewKind == 4 || this.viewKind == 2;
	}

	/**
	 * Only view kinds 3 and 4 count as landscape; both also pass usesNewLayout.
	 */
	boolean isLandscape()
	{
		return this.viewKind == 3 || this.viewKind == 4;
	}

	/**
	 * True if any one of the five border flags is set; all five start out true.
	 */
	boolean hasBorders()
	{
		return this.showTopBorder || this.showLeftBorder || this.showBottomBorder || this.showRightBorder || this.showHeaderBorder;
	}

	/**
	 * Sets all five border flags together, so hasBorders afterwards returns the given value.
	 */
	void setBorders(boolean value)
	{
		this.showTopBorder = value;
		this.showLeftBorder = value;
		this.showBottomBorder = value;
		this.showRightBorder = value;
		this.showHeaderBorder = value;
	}

	/**
	 * The document's background mode; the RTF reader gives it 3 when a \background group ends and
	 * none was set (RtfMainDestination).
	 */
	int getMode()
	{
		return this.colorMode;
	}

	void setMode(int mode)
	{
		this.colorMode = mode;
	}

	/**
	 * clone() is allowed because this class implements Cloneable, so the catch should not run in
	 * practice; it turns the checked exception into an unchecked one.
	 */
	protected Object cloneObject()
	{
		Object result;
		try
		{
			result = this.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}
		return result;
	}

	boolean footnoteRestart;

	boolean endnoteRestart;

	int lineNumberStart = 0;

	int maxRecordSize = 4095;

	boolean noLeading;

	int columnSpace;

	int topMargin = 180;

	int leftMargin = 180;

	int numberingStart = 1;

	int numberingStep = 1;

	boolean lineBreaksOnly = true;

	int pageWidth = 1800;

	int pageHeight = 1440;

	boolean hasCustomTabs;

	boolean usesCompactLists;

	int colorMode = 0;

	boolean embedTrueTypeFonts;

	int rsidRoot;

	String author;

	String keywords;

	String comments;

	boolean saveSubsetFonts;

	int revisionView = 0;

	boolean showFormatting;

	boolean showInsertions;

	boolean showDeletions;

	boolean showComments;

	boolean showInkAnnotations;

	boolean printPostScriptOverText;

	int dpi = 96;

	int compatibilityMode = 3;

	boolean allowPng = true;

	boolean relyOnVml;

	boolean optimizeForBrowser;

	boolean doNotOrganizeInFolder;

	boolean doNotUseLongFileNames;

	boolean doNotSaveAsSingleFile;

	boolean readOnlyRecommended;

	boolean removePersonalInformation;

	String attachedTemplate;

	boolean linkStyles;

	boolean autoFormatOverride;

	boolean styleLockTheme;

	int footnotePosition;

	int endnotePosition;

	DataStyle dataStyle = new DataStyle();

	CompatSettings compatSettings = new CompatSettings();

	LanguageSettings languageSettings = new LanguageSettings();

	SchemaReference schemaReference = new SchemaReference();

	MathProperties mathProperties = new MathProperties();

	GridSettings gridSettings = new GridSettings();

	ViewSettings viewSettings = new ViewSettings();

	/** The document-wide footnote (25xx) and endnote (26xx) properties. */
	DataStyle noteProperties = new DataStyle();

	boolean formsDesign;

	boolean removeDateAndTime;

	boolean doNotTrackMoves;

	int breakLevel = 9;

	boolean doNotTrackFormatting;

	boolean doNotValidateAgainstSchema;

	boolean saveInvalidXml;

	boolean ignoreMixedContent;

	boolean alwaysShowPlaceholderText = true;

	boolean saveXmlDataOnly;

	boolean useXsltWhenSaving;

	boolean showXmlTags;

	boolean alwaysMergeEmptyNamespace;

	int characterSpacingControl;

	/** Spaces of East Asian text are not widened for justification; off until a reader sets it. */
	boolean suppressJustify;

	boolean suppressesJustify()
	{
		return suppressJustify;
	}

	TextRunState textRunState = new TextRunState();

	int columnCount = 0;

	int tabStop = 0;

	String headerText = "";

	boolean isBidi;

	boolean hasWatermark;

	boolean suppressBlankLines;

	FontSettings fontSettings = new FontSettings();

	int zoomType = 2;

	int viewKind = 0;

	boolean suppressBrackets;

	boolean ignoreSpacing = false;

	int gutter = 0;

	MailMergeOptions mailMerge = new MailMergeOptions();

	boolean hasLineNumbers;

	boolean showTopBorder = true;

	boolean showLeftBorder = true;

	boolean showBottomBorder = true;

	boolean showRightBorder = true;

	boolean showHeaderBorder = true;

	DocumentProtection documentProtection = new DocumentProtection();

	PasswordProtection passwordProtection = new PasswordProtection();

	int defaultTabStop = 720;

	boolean smartQuotes;

	int firstPageNumber;

	int footerMargin = 360;

	boolean evenHeaders;

	boolean oddHeaders;

	boolean gutterAtTop;

	boolean printFormsData;

	boolean widowControl;

	boolean snapToGrid = true;

	boolean suppressSpBf;

	boolean mirrorMargins;

	boolean bookFoldPrinting;

	boolean docRevisions;

	boolean evenPageFacing;

	boolean trackChanges;

	boolean hyphenateCaps;

	boolean protectedView;

	boolean hideSpellingErrors;

	boolean hideGrammaticalErrors;

	boolean saveFormsData;

	boolean alignBordersAndEdges;

	boolean bordersDoNotSurroundHeader;

	boolean bordersDoNotSurroundFooter;

	boolean trackRevisions;

	boolean autoHyphenation;

	int consecutiveHyphenLimit;

	int hyphenationZone = 360;

	boolean doNotHyphenateCaps;

	/** The hyphenation mode the reader sets (the RTF import starts from 0, none). */
	ModeSetting hyphenation = new ModeSetting();

	/**
	 * Whether sections are marked even where the document has one (ODF text:section); off, mode 0,
	 * until set.
	 */
	ModeSetting sectionMarker = new ModeSetting();

	boolean evenAndOddHeaders;

	int drawingGridHorizontalSpacing = 180;

	int drawingGridVerticalSpacing = 180;

	int displayHorizontalDrawingGridEvery = 1;

	int displayVerticalDrawingGridEvery = 1;

	boolean useMarginsForDrawingGridOrigin = true;

	int drawingGridHorizontalOrigin = 1800;

	int drawingGridVerticalOrigin = 1440;

	boolean doNotShadeFormData;

	boolean punctuationKerning;

	boolean strictFirstAndLastChars;

	String noLineBreaksAfter = "";

	String noLineBreaksBefore = "";

	int languageId;

	boolean showEnvelope;

	boolean doNotRelyOnCss;

	boolean doNotDemarcateInvalidXml;

	String saveThroughXslt;

	String encoding = "";

	int browserTarget;

	int targetScreenSize = 3;

	boolean printFractionalCharacterWidth;

	boolean doNotEmbedSystemFonts = true;

	boolean doNotEmbedSmartTags;

	boolean doNotIncludeSubdocsInStats;

	int documentType;

	/**
	 * 1 mirror margins, 2 two pages on one, 3 book fold, 4 reverse book fold; 0 none.
	 */
	int printLayout;

	int bookFoldPrintingSheets;

	int stylePaneSortMethod = 2;

	boolean styleLockQFSet;

	int spellingState;

	int grammarState;

	boolean revisionViewMarkup = true;

	boolean revisionViewComments = true;

	boolean revisionViewInsDel = true;

	boolean revisionViewFormatting = true;

	boolean revisionViewInkAnnotations = true;

	boolean fromHtml;

	/** Set once an RTF document formatting group has been read. */
	boolean documentFormattingRead;

	Map<String, String> attachedSchemas = new LinkedHashMap<String, String>();

	List<SchemaLibraryEntry> schemaLibrary = new ArrayList<SchemaLibraryEntry>();

	// Binary document-properties bits with no other setting of their own, kept so that
	// XfRecordCodec writes back what it read.
	boolean flagF;
	boolean flagForty3;
	boolean flagFour;
	boolean flagNine;
	boolean flagO;
	boolean flagP;
	boolean flagTen;
	boolean flagThree;
	boolean flagTwelve;
	boolean flagTwenty;
	boolean flagTwentyEight;
	boolean flagTwentyFour;
	boolean flagTwentyNine;
	boolean flagTwentyThree;
	int alignmentBits;
	int fieldAF;
	int fieldAG;
	int marginCode;
	int rowCount;
	String charsetName = "";
	/** Set for a document read from RTF, with the legacy layout options that such a reader keeps. */
	boolean importedFromRtf;
	boolean keepLegacyLayout;
	boolean keepLegacySpacing;
	boolean keepLegacyTables;
	boolean autoFormatEnabled = true;
	boolean autoSpacingEnabled;

	/** The autosave source name read from a binary document. */
	String backgroundImage;

	/** The number of user (document variable) strings a binary document holds. */
	int variableCount;

	/** The routing slip entry type of a binary document. */
	int entrySettings;

	/** The contents of the embedded objects of an old binary document. */
	List<PropertyCollection> embeddedContents = new ArrayList<PropertyCollection>();

	boolean isBidi()
	{
		return this.isBidi;
	}

	/**
	 * The multiple-pages layout, printLayout (1 mirror margins: the outside margin swaps sides on
	 * even pages).
	 */
	int getLevel()
	{
		return this.printLayout;
	}

	/**
	 * Book fold printing, set directly or as print layout 3 (book fold) or 4 (reverse book fold).
	 */
	boolean isBooklet()
	{
		return this.bookFoldPrinting || this.printLayout == 3 || this.printLayout == 4;
	}

	/**
	 * Takes over every setting of the other state; nested setting objects are copied, as copy() does.
	 */
	void copyFrom(FormatState other) throws Exception
	{
		FormatState source = other.copy();
		for (java.lang.reflect.Field field : FormatState.class.getDeclaredFields())
		{
			if (!java.lang.reflect.Modifier.isStatic(field.getModifiers()))
				field.set(this, field.get(source));
		}
	}

	/** The Word version the document was written for: its compatibility mode (11, 12, 14, 15; 0 unset). */
	CompatDefinition getDefinition()
	{
		return new CompatDefinition(this.compatSettings.getLevel());
	}

	static class CompatDefinition
	{
		private final int value;

		CompatDefinition(int value)
		{
			this.value = value;
		}

		int getValue()
		{
			return this.value;
		}
	}

	/** A setting held as a mode; any mode but 0 switches it on. */
	static class ModeSetting
	{
		private int mode;

		int getMode()
		{
			return this.mode;
		}

		void setMode(int mode)
		{
			this.mode = mode;
		}

		boolean isEnabled()
		{
			return this.mode != 0;
		}

		ModeSetting copy()
		{
			ModeSetting copy = new ModeSetting();
			copy.mode = this.mode;
			return copy;
		}
	}
}
