/*
 * Maps shape type ids to definitions read once from a bundled text resource and parsed on demand.
 * getShapeTypes loads the resource lazily under double-checked locking. loadShapeType parses the
 * XML text for an id through VmlPartAdapter and caches the parsed result in byId under a second
 * lock.
 */
package com.zaldavan.style;

import imaging.ByteSink;
import imaging.Checks;
import imaging.DictStore;
import imaging.LineReader;
import imaging.OsFontConfig;

class ShapeTypeCache {
	static String getShapeTypeName(int shapeTypeId) throws Exception {
		return (String) getShapeTypes().get(shapeTypeId);
	}

	static AttributeReader loadShapeType(int shapeTypeId) {
		try {
			AttributeReader shapeData;
			synchronized (mapLock) {
				shapeData = (AttributeReader) byId.get(shapeTypeId);
			}

			if (shapeData == null) {
				synchronized (mapLock) {
					if (byId.containsKey(shapeTypeId))
						shapeData = (AttributeReader) byId.get(shapeTypeId);
					else {
						// Null is stored before parsing, so an id with no text, or whose parse
						// threw, stays cached as null and is never retried.
						byId.put(shapeTypeId, null);
						String xml = getShapeTypeName(shapeTypeId);
						if (Checks.hasText(xml)) {
							shapeData = VmlElementReader.readShapeData(new VmlPartAdapter(xml));
							byId.put(shapeTypeId, shapeData);
						}
					}
				}
			}

			return shapeData;
		} catch (Exception exc) {
			// Checked exceptions from loading or parsing are rethrown wrapped in RuntimeException.
			throw new RuntimeException(exc);
		}
	}

	private static DictStore readShapeTypes() throws Exception {
		ByteSink stream = OsFontConfig.loadResource("Aspose.Words.Resources.ShapeTypes.txt");
		try {
			LineReader reader = new LineReader(stream);
			try {
				DictStore types = new DictStore(220);
				String line;
				// Numbering starts at -2, so the first line becomes id -2 and the third line id 0.
				int num = -2;
				while ((line = reader.readLine()) != null) {
					types.put(num, line);
					num++;
				}
				return types;
			} finally {
				if (reader != null)
					reader.close();
			}
		} finally {
			if (stream != null)
				stream.close();
		}
	}

	private static DictStore getShapeTypes() throws Exception {
		if (shapeTypesCache == null) {
			synchronized (cacheLock) {
				if (shapeTypesCache == null)
					shapeTypesCache = readShapeTypes();
			}
		}

		return shapeTypesCache;
	}

	/**
	 * Declared volatile so that the unlocked null check in getShapeTypes sees a fully loaded
	 * table.
	 */
	private static volatile DictStore shapeTypesCache;
	private static Object cacheLock = new Object();
	private static DictStore byId = new DictStore();
	private static Object mapLock = new Object();
}
