/*
 * Turns raw image bytes into a blip store entry and returns its id. Content keyed by
 * DataUtil.fromBytes is looked up in the context map, so repeated images share one entry and only
 * raise its reference count unless a unique copy is asked for.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.DataUtil;
import imaging.ImageFormats;
import imaging.ObjectToIntMap;

class BlipWriter
{
	static int storeBlip(byte[] input, boolean unique, int tag, DrawingContext2 context) throws Exception
	{
		ByteEncoder crc = DataUtil.fromBytes(input);

		// The map is keyed by a value built from the image bytes, so identical images give the
		// same key.
		int blipId = context.map.get(crc);
		if (unique || ObjectToIntMap.isMissing(blipId))
		{
			BlipRecord blip = null;

			int imageFormat = ImageFormats.detectFormat(input);
			// Formats 2 to 4 become bitmap blips and 5 to 7 metafile blips; any other detected
			// format throws.
			switch (imageFormat)
			{
				case 2:
				case 3:
				case 4:
					blip = new BitmapBlip(crc, input);
					break;
				case 5:
				case 6:
				case 7:
					blip = new MetafileBlip(crc, input, tag);
					break;
				default:
					throw new IllegalStateException("Not expected other image formats here.");
			}

			BlipStoreEntry blipstore = new BlipStoreEntry();
			blipstore.getHeader().setInstance(blip.getFormat());
			// The Windows type equals the blip format except that format 4 is stored as 3.
			blipstore.winType = blip.getFormat() != 4 ? blip.getFormat() : 3;
			blipstore.macType = blip.getFormat();
			blipstore.uid = blip.getUid().toByteArray();
			blipstore.tag = 255;
			blipstore.refCount = 1;
			blipstore.setBlipLoaded(context.renderer instanceof BlipStore);
			blipstore.setBlip(blip);

			// A unique copy of already-known content adds a new entry, but the map keeps the old
			// id and that old id is returned.
			if (ObjectToIntMap.isMissing(blipId) == false)
			{
				context.renderer.addBlip(blipstore);
			}
			else
			{
				blipId = context.renderer.addBlip(blipstore);
				context.map.add(crc, blipId);
			}
		}
		else
		{
			// Known content and no unique request: the existing entry is reused and its reference
			// count goes up by one.
			context.renderer.getBlip(blipId).refCount++;
		}
			
		return blipId;
	}
}
