/*
 * Maps run-property child elements and their attributes onto a BorderProperties store.
 * readRunProperties passes each child to readRunProperty, whose case numbers are positions of the
 * element name in RUN_PROPERTY_NAMES. Elements that carry their data in attributes go to the small
 * attribute readers, which look attribute names up in the same table. Names the main switch does
 * not handle go to readExtraRunProperty, and the element is skipped when that method declines it
 * too.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.AttributeIndex;
import imaging.Cast;
import imaging.Checks;

class RunPropertiesReader
{
	/**
	 * One table serves both element and attribute names, so every case number in this file is a
	 * position in this list; a name missing from the list falls to the default branch.
	 */
	private static final AttributeIndex RUN_PROPERTY_NAMES = new AttributeIndex(
			"rStyle","rFonts","font","","","","","caps","smallCaps","strike","dstrike",
			"outline","shadow","emboss","imprint","noProof","vanish","snapToGrid","webHidden",
			"color","spacing","","kern","position","","","highlight","","effect","","",
			"","vertAlign","rtl","","","hyphen","lang","asianLayout","specVanish","",
			"annotation","gridSpan","","","","","","","","","vert","vert-compress","combine",
			"combine-brackets","ascii","h-ansi","fareast","hint","val","rule","bidi");
	
	private static boolean readExtraRunProperty(ParseContext context, BorderProperties props)
	{
		// When the context's checkState is off, this returns false for every name, and
		// readRunProperty then skips the element.
		if (!context.checkState()) return false;
		XmlReader reader = context.getReader();
		switch (RUN_PROPERTY_NAMES.indexOf(reader.getName())){
		case 44:
			props.setLiteral(reader.readBool());
			break;
		case 45:
			props.setMathNormal(reader.readBool());
			break;
		case 46:
			props.setMathScriptLevel(NumberingValues.parseSize(reader.readValString()));
			break;
		case 47:
			props.setMathStyle(NumberingValues.parseSpacing(reader.readValString()));
			break;
		case 48:
			props.setAlignment(OmmlWriter.readAlignment(reader));
			break;
		case 49:
			props.setAligned(reader.readBool());
			break;
		default:
			// Returning false tells readRunProperty to skip the element itself.
			return false;
		}
		return true;
	}
	
	/**
	 * Consumes the whole element, handing each child to readRunProperty in document order.
	 */
	static void readRunProperties(ParseContext context, BorderProperties props) throws Exception
	{
		XmlReader reader = context.getReader();
		while (reader.seekElement("")) readRunProperty(context,props);	
	}
	
	/**
	 * Reads one run-property element at the reader's current position, switching on the position
	 * of the element name in RUN_PROPERTY_NAMES.
	 */
	static void readRunProperty(ParseContext context, BorderProperties props) throws Exception
	{
		XmlReader reader = context.getReader();
		switch (RUN_PROPERTY_NAMES.indexOf(reader.getName())){
		case 0:
		{
			// The context resolves the style's val to an index, with 10 passed as the fallback
			// index.
			int val = context.computeSlot(reader.readValString(), 10);
			props.put(50,val);
		}
			break;
		case 1:
			readLanguageProperty(reader,props);
			break;
		case 2:
			break;
		case 3:
			// From here to case 18, each toggle stores readOptBool's result under its own numeric
			// key.
			props.put(60,reader.readOptBool());
			break;
		case 4:
			props.put(250,reader.readOptBool());
			break;
		case 5:
			props.put(70,reader.readOptBool());
			break;
		case 6:
			props.put(260,reader.readOptBool());
			break;
		case 7:
			props.put(120,reader.readOptBool());
			break;
		case 8:
			props.put(110,reader.readOptBool());
			break;
		case 9:
			props.put(80,reader.readOptBool());
			break;
		case 10:
			props.put(300,reader.readOptBool());
			break;
		case 11:
			props.put(90,reader.readOptBool());
			break;
		case 12:
			props.put(100,reader.readOptBool());
			break;
		case 13:
			props.put(170,reader.readOptBool());
			break;
		case 14:
			props.put(180,reader.readOptBool());
			break;
		case 15:
			props.put(440,reader.readOptBool());
			break;
		case 16:
			props.put(130,reader.readOptBool());
			break;
		case 17:
			props.put(330,reader.readOptBool());
			break;
		case 18:
			props.put(132,reader.readOptBool());
			break;
		case 19:
		{
			String val = reader.readValString();
			// A color element without a val is ignored rather than stored.
			if (val != null) props.put(160,BorderTypeMapper.parseColorValue(val));
		}
			break;
		case 20:
			// Cases 20 to 25 each store a plain integer under their own key.
			props.put(150,reader.readInt());
			break;
		case 21:
			props.put(290,reader.readInt());
			break;
		case 22:
			props.put(220,reader.readInt());
			break;
		case 23:
			props.put(200,reader.readInt());
			break;
		case 24:
			props.put(190,reader.readInt());
			break;
		case 25:
			props.put(350,reader.readInt());
			break;
		case 26:
			props.put(20,WordValueParser.parseColorValue(reader.readValString()));
			break;
		case 27:
			readEastAsianProperty(props,reader);
			break;
		case 28:
			props.put(310,WordValueParser.toFontId(reader.readValString()));
			break;
		case 29:
			props.put(360,reader.readBorder());
			break;
		case 30:
			props.put(370,reader.readShading());
			break;
		case 31:
		{
			//The value is stored together with an integer attribute..
			int attrValue = reader.getIntAttribute("",0);
			// The attribute is read before readInt, and a missing attribute gives 0. The pair is
			// stored with the element value first and the attribute second.
			int value = reader.readInt();
			props.put(880,new Point3(value,attrValue));
		}
			break;
		case 32:
			props.put(210,WordValueParser.toHighlightIndex(reader.readValString()));
			break;
		case 33:
			props.put(265,reader.readOptBool());
			break;
		case 34:
			props.put(268,reader.readOptBool());
			break;
		case 35:
			props.put(770,WordValueParser.toColorIndex(reader.readValString()));
			break;
		case 36:
			readHighlightProperty(props,reader);
			break;
		case 37:
			readEmphasisProperty(props,reader);
			break;
		case 38:
			readSpacingProperty(props,reader);
			break;
		case 39:
			props.put(10,reader.readOptBool());
			break;
		case 40:
			reader.skipElement2();
			break;
		case 41:
			AnnotationParser.writeRevisionContent(props,context);
			break;
		case 42:
		{
			//Applied to the node currently being read..
			StyledNode node = Cast.cast(context.currentNode().getChildOfType(7),
					StyledNode.class);
			// Only a child of type 7 that casts to StyledNode receives the value; otherwise the
			// value is dropped.
			if (node != null) node.getProperties().put(3900,reader.readInt());
		}
			break;
		case 43:
			SymbolReader.readSymbolRun(context);
			break;
		default:
			// Skipping moves the reader past the unknown element, so the loop in readRunProperties
			// continues with the next sibling.
			if (!readExtraRunProperty(context,props)) reader.skipElement();
			break;
		}
	}


	/**
	 * All attributes are folded into one fresh PageState. That PageState replaces the store's page
	 * state even when no attribute was recognized. Each unknown attribute raises a minor
	 * formatting-loss warning instead of failing.
	 */
	private static void readSpacingProperty(BorderProperties props, XmlReader reader)
	{
		PageState pageState = new PageState();
		while (reader.hasAttributesExcludingXmlns()){
			switch (RUN_PROPERTY_NAMES.indexOf(reader.getName())){
			case 50:
				pageState.setLastAccess(reader.readSize());
				break;
			case 51:
				pageState.setVisible(reader.getValueAsBoolean());
				break;
			case 52:
				pageState.setPinned(reader.getValueAsBoolean());
				break;
			case 53:
				pageState.setEnabled(reader.getValueAsBoolean());
				break;
			case 54:
				pageState.setPriority(WordValueParser.toPriority(reader.getValue()));
				break;
			default:
				reader.report(WarningType.MINOR_FORMATTING_LOSS,
				WarningSource.WORD_ML,reader.getName());	
				break;
			}
		}
		props.setPageState(pageState);
	}
	
	/**
	 * Each recognized attribute but one is routed through BorderTypeMapper.mapBorder to a
	 * different key; the charset attribute is converted directly.
	 */
	static void readLanguageProperty(XmlReader reader, BorderProperties props)
	{
		while (reader.hasAttributesExcludingXmlns()){
			switch (RUN_PROPERTY_NAMES.indexOf(reader.getName())){
			case 34:
				BorderTypeMapper.mapBorder(props,270,reader.getValue(),false);
				break;
			case 55:
				BorderTypeMapper.mapBorder(props,230,reader.getValue(),false);
				break;
			case 56:
				BorderTypeMapper.mapBorder(props,240,reader.getValue(),false);
				break;
			case 57:
				BorderTypeMapper.mapBorder(props,235,reader.getValue(),false);
				break;
			case 58:
				props.put(400,WordValueParser.toCharset(reader.getValue()));
				break;
			default:
				reader.report(WarningType.MINOR_FORMATTING_LOSS,WarningSource.WORD_ML,reader.getName());
				break;
			}
		}
	}

	/**
	 * The color attribute is parsed by the same color parser as the color element, and the other
	 * recognized attribute becomes a shading index under a separate key.
	 */
	private static void readEastAsianProperty(BorderProperties props, XmlReader reader)
	{
		while (reader.hasAttributesExcludingXmlns()){
			switch (RUN_PROPERTY_NAMES.indexOf(reader.getName())){
			case 19:
				props.put(450,BorderTypeMapper.parseColorValue(reader.getValue()));
				break;
			case 59:
				props.put(140,WordValueParser.toShadingIndex(reader.getValue()));
				break;
			default:
				reader.report(WarningType.MINOR_FORMATTING_LOSS,WarningSource.WORD_ML,reader.getName());	
				break;
			}
		}
	}
	
	/**
	 * The first recognized attribute becomes a language id. The other keeps only its first
	 * character, and an empty value stores nothing.
	 */
	private static void readHighlightProperty(BorderProperties props, XmlReader reader)
	{
		while (reader.hasAttributesExcludingXmlns()){
			switch (RUN_PROPERTY_NAMES.indexOf(reader.getName())){
			case 60:
				props.put(460,LanguageCodes.getId(reader.getValue(), true));
				break;
			case 59:
				if (Checks.hasText(reader.getValue())){
					props.put(470,reader.getValue().charAt(0));	
				}
				break;
			default:
				reader.report(WarningType.MINOR_FORMATTING_LOSS,WarningSource.WORD_ML,reader.getName());		
				break;
			}
		}
	}
	
	/**
	 * Each of the three recognized attributes becomes a theme index under its own key, and visible
	 * records whether any of them was found.
	 */
	private static void readEmphasisProperty(BorderProperties props, XmlReader reader)
	{
		boolean visible = false;
		while (reader.hasAttributesExcludingXmlns()){
			switch (RUN_PROPERTY_NAMES.indexOf(reader.getName())){
			case 57:
				props.put(390,WordValueParser.toThemeIndex(reader.getValue(),true));
				visible = true;
				break;
			case 59:
				props.put(380,WordValueParser.toThemeIndex(reader.getValue(),true));
				visible = true;
				break;
			case 61:
				props.put(340,WordValueParser.toThemeIndex(reader.getValue(),true));
				visible = true;
				break;
			default:
				reader.report(WarningType.MINOR_FORMATTING_LOSS,WarningSource.WORD_ML,reader.getName());		
				break;
			}
		}
		// With no recognized attribute, the key written by the second case is set to 0, so an
		// element carrying only unknown attributes still writes a value.
		if (!visible) props.put(380,0);
	}

}
