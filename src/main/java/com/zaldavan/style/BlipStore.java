/*
 * Keeps blip store entries in insertion order, hands out 1-based indexes for them and writes them
 * out in that order.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ListUtils;
import java.util.ArrayList;

class BlipStore implements BlipList
{
	private ArrayList blips = new ArrayList();
	
	BlipStore() { }
	
	@Override
	public BlipStoreEntry getBlip(int blipIndex)
	{
		// Indexes are 1-based and an index past the end is clamped to the last entry, so with
		// three entries index 5 returns entry 3.
		if (blips.size() == 0) return null;
		return (BlipStoreEntry) blips.get(
			(blipIndex > blips.size() ? blips.size() : blipIndex) - 1);
	}

	@Override
	public int addBlip(BlipStoreEntry blip)
	{
		ListUtils.addAndGetIndex(blips, blip);
		// The new entry is last, so the size after adding is its 1-based index.
		return blips.size();
	}
	
	void writeBlips(BinaryWriter writer, int blipsOffset) throws Exception
	{
		for (Object item : blips)
		{
			BlipStoreEntry blip = (BlipStoreEntry) item;
			// Each entry is stamped with blipsOffset before its record is written.
			blip.offset = blipsOffset;
        	blip.writeRecord(writer);
		}
	}
}
