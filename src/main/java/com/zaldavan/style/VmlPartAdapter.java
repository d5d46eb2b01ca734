/*
 * Provides a minimal DocPartContext over a standalone XML string, used by ShapeTypeCache to parse
 * shape type definitions. Its reader resolves the "v" and "o" prefixes to the VML and Office
 * namespaces. Every lookup returns null or false, and every registration or flush does nothing, so
 * readers that look up shapes, parts or relations take their not-found paths.
 */
package com.zaldavan.style;

import java.util.HashMap;

class VmlPartAdapter implements DocPartContext {
	private XmlReader reader;
	/**
	 * Only backs isFinished and setFinished; nothing else here reads it.
	 */
	private boolean dirty;
	/**
	 * Shared by all instances and filled once in the static block.
	 */
	private static HashMap namespaces = new HashMap() ;

	@Override
	public boolean isFinished() {
		return dirty;
	}

	@Override
	public void setFinished(boolean dirty) {
		this.dirty = dirty;
	}

	static {
		namespaces.put("v", "urn:schemas-microsoft-com:vml");
		namespaces.put("o", "urn:schemas-microsoft-com:office:office");
	}

	VmlPartAdapter(String partXml) {
		this.reader = new XmlReader(partXml, namespaces);
	}

	@Override
	public Document2 getRoot() {
		return null;
	}

	@Override
	public XmlReader getReader() {
		return reader;
	}

	@Override
	public IndexedName resolvePart(String objectId) {
		return null;
	}

	@Override
	public byte[] loadPart(String fileName) {
		return null;
	}

	@Override
	public String resolveRelation(String id) {
		return null;
	}

	@Override
	public boolean hasRelation(String id) {
		return false;
	}

	@Override
	public void addDeferredNode(Container element) {
	}

	@Override
	public void registerNode(String id, Container element) {
	}

	@Override
	public Container findNode(String id) {
		return null;
	}

	@Override
	public void flushOutput() {
	}

	@Override
	public void readContainer(Container element) {
	}

	@Override
	public void registerFrame(String key, AttributeReader properties) {
	}

	@Override
	public AttributeReader findFrame(String key) {
		return null;
	}
}
