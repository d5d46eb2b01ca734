/*
 * Parses a divs block into AnchorNode objects and registers each one in the root's annotations.
 * readDivLevel walks the children of the current element. For each div it reads the id, stores the
 * parent's id through setLine (0 at top level) and reads its child elements, then registers it. A
 * divsChild element recurses with the enclosing div's id as parent, so the nesting is flattened
 * into one list linked by parent id. Child divs are registered before their parent. Unknown
 * elements are skipped.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class DivReader {
	private static final AttributeIndex divAttributeNames = new AttributeIndex("top", "bottom", "left", "right", "blockQuote", "bodyDiv", "divsChild", "divBdr", "marLeft", "marRight", "marTop", "marBottom");

	static void readDivs(ParseContext context) throws Exception {
		readDivLevel(context, 0);
	}

	private static void readDivLevel(ParseContext context, int indent) throws Exception {
		XmlReader reader = context.getReader();
		String Tag = reader.getName();

		// The element name current on entry bounds the loop, so the same method serves both the
		// top-level block and a nested divsChild.
		while (reader.seekElement(Tag)) {
			if ("div".equals(reader.getName())) {
				AnchorNode div = new AnchorNode(reader.getIntAttribute("id", -1));
				div.setLine(indent);
				readDivAttributes(context, div);
				// initDefaults runs only after all child elements have been read.
				div.initDefaults();
				context.getRoot().getAnnotations().register(div);
			} else {
				reader.skipElement();
			}
		}
	}

	private static void readDivBorders(ParseContext context, AnchorNode div) throws Exception {
		XmlReader reader = context.getReader();

		while (reader.seekElement("divBdr")) {
			// Indexes 0–3 are the four border side names; each border is stored under its own
			// attribute key.
			switch (divAttributeNames.indexOf(reader.getName())) {
			case 0:
				div.getAttributes().setValue(1350, reader.readBorder());
				break;
			case 1:
				div.getAttributes().setValue(1370, reader.readBorder());
				break;
			case 2:
				div.getAttributes().setValue(1360, reader.readBorder());
				break;
			case 3:
				div.getAttributes().setValue(1380, reader.readBorder());
				break;
			default:
				reader.skipElement();
			}
		}

		// The border loop ends at the close of divBdr, returning control to the attribute loop of
		// the enclosing div.
		;
	}

	private static void readDivAttributes(ParseContext context, AnchorNode div) throws Exception {
		XmlReader reader = context.getReader();

		while (reader.seekElement("div")) {
			switch (divAttributeNames.indexOf(reader.getName())) {
			case 4:
				div.setState(1);
				break;
			case 5:
				div.setState(2);
				break;
			case 6:
				// Nested divs take this div's id as their parent, which DivWriter later matches
				// against getLine.
				readDivLevel(context, div.getId());
				break;
			case 7:
				readDivBorders(context, div);
				break;
			case 8:
				div.getAttributes().setValue(1592, reader.readTwips());
				break;
			case 9:
				div.getAttributes().setValue(1593, reader.readTwips());
				break;
			case 10:
				div.getAttributes().setValue(1594, reader.readTwips());
				break;
			case 11:
				div.getAttributes().setValue(1595, reader.readTwips());
				break;
			default:
				reader.skipElement();
			}
		}

		;
	}
}
