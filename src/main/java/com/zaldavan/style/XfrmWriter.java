/*
 * Writes a ShapeFrame as a transform element with rotation, flip flags, and an offset and extent
 * converted by Checks.toEmu. It adds a child offset and extent when the frame is an
 * ImageExtensions.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;

 class XfrmWriter
{
	static void writeTransform(ShapeFrame shape, DmlContext context)
	{
		 writeTransformElement("a:xfrm", shape, context);
	}
	
	static void writeTransformElement(String tag, ShapeFrame shape, DmlContext context)
	{
		 // A null frame writes nothing, not even the start tag.
		 if (shape == null) return;
		 DmlWriter writer = context.getWriter();
		 writer.writeStartElement(tag);
		 writer.writeValue("rot", shape.getRotation().getDegrees());
		 int shapeType = shape.getType();
		 // Type 3 sets both flags, the reverse of how XfrmReader builds the type.
		 boolean flipH = shapeType == 1 || shapeType == 3;
		 boolean flipV = shapeType == 2 || shapeType == 3;
		 writer.writeBool("flipH", flipH);
		 writer.writeBool("flipV", flipV);
		 XmlWriterHelper.writePoint("a:off", Checks.toEmu(shape.getX()), Checks.toEmu(shape.getY()), writer);
		 XmlWriterHelper.writeExtent("a:ext", Checks.toEmu(shape.getWidth()), Checks.toEmu(shape.getHeight()), writer);
		 ImageExtensions ext = Cast.cast(shape, ImageExtensions.class);
		 // A frame for which Cast.cast yields null writes only a:off and a:ext.
		 if (ext != null)
		 {
			 XmlWriterHelper.writePoint("a:chOff", Checks.toEmu(ext.getChildX()), Checks.toEmu(ext.getChildY()), writer);
			 XmlWriterHelper.writeExtent("a:chExt", Checks.toEmu(ext.getChildWidth()), Checks.toEmu(ext.getChildHeight()), writer);
		 }
		 writer.writeEndElement();
	}
}
