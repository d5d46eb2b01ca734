package com.zaldavan.style;

import imaging.PackageBase;
import imaging.Part;
import imaging.Relationship;

/**
 * Reads the parts that hang off the root relationships of a DOCX package beside the main
 * document: the extended properties (docProps/app.xml) go into the document's built-in
 * properties through AppPropertiesReader. The root relationship being read is the main relation.
 */
class NumberFormat2
{
	private final PackageBase source;
	private final Context document;
	private final CellContext options;
	private Relationship mainRelation;

	NumberFormat2(PackageBase source, Context document, CellContext options)
	{
		this.source = source;
		this.document = document;
		this.options = options;
	}

	/**
	 * External relationships and root parts of other types are passed over (the main document is
	 * read by MainStoryBuilder, unknown parts are kept by PackagePartsReader).
	 */
	void read() throws Exception
	{
		for (Relationship relationship : source.getRootRelationships())
		{
			String type = relationship.getType();
			String kind = type.substring(type.lastIndexOf('/') + 1);
			if (relationship.isExternal())
				continue;
			if ("extended-properties".equals(kind) || "extendedProperties".equals(kind))
			{
				mainRelation = relationship;
				AppPropertiesReader.readAppProperties(this);
			}
		}
	}

	Relationship getMainRelation()
	{
		return mainRelation;
	}

	/** A reader over the part that a root relationship targets, or null when the package lacks it. */
	XmlCursor getPart(String target) throws Exception
	{
		Part part = source.getPart(PackageBase.resolveUri("/", target));
		return part == null ? null : new XmlCursor(part, options);
	}

	Context getDocument()
	{
		return document;
	}
}
