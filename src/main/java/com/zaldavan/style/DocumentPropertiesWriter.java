/*
 * Writes a document's built-in properties and its custom properties as elements in the o:
 * namespace. When firstDirective is set, text values have each "--" replaced by "- ". Custom
 * properties are written only when at least one is writable. A property is writable when its name
 * does not start with "_PID_" and its value type is 0–4. Names are made element-safe by toXmlName.
 * writeLineBreakRules is separate and emits the two line-break rule elements for one language.
 */
package com.zaldavan.style;

import imaging.TextBuilders;
import imaging.NumberFormat2;
import imaging.ElementWriter;
import imaging.Checks;
import java.util.Iterator;

class DocumentPropertiesWriter {

	static void writeDocProps(Context context, ElementWriter writer,boolean firstDirective) throws Exception {
		writeProps(context.getBuiltInProperties(), writer,firstDirective);
		writeCustomProps(context.getCustomProperties(), writer,firstDirective);
	}

	private static void writeProps(Builder props, ElementWriter writer, boolean firstDirective) throws Exception {
		writer.startElement("o:DocumentProperties");
		writeProp(writer, "o:Title", props.getTitle(), firstDirective);
		writeProp(writer, "o:Subject", props.getSubject(), firstDirective);
		writeProp(writer, "o:Author", props.getAuthor(), firstDirective);
		writeProp(writer, "o:Keywords", props.getKeywords(), firstDirective);
		writeProp(writer, "o:Description", props.getComments(), firstDirective);
		writeProp(writer, "o:LastAuthor", props.getLastModifiedBy(), firstDirective);
		writer.writeValueElement("o:Revision", props.getRevisionNumber());
		writer.writeValueElement("o:TotalTime", props.getTotalEditingTime());
		writer.writeValueElement("o:LastPrinted", props.getLastPrinted());
		writer.writeValueElement("o:Created", props.getCreatedTime());
		writer.writeValueElement("o:LastSaved", props.getLastSavedTime());
		writer.writeValueElement("o:Pages", props.getPages());
		writer.writeValueElement("o:Words", props.getWords());
		writer.writeValueElement("o:Characters", props.getCharacters());
		writeProp(writer, "o:Category", props.getCategory(), firstDirective);
		writeProp(writer, "o:Manager", props.getManager(), firstDirective);
		writeProp(writer, "o:Company", props.getCompany(), firstDirective);
		writeProp(writer, "o:HyperlinkBase", props.getHyperlinkBase(), firstDirective);
		// Unlike the other counts, the byte count is written only when positive.
		if (props.getBytes() > 0) {
			writer.writeValueElement("o:Bytes", props.getBytes());
		}

		writer.writeValueElement("o:Lines", props.getLines());
		writer.writeValueElement("o:Paragraphs", props.getParagraphs());
		writer.writeValueElement("o:CharactersWithSpaces", props.getCharactersWithSpaces());
		writer.writeValueElement("o:Version", BorderTypeMapper.toVersionString(props.getVersion()));
		writer.endElement();
	}

	private static void writeProp(ElementWriter writer, String localName, String value, boolean firstDirective) {
		writer.writeTextElement(localName, escapeDashes(value, firstDirective));
	}

	private static String escapeDashes(String value, boolean firstDirective) {
		// String.replace works left to right without overlap, so "a--b" becomes "a- b" and "a---b"
		// becomes "a- -b".
		return firstDirective ? value.replace("--", "- ") : value;
	}

	private static void writeCustomProps(AttributeBuilder builder, ElementWriter writer, boolean firstDirective) throws Exception {
		// Checked first so that an empty o:CustomDocumentProperties element is never opened.
		if (!hasCustomProps(builder)) {
			return;
		}

		writer.startElement("o:CustomDocumentProperties");
		Iterator it = builder.iterator();

		while (true)
		{
			DocumentProperty prop;
			// The inner loop skips unwritable properties; when the iterator runs out it closes the
			// wrapper element and returns.
			do {

				if (!it.hasNext()) {
					writer.endElement();
					return;
				}

				prop = (DocumentProperty) it.next();
			} while (!isWritable(prop));

			writeCustomProp(prop, writer, firstDirective);
		}
	}

	/**
	 * The element name comes from toXmlName and the dt:dt attribute from the value type; reached
	 * only after isWritable, so the default branch does not occur from writeCustomProps.
	 */
	private static void writeCustomProp(DocumentProperty prop, ElementWriter writer, boolean firstDirective) throws Exception {
		writer.startElement(toXmlName(prop.getName()));
		switch (prop.getValueType()) {
		case 0:
			writer.writeAttribute("dt:dt", "boolean");
			writer.writeText(prop.getBooleanValue() ? "1" : "0");
			break;
		case 1:
			writer.writeAttribute("dt:dt", "dateTime.tz");
			writer.writeText(NumberFormat2.formatIsoZoned(prop.getRawDate()));
			break;
		case 2:
			writer.writeAttribute("dt:dt", "float");
			writer.writeText(NumberFormat2.formatDouble(prop.getDoubleValue()));
			break;
		case 3:
			writer.writeAttribute("dt:dt", "float");
			writer.writeText(prop.toString());
			break;
		case 4:
			writer.writeAttribute("dt:dt", "string");
			// The link attribute is added only when the string value has text, while the element
			// body comes from toString with dashes escaped.
			if (Checks.hasText(prop.getStringValue())) {
				writer.writeAttribute("link", prop.getStringValue());
			}

			writer.writeText(escapeDashes(prop.toString(), firstDirective));
			break;
		default:
			throw new IllegalStateException("Unexpected property type.");
		}

		writer.endElement();
	}

	/**
	 * Letters, digits, '_' and '-' are kept as they are; any other character becomes "_x", its
	 * code as padded by formatIntPad4, and "_". For example, "a b" becomes "o:a_x", the padded
	 * code for the space, "_b".
	 */
	private static String toXmlName(String value) {
		StringBuilder builder = new StringBuilder("o:");

		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-') {
				TextBuilders.appendIfNotNull(builder, "_x");
				TextBuilders.appendIfNotNull(builder, NumberFormat2.formatIntPad4(c));
				builder.append('_');
			} else {
				builder.append(c);
			}
		}

		return builder.toString();
	}

	static boolean hasCustomProps(AttributeBuilder builder) {
		Iterator it = builder.iterator();

		DocumentProperty prop;
		do {
			if (!it.hasNext()) {
				return false;
			}

			prop = (DocumentProperty) it.next();
		} while (!isWritable(prop));

		return true;
	}

	static boolean isWritable(DocumentProperty prop) {
		// Names starting with "_PID_" are never written, whatever their type.
		if (prop.getName().startsWith("_PID_")) {
			return false;
		}
		return isSupportedType(prop.getValueType());
	}

	private static boolean isSupportedType(int type) {
		switch (type) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			return true;
		default:
			return false;
		}
	}

	static void writeLineBreakRules(FormatState state, XmlWriter writer, String attr) {
		if (Checks.hasText(state.noLineBreaksAfter)) {
			// attr goes out as the w:lang value, and each element is written only when its rule
			// string has text.
			writer.writeGroup("w:noLineBreaksAfter", new Object[]{"w:lang", attr, "w:val", state.noLineBreaksAfter});
		}

		if (Checks.hasText(state.noLineBreaksBefore)) {
			writer.writeGroup("w:noLineBreaksBefore", new Object[]{"w:lang", attr, "w:val", state.noLineBreaksBefore});
		}

	}
}
