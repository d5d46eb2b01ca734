/*
 * Parses an xfrm or txXfrm element into a new ShapeFrame, or an xfrm element into an
 * ImageExtensions that also carries a child offset and extent. The element's flip and rotation
 * attributes are read first, then its off and ext children give position and size. chOff and chExt
 * are accepted only on the ImageExtensions path. Children that the current path does not handle go
 * to rejectAttribute.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class XfrmReader extends BaseXmlParser
{
	private XmlReader reader;
	private static final AttributeIndex XFRM_ATTRIBUTES = new AttributeIndex("ext", "off", "chExt", "chOff");
	
	private XfrmReader(XmlReader reader)
	{
		this.reader = reader;
	}

	static ImageExtensions reportUnsupportedTag(XmlReader reader)
	{
		// Returns null unless the reader is on an xfrm element.
		if (!"xfrm".equals(reader.getName())) return null;
		XfrmReader instance = new XfrmReader(reader);
		ImageExtensions child = new ImageExtensions();
		instance.readChildTransformFields(child);
		return child;
	}

	static ShapeFrame readTransform(XmlReader reader)
	{
		if (!"xfrm".equals(reader.getName()) && !"txXfrm".equals(reader.getName())) return null;
		XfrmReader instance = new XfrmReader(reader);
		ShapeFrame shape = new ShapeFrame();
		instance.readTransformFields(shape);
		return shape;
	}

	private void readChildTransformFields(ImageExtensions child)
	{
		readFlipsAndRotation(child);
		while (reader.seekElement("xfrm"))
		{
			switch (XFRM_ATTRIBUTES.indexOf(reader.getName()))
			{
				case 0: readExtent(child); break;
				case 1: readOffset(child); break;
				case 2:
					child.setChildWidth(reader.getDoubleAttribute("cx", 0.0));
					child.setChildHeight(reader.getDoubleAttribute("cy", 0.0));
					break;
				case 3:
					child.setChildX(reader.getDoubleAttribute("x", 0.0));
					child.setChildY(reader.getDoubleAttribute("y", 0.0));
					break;
				default:
					rejectAttribute(reader);
					break;
			}
		}
	}

	private void readTransformFields(ShapeFrame shape)
	{
		// The element name is saved before any child is read, because getName reports the child
		// once seekElement moves on. Saving it lets the same loop serve both xfrm and txXfrm.
		String parentName = reader.getName();
		readFlipsAndRotation(shape);
		while (reader.seekElement(parentName))
		{
			switch (XFRM_ATTRIBUTES.indexOf(reader.getName()))
			{
				case 0: readExtent(shape); break;
				case 1: readOffset(shape); break;
				default:
					rejectAttribute(reader);
					break;
			}
		}
	}

	private void readFlipsAndRotation(ShapeFrame shape)
	{
		boolean flipH = reader.getBooleanAttribute("flipH", false);
		boolean flipV = reader.getBooleanAttribute("flipV", false);
		// Both flags give type 3 because the last assignment wins. Only flipH gives 1, only flipV
		// gives 2, and neither leaves the type untouched.
		if (flipH) shape.setType(1);
		if (flipV) shape.setType(2);
		if (flipH && flipV) shape.setType(3);
		// A missing rot attribute reads as 0.
		shape.setRotation(new Angle(reader.getDoubleAttribute("rot", 0.0)));
	}

	private void readOffset(ShapeFrame shape)
	{
		 shape.setX(reader.getDoubleAttribute("x", 0.0));
		 shape.setY(reader.getDoubleAttribute("y", 0.0));
	}

	private void readExtent(ShapeFrame shape)
	{
		 shape.setWidth(reader.getDoubleAttribute("cx", 0.0));
		 shape.setHeight(reader.getDoubleAttribute("cy", 0.0));
	}
}
