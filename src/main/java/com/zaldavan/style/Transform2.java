/*
 * Base for transforms chosen by the Algorithm attribute of an XML Transform element, which selects
 * either canonical XML or the relationship transform. Each subclass then reads its own parameters,
 * applies itself to a byte stream and writes itself back as XML.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.StringUtils2;
import imaging.XmlStreamReader;
import imaging.XmlTextWriter;

abstract class Transform2 {

	private static final AttributeIndex algorithmIds = new AttributeIndex(
			"http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
			"http://schemas.openxmlformats.org/package/2006/RelationshipTransform");

	static Transform2 forAlgorithm(String algoId) {
		// The case number is the URI's position in algorithmIds; an unrecognized URI throws
		// IllegalStateException with the URI in its message.
		switch (algorithmIds.indexOf(algoId)) {
			case 0:
				return new C14nTransform();
			case 1:
				return new RelationshipTransform();
			default:
				throw new IllegalStateException(StringUtils2.format("Unknown transform algorithm '{0}'", new Object[]{algoId}));
		}
	}

	static Transform2 readTransform(XmlStreamReader reader) {
		Transform2 transform = forAlgorithm(reader.getAttributeValue("Algorithm", (String) null));
		transform.readParameters(reader);

		return transform;

	}

	protected abstract void readParameters(XmlStreamReader reader);

	abstract ByteBuffer2 applyTransform(ByteSink stream) throws Exception;

	abstract void writeTransform(XmlTextWriter writer);

}
