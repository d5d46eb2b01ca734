/*
 * Collects start/end bookmark pairs in the order they are added, and flushPairs then hands each
 * pair to the subclass's applyPair. The list is never cleared, so a second flush applies every
 * pair again.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.Pair3;
import java.util.ArrayList;

abstract class PairCollector extends TransformerBase
{
	private ArrayList pairs = new ArrayList();

	protected PairCollector(RevisionOptions options)
	{
		super(options);
	}

	void addPair(BookmarkElement start, BookmarkElement end)
	{
		Pair3 pair = new Pair3(start, end);
		ListUtils.addAndGetIndex(pairs, pair);
	}

	void flushPairs() throws Exception
	{
		for (Object item : pairs)
		{
			Pair3 pair = (Pair3) item;
			applyPair((BookmarkElement) pair.first, (BookmarkElement) pair.second);
		}
	}

	protected abstract void applyPair(BookmarkElement start, BookmarkElement end) throws Exception;
}
