package com.zaldavan.style;

import imaging.ObjectIntHashMap;

/**
 * Provides the functionality to count how often an object is referenced.
 */
class ReferenceCounter
{
	/**
	 * The collection of items as well as the number of times they are
	 * referenced.
	 */
	private ObjectIntHashMap counts = new ObjectIntHashMap();

	/**
	 * Removes all items from the current counter.
	 */
	void clear()
	{
		counts.clear();
	}

	/**
	 * Updates the number of times the specified item is referenced.
	 *
	 * @param item
	 * 	The item to add or for which to increment the reference count.
	 */
	void increment(Object item)
	{
		int count = counts.get(item);

		// A missing item reads as the map's no-entry value, so the first reference adds a count of
		// 1.
		if (!ObjectIntHashMap.isNoEntryValue(count))
		{
			counts.put(item, ++count);
		}
		else
		{
			counts.add(item, 1);
		}
	}

	/**
	 * Determines whether the specified item is referenced at least once.
	 */
	@SuppressWarnings(value = {"rawtypes"})
	boolean contains(Object item)
	{
		return counts.containsKey(item);
	}

	/**
	 * Gets the collection of items as well as the number of times each
	 * is referenced.
	 */
	@SuppressWarnings(value = {"rawtypes"})
	Iterable getItems()
	{
		return counts.entrySet();
	}
}
