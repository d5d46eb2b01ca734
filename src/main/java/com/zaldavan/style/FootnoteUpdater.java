/*
 * Pairs footnotes: when a created and an existing footnote share type, custom-mark flag and custom
 * mark, the created one is merged into the existing one through FootnoteWriter; otherwise both are
 * recorded as a pair.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

/**
 * A collector for collecting and merging footnotes.
 */
class FootnoteUpdater extends PairCollector
{
	FootnoteUpdater(RevisionOptions options)
	{
		super(options);
	}

	@Override
	protected void applyPair(BookmarkElement created, BookmarkElement existing) throws Exception
	{
		// Both elements must be ListItem3 footnotes; any other element type makes these casts
		// throw ClassCastException.
		ListItem3 createdFn = (ListItem3)created;
		ListItem3 existingFn = (ListItem3)existing;
		logMessage( StringUtils2.format("\n{{Footnote}} '{0}' -> '{1}'", 
			new Object[]{createdFn, existingFn}) );

		if( isSameFootnote(createdFn, existingFn) )
			FootnoteWriter.merge(createdFn, existingFn, getContextRef());
		else
			addPair(createdFn, existingFn);
	}

	private static boolean isSameFootnote(ListItem3 createdFn, ListItem3 existingFn)
	{
		return createdFn.getType() == existingFn.getType() &&
			   createdFn.isCustomMarkEnabled() == existingFn.isCustomMarkEnabled() &&
			   StringUtils2.equals(createdFn.getCustomMark(), existingFn.getCustomMark() );
	}
}
