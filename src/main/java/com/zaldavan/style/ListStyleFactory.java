/*
 * Reads the attributes of a style:text-properties element from the import context's XML reader
 * into a new BorderProperties keyed by integer codes. readTextProperties walks the element's
 * attributes once. It first offers each attribute to parseAttribute for the font attributes, then
 * dispatches the rest by their position in ATTRIBUTE_NAMES. Language/country pairs, the four
 * underline attributes and the two rotation attributes are held in locals during the loop and
 * stored only after it, because each result depends on several attributes that may arrive in any
 * order. Some attributes change StyleState or the document's page setup instead of props, and
 * names that are not converted are reported to the context.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.AttributeIndex;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class ListStyleFactory {

	/**
	 * Each name's position in this list is the case label that readTextProperties and
	 * parseAttribute switch on. Indexes 0-70 are handled by readTextProperties and 71-83 by
	 * parseAttribute, so inserting or reordering a name shifts every later case. A name outside
	 * the list matches no case label.
	 */
	private static final AttributeIndex ATTRIBUTE_NAMES = new AttributeIndex("hyphenate", "text-transform",
			"color", "text-outline", "text-line-through-type", "text-line-through-style", "text-position",
			"language", "country", "language-asian", "country-asian", "language-complex", "country-complex",
			"background-color", "letter-spacing", "display", "text-blinking", "text-scale", "text-shadow",
			"text-underline-width", "text-underline-style", "text-underline-type", "text-underline-mode",
			"text-underline-color", "text-rotation-scale", "text-rotation-angle", "use-window-font-color",
			"font-size-asian", "font-family", "hyphenation-push-char-count", "hyphenation-remain-char-count",
			"script", "font-charset", "font-charset-asian", "font-charset-complex", "font-family-asian",
			"font-family-complex", "font-family-generic", "font-family-generic-asian", "font-family-generic-complex",
			"font-pitch", "font-pitch-asian", "font-pitch-complex", "font-size-rel", "font-size-rel-asian",
			"font-size-rel-complex", "font-style-name", "font-style-name-asian", "font-style-name-complex",
			"letter-kerning", "rfc-language-tag", "rfc-language-tag-asian", "rfc-language-tag-complex",
			"script-asian", "script-complex", "script-type", "text-combine", "text-combine-end-char",
			"text-combine-start-char", "text-emphasize", "text-line-through-color", "text-line-through-mode",
			"text-line-through-text", "text-line-through-text-style", "text-line-through-width",
			"text-overline-color", "text-overline-mode", "text-overline-style", "text-overline-type",
			"text-overline-width", "condition", "font-variant", "font-name", "font-name-complex", "font-name-asian",
			"font-size", "font-size-complex", "font-weight", "font-weight-asian", "font-weight-complex", "font-style",
			"font-style-asian", "font-style-complex", "font-relief" );

	/**
	 * Returns a fresh BorderProperties with the parsed values, and also updates uc and the
	 * document's page setup (hyphenation, window font color, rotation level). The reader must
	 * already be on the element whose attributes are read. Its attribute cursor is rewound before
	 * the loop, so an earlier read position does not matter.
	 */
	static BorderProperties readTextProperties(OdfImportContext vi, StyleState uc) throws Exception {
		SvgPathReader cursor = vi.getXmlReader();

		BorderProperties props = new BorderProperties();

		// font-size is read before the loop so that text-position offsets can be scaled by it
		// whatever order the attributes come in. A relative size such as "120%" is replaced by the
		// 10pt fallback before parseDefaultSize sees it.
		String fontSize = cursor.getAttributeValue("font-size", "10pt");
		if (fontSize.endsWith("%"))
			fontSize = "10pt";
		int defaultSize = AttributeUtil.parseDefaultSize(fontSize);

		// Language and country parts are collected here and combined
		// after all attributes are read.

		String languageStart = "";
		// The pairs map to keys as follows: languagePrefixStart/End (language, country) go to 380,
		// languageStart/End (the -asian pair) go to 390, and languageComplexStart/End go to 340.
		String languageEnd = "";
		String languagePrefixStart = "";
		String languagePrefixEnd = "";
		String languageComplexStart = "";
		String languageComplexEnd = "";

		// The underline information comes in pieces. Save it until
		// all attributes are read.

		String ulStyle = "";
		String ulWeight = "";
		String ulMode = "";
		String ulKeyword = "";

		// Created lazily by either rotation attribute and shared between them, so
		// text-rotation-scale and text-rotation-angle flag the same PageState. It stays null when
		// neither asks for one.
		PageState lineState = null;

		cursor.rewind( );
		while (cursor.hasAttributesExcludingXmlns()) {
			String attrValue = cursor.getValue( );

			// parseAttribute stores font attributes (indexes 71-83) and returns true for them, so
			// they skip this switch. Every other name continues to it.
			if (parseAttribute(vi, uc, props, attrValue ))
				continue;

			switch ( ATTRIBUTE_NAMES.indexOf( cursor.getName( ) ) ) {

			case 0: // hyphenate
				// Hyphenation goes to the page setup and to uc, not to props.
				parseHyphenate(vi.getDocument().getPageSetup(), uc, attrValue);
				break;

			case 1: // text-transform
				parseTextTransform(vi, attrValue, props);
				break;

			case 2: // color
				props.setValue( 160, AttributeUtil.parseColor( attrValue ) );
				break;

			case 3: // text-outline
				// Only "true" stores the flag; "false" leaves key 90 unset.
				if ("true".equals(attrValue))
					props.setValue( 90, FontSupport.TRUE );
				break;

			case 4: // text-line-through-type
				parseWordLine(attrValue, props);
				break;

			case 5: // text-line-through-style
				parseLineThrough(vi, attrValue, props);
				break;

			case 6: // text-position
				// Uses defaultSize from the font-size read before the loop.
				parseBaseline(attrValue, props, defaultSize);
				break;

			case 7: // language
				languagePrefixStart = attrValue;
				break;
			case 8: // country
				languagePrefixEnd = attrValue;
				break;
			case 9: // language-asian
				languageStart = attrValue;
				break;
			case 10: // country-asian
				languageEnd = attrValue;
				break;
			case 11: // language-complex
				languageComplexStart = attrValue;
				break;
			case 12: // country-complex
				languageComplexEnd = attrValue;
				break;

			case 13: // background-color
				// The BackgroundInfo already under key 370 (null on first use) is passed to
				// parseBackground, whose result replaces the entry.
				props.setValue( 370, //
						AttributeUtil.parseBackground( attrValue, (BackgroundInfo) props
								.getObject( 370 ) ) );
				break;

			case 14: // letter-spacing
				props.setValue( 150, "normal".equals( attrValue ) ? 0
								: AttributeUtil.parseLength( attrValue ) );
				break;

			case 15: // display
				// "none" stores TRUE and "true" stores FALSE under key 130. TextPropertiesWriter
				// resolves key 130 with "none" and "true" in that order. Any other value leaves
				// the key unset.
				if ("none".equals( attrValue )) {
					props.setValue( 130, FontSupport.TRUE );
				}
				if ("true".equals( attrValue )) {
					props.setValue( 130, FontSupport.FALSE );
				}
				break;

			case 16: // text-blinking
				if ("true".equals(attrValue))
					props.setValue(310, 2);
				break;

			case 17: // text-scale
				// The percent sign is stripped before parsing, e.g. "150%" becomes 150. The writer
				// appends "%" again.
				props.setValue(290, //
						Integer.valueOf(NumberFormat2.parseLegacyInt(attrValue.replace("%", ""))));
				break;

			case 18: // text-shadow
				if (!"none".equals(attrValue))
					props.setValue(100, FontSupport.TRUE);
				break;

			case 19: // text-underline-width
				// The width is kept as given even when it is reported as unsupported.
				ulWeight = parseUnderlineWidth(vi, attrValue);
				break;

			case 20: // text-underline-style
				ulStyle = attrValue;
				break;

			case 21: // text-underline-type
				ulKeyword = attrValue;
				break;

			case 22: // text-underline-mode
				ulMode = attrValue;
				break;

			case 23: // text-underline-color
				// The "font-color" keyword stores nothing and leaves key 450 unset. On export an
				// unset underline color is written back as "font-color".
				if (!"font-color".equals(attrValue))
					props.setValue( 450, //
							AttributeUtil.parseColor( attrValue ) );
				break;

			case 24: // text-rotation-scale
				// Only the value "line-height" creates or flags the shared PageState; other values
				// are ignored.
				lineState = parseLineHeight(vi, lineState);
				break;

			case 25: // text-rotation-angle
				lineState = parseRotation(vi, uc, attrValue, lineState);
				break;

			case 26: // use-window-font-color
				// Sets a flag on uc, not on props.
				uc.setEnabled( "true".equals( attrValue ) );
				break;

			case 27: // font-size-asian
				// Cases 27 to 70 are recognized but not converted. Each one only reports an
				// unsupported token, so these attributes never reach props.
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 28: // font-family
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 29: // hyphenation-push-char-count
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 30: // hyphenation-remain-char-count
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 31: // script
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 32: // font-charset
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 33: // font-charset-asian
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 34: // font-charset-complex
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 35: // font-family-asian
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 36: // font-family-complex
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 37: // font-family-generic
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 38: // font-family-generic-asian
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 39: // font-family-generic-complex
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 40: // font-pitch
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 41: // font-pitch-asian
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 42: // font-pitch-complex
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 43: // font-size-rel
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 44: // font-size-rel-asian
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 45: // font-size-rel-complex
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 46: // font-style-name
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 47: // font-style-name-asian
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 48: // font-style-name-complex
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 49: // letter-kerning
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 50: // rfc-language-tag
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 51: // rfc-language-tag-asian
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 52: // rfc-language-tag-complex
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 53: // script-asian
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 54: // script-complex
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 55: // script-type
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 56: // text-combine
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 57: // text-combine-end-char
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 58: // text-combine-start-char
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 59: // text-emphasize
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 60: // text-line-through-color
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 61: // text-line-through-mode
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 62: // text-line-through-text
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 63: // text-line-through-text-style
				vi.reportUnsupportedToken( 256, false,
						"style:text-properties" );
				break;

			case 64: // text-line-through-width
				vi.reportUnsupportedToken( 256, false, "style:text-properties" );
				break;

			case 65: // text-overline-color
				vi.reportUnsupportedToken( 256, false, "style:text-properties" );
				break;

			case 66: // text-overline-mode
				vi.reportUnsupportedToken( 256, false, "style:text-properties" );
				break;

			case 67: // text-overline-style
				vi.reportUnsupportedToken( 256, false, "style:text-properties" );
				break;

			case 68: // text-overline-type
				vi.reportUnsupportedToken( 256, false, "style:text-properties" );
				break;

			case 69: // text-overline-width
				vi.reportUnsupportedToken( 256, false, "style:text-properties" );
				break;

			case 70: // condition
				vi.reportUnsupportedToken( 256, false, "style:text-properties" );
				break;

			default:
				// Reached for names that match no case, i.e. names outside ATTRIBUTE_NAMES.
				vi.reportUnexpectedTag( "style:text-properties", cursor.getName( ) );
			}
		}

		// Stored after the loop, so a state created by either rotation attribute is recorded once,
		// carrying every flag it received.
		if (lineState != null)
			props.setValue(780, lineState);

		// Record language information.
		//

		applyNumericRange(props, 380, languagePrefixStart, languagePrefixEnd);
		applyNumericRange(props, 390, languageStart, languageEnd);
		applyNumericRange(props, 340, languageComplexStart, languageComplexEnd);

		// Record underline information.
		//

		applyTextEffects(props, ulStyle, ulWeight, ulMode, ulKeyword);

		return props;
	}

	/**
	 * Returns attrValue unchanged in every case. Values other than "bold" and "thick" are also
	 * reported, but the caller still passes them on to underlineStyleCode.
	 */
	private static String parseUnderlineWidth(OdfImportContext vi, String attrValue) {
		if ("bold".equals(attrValue) || "thick".equals(attrValue))
			return attrValue;
		vi.reportUnsupportedValue(256, "style:text-properties", "text-underline-width",
				attrValue);
		return attrValue;
	}

	/**
	 * Joins the two parts as "value1-value2" before mapping to a code, e.g. language "en" and
	 * country "US" give "en-US". With only value1 the code is looked up from it alone. When value1
	 * is empty nothing is stored, even if value2 is set.
	 */
	private static void applyNumericRange(BorderProperties props, int key, String value1, String value2) {
		if (Checks.hasText(value1)) {
			if (Checks.hasText(value2))
				props.setValue( key, //
						Integer.valueOf( FormatMappings.styleCodeFromName( StringUtils2
								.format( "{0}-{1}", value1, value2 ) ) ) );
			else
				props.setValue( key, Integer.valueOf( FormatMappings
						.styleCodeFromName( value1 ) ) );
		}
	}

	/**
	 * Key 140 is stored only when a style is present, the mode is "skip-white-space" or the width
	 * is "thick"; a type or a "bold" width alone stores nothing. All four parts go to
	 * underlineStyleCode together so that it can produce one combined code.
	 */
	private static void applyTextEffects(BorderProperties props, String ulStyle, String ulWeight, String ulMode,
			String ulType) {
		if (Checks.hasText(ulStyle) || "skip-white-space".equals(ulMode) || "thick".equals(ulWeight)) {
			props.setValue(140,
					//
					Integer.valueOf(FormatMappings.underlineStyleCode(ulStyle, ulWeight, ulMode, ulType)));
		}
	}

	/**
	 * The angle is reduced with Java's sign-keeping remainder, so 450 becomes 90 and -270 stays
	 * -270; both are in range and mark the PageState visible. The raw value is mapped to a level
	 * on uc only when no PageState exists afterwards, i.e. the angle is out of range and no
	 * earlier text-rotation-scale created one.
	 */
	private static PageState parseRotation(OdfImportContext vi, StyleState uc, String attrValue, PageState lineState) {

		SvgPathReader cursor = vi.getXmlReader();
		int angle = NumberFormat2.parseTrimmedInt(attrValue) % 360;
		if (isRotationInRange(angle)) {
			if (lineState == null)
				lineState = newLineHeight(vi);
			lineState.setVisible(true);
		}
		if (lineState == null) {
			uc.setLevel(FormatMappings.rotationCode(cursor.getValue()));
		}
		return lineState;
	}

	/**
	 * Accepts [45, 180) and the matching negative range [-315, -180). For example, 30, 180 and 270
	 * fall outside it.
	 */
	private static boolean isRotationInRange(int angle) {
		return (angle >= 45 && angle < 180) || (angle >= -315 && angle < -180);
	}

	private static PageState parseLineHeight(OdfImportContext vi, PageState lineState) {
		SvgPathReader cursor = vi.getXmlReader();
		if ("line-height".equals(cursor.getValue())) {
			if (lineState == null)
				lineState = newLineHeight(vi);
			lineState.setPinned(true);
		}
		return lineState;
	}

	/// Handles the font attributes of the current attribute.
	/// Returns false if the attribute is not one of them.

	static boolean parseAttribute(OdfImportContext vi, StyleState uc, BorderProperties props, String attrValue) {
		// Every case from 71 to 83 returns true even when its value is ignored, such as a
		// font-relief of "none", so the caller never reports those names.
		SvgPathReader cursor = vi.getXmlReader();

		switch ( ATTRIBUTE_NAMES.indexOf( cursor.getName( ) ) ) {

		case 71: // font-variant
			if ("small-caps".equals(attrValue))
				props.setValue(110, FontSupport.TRUE);
			break;

		case 72: // font-name
			// The attribute value is looked up in the context's bookmarks map. A name with no text
			// entry leaves both font slots unset.
			String value = (String) vi.getBookmarks().get(attrValue);
			if (Checks.hasText(value)) {
				props.setAsciiFont(value);
				props.setHighAnsiFont(value);
			}
			break;

		case 73: // font-name-complex
			if (Checks.hasText((String) vi.getBookmarks().get(attrValue)))
				props.setComplexFont((String) vi.getBookmarks().get(attrValue));
			break;

		case 74: // font-name-asian
			if (Checks.hasText((String) vi.getBookmarks().get(attrValue)))
				props.setEastAsiaFont((String) vi.getBookmarks().get(attrValue));
			break;

		case 75: // font-size
			// font-size goes to key 190 and font-size-complex to key 350, with uc passed along to
			// applyFontAttribute.
			AttributeUtil.applyFontAttribute( attrValue, uc, props,
					190 );
			break;

		case 76: // font-size-complex
			AttributeUtil.applyFontAttribute( attrValue, uc, props, 350 );
			break;

		case 77: // font-weight
			props.setValue( 60, AttributeUtil.readFontValue( vi, attrValue ) );
			break;

		case 78: // font-weight-asian
			// Asian weight and style are not stored here; the writer fills the asian attributes
			// from keys 60 and 70.
			vi.reportUnsupportedToken( 256, false, "style:text-properties" );
			break;

		case 79: // font-weight-complex
			props.setValue( 250, AttributeUtil.readFontValue( vi, attrValue ) );
			break;

		case 80: // font-style
			// An oblique style is reported but still stored through parseStyleValue.
			if ("oblique".equals(attrValue ))
				vi.reportUnsupportedValue(256, "style:text-properties", "fo:font-style",
						attrValue);
			props.setValue( 70, AttributeUtil.parseStyleValue( attrValue ) );
			break;

		case 81: // font-style-asian
			vi.reportUnsupportedToken( 256, false, "style:text-properties" );
			break;

		case 82: // font-style-complex
			props.setValue( 260, AttributeUtil.parseStyleValue( attrValue ) );
			break;

		case 83: // font-relief
			// Engraved and embossed use separate keys (180, 170). The writer maps both to the one
			// style:font-relief attribute, so whichever of the two it handles last wins.
			if ("engraved".equals(attrValue)) {
				props.setValue(180, FontSupport.TRUE);
			} else if ("embossed".equals(attrValue)) {
				props.setValue(170, FontSupport.TRUE);
			}
			break;

		default:
			return false;
		}
		return true;
	}

	/**
	 * The exact strings "super 58%" and "sub 58%" also store a super/subscript code under 210.
	 * Every value, including those two, stores an offset under 200 computed against defaultSize.
	 */
	private static void parseBaseline(String attrValue, BorderProperties props, int defaultSize) {
		if ("super 58%".equals(attrValue) || "sub 58%".equals(attrValue))
			props.setValue( 210, //
						Integer.valueOf( FormatMappings.superSubCode( attrValue ) ) );
		props.setValue( 200, //
				Integer.valueOf( AttributeUtil.parseCharOffset( attrValue, defaultSize ) ) );
	}

	/**
	 * Shares key 80 with parseWordLine's "single", so whichever of the two attributes comes later
	 * sets it. The reported value is re-read from the reader and matches attrValue.
	 */
	private static void parseLineThrough(OdfImportContext vi, String attrValue, BorderProperties props) {
		if ("solid".equals(attrValue)) {
			props.setValue(80, FontSupport.TRUE);
		} else if ("none".equals(attrValue)) {
			props.setValue(80, FontSupport.FALSE);
		} else
			vi.reportUnsupportedValue(256, "style:text-properties",
					"style:text-line-through-style", vi.getXmlReader().getValue());
	}

	/**
	 * Only "double" (key 300) and "single" (key 80) are mapped; other types store nothing.
	 */
	private static void parseWordLine(String attrValue, BorderProperties props) {
		if ("double".equals(attrValue))
			props.setValue(300, FontSupport.TRUE);
		if ("single".equals(attrValue))
			props.setValue(80, FontSupport.TRUE);
	}

	/**
	 * Values other than these three, such as "lowercase", are dropped without a report.
	 */
	private static void parseTextTransform(OdfImportContext vi, String attrValue, BorderProperties props) {
		if ("uppercase".equals(attrValue))
			props.setValue(120, FontSupport.TRUE);
		else if ("none".equals(attrValue) || "capitalize".equals(attrValue)) {
			vi.reportUnsupportedValue(256, "style:text-properties", "fo:text-transform",
					vi.getXmlReader().getValue());
		}
	}

	private static void parseHyphenate(FormatState pw, StyleState uc, String attrValue) {

		// A root paragraph style sets the document-wide hyphenation state.

		boolean value = "true".equals(attrValue);
		if ("paragraph".equals(uc.getFamily()) && uc.getParentName() == null)
			pw.autoHyphenation = value;

		// Key 1410 stores the negation of the flag, so hyphenate="true" stores false. It is
		// written only when absent, so the first value applied to the store from uc.getTabs()
		// wins.
		if (uc.getTabs().getObject(1410) == null)
			uc.getTabs().setValue(1410, !value );
	}

	private static PageState newLineHeight(OdfImportContext vi) {
		PageState lineState = new PageState();
		// Each new state takes the current depth as its layout id and advances the depth by one.
		lineState.setLastAccess(vi.getDepth());
		vi.setDepth(vi.getDepth() + 1);
		return lineState;
	}
}
