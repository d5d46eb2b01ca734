package com.zaldavan.style;

import imaging.MarkupWriter;
import imaging.NumberFormat2;
import imaging.StringUtils2;
import java.util.ArrayList;

/**
 * Builds HTML as an element tree instead of writing it out: startElement opens a child of the
 * current element, endElement returns to its parent. Top-level nodes are kept in getChildren.
 * Subclasses hear each text run through onText and the end of writing through onEnd.
 */
abstract class AbstractHtmlWriter implements Context2
{
	/**
	 * Nodes added while no element is open.
	 */
	private ArrayList children = new ArrayList();
	/**
	 * Stack of open elements. The last one is current, and endElement pops it.
	 */
	private ArrayList<Element3> open = new ArrayList<Element3>();

	public abstract void onText(String text);

	public abstract void onEnd();

	public abstract void flush();

	ArrayList getChildren()
	{
		return children;
	}

	/**
	 * The innermost open element, or null when none is open.
	 */
	Element3 getCurrentElement()
	{
		return open.isEmpty() ? null : open.get(open.size() - 1);
	}

	/**
	 * Adds the node under the current element, or at top level when none is open.
	 */
	void appendChild(Node2 node)
	{
		Element3 current = getCurrentElement();
		if (current != null)
		{
			current.getChildren().appendChild(node);
		}
		else
		{
			children.add(node);
		}
	}

	void removeChild(Node2 node)
	{
		// A node with an owner is removed from that element. A node without one is looked for
		// among the top-level nodes.
		if (node.getOwner() != null)
		{
			node.getOwner().getChildren().removeChild(node);
		}
		else
		{
			children.remove(node);
		}
	}

	/**
	 * Inserts the element among the current element's children at index.
	 */
	void insertElement(int index, Element3 element)
	{
		// Needs an open element. With none, getCurrentElement gives null and this throws
		// NullPointerException.
		getCurrentElement().getChildren().insertChild(index, element);
	}

	public void startElement(String name)
	{
		push(new Element3(name));
	}

	/**
	 * Adds an existing element under the current one and makes it current.
	 */
	void push(Element3 element)
	{
		// Appended before it is pushed, so it becomes a child of the previous current element.
		appendChild(element);
		open.add(element);
	}

	public void endElement()
	{
		// Only pops the stack; the element stays in the tree. With nothing open, this throws
		// IndexOutOfBoundsException.
		open.remove(open.size() - 1);
	}

	/**
	 * Ends the current element, which must be the one named.
	 */
	public void endElement(String name)
	{
		// On a mismatch the stack is left unchanged, and the message is the name that was
		// expected.
		if (!getCurrentElement().getName().equals(name))
		{
			throw new IllegalStateException(name);
		}
		endElement();
	}

	void writeEmptyElement(String name)
	{
		startElement(name);
		// Marked after the push, so the flag goes on the new element, not on its parent.
		getCurrentElement().setEmptyElement(true);
		endElement();
	}

	/**
	 * Ends the current element in the short empty form.
	 */
	void endEmptyElement()
	{
		getCurrentElement().setEmptyElement(true);
		endElement();
	}

	/**
	 * The root element; the tree is written without a doctype.
	 */
	public void startDocument(String name)
	{
		startElement(name);
	}

	/**
	 * With flag set the element is written like a preformatted one: no line breaks between its tags.
	 */
	public void startElement(String name, boolean flag)
	{
		startElement(name);
		getCurrentElement().setPreformatted(flag);
	}

	public void startConditionalComment(String condition)
	{
		// Kept as raw markup, so the condition goes into the comment as given.
		appendChild(new RawNode(StringUtils2.format("<!--[if {0}]>", new Object[] { condition })));
	}

	public void endConditionalComment()
	{
		appendChild(new RawNode("<![endif]-->"));
	}

	public void closeStartTag()
	{
		getCurrentElement().setEmptyElement(false);
	}

	/**
	 * Sets an attribute of the current element, replacing one of the same name.
	 */
	public void attribute(String name, String value)
	{
		getCurrentElement().getAttributes().put(name, new Attribute(name, value));
	}

	void attribute(String name, int value)
	{
		attribute(name, NumberFormat2.intToString(value));
	}

	public void attributeInt(String name, int value)
	{
		attribute(name, value);
	}

	public void writeAttribute(String name, String value)
	{
		attribute(name, value);
	}

	public void writeText(String text)
	{
		// Decoded before onText, so listeners see the same characters the tree holds.
		text = decodeCharacterReferences(text);
		appendChild(new TextNode2(text));
		onText(text);
	}

	/**
	 * The writers give some characters as references (&#xa0;, &#x2011;), a whole text of them at a
	 * time; the tree holds the characters themselves, which the markup writer escapes where needed.
	 * Document text is never decoded.
	 */
	private static String decodeCharacterReferences(String text)
	{
		// Only text made wholly of references is decoded. "&#xa0;" gives one character, while
		// "a&#xa0;" is kept as it is.
		if (!text.startsWith("&#") || !text.matches("(&#x?[0-9a-fA-F]+;)+"))
		{
			return text;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length())
		{
			int end = text.indexOf(';', i);
			// end > i + 2 requires at least one character between "&#" and ";".
			if (text.startsWith("&#", i) && end > i + 2)
			{
				boolean hex = text.charAt(i + 2) == 'x';
				try
				{
					// Decimal digits mixed with hex letters fail to parse and are kept as text. A
					// code point above U+10FFFF makes appendCodePoint throw
					// IllegalArgumentException.
					sb.appendCodePoint(Integer.parseInt(text.substring(i + (hex ? 3 : 2), end), hex ? 16 : 10));
					i = end + 1;
					continue;
				}
				catch (NumberFormatException e)
				{
					// not a character reference: the ampersand is text
				}
			}
			// Copies one character and moves on, so the rest of a malformed reference is kept as
			// text too.
			sb.append(text.charAt(i++));
		}
		return sb.toString();
	}

	public void writeCharacters(String text)
	{
		writeText(text);
	}

	/**
	 * Markup written as it is, such as a style sheet; with newLine set it starts on a line of its own.
	 */
	public void writeRaw(String markup, boolean newLine)
	{
		// The markup follows a CRLF line break.
		appendChild(new RawNode(newLine ? "\r\n" + markup : markup));
	}

	/**
	 * Closes every element still open, then ends writing.
	 */
	void finish()
	{
		// Clearing the stack leaves the tree intact, and onEnd runs before flush.
		open.clear();
		onEnd();
		flush();
	}

	/**
	 * Markup written as it is, such as the bounds of a conditional comment.
	 */
	private static class RawNode extends Node2
	{
		private final String markup;

		RawNode(String markup)
		{
			this.markup = markup;
		}

		void write(MarkupWriter w)
		{
			w.writeRaw(markup);
		}
	}
}
