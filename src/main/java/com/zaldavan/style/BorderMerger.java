/*
 * Merges default character properties into a copied element during filtering. applyFilters hands
 * each pair to the inherited process, and processPair applies indices before merging. The merge
 * reads the entity layout helper's character properties for index 0 and copies into the target
 * each key that the entity leaves unset, that isn't a special code and that matchesRef rejects.
 */
package com.zaldavan.style;

class BorderMerger extends ContentFilter implements ElementFilter
{
	BorderMerger(int i, NodeCollection nodes) throws Exception
	{
		super(i, nodes);
	}

	@Override
	public BookmarkElement applyFilters(BookmarkElement source, BookmarkElement node, boolean deep, CopyOptions context)
			throws Exception
	{
		return process(source, node);
	}

	@Override
	protected void processPair(BaseLayoutEntity entity, BaseLayoutEntity target)
			throws Exception
	{
		applyIndices(entity, target);
		mergeBorders(entity, target);
	}

	private void mergeBorders(BaseLayoutEntity entity, BaseLayoutEntity target)
			throws Exception
	{
		// With no cache the merge is skipped, but applyIndices has already run on the pair.
		if (this.getCache() == null)
			return;
		BorderProperties defaults = entity.getLayoutHelper().getCharPropsFor(0);
		BorderProperties own = entity.getAttributesField();
		BorderProperties targetProperties = target.getAttributesField();
		for (int i = 0; i < defaults.size(); i++)
		{
			int key = defaults.keyAt(i);
			Object value = defaults.getObject(key);
			// Keys the entity sets itself win over the defaults, so they are never overwritten on
			// the target.
			if (isSpecialCode(key)
					|| own.getObject(key) != null)
				continue;
			// FontSupport defaults are never copied as they are; only FontSupport.DEFAULT, when
			// unmatched, becomes RESET on the target.
			if (value instanceof FontSupport)
			{
				boolean isDefault = value == FontSupport.DEFAULT;
				if (isDefault && !matchesRef(key, entity))
					targetProperties.setValue(key, FontSupport.RESET);
				continue;
			}
			if (!matchesRef(key, entity))
				targetProperties.setValue(key, value);
		}

	}
}
