/*
 * Gathers word-art text settings from numeric codes and writes them as one v:textpath element.
 * Font and text flags are collected into a style declaration and formatted as a single style
 * attribute. Fitting, trim, xscale and the string itself are written as separate attributes.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;

class TextPathWriter {

	private XmlWriter markup;

	// Internal state
	private int changeCount = 0;

	// Attribute values
	private Object onValue;
	private String fitShape;
	private String trim;
	private String fitPath;
	private String xScale;
	private String string;
	private String fontFamily;
	private String fontSize;
	private String fontWeight;
	private String fontStyle;
	private String fontVariant;
	private String vTextAlign;
	private String vTextSpacing;
	private String vTextReverse;
	private String vRotateLetters;
	private String vTextKern;
	private String vTextSpacingMode;
	private String vSameLetterHeights;
	private String msoTextShadow;
	private String textDecoration;

	TextPathWriter(XmlWriter markup) {
		this.markup = markup;
	}

	void apply(int code, Object value) {
		changeCount++;
		switch (code) {
		case 192:
			// Windows line endings become "\n"; a null string throws here.
			string = ((String) value).replace("\r\n", "\n");
			break;
		case 194:
			vTextAlign = FormulaNames.formatJustification((int) (Integer) value);
			break;
		case 195:
			// The formatted integer gets a "pt" suffix, for example 36 becoming "36pt" if
			// formatIntObject writes plain digits.
			fontSize = OfficeValueFormat.formatIntObject((Integer) value) + "pt";
			break;
		case 196:
			vTextSpacing = OfficeValueFormat.formatIntObject((Integer) value);
			break;
		case 197:
			fontFamily = (String) value;
			break;
		case 240:
			vTextReverse = OfficeValueFormat.formatBooleanObject(value);
			break;
		case 241:
			onValue = OfficeValueFormat.formatBooleanObject(value);
			break;
		case 242:
			vRotateLetters = OfficeValueFormat.formatBooleanObject(value);
			break;
		case 243:
			vTextKern = OfficeValueFormat.formatBooleanObject(value);
			break;
		case 244:
			// Flags like this one set their keyword only when true; a false value does not clear
			// an earlier true.
			if ((Boolean) value) {
				vTextSpacingMode = "tightening";
			}
			break;
		case 245:
			fitShape = OfficeValueFormat.formatBooleanObject(value);
			break;
		case 246:
			trim = OfficeValueFormat.formatBooleanObject(value);
			break;
		case 247:
			fitPath = OfficeValueFormat.formatBooleanObject(value);
			break;
		case 248:
			vSameLetterHeights = OfficeValueFormat.formatBooleanObject(value);
			break;
		case 249:
			xScale = OfficeValueFormat.formatBooleanObject(value);
			break;
		case 250:
			if ((Boolean) value) {
				fontWeight = "bold";
			}
			break;
		case 251:
			if ((Boolean) value) {
				fontStyle = "italic";
			}
			break;
		case 252:
			if ((Boolean) value) {
				textDecoration = "underline";
			}
			break;
		case 253:
			if ((Boolean) value) {
				msoTextShadow = "auto";
			}
			break;
		case 254:
			if ((Boolean) value) {
				fontVariant = "small-caps";
			}
			break;
		case 255:
			if ((Boolean) value) {
				// Underline (252) and strike-through share textDecoration, so whichever true flag
				// is applied last wins.
				textDecoration = "line-through";
			}
			break;
		}
	}

	void write() {
		if (changeCount <= 0)
			return;
		markup.startElement("v:textpath");
		// The on value is passed with "t" as its default.
		markup.writeObjectAttributeIfNotDefault("on", onValue, "t");
		StyleDeclaration style = new StyleDeclaration();
		// Blank font names are left out, and other names are wrapped in double quotes, for example
		// "Arial" becoming "\"Arial\"".
		if (Checks.hasText(fontFamily)) {
			style.putKeyword("font-family", StringUtils2.format("\"{0}\"", new Object[] { fontFamily }));
		}
		style.putKeyword("font-size", fontSize);
		style.putKeyword("font-weight", fontWeight);
		style.putKeyword("font-style", fontStyle);
		style.putKeyword("font-variant", fontVariant);
		style.putKeyword("v-text-align", vTextAlign);
		style.putKeyword("v-text-spacing", vTextSpacing);
		style.putKeyword("v-text-reverse", vTextReverse);
		style.putKeyword("v-rotate-letters", vRotateLetters);
		style.putKeyword("v-text-kern", vTextKern);
		style.putKeyword("v-text-spacing-mode", vTextSpacingMode);
		style.putKeyword("v-same-letter-heights", vSameLetterHeights);
		style.putKeyword("mso-text-shadow", msoTextShadow);
		style.putKeyword("text-decoration", textDecoration);
		// All the style keywords above end up in this one attribute; the remaining settings follow
		// as separate attributes.
		markup.writeAttribute("style", OfficeValueFormat.formatTypeface(style));
		markup.writeObjectAttributeIfNotDefault("fitshape", fitShape, "t");
		markup.writeOptionalAttribute("trim", trim);
		markup.writeOptionalAttribute("fitpath", fitPath);
		markup.writeOptionalAttribute("xscale", xScale);
		markup.writeOptionalAttribute("string", string);
		markup.endElement();
	}

}
