package com.zaldavan.style;

/**
 * Writes a DrawingML shape group: a:grpSp (kind 3) or, inside a Word drawing, wpg:wgp (kind 9).
 */
class ShapeElementWriter
{
	/**
	 * Only group kinds 3 and 9 are written; anything else throws. The group element is opened
	 * here with its non-visual and group shape properties; the member shapes follow and endShape
	 * closes it.
	 */
	static void writeShape(Container elementContext, DmlContext dml)
		throws Exception
	{
		DmlNode n = elementContext.getDmlNode();
		int type = n.getKind();

		if (type != 3 &&
			type != 9)
		{
			throw new IllegalArgumentException("Unexpected group shape type.");
		}

		// The child property elements take the same prefix as the group element.
		String prefix = (type == 3) ? "a" : "wpg";

		XmlWriter writer = dml.getWriter();
		writer.startElement((type == 3) ? "a:grpSp" : "wpg:wgp");

		NonVisualWriter.writeNonVisualProps(prefix, n, dml);
		GroupStyleWriter.write(prefix, (AbstractStyledElement)n, dml);
	}

	static void endShape(DmlContext dml)
	{
		XmlWriter writer = dml.getWriter();
		// Closes the group that writeShape opened, so each writeShape needs exactly one matching
		// endShape.
		writer.closeElement();
	}
}
