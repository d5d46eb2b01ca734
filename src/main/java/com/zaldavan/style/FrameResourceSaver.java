/*
 * Writes the bytes of a frame's linked file either into the resource loader as an octet-stream
 * resource or to a file under the base path, using the decoded link as the name in both cases.
 */
package com.zaldavan.style;

import imaging.ByteSource;
import imaging.FileUtils2;
import imaging.StringDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Saves the files referenced by frames
 */
class FrameResourceSaver extends ResourceLocator
{
	// ---------------------------------------------------------------
	// Construction
	// ---------------------------------------------------------------

	FrameResourceSaver(String basePath, ElementList items) throws Exception
	{
		super(basePath, items, "", "",
			"Frame file cannot be written to disk when saving the document to a stream.");
	}

	// ---------------------------------------------------------------
	// Frame saving
	// ---------------------------------------------------------------

	/**
	 * Saves a file linked from a &lt;FRAME&gt; element, and returns
	 * the relative path of the file with respect to the base path
	 */
	String saveFrameResource(ArchiveEntry frame) throws Exception
	{
		// The decoded name is used both as the saved name and as the return value, so the src
		// written into the frame matches the saved file.
		String fileName = StringDecoder.decodeName(frame.getLink());

		if (getLoader() != null)
		{
			getLoader().add(
				new DataResource(
					"application/octet-stream",
					fileName,
					frame.getBytes()));
		}
		else
		{
			checkBasePath();
			// The containment check applies only when writing to disk; loader resources keep the
			// name as it is.
			if (!isInsideBasePath(fileName))
				throw new IllegalArgumentException("Frame file name must be a path inside the base folder.");
			ByteSource stream = FileUtils2.open(combinePath(fileName));

			try
			{
				stream.write(frame.getBytes(), 0, frame.getBytes().length);
			}
			finally
			{
				if (stream != null)
					stream.close();
			}
		}

		return fileName;
	}

	/**
	 * Paths.get may throw InvalidPathException for a malformed name. normalize folds "." and ".."
	 * first, so "a/../b.html" passes as "b.html". "a/../../x.html" becomes "../x.html" and is
	 * rejected, as is any absolute path with a root.
	 */
	private static boolean isInsideBasePath(String fileName)
	{
		Path path = Paths.get(fileName).normalize();
		return path.getRoot() == null && !path.startsWith("..");
	}
}
