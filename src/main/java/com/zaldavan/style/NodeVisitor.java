package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Serialization scope of a parse tree: the namespace prefixes declared (xmlns:prefix) on the
 * elements entered so far, and on the ancestors of the node being written, so that elements and
 * attributes whose prefix is not declared are left out of the text.
 */
class NodeVisitor {
	
	private ArrayList scopes = new ArrayList();
	
	
	NodeVisitor(Node3 root) {
		ArrayList ancestors = new ArrayList();
		// Starts at the parent, so the root's own declarations come in only when enter is called
		// for it.
		for (HtmlElement element = root.getParent(); element != null; element = element.getParent()) {
			// Inserted at the front, so the outermost ancestor is entered first and the parent
			// last.
			ancestors.add(0, element);
			}
		for (Object element : ancestors) {
			enter((HtmlElement) element);
			}
		}
	
	
	/**
	 * Opens the scope of an element with the prefixes that its attributes declare.
	 */
	void enter(HtmlElement element) {
		HashSet declared = new HashSet();
		for (Object attribute : element.getAttributes()) {
			String name = ((Attribute3) attribute).getName();
			if (name.startsWith("xmlns:")) {
				declared.add(name.substring("xmlns:".length()));
				}
			}
		scopes.add(declared);
		}
	
	
	void leave() {
		// Must pair with an earlier enter; with no scope open, remove(-1) throws
		// IndexOutOfBoundsException.
		scopes.remove(scopes.size() - 1);
		}
	
	
	/**
	 * Whether an element of this name is written.
	 */
	boolean accepts(String name) {
		return isDeclaredPrefix(name);
		}
	
	
	/**
	 * True for a name without prefix, for the reserved prefixes xml and xmlns, and for a prefix
	 * declared in an open scope.
	 */
	boolean isDeclaredPrefix(String name) {
		// Only the first colon splits, so a:b:c has the prefix a.
		int colon = name.indexOf(':');
		if (colon < 0) {
			return true;
			}
		String prefix = name.substring(0, colon);
		if ("xml".equals(prefix) || "xmlns".equals(prefix)) {
			return true;
			}
		for (int i = scopes.size() - 1; i >= 0; i--) {
			if (((HashSet) scopes.get(i)).contains(prefix)) {
				return true;
				}
			}
		return false;
		}
	}
