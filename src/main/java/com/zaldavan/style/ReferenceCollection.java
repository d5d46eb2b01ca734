package com.zaldavan.style;

import imaging.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

class ReferenceCollection implements Iterable
{
	/**
	 * The resolver handed to every added reference.
	 */
	private Resolver part;
	private ArrayList references = new ArrayList();

	/**
	 * Initializes a new instance of the {@link ReferenceCollection} class.
	 *
	 * @param part The resolver handed to every added reference.
	 */
	ReferenceCollection(Resolver part)
	{
		this.part = part;
	}

	/**
	 * @param reference SignatureReference
	 */
	void addReference(SignatureReference reference)
	{
		ListUtils.addAndGetIndex(references, reference);

		// Each added reference is handed this collection's resolver, replacing any it had before.
		reference.setPart(this.part);
	}

	/* (non-Javadoc)
	 * @see java.lang.Iterable#iterator()
	 */
	@Override
	public Iterator iterator()
	{
		return references.iterator();
	}
}
