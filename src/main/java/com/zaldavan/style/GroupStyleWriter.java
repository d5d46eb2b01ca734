package com.zaldavan.style;

/**
 * Writes a group's grpSpPr, the counterpart of ShapePropsReader.readStyled: the group transform
 * with its child offset and extent, the fill, the effects and the 3-D scene, in the schema's order.
 */
class GroupStyleWriter {
	static void write(String prefix, AbstractStyledElement props, DmlContext context) throws Exception {
		DmlWriter writer = context.getWriter();
		// prefix picks the element's namespace prefix: "p" gives "p:grpSpPr".
		writer.writeStartElement(imaging.StringUtils2.format("{0}:grpSpPr", new Object[] { prefix }));
		// The order transform, fill, effects, scene follows the schema; reordering these calls
		// breaks it.
		XfrmWriter.writeTransform(props.peekProperties(), context);
		FillWriter.writeFill(props.getFill(), context, false);
		// An empty effect stack was never read, so no list is written for it.
		if (props.getLine().size() > 0)
			EffectWriter.writeEffectList(props.getLine(), context);
		SceneWriter.writeShape(props.getStyleRef(), context, false);
		writer.writeEndElement();
	}
}
