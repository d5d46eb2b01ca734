/*
 * Reads the children of a Properties XML element into the document's built-in properties builder.
 * Each child name is looked up in PROPERTY_NAMES, and the resulting index picks a setter, so the
 * result does not depend on element order. HeadingPairs and TitlesOfParts go through
 * readVectorItems, which calls readVariantValue for variant entries. All of these share the one
 * name table, whose indexes 22 to 27 name the nested vector-level elements.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

import java.util.ArrayList;
import java.util.List;

class AppPropertiesReader
{
	 /**
	  * Positions matter: every case label in this file is an index into this list, so inserting or
	  * reordering names changes which setter each element reaches.
	  */
	 private static final AttributeIndex PROPERTY_NAMES = 
		 new AttributeIndex("Template", "TotalTime", "Pages", "Words", "Characters", "Application", "DocSecurity", "Lines", "Paragraphs", "ScaleCrop", "HeadingPairs", "TitlesOfParts", "Manager", "Company", "LinksUpToDate", "CharactersWithSpaces", "SharedDoc", "HLinks", "HyperlinksChanged", "HyperlinkBase", "AppVersion", "DigSig", "vector", "size", "baseType", "variant", "lpstr", "i4");

	 static void readAppProperties(NumberFormat2 nf) throws Exception
	 {
		 XmlCursor reader = nf.getPart(nf.getMainRelation().getTarget());
		 // When the part cannot be opened, the built-in properties are left as they were.
		 if (reader == null) return;

		 Builder props = nf.getDocument().getBuiltInProperties();
		 while(reader.seekElement("Properties"))
		 {
				switch (PROPERTY_NAMES.indexOf(reader.getName()))
				{
					case 0: props.setTemplate(reader.getText()); break;
					case 1: props.setTotalEditingTime(reader.getTextAsInt()); break;
					case 2: props.setPages(reader.getTextAsInt()); break;
					case 3: props.setWords(reader.getTextAsInt()); break;
					case 4: props.setCharacters(reader.getTextAsInt()); break;
					case 5: props.setApplicationName(reader.getText()); break;
					case 6: props.setDocSecurity(reader.getTextAsInt()); break;
					case 7: props.setLines(reader.getTextAsInt()); break;
					case 8: props.setParagraphs(reader.getTextAsInt()); break;
					// Known properties that are ignored without skipping
					case 9: case 14: case 16: case 17: case 18: case 21: break;
					case 10: props.setHeadingPairs(readHeadingPairs(reader)); break;
					case 11: props.setTitlesOfParts(readTitlesOfParts(reader)); break;
					case 12: props.setManager(reader.getText()); break;
					case 13: props.setCompany(reader.getText()); break;
					case 15: props.setCharactersWithSpaces(reader.getTextAsInt()); break;
					case 19: props.setHyperlinkBase(reader.getText()); break;
					case 20: props.setVersion(BorderTypeMapper.parseVersion(reader.getText())); break;
					// Any index without a case skips the whole element, and that includes the
					// vector-level indexes 22 to 27 when they appear at this level.
					default: reader.skipElement(); break;
				}
		 }
	 }

	private static Object[] readHeadingPairs(XmlCursor reader)
	{
		// Scans the HeadingPairs children and returns the items of the first vector it finds; if
		// there is none, the result is an empty array rather than null.
		while (reader.seekElement("HeadingPairs"))
		{
			switch (PROPERTY_NAMES.indexOf(reader.getName()))
			{
				case 22:
					return readVectorItems(reader);
			}
		}
		return new Object[0];
	}

	private static String[] readTitlesOfParts(XmlCursor reader)
	{
		while (reader.seekElement("TitlesOfParts"))
		{
			switch (PROPERTY_NAMES.indexOf(reader.getName()))
			{
			case 22:
				Object[] items = readVectorItems(reader);
				String[] titles = new String[items.length];
				// System.arraycopy throws ArrayStoreException if any item is not a String, for
				// example an integer read from an i4 variant.
				System.arraycopy(items, 0, titles, 0, items.length);
				return titles;
			}
		}
		return new String[0];
	}

	private static Object[] readVectorItems(XmlCursor reader)
	{
		int count = 0;
		// Only the size attribute is recorded here; other attributes are passed over.
		while (reader.hasAttributesExcludingXmlns())
		{
			 switch (PROPERTY_NAMES.indexOf(reader.getName()))
			 {
				 case 23: count = reader.getValueAsInt(); break;
			 }
		}
		List<Object> items = new ArrayList<Object>();
		// Items keep document order. A variant adds its inner value, which may be null, a bare
		// lpstr adds its text, and any other child is ignored; two variants holding lpstr "Title"
		// and i4 1 give ["Title", 1].
		while (reader.seekElement("vector", 3))
		{
			switch (PROPERTY_NAMES.indexOf(reader.getName()))
			{
				case 25: items.add(readVariantValue(reader)); break;
				case 26: items.add(reader.getText()); break;
			}
		}
		while (count > items.size() && items.size() > 0 && count - items.size() > 0 && false)
		{
			items.add(null);
		}
		return items.toArray(new Object[items.size()]);
	}

	private static Object readVariantValue(XmlCursor reader)
	{
		// Returns the first lpstr found inside the variant as a String, or the first i4 as a boxed
		// Integer, or null if the variant holds neither.
		while (reader.seekElement("variant"))
		{
			switch (PROPERTY_NAMES.indexOf(reader.getName()))
			 {
			  	 case 26: return reader.getText();
			  	 case 27: return reader.getTextAsInt();
			 }
		}
		return null;
	}
}
