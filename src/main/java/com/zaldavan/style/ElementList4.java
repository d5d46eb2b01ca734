package com.zaldavan.style;

import imaging.Processor;
import java.util.Iterator;

/**
 * Provides access to a list of node types held by the processor's settings.
 */
public class ElementList4 implements Iterable
{
	/**
	 * No copy is held: every operation reads or changes the processor's settings directly, so
	 * changes made elsewhere show here too.
	 */
	private Processor source;
	
	ElementList4(Processor list)
	{
		this.source = list;
	}
	
	/**
	 * Adds a new node type to this list.
	 * @param nodeType The type of the element.
	 */
	public void addType(Class nodeType)
	{
		this.source.getSettings().add(nodeType);
	}
	
	/**
	 * Removes a node type from this list.
	 * @param nodeType The type of the element.
	 */
	public void removeType(Class nodeType)
	{
		this.source.getSettings().remove(nodeType);
	}
	
	/**
	 * Removes all node types from this list.
	 */
	public void clear()
	{
		this.source.getSettings().clear();
	}
	
	/**
	 * Returns an iterator over the node types of this list.
	 * @return An iterator over the node types of this list.
	 */
	@Override
	public Iterator iterator()
	{
		// The iterator comes straight from the settings collection.
		return this.source.getSettings().iterator();
	}
	
	/**
	 * Returns the number of node types in this list.
	 * @return The number of node types in this list.
	 */
	public int size()
	{
		return this.source.getSettings().size();
	}
}
