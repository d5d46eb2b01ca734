/*
 * Reads the children of an ODF office:styles element into the import context, then links the
 * imported styles into the target document's style collection. readStyles walks each child
 * element. It first offers the element to readStyleChild, which is also reachable with an
 * automatic flag, and otherwise dispatches on the element's position in attributeNames. The
 * readers copy attribute strings onto new style objects registered in ctx.getStyles(), or onto the
 * document's footnote or endnote settings, and report unsupported tokens instead of failing.
 * Afterwards, linkStyleDefinitions turns imported paragraph and text styles into document styles
 * or defaults, and linkStyleReferences sets follow-on and list-level style indexes.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;
import imaging.StringUtils2;

class StylesImporter
{
	/**
	 * One name table serves both element and attribute switches: indexOf gives the position in
	 * this list, so "default-style" is 0, "style" is 26 and "num-suffix" is 57. Inserting or
	 * reordering a name shifts every later case label in the class. Names outside the list fall to
	 * the switches' default branches.
	 */
	private static final AttributeIndex attributeNames = new AttributeIndex("default-style", "notes-configuration",
		"marker", "stroke-dash", "gradient", "linenumbering-configuration", "outline-style",
		"bibliography-configuration", "linearGradient", "radialGradient", "hatch", "fill-image", "opacity",
		"presentation-page-layout", "default-page-layout", "table-template", "number-lines", "increment", "offset",
		"restart-on-page", "style-name", "number-position", "count-empty-lines", "count-in-text-boxes", "num-format",
		"num-letter-sync", "style", "cx", "cy", "angle", "border", "start-color", "end-color", "start-intensity",
		"end-intensity", "list-style", "date-style", "time-style", "number-style", "currency-style", "percentage-style",
		"boolean-style", "text-style", "dots1", "dots1-length", "dots2", "dots2-length", "distance", "note-class",
		"citation-style-name", "citation-body-style-name", "start-value", "footnotes-position", "start-numbering-at",
		"default-style-name", "master-page-name", "num-prefix", "num-suffix");

	/**
	 * Repeats seekElement until the styles element has no more children, handling one child per
	 * pass.
	 */
	static void readStyles(OdfImportContext ctx) throws Exception
	{
		XmlStreamReader reader = ctx.getXmlReader();
		while (reader.seekElement("styles"))
		{
			// Children that readStyleChild handles (style, list-style, date and time styles, the
			// other data styles) never reach the switch below.
			if (readStyleChild(ctx, false))
				continue;

			switch (attributeNames.indexOf(reader.getName()))
			{
				case 0:
				{
					StyleImporter.importStyle(ctx, false);
					break;
				}
				case 1:
				{
					readNoteClass(ctx);
					break;
				}
				case 2:
				{
					readMarker(ctx);
					break;
				}
				case 3:
				{
					readStrokeDash(ctx);
					break;
				}
				case 4:
				{
					readGradient(ctx);
					break;
				}
				case 5:
				{
					readLineNumbering(ctx);
					break;
				}
				// Indices 6 to 15, outline-style through table-template, are reported with the
				// element flag true; attribute reports in this class pass false.
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				{
					ctx.reportUnsupportedToken(256, true, "office:styles");
					break;
				}

				default:
					reader.skipElement();
					break;
			}
		}

		// Runs only after every child has been read, so styles registered by any of the readers
		// above are already present before the linking step.
		ctx.applyPercentWidths(true, false);

		linkStyleDefinitions(ctx);
	}

	/**
	 * The flags object is stored as the context's current cell, and the attribute reader fetches
	 * it back from the context on every attribute. Attributes are consumed before the child
	 * elements are walked.
	 */
	private static void readLineNumbering(OdfImportContext ctx)
	{
		String elementName = "linenumbering-configuration";
		BulletFlags bulletFlags = new BulletFlags();
		ctx.setCurrentCell(bulletFlags);
		
		readLineNumberingAttributes(ctx, elementName);
		readLineNumberingSeparator(ctx, elementName);
	}

	/**
	 * Walks the configuration element's children, reporting a separator child as unsupported and
	 * skipping any other child.
	 */
	private static void readLineNumberingSeparator(OdfImportContext ctx, String elementName)
	{
		XmlStreamReader reader = ctx.getXmlReader();
		while (reader.seekElement(elementName))
		{
			if ("linenumbering-separator".equals(reader.getName()))
			{
				ctx.reportUnsupportedToken(256, true, elementName);
			}
			else
			{
				reader.skipElement();
			}
		}
	}

	/**
	 * Indices 16 to 19 (number-lines, increment, offset, restart-on-page) pass their raw string to
	 * one setter each. Indices 20 to 25 are reported as unsupported attributes. Any other name is
	 * reported as unexpected and ignored.
	 */
	private static void readLineNumberingAttributes(OdfImportContext ctx, String elementName)
	{
		XmlStreamReader reader = ctx.getXmlReader();
		while (reader.hasAttributesExcludingXmlns())
		{
			BulletFlags bulletFlags = ctx.getCurrentCell();
			String value = reader.getValue();

			switch (attributeNames.indexOf(reader.getName()))
			{
				case 16:
				{
					bulletFlags.setEnabled(value);
					break;
				}
				case 17:
				{
					bulletFlags.setPrefix(value);
					break;
				}
				case 18:
				{
					bulletFlags.setSuffix(value);
					break;
				}
				case 19:
				{
					bulletFlags.setLinked(value);
					break;
				}
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				{
					ctx.reportUnsupportedToken(256, false, elementName);
					break;
				}
				default:
					ctx.reportUnexpectedTag("linenumbering-configuration", reader.getName());
					break;
			}
		}
	}

	/**
	 * The name attributes are offered to importNameAttributes first, and it returns true when it
	 * consumed one. The remaining known names, indices 26 to 34, go to one setter each as raw
	 * strings. The style is registered even if no attribute matched.
	 */
	private static void readGradient(OdfImportContext ctx)
	{
		XmlStreamReader reader = ctx.getXmlReader();
		DrawingPageStyle drawingPageStyle = new DrawingPageStyle();
		while (reader.hasAttributesExcludingXmlns())
		{
			if (OdfImportContext.importNameAttributes(reader, drawingPageStyle))
				continue;

			String value = reader.getValue();
			switch (attributeNames.indexOf(reader.getName()))
			{
				case 26:
				{
					drawingPageStyle.setFillStyle(value);
					break;
				}
				case 27:
				{
					drawingPageStyle.setFillImage(value);
					break;
				}
				case 28:
				{
					drawingPageStyle.setGradientName(value);
					break;
				}
				case 29:
				{
					drawingPageStyle.setHatchName(value);
					break;
				}
				case 30:
				{
					// Index 30 is stored on the style and is also reported as unsupported, so the
					// value is kept even though a warning is raised.
					drawingPageStyle.setBitmapName(value);

					ctx.reportUnsupportedToken(256, false, "draw:gradient");
					break;
				}
				case 31:
					drawingPageStyle.setFillColor(value);
					break;
				case 32:
					drawingPageStyle.setGradientStartColor(value);
					break;
				case 33:
					drawingPageStyle.setGradientEndColor(value);
					break;
				case 34:
					drawingPageStyle.setTransparencyName(value);
					break;
				default:
					ctx.reportUnexpectedTag("gradient", reader.getName());
					break;
			}
		}

		ctx.getStyles().register(drawingPageStyle, false, false);
	}

	/**
	 * Returns true when the current element was consumed here, so the caller can move to the next
	 * child. isAutomatic is forwarded to the style readers and picks which parent name appears in
	 * unsupported reports.
	 */
	static boolean readStyleChild(OdfImportContext ctx, boolean isAutomatic) throws Exception
	{
		XmlStreamReader reader = ctx.getXmlReader();
		switch (attributeNames.indexOf(reader.getName()))
		{
			case 26:
				// style
				StyleImporter.importStyle(ctx, isAutomatic);
				return true;
			case 35:
				// list-style
				ListStyleReader.readListStyle(ctx, isAutomatic);
				return true;
			case 36:
			case 37:
				// date-style, time-style
				DateFormatReader.readDateFormat(ctx, isAutomatic);
				return true;
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
				ctx.reportUnsupportedToken(256, true,
					isAutomatic ? "office:automatic-styles" : "office:styles");
				return true;
			
			default:
				break;
		}

		return false;
	}

	/**
	 * Builds a dash style from the stroke-dash element's attributes, indices 26 and 43 to 47. The
	 * name attributes are handled first, and unknown names are reported.
	 */
	private static void readStrokeDash(OdfImportContext ctx)
	{
		XmlStreamReader reader = ctx.getXmlReader();
		DashStyle dashStyle = new DashStyle();
		while (reader.hasAttributesExcludingXmlns())
		{
			if (OdfImportContext.importNameAttributes(reader, dashStyle))
				continue;

			String value = reader.getValue();
			switch (attributeNames.indexOf(reader.getName()))
			{
				case 26:
					dashStyle.setStyle(value);
					break;
				case 43:
					dashStyle.setDots1(value);
					break;
				case 44:
					dashStyle.setDots1Length(value);
					break;
				case 45:
					dashStyle.setDots2(value);
					break;
				case 46:
					dashStyle.setDots2Length(value);
					break;
				case 47:
					dashStyle.setDistance(value);
					break;
				default:
					ctx.reportUnexpectedTag("stroke-dash", reader.getName());
					break;
			}
		}
		ctx.getStyles().register(dashStyle, false, false);
	}

	/**
	 * Only viewBox and d are mapped, besides the name attributes; any other attribute is ignored
	 * without a report.
	 */
	private static void readMarker(OdfImportContext ctx)
	{
		XmlStreamReader reader = ctx.getXmlReader();
		PresentationStyle presentationStyle = new PresentationStyle();
		while (reader.hasAttributesExcludingXmlns())
		{
			if (OdfImportContext.importNameAttributes(reader, presentationStyle))
				continue;

			if ("viewBox".equals(reader.getName()))
			{
				presentationStyle.setPresentationClass(reader.getValue());
			}
			else if ("d".equals(reader.getName()))
			{
				presentationStyle.setPageLayoutName(reader.getValue());
			}
		}

		ctx.getStyles().register(presentationStyle, false, false);
	}

	/**
	 * The note class is looked up directly before the attribute loop. When it is missing or empty,
	 * no settings are changed and the children are not walked.
	 */
	private static void readNoteClass(OdfImportContext ctx) throws Exception
	{
		XmlStreamReader reader = ctx.getXmlReader();
		String noteClass = reader.getAttributeValue("note-class", "");
		if ("".equals(noteClass))
			return;

		readNotesConfiguration(ctx, noteClass);
		readNotesContinuationNotices(ctx);
	}

	private static void readNotesContinuationNotices(OdfImportContext ctx)
	{
		XmlStreamReader reader = ctx.getXmlReader();
		while (reader.seekElement("notes-configuration"))
		{
			if ("note-continuation-notice-forward".equals(reader.getName())
				|| "note-continuation-notice-backward".equals(reader.getName()))
				ctx.reportUnsupportedToken(256, true, "text:notes-configuration");
			else
				reader.skipElement();
		}
	}

	/**
	 * Any class other than "endnote" selects the footnote settings. Number format 255 and columns
	 * 0 are set first, so they remain whenever the element lacks num-format or start-value.
	 */
	private static void readNotesConfiguration(OdfImportContext ctx, String noteClass) throws Exception
	{
		XmlStreamReader reader = ctx.getXmlReader();
		boolean isEndnote = "endnote".equals(noteClass);
		FootnoteSettings settings = isEndnote ? ctx.getDocument().getEndnoteSettings() : ctx.getDocument()
			.getFootnoteSettings();
		settings.setNumberFormat(255);
		settings.setColumns(0);

		// getAttributeValue was used just before, so the loop starts from a rewind and sees every
		// attribute again, note-class included.
		reader.rewind();
		while (reader.hasAttributesExcludingXmlns())
		{
			String value = reader.getValue();
			switch (attributeNames.indexOf(reader.getName()))
			{
				case 24:
				{
					settings.setNumberFormat(FormatMappings.numberingStyleCode(value));
					break;
				}

				case 25:
				case 54:
				case 55:
				case 56:
				case 57:
				{
					ctx.reportUnsupportedToken(256, false, "text:notes-configuration");
					break;
				}
				case 48:
					// note-class has already been read
					break;
				case 49:
					applyNoteListStyle(ctx, value, isEndnote, false);
					break;
				case 50:
					applyNoteListStyle(ctx, value, isEndnote, true);
					break;
				case 51:
					// The attribute value is stored plus one, so start-value "0" becomes 1 and "4"
					// becomes 5.
					settings.setColumns(reader.getValueAsInt() + 1);
					break;
				case 52:
					settings.setPosition(FormatMappings.blockScopeCode(value));
					break;
				case 53:
					// The value "chapter" only raises an error report; it is still passed to
					// pageScopeCode on the next line.
					if ("chapter".equals(value))
						ctx.reportError(
							256,
							StringUtils2.format(
								"Import of 'chapter' value for 'text:notes-configuration' -> 'start-numbering-at' attribute is not supported for this format by Acme DocKit",
								new Object[0]));
					settings.setRestart(FormatMappings.pageScopeCode(value));
					break;
				default:
					ctx.reportUnexpectedTag("notes-configuration", reader.getName());
					break;
			}
		}
	}

	/**
	 * The token id follows from the two flags: a footnote gives 38 and a continued footnote gives
	 * 29, while an endnote gives 42 and a continued endnote gives 43. A blank style name, or one
	 * that does not resolve in the import registry, returns without changes.
	 */
	private static void applyNoteListStyle(OdfImportContext ctx, String styleName, boolean isEndnote, boolean continued)
		throws Exception
	{
		if (!Checks.hasText(styleName))
			return;

		int tokenId = isEndnote ? 42 : 38;
		if (continued)
			tokenId = isEndnote ? 43 : 29;

		StyleState noteListStyle = (StyleState) ctx.getStyles().findStyleInScope(AttributeUtil.decodeStyleName(styleName),
			null, false, false);
		if (noteListStyle != null)
		{
			ListNode2 style = ListNode2.create(2, 0, tokenId, noteListStyle.getName());
			if (noteListStyle.getParentState() != null)
				noteListStyle.getParentState().setProperties(style.getCharProps());
		}
	}

	/**
	 * Visits every imported style by index. A paragraph-family style goes to linkParagraphStyle,
	 * and a text-family style that is unnamed or has no same-named document style goes to
	 * linkTextStyle. Reference linking runs last, once all document styles exist.
	 */
	private static void linkStyleDefinitions(OdfImportContext ctx) throws Exception
	{
		for (int k = 0; k < ctx.getStyles().getStyleCount(); k++)
		{
			StyleBase style = ctx.getStyles().getStyle(k);
			if (style instanceof InheritingStyle)
			{
				InheritingStyle inheritingStyle = Cast.cast(style, InheritingStyle.class);
				if ("paragraph".equals(inheritingStyle.getFamily()))
					linkParagraphStyle(ctx, inheritingStyle);

				if (isTextStyleUnresolved(ctx, inheritingStyle))
					linkTextStyle(ctx, inheritingStyle);
			}
		}

		linkStyleReferences(ctx);
	}

	private static boolean isTextStyleUnresolved(OdfImportContext ctx, InheritingStyle st)
	{
		return "text".equals(st.getFamily())
			&& (!Checks.hasText(st.getName()) || ctx.getDocument().getStyles().findByName(st.getName(), false) == null);
	}

	/**
	 * Skips styles listed as a level of any imported list style. A named style becomes a new
	 * type-2 document style carrying the parent state's character properties. An unnamed one
	 * writes into the document's default character and paragraph properties.
	 */
	private static void linkTextStyle(OdfImportContext ctx, InheritingStyle st) throws Exception
	{
		if (isReferencedByNote(ctx, st))
			return;

		StyleState style = (StyleState) st;
		BorderProperties borderProps = style.getParentState();
		NodeCollection styles = ctx.getDocument().getStyles();

		if (Checks.hasText(st.getName()))
		{
			ListNode2 wordsStyle = createStyle(2, st.getName(), ctx.getDocument());
			if (borderProps != null)
				borderProps.setProperties(wordsStyle.getCharProps());

			styles.addStyle(wordsStyle, null);
		}
		else
		{
			if (borderProps != null)
				borderProps.setProperties(styles.getDefaultCharacterProps());

			CharacterRun defaultTabStop = style.getTabs();
			if (defaultTabStop != null)
				defaultTabStop.setProperties(styles.getDefaultParagraphProps());
		}
	}

	/**
	 * Returns true as soon as any ListStyle in the import registry has this style's name among its
	 * levels. It returns false when the registry holds no list styles.
	 */
	private static boolean isReferencedByNote(OdfImportContext ctx, InheritingStyle st)
	{
		for (int k = 0; k < ctx.getStyles().getStyleCount(); k++)
		{
			StyleBase item = ctx.getStyles().getStyle(k);
			if (item instanceof ListStyle)
			{
				ListStyle listStyle = Cast.cast(item, ListStyle.class);
				if (listStyle.getLevels().contains(st.getName()))
					return true;
			}
		}

		return false;

	}

	/**
	 * The properties are applied from the key that FormatMappings derives from the name before the
	 * name is set quietly on the new style.
	 */
	private static ListNode2 createStyle(int type, String name, Context context) throws Exception
	{
		ListNode2 wordsStyle = ListNode2.createStyleOfType(type);
		StyleApplier.applyStyleProperties(FormatMappings.styleKeyFor(name), context.getStyles(), false, false,
			wordsStyle);
		wordsStyle.setNameQuietly(name);
		return wordsStyle;
	}

	/**
	 * Works like linkTextStyle with type 1, and additionally copies tab properties into the
	 * paragraph properties. A style whose builtin index is 0 is locked. An outline level other
	 * than -1 is written under paragraph property key 1280.
	 */
	private static void linkParagraphStyle(OdfImportContext ctx, InheritingStyle st) throws Exception
	{
		NodeCollection styles = ctx.getDocument().getStyles();
		ParagraphStyle style = (ParagraphStyle) st;
		BorderProperties borderProps = style.getParentState();
		CharacterRun runProps = style.getTabs();

		if (Checks.hasText(st.getName()))
		{
			ListNode2 wordsStyle = createStyle(1, st.getName(), ctx.getDocument());
			if (wordsStyle.getBuiltinIndex() == 0)
				wordsStyle.setLocked(true);

			if (borderProps != null)
				borderProps.setProperties(wordsStyle.getCharProps());

			if (runProps != null)
				runProps.setProperties(wordsStyle.getParagraphProps());

			if (style.getOutlineLevel() != -1)
				wordsStyle.getParagraphProps().setValue(1280, style.getOutlineLevel());

			styles.addStyle(wordsStyle, null);
		}
		else
		{
			if (borderProps != null)
				borderProps.setProperties(styles.getDefaultCharacterProps());

			if (runProps != null)
				runProps.setProperties(styles.getDefaultParagraphProps());
		}
	}

	/**
	 * The first pass sets, for each non-default document style, the next-style index from the
	 * imported style's parent name. The second pass points the list level named by each list
	 * style's bullet level at the document style named by the parent of the list's first level. It
	 * skips that target when its builtin index is 107.
	 */
	private static void linkStyleReferences(OdfImportContext ctx)
	{
		NodeCollection styles = ctx.getDocument().getStyles();
		StyleRegistry2 styleTable = ctx.getStyles();
		for (int i = 0; i < styles.getCount(); i++)
		{
			ListNode2 style = styles.get(i);
			if (isDefaultStyleType(style.getBuiltinIndex()))
				continue;

			StyleBase importStyle = styleTable.findStyleInScope(style.getName(), null, false, false);

			if (!(importStyle instanceof InheritingStyle))
				continue;

			InheritingStyle inheritingStyle = Cast.cast(importStyle, InheritingStyle.class);
			String nextStyleName = inheritingStyle.getParentName();
			if (nextStyleName == null)
				continue;

			// The name is looked up twice; the first lookup only feeds the check, which rejects a
			// missing style, a different type or a style naming itself.
			if (isSameStyle(styles.findByName(nextStyleName, false), style, inheritingStyle))
				style.setNextIndex(styles.findByName(nextStyleName, false).getIndexValue());

		}



		for (int i = 0; i < styleTable.getStyleCount(); i++)
		{
			StyleBase importStyle = styleTable.getStyle(i);
			if (!(importStyle instanceof ListStyle))
				continue;

			ListStyle listStyle = Cast.cast(importStyle, ListStyle.class);
			// The first entry of the list style's levels is looked up in the "text" scope. Lists
			// whose entry does not resolve, or whose style has no parent, are skipped.
			InheritingStyle inheritingStyle = (InheritingStyle) styleTable.findStyleInScope((String) listStyle
				.getLevels().get(0), "text", false, false);
			if (inheritingStyle == null)
				continue;

			if (inheritingStyle.getParentName() == null)
				continue;

			ListNode2 wordsStyle = styles.findByName(inheritingStyle.getParentName(), false);
			if (wordsStyle == null)
				continue;

			ListEntry levelDescr = ctx.getDocument().getLists().getList(listStyle.getBulletStyle().getLevel())
				.resolveProperties();
			if (wordsStyle.getBuiltinIndex() != 107)
				levelDescr.setStyleIndex(wordsStyle.getIndexValue());
		}

	}

	/**
	 * Builtin indices 0 and 65 are excluded from next-style linking.
	 */
	private static boolean isDefaultStyleType(int type)
	{
		return type == 0 || type == 65;
	}

	/**
	 * Example: a style "Body" whose parent name is also "Body" returns false, so it never links to
	 * itself. A null lookup result also returns false.
	 */
	private static boolean isSameStyle(ListNode2 wordsStyle, ListNode2 style, InheritingStyle inheritingStyle)
	{
		return wordsStyle != null && wordsStyle.getType() == style.getType()
			&& !StringUtils2.equals(inheritingStyle.getName(), inheritingStyle.getParentName());
	}
}
