package com.zaldavan.style;

/**
 * A blip store: entries are added once and found again by the 1-based index that addBlip returns.
 */
interface BlipList
{
	/**
	 * blipIndex is the 1-based value addBlip returned, not an array position.
	 */
	BlipStoreEntry getBlip(int blipIndex);

	int addBlip(BlipStoreEntry blip);
}
