/*
 * Writes META-INF/manifest.xml for an export package. writeManifest emits the root entry for "/"
 * with the given MIME type, then the four fixed XML parts. It follows with pictures, object
 * replacements and formula entries taken from the ExportContext, and then closes the document; the
 * XML writer is created in the constructor.
 */
package com.zaldavan.style;

import imaging.StringUtils2;
import java.util.ArrayList;

class ManifestWriter
{
	private XmlWriter2 writer;
	private ExportContext odfPackage;

	ManifestWriter(ExportContext package1) throws Exception
	{
		this.odfPackage = package1;
		this.writer = package1.createXmlWriter("/META-INF/manifest.xml");
	}

	void writeManifest(String mime_type)
	{
		this.writer.writeManifestRoot();
		this.writer.writeElement("manifest:file-entry",
				new Object[] { "manifest:media-type", mime_type, "manifest:full-path", "/" });
		addEntry("text/xml", "content.xml");
		addEntry("text/xml", "styles.xml");
		addEntry("text/xml", "meta.xml");
		addEntry("text/xml", "settings.xml");

		writePictures();
		writeObjectReplacements();
		writeFormulaEntries();
		this.writer.writeEndDocument();
	}

	private void writeFormulaEntries()
	{
		for (ManifestEntry entry : (ArrayList<ManifestEntry>) this.odfPackage.getFormulaEntries())
		{
			// Each formula entry yields two entries: its path as a formula part, and the path plus
			// its suffix with the entry's own media type.
			addEntry("application/vnd.oasis.opendocument.formula", entry.fullPath);
			addEntry(entry.mediaType, StringUtils2.format("{0}{1}", new Object[]
			{ entry.fullPath, entry.pathSuffix }));
		}
	}

	private void writeObjectReplacements()
	{
		if (this.odfPackage.hasObjectReplacements())
		{
			addEntry("", "ObjectReplacements/");
		}
		for (ManifestEntry entry : (ArrayList<ManifestEntry>) this.odfPackage.getManifest())
		{
			addEntry(entry.mediaType, entry.fullPath);
			// Every manifest entry is listed; entries that are not text/xml are listed a second
			// time under ObjectReplacements/.
			if (!"text/xml".equals(entry.mediaType))
			{
				addEntry(entry.mediaType, StringUtils2.format("ObjectReplacements/{0}",
						new Object[]
				{ entry.fullPath }));
			}
		}
	}

	private void writePictures()
	{
		// The Pictures/ folder entry is written only when there is at least one picture.
		if (this.odfPackage.getPictures().size() > 0)
		{
			addEntry("", "Pictures/");
		}
		for (ManifestEntry entry : (ArrayList<ManifestEntry>) this.odfPackage.getPictures())
		{
			addEntry(entry.mediaType, entry.fullPath);
		}
	}

	private void addEntry(String mediaType, String fullPath)
	{
		this.writer.startElement("manifest:file-entry");
		this.writer.writeAttribute("manifest:media-type", mediaType);
		this.writer.writeAttributeValue("manifest:full-path", fullPath);
		this.writer.endElement("manifest:file-entry");
	}
}
