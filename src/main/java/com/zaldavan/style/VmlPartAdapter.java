package com.zaldavan.style;

import java.util.HashMap;

/**
 * Minimal DocPartContext over one standalone VML string. Only the reader and the dirty flag hold
 * state. Every lookup returns null or false, and every relation or font store call does nothing.
 */
class VmlPartAdapter implements DocPartContext {
	private XmlReader reader;
	private boolean dirty;
	/**
	 * Shared by every instance and filled once in the static block, so each reader resolves the
	 * "v" and "o" prefixes the same way.
	 */
	private static HashMap namespaces = new HashMap() ;

	@Override
	public boolean getDirty() {
		return dirty;
	}

	@Override
	public void setDirty(boolean dirty) {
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
	public Document2 getOwner() {
		return null;
	}

	@Override
	public XmlReader getReader() {
		return reader;
	}

	@Override
	public IndexedName findPart(String objectId) {
		return null;
	}

	@Override
	public byte[] loadBinary(String fileName) {
		return null;
	}

	@Override
	public String getText(String id) {
		return null;
	}

	@Override
	public boolean hasRelation(String id) {
		return false;
	}

	@Override
	public void addRelation(Container element) {
	}

	@Override
	public void putRelation(String id, Container element) {
	}

	@Override
	public Container getRelation(String id) {
		return null;
	}

	@Override
	public void clearRelations() {
	}

	@Override
	public void removeRelation(Container element) {
	}

	@Override
	public void putFont(String key, PropertyMap properties) {
	}

	@Override
	public PropertyMap getFont(String key) {
		return null;
	}
}
