/*
 * Writes elements with no content and fixed attribute names: x and y or cx and cy as ints, and x,
 * y, z or dx, dy, dz as doubles. Each method opens the element, writes its attributes in the
 * listed order, then closes it.
 */
package com.zaldavan.style;

class XmlWriterHelper {
	/**
	 * The x/y names here and cx/cy below match what AdjustValueParser reads back.
	 */
	static void writePoint(String elementName, int x, int y,
			XmlWriter xmlWriter) {
		xmlWriter.startElement(elementName);
		xmlWriter.attribute("x", x);
		xmlWriter.attribute("y", y);
		xmlWriter.endElement();
	}
	
	static void writeExtent(String elementName, int cx, int cy,
			XmlWriter xmlWriter) {
		xmlWriter.startElement(elementName);
		xmlWriter.attribute("cx", cx);
		xmlWriter.attribute("cy", cy);
		xmlWriter.endElement();
	}
	
	static void writePoint3D(String elementName, double x, double y,
			double z, XmlWriter xmlWriter) {
		xmlWriter.startElement(elementName);
		xmlWriter.attribute("x", x);
		xmlWriter.attribute("y", y);
		xmlWriter.attribute("z", z);
		xmlWriter.endElement();
	}
	
	static void writeOffset3D(String elementName, double dx, double dy,
			double dz, XmlWriter xmlWriter) {
		xmlWriter.startElement(elementName);
		xmlWriter.attribute("dx", dx);
		xmlWriter.attribute("dy", dy);
		xmlWriter.attribute("dz", dz);
		xmlWriter.endElement();
	}	
}
