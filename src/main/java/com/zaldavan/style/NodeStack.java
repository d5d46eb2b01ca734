/*
 * Holds elements as a stack whose top is the last list entry. Indexed get, set, insert and removal
 * let callers change positions below the top.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

//**********************************************************************************************************************
//** NodeStack
//**********************************************************************************************************************

/**
 * The node stack.
 */
class NodeStack {
	
	private ArrayList items;
	
	
	/** Creates a new instance of the NodeStack class. */
	NodeStack() {
		items = new ArrayList();
		}


	void push(HtmlElement element) {
		ListUtils.addAndGetIndex(items, element);
		}


	HtmlElement peek() {
		// peek and pop on an empty stack throw the list's IndexOutOfBoundsException.
		return (HtmlElement) items.get(items.size() - 1);
		}


	void pop() {
		items.remove(items.size() - 1);
		}


	void truncate(int length) {
		// Removes size minus length entries starting at length, leaving only the bottom length
		// elements.
		ListUtils.removeRange(items, length, items.size() - length);
		}


	void remove(HtmlElement element) {
		// Removes the first entry equal to element, wherever it sits in the stack.
		items.remove(element);
		}


	void insert(int index, HtmlElement element) {
		items.add(index, element);
		}


	void clear() {
		items.clear();
		}


	boolean isEmpty() {
		return items.size() == 0;
		}


	int indexOf(HtmlElement element) {
		return items.indexOf(element);
		}


	boolean contains(HtmlElement element) {
		return items.contains(element);
		}


	int size() {
		return items.size();
		}


	HtmlElement get(int index) {
		return (HtmlElement) items.get(index);
		}


	void set(int index, HtmlElement element) {
		items.set(index, element);
		}
	}
