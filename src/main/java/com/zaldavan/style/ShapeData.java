/*
 * Holds an image source for a shape, either raw bytes or a file path loaded through a document,
 * along with flags and a list of style children. getBytes prefers raw data, then loads from the
 * path and keeps the result. getLength reports the format code detected from those bytes. copy
 * clones the object and both lists, while the byte arrays and list elements stay shared.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ImageFormats;
import java.util.ArrayList;
import java.util.Iterator;

class ShapeData implements Cloneable {
	private int flags;
	private ArrayList children;
	private byte[] bytes;
	private ArrayList parents;
	private String filePath;
	private byte[] rawData;
	private Document2 document;

	public ShapeData copy() {
		ShapeData paintfile = (ShapeData) cloneObject();
		// getChildren creates the list if missing, so the copy always gets its own list; parents
		// stays null when it was null.
		paintfile.setChildren((ArrayList) getChildren().clone());
		if (parents != null)
			paintfile.parents = (ArrayList) parents.clone();
		return paintfile;
	}

	@Override
	public int hashCode() {
		// Children must be StyleBase, or the cast throws. The raw array adds its identity hash, so
		// equal bytes held in different arrays hash differently.
		int i = 0;
		i ^= getFlags();
		if (Checks.hasText(getFilePath()))
			i ^= getFilePath().hashCode();
		if (getRawData() != null)
			i ^= getRawData().hashCode();
		for (Iterator iterator = getChildren().iterator(); iterator
				.hasNext();) {
			StyleBase stylebase = (StyleBase) iterator.next();
			i ^= stylebase.hashCode();
		}

		return i;
	}

	int getLength() throws Exception {
		return ImageFormats.detectFormat(getBytes());
	}

	byte[] getBytes() throws Exception {
		// Raw data replaces any cached bytes on each call. A path load happens only when nothing
		// is cached and the path has text; a null load result means the next call tries again.
		if (rawData != null)
			bytes = rawData;
		if (bytes == null && Checks.hasText(filePath))
			bytes = ImageLoader.loadBytes(getFilePath(), document);
		return bytes;
	}

	byte[] getRawData() {
		return rawData;
	}

	void setRawData(byte[] bytes1) {
		rawData = bytes1;
	}

	String getFilePath() {
		return filePath;
	}

	void setFilePath(String s) {
		filePath = s;
	}

	int getFlags() {
		return flags;
	}

	void setFlags(int i) {
		flags = i;
	}

	ArrayList getChildren() {
		if (children == null)
			children = new ArrayList();
		return children;
	}

	void setChildren(ArrayList arraylist) {
		children = arraylist;
	}

	ArrayList getParents() {
		return parents;
	}

	void setParents(ArrayList arraylist) {
		parents = arraylist;
	}

	void setDocument(Document2 diagram) {
		document = diagram;
	}

	protected Object cloneObject() {
		try {
			return clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
