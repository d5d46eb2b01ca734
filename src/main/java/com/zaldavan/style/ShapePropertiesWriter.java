package com.zaldavan.style;

/**
 * Shape property set writer (<tt>a:spPr</tt>, <tt>wps:spPr</tt>,
 * <tt>pic:spPr</tt>).
 */
class ShapePropertiesWriter {

	/**
	 * Writes shape properties of a DrawingML node, choosing the element
	 * prefix from the node type.
	 * 
	 * @param props
	 *            Properties to write
	 * @param ctx
	 *            Document context
	 * @throws Exception
	 */
	static void writeShapeProperties(DmlNode props,
			DmlContext ctx) throws Exception {
		String prefix;
		// Node type 8 maps to wps, 0 and 1 to a, 2 to pic; any other type throws before anything
		// is written.
		switch (props.getKind()) {
			case 8 :
				prefix = "wps";
				break;
			case 0:
			case 1 :
				prefix = "a";
				break;
			case 2 :
				prefix = "pic";
				break;
			default : {
				throw new IllegalArgumentException(
					"Unexpected Dml node type.");
			}
		}
		writeProperties(prefix, (ElementContext)props, ctx);
	}

	/** Writes out any shape property set. */
	static void writeProperties(String prefix, ElementContext props,
			DmlContext ctx) throws Exception {

		// A null property set writes nothing, not even an empty element.
		if (props == null) { return; }

		DmlWriter writer = ctx.getWriter();

		String name = imaging.StringUtils2.format("{0}:spPr", new Object[] {
			prefix });
		// Children are written as xfrm, geometry, fill, ln, effects, 3D, then extLst, in the
		// DrawingML spPr sequence, so this order must be kept. props must also implement HasStyles
		// or the casts below throw.
		writer.writeStartElement(name);

		// bwMode comes from getPageIndex.
		writer.writeAttribute("bwMode",
			EnumLookup.formatHighlight(props.getPageIndex()));

		// a:xfrm
		XfrmWriter.writeTransform(props.getPage(), ctx);

		// Shape geometry
		GeometryWriter.writeGeometry(props.getBox(), ctx);

		// Fill
		FillWriter.writeFill(((HasStyles)props).getFill(), ctx, false);

		// Line
		OutlineWriter.writeOutline(((HasStyles)props).getFont(), ctx, false);

		// Effects
		EffectWriter.writeEffectList(props.getLine(), ctx);

		SceneWriter.writeShape(props.getScene3d(), ctx, false);
		SceneWriter.writeText3d(props.getMargin(), ctx, false);

		// a:extLst
		if (props instanceof DmlNode) {
			ExtLstWriter.writeExtLst(
				((DmlNode) props).getExtensionList(), ctx);
		}
		writer.writeEndElement();
	}
}
