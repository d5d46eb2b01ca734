package com.zaldavan.style;

//**********************************************************************************************************************
//** Node3
//**********************************************************************************************************************

/**
 * The base class representing a node in the parse tree.
 */
abstract class Node3 {
	
	private HtmlElement parent;
	private Node3 previous;
	private Node3 next;
	
	
	/**
	 * Serializes this node to a text string.
	 */
	String toText() {
		// The visitor is rooted at this node, so serializing starts here rather than at the
		// document root.
		final NodeVisitor visitor = new NodeVisitor(this);
		final StringBuilder sb = new StringBuilder();
		appendTo(sb, visitor);
		return sb.toString();
		}
	
	
	abstract void appendTo(StringBuilder sb, NodeVisitor visitor);
	
	
	/**
	 * The parent element for this node.
	 */
	HtmlElement getParent() {
		return parent;
		}
	
	
	/**
	 * The parent element for this node.
	 */
	void setParent(HtmlElement parent) {
		this.parent = parent;
		}
	
	
	/**
	 * The next document node.
	 */
	Node3 getNext() {
		return next;
		}
	
	
	/**
	 * The next document node.
	 */
	void setNext(Node3 next) {
		this.next = next;
		}
	
	
	/**
	 * The previous document node.
	 */
	Node3 getPrevious() {
		return previous;
		}
	
	
	/**
	 * The previous document node.
	 */
	void setPrevious(Node3 previous) {
		this.previous = previous;
		}
	
	
	/**
	 * Subclasses state whether they are leaves and whether they are block nodes.
	 */
	abstract void setExpanded(boolean flag);
	abstract boolean isLeaf();
	abstract boolean isBlock();
	}
