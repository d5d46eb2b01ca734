package com.zaldavan.style;

/**
 * A node that carries its own run attributes; inherited values are resolved through its paragraph
 * and styles.
 */
public interface Element2 extends IndexedStore
{
	BorderProperties getAttributes();

	void setAttributesDeprecated(BorderProperties attributes);

	/** The paragraph the node belongs to. */
	Document3 getRootChild();

	Document2 getRootDocument();

	/** The attributes resolved with the given inheritance flags. */
	BorderProperties getAttributeForIndex(int flags) throws Exception;

	int getIntProperty(int key);

	/** The node's own value, or null. */
	Object getProperty(int key);

	int getPropertyCount();

	/** The value in effect, inherited when the node has none. */
	Object getPropertyValue(int key) throws Exception;

	void setProperty(int key, Object value);

	void removeProperty(int key);

	void clearProperties();

	// The indexed store is the node's own properties; fetchAt resolves inherited values like
	// getPropertyValue.

	default int getLengthAt(int index)
	{
		// The index is a position among the node's own attributes; what is returned is the key
		// stored there.
		return getAttributes().keyAt(index);
	}

	/**
	 * This is the node's own value only, with no inheritance, unlike fetchAt.
	 */
	default Object readAt(int key)
	{
		return getProperty(key);
	}

	default int readCount()
	{
		return getPropertyCount();
	}

	default Object fetchAt(int key) throws Exception
	{
		// The inherited value is resolved through ValueResolver, as getPropertyValue does.
		return ValueResolver.resolveProperty(this, key);
	}

	default void storeAt(int key, Object value)
	{
		setProperty(key, value);
	}

	default void removeAt(int key)
	{
		removeProperty(key);
	}

	default void reset()
	{
		// Only the node's own properties are cleared; inherited values stay in effect.
		clearProperties();
	}
}
