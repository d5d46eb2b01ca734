/*
 * Ordered list of CssValue results backed by a raw ArrayList. add keeps duplicates, while addAll
 * skips any value for which indexOfEquivalent finds an isEqualTo match. equalsList compares
 * position by position, and hashCode folds element hashes in order, so the same values in another
 * order usually hash differently.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import imaging.ObjectUtils;
import java.util.ArrayList;
import java.util.Iterator;

class TokenList implements Iterable<CssValue>
{
	private ArrayList values = new ArrayList();

	TokenList()
	{
	}

	TokenList(TokenList other)
	{
		this();
		ListUtils.addAllList(values, other.values);
	}

	TokenList(CssValue... args)
	{
		this();
		ListUtils.addAllArray(values, args);
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		for (Object value : values)
			result = result * 397 ^ value.hashCode();
		return result;
	}

	@Override
	public Iterator<CssValue> iterator()
	{
		return values.iterator();
	}

	boolean equalsList(TokenList other)
	{
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		if (this.size() != other.size())
			return false;

		for (int i = 0; i < values.size(); i++)
			if (!values.get(i).equals(other.get(i)))
				return false;

		return true;
	}

	/**
	 * True only for a one-element list whose element equals e.
	 */
	boolean containsEquivalent(CssValue e)
	{
		return this.size() == 1 &&
			((CssValue) values.get(0)).equals(e);
	}

	int add(CssValue value)
	{
		return ListUtils.addAndGetIndex(values, value);
	}

	void addAll(TokenList other)
	{
		for (CssValue value : other)
		{
			if (indexOfEquivalent(value) == -1)
				ListUtils.addAndGetIndex(values, value);
		}
	}

	int indexOfEquivalent(CssValue value)
	{
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).isEqualTo(value))
				return i;
		return -1;
	}

	/**
	 * A length of -1 means up to the end: slice(1, -1) on four items returns the last three.
	 */
	TokenList slice(int start, int length)
	{
		TokenList result = new TokenList();
		if (length == -1)
			length = this.size() - start;

		for (int j = 0; j < length; j++)
			result.add(this.get(start + j));

		return result;
	}

	int size()
	{
		return values.size();
	}

	CssValue get(int index)
	{
		return (CssValue) values.get(index);
	}
}
