/*
 * Filters copied content and only applies indices per pair, with a wider test for which keys
 * match. A key matches when it is one of two fixed codes, when the base test accepts it, or when
 * matchesNoBreak finds it. matchesNoBreak checks the style found by index 85 in the cache's style
 * sheet and then the cache itself.
 */
package com.zaldavan.style;

class NoBreakFilter extends ContentFilter implements ElementFilter
{
	NoBreakFilter(int i, NodeCollection nodes) throws Exception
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
	}

	@Override
	protected boolean matches(int i, Object obj, BaseLayoutEntity entity)
			throws Exception
	{
		// The constant check comes first, and the style lookups run only if both earlier tests
		// fail.
		return isNoBreakChar(i) || super.matches(i, obj, entity) || matchesNoBreak(i, entity);
	}

	private static boolean isNoBreakChar(int i)
	{
		return i == 160 || i == 140;
	}

	private boolean matchesNoBreak(int i, BaseLayoutEntity entity)
			throws Exception
	{
		return matchesValue(findNumbering( 85), i, entity)
				|| matchesValue(getCache(), i, entity);
	}

	private boolean matchesValue(ListNode2 style, int i, BaseLayoutEntity entity)
			throws Exception
	{
		if (style == null)
			return false;
		Object obj = style.getPropertyOrDefault(i, false);
		if (obj == null)
			return false;
		if (obj instanceof FontSupport)
			return true;
		// A value equal to the default from style 65 matches only when the entity's own attribute
		// holds the same value; any other non-FontSupport value never matches. If style 65 is
		// absent, the default is null and the test fails.
		if (obj.equals(defaultValue(i)))
			return obj.equals(entity.getAttributesField().getOrDefault( i));
		else
			return false;
	}

	private Object defaultValue(int i)
			throws Exception
	{
		ListNode2 style = findNumbering( 65);
		return style == null ? null : style.getPropertyOrDefault(i, true);
	}

	private ListNode2 findNumbering(int i)
			throws Exception
	{
		// A missing cache gives null, which makes matchesValue return false.
		return getCache() == null ? null : getCache().getStyleSheet().findByIndex(i, true);
	}
}
