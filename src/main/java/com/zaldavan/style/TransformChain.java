/*
 * Keeps an ordered list of transforms. It reads them from the child elements of a Transforms
 * element, writes them back inside one such element, and passes a buffer through each of them in
 * order.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ListUtils;
import imaging.XmlStreamReader;
import imaging.XmlTextWriter;

import java.util.ArrayList;
import java.util.Iterator;

class TransformChain implements Iterable {

	private ArrayList<Transform2> transforms = new ArrayList<>();

	void addTransform(Transform2 transform) {
		ListUtils.addAndGetIndex(transforms, transform);
	}

	void readTransforms(XmlStreamReader reader) {
		// Each element found under Transforms must be named Transform, or reading stops with an
		// exception.
		while (reader.seekElement("Transforms")) {
			if (!"Transform".equals(reader.getName())) {
				throw new IllegalStateException("");
			}

			addTransform(Transform2.readTransform(reader));
		}
	}

	void writeTransforms(XmlTextWriter writer) {
		// With no transforms nothing is written, not even an empty Transforms element.
		if (transforms.size() == 0) {
			return;
		}

		writer.writeStartElement("Transforms");
		for (Transform2 transform : transforms) {
			transform.writeTransform(writer);
		}

		writer.writeEndElement("Transforms");
	}

	/**
	 * Each transform's output becomes the next one's input, and with no transforms the same buffer
	 * is returned.
	 */
	ByteBuffer2 applyTransforms(ByteBuffer2 stream) throws Exception {
		for (Transform2 transform : transforms) {
			stream = transform.applyTransform(stream);
		}

		return stream;
	}

	@Override
	public Iterator iterator() {
		return transforms.iterator();
	}

}
