/*
 * Holds thirteen HashMaps that group shape attributes by area, such as fill, stroke and shadow,
 * plus a FontCache, all created empty in the constructor. The fields are package-visible and
 * raw-typed, so callers fill and read them directly.
 */
package com.zaldavan.style;

import imaging.FontCache;
import java.util.HashMap;

class ShapeAttributeMaps {
	HashMap shapeMap;
	HashMap imageMap;
	HashMap colorMap;
	HashMap fillMap;
	HashMap strokeMap;
	HashMap shadowMap;
	HashMap pathMap;
	HashMap textMap;
	HashMap wrapMap;
	HashMap positionMap;
	HashMap sizeMap;
	HashMap anchorMap;
	HashMap styleMap;
	FontCache lookupCache;

	ShapeAttributeMaps() {
		shapeMap = new HashMap();
		imageMap = new HashMap();
		colorMap = new HashMap();
		fillMap = new HashMap();
		strokeMap = new HashMap();
		shadowMap = new HashMap();
		pathMap = new HashMap();
		textMap = new HashMap();
		wrapMap = new HashMap();
		positionMap = new HashMap();
		sizeMap = new HashMap();
		anchorMap = new HashMap();
		styleMap = new HashMap();
		lookupCache = new FontCache();
	}
}
