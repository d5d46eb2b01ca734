/*
 * Keeps the children of one element both as an ordered list and as a doubly linked chain through
 * each node's previous and next pointers, and sets each added node's parent to the owning element.
 * append and insert fold an escaped text node into a neighbouring escaped text node instead of
 * placing the two side by side. Every structural change raises modCount, which callers can compare
 * to notice changes.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

//**********************************************************************************************************************
//** NodeList2
//**********************************************************************************************************************

/**
 * A list of {@link Node3} instances.
 */
class NodeList2 implements Iterable<Node3> {

	private ArrayList children;
	private HtmlElement parent;
	private long modCount;


	/** Creates a new instance of NodeList2. */
	NodeList2(HtmlElement parent) {
		children = new ArrayList();
		this.parent = parent;
		}


	void append(Node3 node) {
		// Appending escaped text after escaped text replaces the last node with one that holds
		// both texts, so "a" then "b" leaves a single "ab". The removal and the recursive append
		// each raise modCount, so together with the increment below a merge adds three.
		if (node instanceof EscapedTextNode && children.size() > 0 && children.get(children.size() - 1) instanceof EscapedTextNode) {
			final EscapedTextNode last = (EscapedTextNode) children.get(children.size() - 1);
			final String text = last.getText() + ((EscapedTextNode) node).getText();
			remove(last);
			append(new EscapedTextNode(text));
			}
		else {
			node.setParent(parent);
			final Node3 previous = children.size() > 0 ? (Node3) children.get(children.size() - 1) : null;
			if (previous != null) previous.setNext(node);
			node.setPrevious(previous);
			node.setNext(null);
			ListUtils.addAndGetIndex(children, node);
			}
		++modCount;
		}


	void appendAll(NodeList2 l) {
		// Nodes are taken from l in order and l is emptied afterwards, so each node ends up with
		// this list's parent and links.
		children.ensureCapacity(children.size() + l.children.size());
		for (Iterator iterator = l.iterator(); iterator.hasNext();) {
			append((Node3) iterator.next());
			}
		l.clear();
		}


	void insert(int index, Node3 node) {
		// Merging is tried first with the node before the index, then with the node at it.
		// Inserting "b" at 1 into "a","c" first forms "ab" at 0, and that recursive insert then
		// meets "c" and yields a single "abc".
		if (node instanceof EscapedTextNode && index > 0 && children.get(index - 1) instanceof EscapedTextNode) {
			final EscapedTextNode last = (EscapedTextNode) children.get(index - 1);
			remove(last);
			final String text = last.getText() + ((EscapedTextNode) node).getText();
			insert(index - 1, new EscapedTextNode(text));
			}
		else if (node instanceof EscapedTextNode && index < children.size() && children.get(index) instanceof EscapedTextNode) { // insert to beginning of a text node
			final EscapedTextNode next = (EscapedTextNode) children.get(index);
			remove(next);
			final String text = ((EscapedTextNode) node).getText() + next.getText();
			insert(index, new EscapedTextNode(text));
			}
		else {
			node.setParent(parent);
			final Node3 previous = index > 0 ? (Node3) children.get(index - 1) : null;
			if (previous != null) previous.setNext(node);
			node.setPrevious(previous);
			// An index equal to the count inserts at the end, with no next node.
			node.setNext(index < children.size() ? (Node3) children.get(index) : null);
			if (node.getNext() != null) node.getNext().setPrevious(node);
			children.add(index, node);
			}
		++modCount;
		}


	void remove(Node3 node) {
		node.setParent(null);
		// The neighbours are linked to each other before the node is detached, so the chain stays
		// unbroken.
		if (node.getPrevious() != null) node.getPrevious().setNext(node.getNext());
		if (node.getNext() != null) node.getNext().setPrevious(node.getPrevious());
		node.setPrevious(null);
		node.setNext(null);
		children.remove(node);
		++modCount;
		}


	/**
	 * Only appendAll calls this, after its nodes have been moved, so the cleared nodes' links are
	 * left as they are.
	 */
	private void clear() {
		children.clear();
		++modCount;
		}


	int indexOf(Node3 node) {
		return children.indexOf(node);
		}


	@Override
	public Iterator<Node3> iterator() {
		return children.iterator();
		}


	int getCount() {
		return children.size();
		}


	/**
	 * The modification count; this value increments with every structural
	 * change to the list.
	 */
	long getModCount() {
		return modCount;
		}


	Node3 get(int index) {
		return (Node3) children.get(index);
		}

	}
