package com.zaldavan.style;

import java.io.File;
import java.nio.file.Paths;

/**
 * Base of the writers that store a document's resources (images) beside the saved output: as
 * entries of the package's collector when there is one, else as files in the resources folder,
 * which is the given folder or, when none is given, the folder of the document file. Saving to a
 * stream with neither gives the error message.
 */
abstract class ResourceWriter
{
	private String documentFileName;
	private ElementList collector;
	private String folder;
	private String folderAlias;
	private String errorMessage;

	/**
	 * @param folderAlias the folder as the saved document refers to it; the files themselves are
	 * always written to the folder.
	 */
	ResourceWriter(String documentFileName, ElementList collector, String folder, String folderAlias, String errorMessage) throws Exception
	{
		this.documentFileName = documentFileName;
		this.collector = collector;
		this.folderAlias = folderAlias;
		this.errorMessage = errorMessage;
		// A given folder wins, else the document file's folder. With neither, folder stays null
		// and prepareOutput throws.
		if (folder != null && folder.length() != 0)
			this.folder = folder;
		else if (documentFileName != null && documentFileName.length() != 0)
			this.folder = new File(documentFileName).getAbsoluteFile().getParent();
	}

	/**
	 * The package's resource list, or null when resources go to files.
	 */
	ElementList getCollector()
	{
		return collector;
	}

	/**
	 * The document's file name without folder and extension, which names its resource files.
	 */
	String getBaseLabel()
	{
		// Empty when no document name was given.
		return documentFileName == null ? "" : imaging.StringDecoder.getBaseName(documentFileName);
	}

	/**
	 * The name itself inside a package, else the file's path in the resources folder.
	 */
	String resolvePath(String fileName)
	{
		// With no folder, the name is returned unchanged.
		if (collector != null || folder == null)
			return fileName;
		return new File(folder, fileName).getPath();
	}

	/**
	 * Makes a result of the encoders usable as the saved document's link: a data URI stays as it
	 * is; a file in the resources folder is named through the folder alias when there is one, else
	 * by its path from the document's folder (as given when there is no document name); then a path,
	 * a URI or a name inside a package gets forward slashes and its spaces escaped.
	 */
	String encode(String path)
	{
		if (path == null || path.startsWith("data:"))
			return path;
		if (collector == null && folder != null && !imaging.UriUtils.hasScheme(path))
		{
			// Example: folder /out/res, alias res and path /out/res/a b.png give res/a%20b.png.
			if (folderAlias != null && folderAlias.length() != 0)
				path = folderAlias + "/" + Paths.get(folder).relativize(Paths.get(path));
			else if (documentFileName != null && documentFileName.length() != 0)
				path = Paths.get(documentFileName).toAbsolutePath().getParent().relativize(Paths.get(path).toAbsolutePath()).toString();
		}
		// Example without an alias: document /out/doc.html and path /out/doc_files/img 1.png give
		// doc_files/img%201.png.
		return path.replace('\\', '/').replace(" ", "%20");
	}

	/**
	 * Makes sure the resources folder exists before a file is written to it.
	 */
	void prepareOutput()
	{
		if (folder == null)
			throw new IllegalStateException(errorMessage);
		// Creates any missing parent folders too; an existing folder is left as it is.
		new File(folder).mkdirs();
	}
}
