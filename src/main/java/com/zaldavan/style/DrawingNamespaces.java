/*
 * Maps DrawingML kind codes to namespace URIs held in a static store filled once at class load.
 * getNamespace accepts only the eight registered kinds and throws for any other. prefixName
 * qualifies a local name only for the w14 prefix.
 */
package com.zaldavan.style;

class DrawingNamespaces
{
	private static imaging.DictStore namespaces = new imaging.DictStore();

	static
	{
		namespaces.put(6, "http://schemas.openxmlformats.org/drawingml/2006/chart");
		namespaces.put(7, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
		namespaces.put(5, "http://schemas.openxmlformats.org/drawingml/2006/lockedCanvas");
		namespaces.put(2, "http://schemas.openxmlformats.org/drawingml/2006/picture");
		namespaces.put(10, "http://schemas.microsoft.com/office/word/2010/wordprocessingCanvas");
		namespaces.put(9, "http://schemas.microsoft.com/office/word/2010/wordprocessingGroup");
		namespaces.put(8, "http://schemas.microsoft.com/office/word/2010/wordprocessingShape");
		namespaces.put(11, "http://schemas.microsoft.com/office/word/2010/wordprocessingInk");
	}

	static String getNamespace(int kind)
	{
		switch (kind)
		{
			case 6:
			case 9:
			case 10:
			case 8:
			case 7:
			case 2:
			case 5:
			case 11:
				// Each listed case has an entry in the static block, so the lookup never misses
				// for these kinds.
				return (String) namespaces.get(kind);
			default:
				throw new IllegalArgumentException("Unexpected DrawingML type.");
		}
	}

	static String prefixName(String prefix, String localName)
	{
		// Example: prefix "w14" with "foo" gives the two joined by a colon, while any other
		// prefix, or null, returns "foo" unchanged.
		if (!"w14".equals(prefix))
			return localName;

		return imaging.StringUtils2.format("{0}:{1}", prefix, localName);
	}
}
