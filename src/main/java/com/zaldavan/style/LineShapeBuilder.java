/*
 * Imports a draw:line element as a Block appended to the parent. Border properties are copied in
 * when given, graphic style attributes are applied, and the line's own attributes are layered over
 * them before child elements are imported.
 */
package com.zaldavan.style;

class LineShapeBuilder {
	
	// <draw:line ...
	static void writeLineShape(OdfImportContext vi, BookmarkSource v, BorderProperties ou, String shapeName) throws Exception {
		String elementName = vi.getXmlReader().getName();
		Block h = new Block(vi.getDocument());
		if (ou != null) {
			ou.copyTo(h.getBorderProperties());
		}
		AttributeReader nfShape = new AttributeReader();
		AttributeReader nf = new AttributeReader();
		nf.setValue(4155, 20);
		parseLineAttributes(vi, nf, shapeName);
		FrameExporter2.applyGraphicStyle(vi, nfShape);
		h.setAttributes(nfShape);
		// The line attributes (shape type 20, bounds, flip) go onto the shape over its graphic
		// style attributes before the child elements are imported.
		nf.copyTo(h.getAttributes());
		vi.importChildren(vi, elementName, nf);
		v.appendChild(h);
	}

	private static void parseLineAttributes(OdfImportContext vi, AttributeReader nf, String shapeName) {
		vi.setElementName(null);
		SvgPathReader vk = vi.getXmlReader();
		// Holds x1, y1, x2, y2 in that order; a missing coordinate stays 0.
		double[] bounds = new double[4];
		// Style properties are tried first; any other attribute goes to readCoordinate, which
		// ignores names other than the four coordinates.
		while (vk.hasAttributesExcludingXmlns())
			if (!vi.importStyleProperty(vi, nf, shapeName))
				readCoordinate(vk, bounds);
		setLineBounds(nf, bounds);
	}

	static void readCoordinate(SvgPathReader vk, double[] bounds) {
		double coord = AttributeUtil.parseDouble(vk.getValue());
		if ("x1".equals(vk.getName())) {
			bounds[0] = coord;
		} else if ("y1".equals(vk.getName())) {
			bounds[1] = coord;
		} else if ("x2".equals(vk.getName())) {
			bounds[2] = coord;
		} else if ("y2".equals(vk.getName())) {
			bounds[3] = coord;
		}
	}

	static void setLineBounds(AttributeReader nf, double[] bounds) {
		// Example: x1 5, y1 1, x2 2, y2 4 give left 2, top 1, width 3, height 3. Only x runs
		// backwards, so the flip value is 1; both reversed give 3, only y gives 2, and neither
		// sets no flip value.
		nf.setValue(4129, Math.min(bounds[0], bounds[2]));
		nf.setValue(4130, Math.min(bounds[1], bounds[3]));
		nf.setValue(4131, Math.abs(bounds[0] - bounds[2]));
		nf.setValue(4132, Math.abs(bounds[1] - bounds[3]));
		boolean xMirrored = bounds[0] > bounds[2];
		boolean yMirrored = bounds[1] > bounds[3];
		if (xMirrored && yMirrored) {
			nf.setValue(4096, 3);
		} else if (xMirrored) {
			nf.setValue(4096, 1);
		} else if (yMirrored) {
			nf.setValue(4096, 2);
		}
	}
}
