package com.zaldavan.style;

import java.io.File;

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
	private String errorMessage;

	/**
	 * @param folderAlias the folder as the saved document refers to it; the files themselves are
	 * always written to the folder.
	 */
	ResourceWriter(String documentFileName, ElementList collector, String folder, String folderAlias, String errorMessage) throws Exception
	{
		this.documentFileName = documentFileName;
		this.collector = collector;
		this.errorMessage = errorMessage;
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
		return documentFileName == null ? "" : imaging.StringDecoder.getBaseName(documentFileName);
	}

	/**
	 * The name itself inside a package, else the file's path in the resources folder.
	 */
	String resolvePath(String fileName)
	{
		if (collector != null || folder == null)
			return fileName;
		return new File(folder, fileName).getPath();
	}

	/**
	 * Makes sure the resources folder exists before a file is written to it.
	 */
	void prepareOutput()
	{
		if (folder == null)
			throw new IllegalStateException(errorMessage);
		new File(folder).mkdirs();
	}
}
