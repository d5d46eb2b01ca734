package com.zaldavan.style;

import java.util.Collections;
import java.util.List;

/**
 * Sorts lists of comparable items by their own order; the sort is stable, so items with equal keys
 * keep their insertion order.
 */
class StableComparator
{
	@SuppressWarnings("unchecked")
	static void sortByKey(List items)
	{
		// Stable by the contract of Collections.sort. Items that cannot be compared with each
		// other throw ClassCastException.
		Collections.sort(items);
	}
}
