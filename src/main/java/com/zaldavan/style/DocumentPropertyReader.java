package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.NumberFormat2;

/**
 * Reads the o:DocumentProperties and o:CustomDocumentProperties elements of a WordprocessingML
 * 2003 document into the built-in and custom document properties, the reverse of
 * DocumentPropertiesWriter.
 */
class DocumentPropertyReader {
	/**
	 * The position of each name here is its case number in the switch below, so inserting a name
	 * shifts every later case.
	 */
	private static final AttributeIndex NAMES = new AttributeIndex("Title", "Subject", "Author", "Keywords",
			"Description", "LastAuthor", "Revision", "TotalTime", "LastPrinted", "Created", "LastSaved", "Pages",
			"Words", "Characters", "Category", "Manager", "Company", "HyperlinkBase", "Lines", "Paragraphs",
			"CharactersWithSpaces", "Version");

	static void readDocumentProperties(WordDocumentParser parser) throws Exception {
		XmlReader reader = parser.getReader();
		Builder props = ((Context) parser.getRoot()).getBuiltInProperties();
		while (reader.seekElement("DocumentProperties")) {
			int index = NAMES.indexOf(reader.getName());
			String text = reader.getText();
			switch (index) {
			case 0: props.setTitle(text); break;
			case 1: props.setSubject(text); break;
			case 2: props.setAuthor(text); break;
			case 3: props.setKeywords(text); break;
			// The WordprocessingML "Description" element is stored as the Comments property.
			case 4: props.setComments(text); break;
			case 5: props.setLastModifiedBy(text); break;
			case 6: props.setRevisionNumber(NumberFormat2.parseTrimmedInt(text)); break;
			case 7: props.setTotalEditingTime(NumberFormat2.parseTrimmedInt(text)); break;
			case 8: props.setLastPrinted(NumberFormat2.parseDateAnyPattern(text)); break;
			case 9: props.setCreatedTime(NumberFormat2.parseDateAnyPattern(text)); break;
			case 10: props.setLastSavedTime(NumberFormat2.parseDateAnyPattern(text)); break;
			case 11: props.setPages(NumberFormat2.parseTrimmedInt(text)); break;
			case 12: props.setWords(NumberFormat2.parseTrimmedInt(text)); break;
			case 13: props.setCharacters(NumberFormat2.parseTrimmedInt(text)); break;
			case 14: props.setCategory(text); break;
			case 15: props.setManager(text); break;
			case 16: props.setCompany(text); break;
			case 17: props.setHyperlinkBase(text); break;
			case 18: props.setLines(NumberFormat2.parseTrimmedInt(text)); break;
			case 19: props.setParagraphs(NumberFormat2.parseTrimmedInt(text)); break;
			case 20: props.setCharactersWithSpaces(NumberFormat2.parseTrimmedInt(text)); break;
			case 21: props.setVersion(parseVersion(text)); break;
			default: break;
			}
		}
	}

	static void readCustomProperties(WordDocumentParser parser) throws Exception {
		XmlReader reader = parser.getReader();
		AttributeBuilder props = ((Context) parser.getRoot()).getCustomProperties();
		while (reader.seekElement("CustomDocumentProperties")) {
			String name = fromXmlName(reader.getName());
			// A property without a dt attribute is read as a string.
			String type = reader.getAttributeValue("dt", "string");
			String link = reader.getAttributeValue("link", null);
			String text = reader.getText();
			DocumentProperty prop;
			// Only the text "1" reads as true; "true" or any other text reads as false.
			if ("boolean".equals(type))
				prop = props.put(name, "1".equals(text.trim()));
			else if ("dateTime.tz".equals(type))
				prop = props.put(name, NumberFormat2.parseDateAnyPattern(text));
			else if ("float".equals(type))
				prop = props.put(name, Double.parseDouble(text.trim()));
			else if ("i4".equals(type) || "int".equals(type))
				prop = props.put(name, NumberFormat2.parseTrimmedInt(text));
			else
				prop = props.put(name, text);
			// For a linked property, the link source replaces the string value that was read.
			if (link != null)
				prop.setStringValue(link);
		}
	}

	/** "11.5606" gives major 11 in the high word and 5606 in the low word. */
	private static int parseVersion(String text) {
		String[] parts = text.trim().split("\\.");
		// Text without a dot gives a minor of 0. Non-numeric text throws NumberFormatException.
		int major = Integer.parseInt(parts[0]);
		int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		// A minor above 65535 loses its high bits to the mask, and a major above 32767 reaches the
		// sign bit.
		return (major << 16) | (minor & 0xFFFF);
	}

	/** Undoes the writer's "_xHHHH_" escapes of characters that XML names cannot hold. */
	private static String fromXmlName(String name) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			// Needs exactly four characters between "_x" and the closing "_": "_x0020_" gives a
			// space. The i + 6 test keeps charAt within the string; non-hex digits make parseInt
			// throw.
			if (name.startsWith("_x", i) && i + 6 < name.length() && name.charAt(i + 6) == '_') {
				builder.append((char) Integer.parseInt(name.substring(i + 2, i + 6), 16));
				// Moves to the closing underscore, and the loop's i++ steps past it.
				i += 6;
			} else {
				builder.append(name.charAt(i));
			}
		}
		return builder.toString();
	}
}
