package com.zaldavan.style;

import imaging.KeyedObjectSet;
import java.util.UUID;

// Generates IDs from hashes of newly created unique values
class IdGenerator
{
	private KeyedObjectSet tracker = new KeyedObjectSet();

	// returns the given ID if it can be registered, otherwise a new one
	int nextId(int id)
	{
		int ret = id;
		// A taken id is replaced by a fresh hash, retried until the tracker accepts one. Accepted
		// ids are never returned again.
		if (!tracker.add(id))
			ret = nextId(currentHash());
		return ret;
	}

	// return a unique ID for the current hash
	int nextId()
	{
		return nextId(currentHash());
	}

	// return the hash code of a newly created unique value
	private static int currentHash()
	{
		return Math.abs(UUID.randomUUID().hashCode());
	}
}
