/*
 * Writes the registered annotations back out as a w:divs tree. writeDivsAt scans the whole list
 * and writes each node whose stored parent id (getLine) equals the requested parent, starting with
 * 0. A node with an owner link gets a w:divsChild block that repeats the scan with its own id.
 * Each nesting level therefore rescans the full list.
 */
package com.zaldavan.style;

class DivWriter {
	static void writeDivs(Context context, XmlWriter writer) throws Exception {
		// With no annotations, no w:divs element is written at all.
		if (context.getAnnotations().size() == 0) {
			return;
		}

		writer.startElement("w:divs");
		writeDivsAt(writer, context.getAnnotations(), 0);
		writer.closeElement("w:divs");
	}

	private static void writeDivsAt(XmlWriter writer, AnchorTree tree, int parentIndex) throws Exception {
		for (int i = 0; i < tree.size(); ++i) {
			AnchorNode div = tree.getAnchorAt(i);
			if (div.getLine() == parentIndex) {
				writeDiv(writer, tree, div);
			}
		}
	}

	private static void writeDiv(XmlWriter writer, AnchorTree tree, AnchorNode div) throws Exception {
		writer.startElement("w:div");
		writer.writeIntAttr("w:id", div.getId());
		if (div.getState() != 0) {
			// State 1 is written as w:blockQuote and any other non-zero state as w:bodyDiv; state
			// 0 writes neither.
			writer.writeOnOffFlag(div.getState() == 1 ? "w:blockQuote" : "w:bodyDiv", true);
		}

		CharacterRun properties = div.getAttributes();
		writer.writeValue("w:marLeft", properties.getObject(1592));
		writer.writeValue("w:marRight", properties.getObject(1593));
		writer.writeValue("w:marTop", properties.getObject(1594));
		writer.writeValue("w:marBottom", properties.getObject(1595));
		// The four border sides are always wrapped in a w:divBdr element.
		writer.startElement("w:divBdr");
		writer.writeElement("w:top", properties.getBorderTop());
		writer.writeElement("w:left", properties.getBorderLeft());
		writer.writeElement("w:bottom", properties.getBorderBottom());
		writer.writeElement("w:right", properties.getBorderRight());
		writer.endElement();
		// Children are written only when hasOwnerLink is true, even if other nodes carry this
		// div's id as their parent.
		if (div.hasOwnerLink()) {
			writer.startElement("w:divsChild");
			writeDivsAt(writer, tree, div.getId());
			writer.closeElement("w:divsChild");
		}

		writer.endElement();
	}
}
