package com.zaldavan.style;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The nodes below a container that have one node type (0 takes every type) or that a matcher
 * accepts. The list is live: each call walks the container again, so changes to the tree show at
 * once. With deep set the whole subtree is walked in document order, otherwise only the children.
 */
public class NodeList4<T extends BookmarkElement> implements Iterable<T>
{
	private BookmarkSource container;
	private int nodeType;
	private NodeTypeMatcher matcher;
	private boolean deep;

	NodeList4(BookmarkSource container, int nodeType, boolean deep)
	{
		this.container = container;
		this.nodeType = nodeType;
		this.deep = deep;
	}

	NodeList4(BookmarkSource container, NodeTypeMatcher matcher, boolean deep)
	{
		this.container = container;
		this.matcher = matcher;
		this.deep = deep;
	}

	BookmarkSource getContainer()
	{
		return container;
	}

	public int getCount()
	{
		return getElements().size();
	}

	/**
	 * The node at index; a negative index counts back from the end, so -1 is the last node. Null
	 * when there is no node there.
	 */
	public T get(int index)
	{
		ArrayList<T> items = getElements();
		// Example: with 5 nodes, -1 gives position 4, -5 gives 0 and -6 gives -1, so null.
		int position = index < 0 ? items.size() + index : index;
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	public int indexOf(BookmarkElement node)
	{
		return getElements().indexOf(node);
	}

	/**
	 * Lets the visitor visit the nodes in turn, over a snapshot of the list; false once a node
	 * ends the visit.
	 */
	boolean accept(ElementVisitor visitor) throws Exception
	{
		// getElements builds a fresh list, so a visitor that changes the tree does not upset this
		// loop.
		for (T node : getElements())
		{
			if (!node.accept(visitor))
				return false;
		}
		return true;
	}

	public boolean contains(BookmarkElement node)
	{
		return indexOf(node) >= 0;
	}

	@Override
	public Iterator<T> iterator()
	{
		return getElements().iterator();
	}

	public BookmarkElement[] getChildren()
	{
		return getElements().toArray(new BookmarkElement[0]);
	}

	public BookmarkElement getChild(int position)
	{
		return get(position);
	}

	/** Appends the node to the container. */
	public void add(T node)
	{
		this.container.appendChild(node);
	}

	/** Removes every node of the list from the tree. */
	public void clear()
	{
		// The nodes are collected before any removal, so removing a node cannot cut the sibling
		// walk short.
		for (T node : getElements())
			node.remove();
	}

	ArrayList<T> getElements()
	{
		ArrayList<T> items = new ArrayList<T>();
		try
		{
			collect(this.container, items);
		}
		catch (Exception ex)
		{
			// Checked exceptions from the walk or the matcher come out unchecked, so the public
			// methods declare none.
			throw new IllegalStateException(ex);
		}
		return items;
	}

	@SuppressWarnings("unchecked")
	private void collect(BookmarkSource parent, ArrayList<T> items) throws Exception
	{
		for (BookmarkElement child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			// A matcher, when set, replaces the type test.
			if (this.matcher != null ? this.matcher.matches(child) : this.nodeType == 0 || child.getNodeType() == this.nodeType)
				items.add((T)child);
			// Descends into every container child, matched or not, so a node always comes before
			// its descendants.
			if (this.deep && child instanceof BookmarkSource)
				collect((BookmarkSource)child, items);
		}
	}
}
