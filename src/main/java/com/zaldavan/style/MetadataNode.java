package com.zaldavan.style;

/**
 * An inline node that carries revision marks: the insertion (start) and deletion (end) marks kept
 * in its run properties.
 */
public interface MetadataNode
{
	IndexedClone getStartIndex();

	void setStartIndex(IndexedClone value);

	IndexedClone getEndIndex();

	void setEndIndex(IndexedClone value);
}
