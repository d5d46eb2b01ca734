/*
 * Reads META-INF/manifest.xml from the package into a list of ManifestEntry objects stored as the
 * context's columns, then rejects the document if any core part is marked encrypted. readManifest
 * installs a new reader on the context; readFileEntry reads each file-entry's attributes and
 * readEncryptionData reads its children. checkEncryption runs once all entries are collected. A
 * package without a manifest is accepted and leaves the columns list untouched.
 */
package com.zaldavan.style;

import imaging.XmlStreamReader;
import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;

class ManifestReader
{
	static void readManifest(OdfImportContext odfContext) throws Exception
	{
		PackageEntry file = odfContext.getZipPackage().getEntry("/META-INF/manifest.xml");
		if (file == null)
		{
			return;
		}
		SvgPathReader xReader = new SvgPathReader(file.getContent());
		odfContext.setColumns(new ArrayList());
		odfContext.setXmlReader(xReader);
		while (xReader.seekElement("manifest"))
		{
			if ("file-entry".equals(xReader.getName()))
			{
				readFileEntry(odfContext);
			}
			else
			{
				xReader.skipElement();
			}
		}
		checkEncryption(odfContext);
	}

	private static void readFileEntry(OdfImportContext context)
	{
		XmlStreamReader xReader = context.getXmlReader();

		String fullPath = null;
		String mediaType = null;
		while (xReader.hasAttributesExcludingXmlns())
		{
			if ("full-path".equals(xReader.getName()))
			{
				fullPath = xReader.getValue();
			}
			else if ("media-type".equals(xReader.getName()))
			{
				mediaType = xReader.getValue();
			}
		}
		// Entries without full-path are dropped; a missing media-type stays null.
		if (fullPath != null)
		{
			ManifestEntry entry = new ManifestEntry(mediaType, fullPath, "");
			readEncryptionData(context, entry);
			ListUtils.addAndGetIndex(context.getColumns(), entry);
		}
	}

	private static void checkEncryption(OdfImportContext odfContext)
	{
		String names = null;

		for (ManifestEntry entry : (ArrayList<ManifestEntry>) odfContext.getColumns())
		{
			// Only encrypted entries whose path is exactly content.xml, meta.xml, settings.xml or
			// styles.xml count. For example, encrypted content.xml and styles.xml put
			// "content.xml, styles.xml" in the message.
			if ((!entry.isEncrypted()) || (!isContentEntry(entry)))
			{
				continue;
			}
			if (names == null)
			{
				names = entry.fullPath;
			}
			else
				names = StringUtils2.format("{0}, {1}", new Object[]
						{ names, entry.fullPath });
		}
		if (names != null)
		{
			throw new UnsupportedOperationException(StringUtils2.format(
					"Document \"{0}\" contains encrypted data ({1}). This feature is not implemented.",
					new Object[]
					{ odfContext.getDocument().getOriginalFileName(), names }));
		}
	}

	private static boolean isContentEntry(ManifestEntry entry)
	{
		return ("content.xml".equals(entry.fullPath)) || ("meta.xml".equals(entry.fullPath))
				|| ("settings.xml".equals(entry.fullPath)) || ("styles.xml".equals(entry.fullPath));
	}

	private static void readEncryptionData(OdfImportContext context, ManifestEntry entry)
	{
		XmlStreamReader xReader = context.getXmlReader();
		// Any encryption-data child marks the entry encrypted; other children are skipped.
		while (xReader.seekElement("file-entry"))
		{
			if ("encryption-data".equals(xReader.getName()))
			{
				entry.setEncrypted(true);
			}
			else
			{
				xReader.skipElement();
			}
		}
	}
}
