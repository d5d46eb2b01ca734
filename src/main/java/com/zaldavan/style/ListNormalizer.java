package com.zaldavan.style;

import imaging.Cast;
import imaging.ListUtils;

import java.util.ArrayList;

/**
 * Applies three passes in order: drop unfixed sized options between text variants, remove all text
 * variants, then join numbers with combiners.
 */
class ListNormalizer implements Normalizer
{
	/* (non-Javadoc)
	 * @see com.zaldavan.style.Normalizer#normalize(java.util.ArrayList,com.zaldavan.style.ParentRef)
	 */
	@Override
	public ArrayList normalize(ArrayList items, ParentRef context)
	{
		return interleaveSeparators(
			removeTextVariants(
				dropSandwiched(items)));
	}

	/* (non-Javadoc)
	 * @see com.zaldavan.style.Normalizer#passThrough(com.zaldavan.style.TokenQueue,com.zaldavan.style.ParentRef)
	 */
	@Override
	public TokenQueue passThrough(
		TokenQueue source, ParentRef context)
	{
		return source;
	}

	/**
	 * @param items
	 * @return ArrayList
	 */
	private static ArrayList dropSandwiched(ArrayList items)
	{
		if (items.size() == 0)
		{
			return items;
		}

		ArrayList result = new ArrayList(items.size());

		for (int index = 0; index < items.size(); index++)
		{
			Object item = items.get(index);
			ParseOperator list = Cast.cast(item, ParseOperator.class);

			// Fixed sized options and those at either end of the list are always kept.
			if (list == null || list.isFixed() ||
				!isSandwiched(items, index))
			{
				ListUtils.addAndGetIndex(result, item);
			}
		}

		return result;
	}

	/**
	 * @param items ArrayList
	 * @param index int
	 * @return boolean
	 */
	private static boolean isSandwiched(ArrayList items, int index)
	{
		return isPrecededByTextVariant(items, index) && isFollowedByTextVariant(items, index);
	}

	/**
	 * @param items
	 * @param index
	 * @return boolean
	 */
	private static boolean isPrecededByTextVariant(ArrayList items, int index)
	{
		return index != 0 && items.get(index - 1) instanceof TextVariant;
	}

	/**
	 * @param items
	 * @param index
	 * @return boolean
	 */
	private static boolean isFollowedByTextVariant(ArrayList items, int index)
	{
		return index != items.size() - 1 && items.get(index + 1) instanceof TextVariant;
	}

	/**
	 * @param tokens ArrayList
	 * @return ArrayList
	 */
	private static ArrayList removeTextVariants(ArrayList tokens)
	{
		if (tokens.size() == 0)
		{
			return tokens;
		}

		ArrayList result = new ArrayList(tokens.size());

		for (Object token : tokens)
		{
			if (!(token instanceof TextVariant))
			{
				ListUtils.addAndGetIndex(result, token);
			}
		}

		return result;
	}

	/**
	 * @param tokens ArrayList
	 * @return ArrayList
	 */
	private static ArrayList interleaveSeparators(ArrayList tokens)
	{
		// Ensure the list contains more than one item.

		if (tokens.size() <= 1)
		{
			// Lists of zero or one item are returned unchanged.
			return tokens;
		}

		// Verify that the list contains only numeric values.

		for (Object token : tokens)
		{
			if (!(token instanceof Signum))
			{
				return tokens;
			}
		}

		// Insert a combiner between adjacent items in the list.

		ArrayList result =
			new ArrayList(
				tokens.size() * 2 - 1);

		ListUtils.addAndGetIndex(result, tokens.get(0));

		for (int index = 1; index < tokens.size(); index++)
		{
			ListUtils.addAndGetIndex(result, new ValueCombiner());
			ListUtils.addAndGetIndex(result, tokens.get(index));
		}

		return result;
	}
}
