/*
 * Writes the opening of a drawing-canvas element through the DML context's XML writer, taking the
 * root tag and prefix from the node kind. writeCanvas starts the root element. It then adds a
 * namespace attribute for kind 5, or a background and an outline for kind 10, and then writes the
 * non-visual properties and the group style. The root element is left open, so endCanvas must be
 * called once the canvas children are written.
 */
package com.zaldavan.style;

class CanvasWriter
{
	static void writeCanvas(Container elementContext, DmlContext dml)
		throws Exception
	{
		DmlNode n = elementContext.getDmlNode();
		int type = n.getKind();

		// Any kind other than 5 or 10 throws before anything is written, so no element is left
		// half open.
		if (type != 5 &&
			type != 10)
		{
			throw new IllegalArgumentException("Unexpected canvas shape type.");
		}

		// Kind 5 gives prefix "a" and root "lc:lockedCanvas"; kind 10 gives "wpc" and "wpc:wpc".
		String prefix = (type == 5) ? "a" : "wpc";
		String rootTag = (type == 5) ? "lc:lockedCanvas" : "wpc:wpc";
		CanvasObject shape = (CanvasObject)n;

		XmlWriter writer = dml.getWriter();

		writer.startElement(rootTag);
		if (type == 5)
		{
			writer.writeAttribute("xmlns:lc", DmlNamespaces.getUri(
				5));
		}
		if (type == 10)
		{
			writeBackground(shape, dml);
			writeWholeLayer(shape, dml);
		}

		NonVisualWriter.writeNonVisualProps(prefix, shape, dml);
		GroupStyleWriter.write(prefix,
			shape, dml);

		noOp();
	}

	private static void writeBackground(CanvasObject shape, DmlContext dml)
		throws Exception
	{
		// A fill of type 6 writes no wpc:bg element at all.
		if (shape.getFill().getType() == 6)
			return;
		XmlWriter writer = dml.getWriter();

		writer.startElement("wpc:bg");
		FillWriter.writeFill(shape.getFill(), dml, false);
		writer.endElement("wpc:bg");
	}

	private static void writeWholeLayer(CanvasObject shape, DmlContext dml)
		throws Exception
	{
		// Without a group, no wpc:whole element is written.
		if (shape.getGroup() == null)
			return;

		XmlWriter writer = dml.getWriter();
		writer.startElement("wpc:whole");
		OutlineWriter.writeOutline(shape.getGroup(), dml, false);
		writer.endElement("wpc:whole");
	}

	/**
	 * Closes the innermost open element, so call it only after writeCanvas and the canvas
	 * children.
	 */
	static void endCanvas(DmlContext dml)
	{
		XmlWriter writer = dml.getWriter();
		writer.closeElement();
	}

	private static void noOp()
	{
	}
}
