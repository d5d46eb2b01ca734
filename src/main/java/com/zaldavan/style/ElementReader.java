/*
 * Sends each child of the current XML element to a reader chosen by its position in elementNames,
 * and each case number below is such a position. readContent takes the current element's name and
 * calls readElement for each child that seekElement finds inside it. readElement hands the first
 * four names to an inline step or a dedicated reader, sends the fifth and sixth names to
 * readWordMlElement, and treats any other name as a structured tag inside a table or as run
 * content elsewhere. readStructuredTag and the default branch call readContent again, so the
 * nesting of calls follows the depth of the XML.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.UriUtils;

class ElementReader {
	/**
	 * Positions 0 to 6 map to annotation, subDoc, r, hlink, oMath, oMathPara and st; the switches
	 * in this class depend on this order.
	 */
	private static final AttributeIndex elementNames;

	static void readContent(ParseContext ctx) throws Exception {
		XmlReader reader = ctx.getReader();
		// The result of hasNext is ignored; the call comes before getName, which captures the
		// element whose end bounds the loop below.
		reader.hasNext();
		String endElement = reader.getName();

		// Runs once for each element that seekElement finds within endElement and stops when it
		// returns false.
		while (reader.seekElement(endElement)) {
			readElement(ctx);
		}

	}

	static void readElement(ParseContext ctx) throws Exception {
		XmlReader reader = ctx.getReader();

		switch (elementNames.indexOf(reader.getName())) {
			case 0:
				AnnotationParser.processAnnotation(ctx);
				break;
			case 1:
				// The "link" attribute, or "" when absent, is resolved against the root's base
				// URI; the root must be a Context or the cast throws ClassCastException.
				String resolvedLink = UriUtils.resolveAgainstBase(((Context) ctx.getRoot()).getBaseUri(),
						reader.getAttributeValue("link", ""));
				ctx.currentNode().appendChildNode(new NamedCommand(ctx.getRoot(), resolvedLink));
				break;
			case 2:
				RunReader.readRun(ctx);
				break;
			case 3:
				HyperlinkReader.readHyperlink(ctx);
				break;
			case 4:
			// Both names go to one method, which switches on the same name again to tell them
			// apart.
			case 5:
				readWordMlElement(ctx);
				break;
			default:
				// Inside a table an unrecognised element becomes a structured tag; elsewhere, if
				// readRunContent returns false, only the element's children are read, so it adds
				// no node of its own.
				if (ctx.isInTable()) {
					readStructuredTag(ctx);
				} else if (!RunReader.readRunContent(ctx, new BorderProperties())) {
					readContent(ctx);
				}
		}

	}

	private static void readWordMlElement(ParseContext ctx) throws Exception {
		// When checkState is false the element is rejected with IllegalStateException instead of
		// being skipped.
		if (ctx.checkState()) {
			XmlReader reader = ctx.getReader();
			switch (elementNames.indexOf(reader.getName())) {
				case 4:
					ControlPropertiesHandler.writeCtrlPr(ctx);
					break;
				case 5:
					ControlPropertiesHandler.parseCtrlPr(ctx);
					break;
				// readElement only calls this method for positions 4 and 5, so this branch runs
				// only if a caller passes another name.
				default:
					ctx.getReader().skipElement();
			}
		} else {
			throw new IllegalStateException("Unexpected token for WordML");
		}
	}

	private static void readStructuredTag(ParseContext ctx) throws Exception {
		XmlReader reader = ctx.getReader();
		// The tag node takes the raw text as its URI and the name as its element, and advanceTo
		// makes it current so that the children read below attach to it.
		ListUtil sdt = new ListUtil(ctx.getRoot());
		sdt.setUri(reader.getRawText());
		sdt.setElement(reader.getName());
		ctx.advanceTo(sdt);

		// Each attribute except xmlns is copied as an XmlAttribute, apart from the "st" name at
		// position 6, which is dropped.
		while (reader.hasAttributesExcludingXmlns()) {
			switch (elementNames.indexOf(reader.getName())) {
				case 6:
					break;
				default:
					XmlAttribute attr = new XmlAttribute(reader.getName(), reader.getRawText(), reader.getValue());
					sdt.getProperties().add(attr);
			}
		}

		readContent(ctx);
		// The node is closed only after all its content has been read; closing it earlier would
		// attach the children to the wrong parent.
		ctx.endNode(27);
	}

	static {
		elementNames = new AttributeIndex("annotation", "subDoc", "r", "hlink", "oMath", "oMathPara", "st");
	}
}
