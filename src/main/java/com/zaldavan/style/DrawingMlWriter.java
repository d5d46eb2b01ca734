/*
 * Writes the DrawingML markup for one Container in two halves that callers pair: writeStart opens
 * the content and writeEnd closes it in reverse order. When the container is a graphic, both
 * halves also wrap the content in a:graphic and a:graphicData, whose uri is looked up from the
 * node kind. Each half picks a per-kind writer by switching on getDmlNode().getKind(); a kind that
 * neither switch lists, such as 4, throws IllegalArgumentException.
 */
package com.zaldavan.style;

class DrawingMlWriter {
	static void writeStart(Container context, DmlContext docCtx)
			throws Exception {
		if (context.isGraphic()) {
			XmlWriter w = docCtx.getWriter();
			w.startChild("a:graphic");
			String namespace = XmlNamespaces.lookupUri(6, false);
			w.writeAttribute("xmlns:a", namespace);
			w.startChild("a:graphicData");
			// The graphicData uri is chosen from the same node kind that writeContent dispatches
			// on.
			w.writeAttribute("uri", DrawingNamespaces.getNamespace(context
					.getDmlNode().getKind()));
		}

		writeContent(context, docCtx);
	}

	static void writeEnd(Container context, DmlContext docCtx)
			throws Exception {
		writeContentEnd(context, docCtx);
		if (context.isGraphic()) {
			// Closes a:graphicData and then a:graphic, only after the content itself has been
			// closed above.
			docCtx.getWriter().writeEndElement();
			docCtx.getWriter().writeEndElement();
		}
	}

	private static void writeContent(Container context,
			DmlContext docCtx) throws Exception {
		switch (context.getDmlNode().getKind()) {
		case 0:
		case 1:
		case 8:
			DmlNodeWriter.writeDmlNode(context, docCtx);
			break;

		case 2:
			PictureWriter.writePicture(context, docCtx);
			break;

		case 3:
		case 9:
			ShapeElementWriter.writeShape(context, docCtx);
			break;

		case 5:
		case 10:
			CanvasWriter.writeCanvas(context, docCtx);
			break;

		case 6:
			ChartPartWriter.writeChartPart(context, docCtx);
			break;

		case 7:
			DiagramRelIds.writeRelIds(context.getDmlNode(), docCtx);
			break;

		case 11:
			ContentPartWriter.writeContentPart(context, docCtx);
			break;

		default:
			throw new IllegalArgumentException("Unexpected DrawingML type.");
		}
	}

	private static void writeContentEnd(Container context,
			DmlContext docCtx) throws Exception {
		switch (context.getDmlNode().getKind()) {
		case 0:
		case 1:
		case 8:
			DmlNodeWriter.writeDmlNodeClose(context, docCtx);
			return;

		case 2:
		case 6:
		case 7:
		case 11:
			// Kinds 2, 6, 7 and 11 need no closing call; break and return have the same effect
			// here because nothing follows the switch.
			break;

		case 3:
		case 9:
			ShapeElementWriter.endShape(docCtx);
			break;

		case 5:
		case 10:
			CanvasWriter.endCanvas(docCtx);
			return;

		default:
			throw new IllegalArgumentException("Unexpected DrawingML type.");
		}
	}
}
