package com.zaldavan.style;

import imaging.ByteSink;
import imaging.PackageBase;
import imaging.Part;
import imaging.Relationship;
import imaging.XmlStreamReader;

/**
 * Reads the parts that hang off the root relationships of a DOCX package beside the main
 * document: the extended properties (docProps/app.xml) go into the document's built-in
 * properties through AppPropertiesReader, the signatures under the digital signature origin into
 * its digital signatures. The root relationship being read is the main relation.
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
			// The text after the last slash: a type ending in /extended-properties gives
			// extended-properties; a type without a slash is kept whole.
			String kind = type.substring(type.lastIndexOf('/') + 1);
			if (relationship.isExternal())
				continue;
			if ("extended-properties".equals(kind) || "extendedProperties".equals(kind))
			{
				// Set before this reader is passed on, so getMainRelation names the relationship
				// now being read.
				mainRelation = relationship;
				AppPropertiesReader.readAppProperties(this);
			}
			else if ("origin".equals(kind))
			{
				// The package signatures, each with the certificate of its own KeyInfo, go into the
				// document's digital signatures (which DocumentSigner.loadSignatures lists).
				Part origin = source.getPart(PackageBase.resolveUri("/", relationship.getTarget()));
				// Every relationship of the origin part is read as a signature part, whatever its
				// type.
				for (Relationship signature : origin.getRelationships())
					SignatureReader2.readSignatures(source.getPart(origin.resolveTarget(signature)).getOutputStream(), new PackagePartResolver(source), document.getDigitalSignatures(), null);
			}
		}
	}

	/**
	 * Whether a package's root relationships (_rels/.rels) name a digital signature origin, under
	 * which an OPC package keeps its signatures (DocumentSigner finds and removes them by it).
	 * Which of DOCX/DOCM/DOTX/DOTM the package is only [Content_Types].xml can tell.
	 */
	static boolean fromRelationships(ByteSink stream) throws Exception
	{
		XmlStreamReader xml = new XmlStreamReader(stream);
		while (xml.seekElement("Relationships"))
		{
			// Children other than Relationship are skipped whole, so nothing nested in them is
			// taken for one.
			if ("Relationship".equals(xml.getName()))
			{
				// The Type must match exactly; a missing Type reads as empty and never matches.
				if ("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin".equals(xml.getAttributeValue("Type", "")))
					return true;
			}
			else
				xml.skipElement();
		}
		return false;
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
