package com.zaldavan.style;

import imaging.ByteSink;
import imaging.CharsetMap;
import imaging.Checks;
import imaging.FileUtils2;
import imaging.FormatRegistry;
import imaging.StreamUtils;
import java.io.EOFException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.zip.ZipException;

/**
 * Maps registry format ids to save formats, load formats and image types, using lookup tables
 * filled once by the static initializer below.
 */
public class ImageFormatMapper
{
	/**
	 * Load format to registry id. The last row registered for a load format wins.
	 */
	private static CharsetMap contentTypes = new CharsetMap();
	/**
	 * Save format to registry id, filled by every row that has a save format.
	 */
	private static CharsetMap loadToSaveFormats = new CharsetMap();
	/**
	 * Image type to registry id.
	 */
	private static CharsetMap imageTypeFormats = new CharsetMap();
	/**
	 * Registry id to load format. Only the first row with a load format sets it, so id 11 maps to
	 * 10 and not to 0, and id 13 maps to 20 and not to 254.
	 */
	private static CharsetMap loadFormatIds = new CharsetMap();
	/**
	 * Registry id to save format. A later row with a non-null save format for the same id would
	 * replace the earlier one.
	 */
	private static CharsetMap saveFormatIds = new CharsetMap();
	/**
	 * Registry id to image type. Despite the name, it is read by getLoadFormatDefault.
	 */
	private static CharsetMap saveFormatNames = new CharsetMap();
	
	/**
	 * Row order matters for ids that appear twice (11 and 13). Moving a row with a load format
	 * ahead of the first row for the same id changes what getLoadFormatByContent returns.
	 */
	static
	{
		// Four values per row: registry id, save format, load format, image type.
		registerFormats(
			11, 10, 10, null,
			11, null, 0, null,
			12, 11, 11, null,
			13, 20, 20, null,
			13, null, 254, null,
			14, 21, 21, null,
			15, 22, 22, null,
			16, 23, 23, null,
			18, 24, 24, null,
			19, 25, 25, null,
			20, 26, 26, null,
			21, 27, 27, null,
			24, 30, 30, null,
			17, 31, 31, null,
			25, 50, 50, null,
			26, 45, null, null,
			27, 51, 51, null,
			22, 60, 60, null,
			23, 61, 61, null,
			30, 40, null, null,
			38, 47, null, null,
			31, 41, null, null,
			32, 46, null, null,
			35, 42, null, null,
			33, 43, null, null,
			34, 44, null, null,
			28, 52, null, null,
			29, 70, 62, null,
			36, 71, null, null,
			8, 100, null, null,
			6, 101, null, 6,
			7, 102, null, 7,
			5, 104, null, 5,
			4, null, null, 4,
			3, null, null, 3,
			37, 72, null, null,
			2, null, null, 2);
	}
	
	private ImageFormatMapper() {}
	
	/**
	 * Loads from a file.
	 *
	 * @param fileName A string that contains the name of the file.
	 *
	 * @return The loaded result.
	 */
	public static FormatOptions load(String fileName) throws Exception
	{
		// Rejects the name before anything is opened, so no source is left unclosed.
		Checks.checkNotNull(fileName, "fileName");
		
		ByteSink source = null;
		try 
		{
			source = FileUtils2.openMode(fileName);
			return readImage(source);
		}
		finally
		{
			// Closes the source on both success and failure; source stays null if openMode throws.
			if (source != null)
				source.close();
		}
	}

	/**
	 * Loads from a stream.
	 *
	 * @param stream A stream positioned at the data.
	 *
	 * @return The loaded result.
	 */
	public static FormatOptions load(InputStream stream) throws Exception
	{
		// Reads the whole stream into memory first, so parsing does not depend on how the caller's
		// stream is positioned. The stream is not closed here.
		return readImage(StreamUtils.readAll(stream));
	}

	/**
	 * Reads from a source.
	 *
	 * @param source A source.
	 *
	 * @return The read result.
	 */
	static FormatOptions readImage(ByteSink source) throws Exception 
	{
		if (source == null)
			throw new IllegalArgumentException("stream");

		try
		{
			// Any exception from parsing goes through wrapException, so known parse failures reach
			// the caller as DocumentCorruptedException.
			return new FormatDetector().detect(source);
		}
		catch (Exception ex)
		{
			throw wrapException(ex);
		}
	}
	
	/**
	 * Returns the load format corresponding to the specified content type.
	 *
	 * @param mimeType The MIME type.
	 *
	 * @exception	IllegalArgumentException is thrown if there's no corresponding load
	 *	format.
	 *
	 * @return The corresponding load format.
	 */
	public static int toLoadFormat(String mimeType)
	{
		// Unknown MIME types reach the table as whatever id the registry returns; a missing table
		// entry yields the sentinel 255.
		int loadFormat = getLoadFormatByContent(FormatRegistry.getIdByMimeType(mimeType));
		// 255 is the "no mapping" sentinel from getLoadFormatByContent. It is never a registered
		// load format, since the largest is 254.
		if (loadFormat != 255)
			return loadFormat;

		throw new IllegalArgumentException("Cannot convert this content type to a load format.");
	}
	
	/**
	 * Returns the save format corresponding to the specified content type.
	 *
	 * @param mimeType The MIME type.
	 *
	 * @exception	IllegalArgumentException is thrown if there's no corresponding save
	 *	format.
	 *
	 * @return The corresponding save format.
	 */
	public static int toSaveFormat(String mimeType)
	{
		// Chain example: a registry id of 12 gives save format 11. A missing entry gives 0, which
		// is rejected below.
		int saveFormat = getSaveFormatId(FormatRegistry.getIdByMimeType(mimeType));
		if (saveFormat != 0)
			return saveFormat;

		throw new IllegalArgumentException("Cannot convert this content type to a save format.");
	}
	
	/**
	 * Returns the file extension corresponding to the specified load format.
	 *
	 * @param loadFormat The load format.
	 *
	 * @exception	IllegalArgumentException is thrown if there's no corresponding file
	 *	extension.
	 *
	 * @return The file extension.
	 */
	public static String getFileExtension(int loadFormat)
	{
		// Load format 0 maps to registry id 11, the same id that load format 10 maps to, so both
		// give the same extension.
		String ext = FormatRegistry.getExtension(getLoadFormatId(loadFormat));
		if (Checks.hasText(ext))
			return "." + ext;

		throw new IllegalArgumentException("Cannot convert this load format to a file extension.");
	}
	
	/**
	 * Returns the load format corresponding to the save format.
	 *
	 * @param saveFormat The save format.
	 *
	 * @exception	IllegalArgumentException is thrown if there's no corresponding load
	 *	format.
	 *
	 * @return The load format.
	 */
	public static int saveToLoadFormat(int saveFormat)
	{
		// Example: save format 70 maps to registry id 29, which maps to load format 62.
		int loadFormat = getLoadFormatByContent(getSaveFormatId2(saveFormat));
		if (loadFormat != 255)
			return loadFormat;

		throw new IllegalArgumentException("Cannot convert this save format to a load format.");
	}
	
	/**
	 * Returns the save format corresponding to the load format.
	 *
	 * @param loadFormat The load format.
	 *
	 * @exception	IllegalArgumentException is thrown if there's no corresponding save
	 *	format.
	 *
	 * @return The save format.
	 */
	public static int loadToSaveFormat(int loadFormat)
	{
		// Example: load format 62 maps to registry id 29, which maps to save format 70.
		int saveFormat = getSaveFormatId(getLoadFormatId(loadFormat));
		if (saveFormat != 0)
			return saveFormat;

		throw new IllegalArgumentException("Cannot convert this load format to a save format.");
	}
	
	/**
	 * Returns the file extension corresponding to the specified save format.
	 *
	 * @param saveFormat The save format.
	 *
	 * @exception	IllegalArgumentException is thrown if there's no corresponding file
	 *	extension.
	 *
	 * @return The file extension.
	 */
	public static String getSaveFileExtension(int saveFormat)
	{
		String ext = FormatRegistry.getExtension(getSaveFormatId2(saveFormat));
		if (Checks.hasText(ext))
			return "." + ext;

		throw new IllegalArgumentException("Cannot convert this save format to a file extension.");
	}
	
	/**
	 * Returns the save format corresponding to the specified file extension.
	 *
	 * @param ext File extension.
	 *
	 * @return The corresponding save format.
	 */
	public static int fromFileExtension(String ext)
	{
		// An unmatched extension is not rejected here; it returns 0 when the table has no entry.
		if (ext == null)
			throw new IllegalArgumentException("extension");
		// Unlike toSaveFormat, a 0 result is returned as is rather than thrown.
		return getSaveFormatId(FormatRegistry.getIdByExtension(ext));
	}
	
	/**
	 * Returns the file extension corresponding to the specified image type.
	 *
	 * @param imageType The image type.
	 *
	 * @exception	IllegalArgumentException is thrown for image types 0 and 1.
	 *
	 * @return The file extension.
	 */
	public static String getImageTypeExtension(int imageType)
	{
		switch (imageType)
		{
			// Types 0 and 1 have no row in the table and are rejected explicitly.
			case 0:
			case 1:
				break;
			default:
				// Other unregistered types look up registry id 0, and the extension is not checked
				// for text, unlike the other extension methods.
				return "." + FormatRegistry.getExtension(getImageTypeFormatId(imageType));
		}
		throw new IllegalArgumentException("Cannot convert this image type to a file extension.");
	}
	
	/**
	 * Wraps exception.
	 *
	 * @param ex Exception.
	 *
	 * @return An Exception.
	 */
	static Exception wrapException(Exception ex)
	{
		// These exception types during reading are treated as signs of malformed input and
		// reported as a corrupted document. Any other exception is returned unchanged.
		if (ex instanceof IllegalStateException)
			return new DocumentCorruptedException(ex);
		if (ex instanceof EOFException)
			return new DocumentCorruptedException(ex);
		if (ex instanceof IndexOutOfBoundsException)
			return new DocumentCorruptedException(ex);
		if (ex instanceof IllegalArgumentException)
			return new DocumentCorruptedException(ex);
		if (ex instanceof NullPointerException)
			return new DocumentCorruptedException(ex);
		if (ex instanceof ParseException)
			return new DocumentCorruptedException(ex);
		if (ex instanceof ZipException)
			return new DocumentCorruptedException(ex);
		
		return ex; 
	}
	
	static String getSaveFormatName(int saveFormat)
	{
		return FormatRegistry.getName(getSaveFormatId2(saveFormat));
	}
	
	static int getSaveFormatId(int key)
	{
		Object val = saveFormatIds.get(key);
		return (val == null) ? 0 : (Integer)val;
	}
	
	/**
	 * Returns 1 when the registry id has no image type in the table.
	 */
	static int getLoadFormatDefault(int key)
	{
		Object val = saveFormatNames.get(key);
		return (val != null) ? (Integer)val : 1;
	}
	
	private static int getLoadFormatId(int key)
	{
		Object val = contentTypes.get(key);
		return (val == null) ? 0 : (Integer)val;
	}
	
	static int getSaveFormatId2(int key)
	{
		Object val = loadToSaveFormats.get(key);
		return (val == null) ? 0 : (Integer)val;
	}
	
	private static int getImageTypeFormatId(int key)
	{
		Object val = imageTypeFormats.get(key);
		return (val == null) ? 0 : (Integer)val;
	}
	
	private static int getLoadFormatByContent(int key)
	{
		Object val = loadFormatIds.get(key);
		return (val == null) ? 255 : (Integer)val;
	}
	
	/**
	 * Takes rows of four values: registry id, save format, load format, image type. The argument
	 * count must be a multiple of four, or args[i + 3] throws.
	 */
	private static void registerFormats(Object... args)
	{
		for (int i = 0; i < args.length; i += 4)
		{
			Object formatId = args[i];
			Object saveFormat = args[i + 1];
			Object loadFormat = args[i + 2];
			Object imageType = args[i + 3];

			if (saveFormat != null)
			{
				saveFormatIds.put(((Integer)formatId).intValue(), saveFormat);
				loadToSaveFormats.put(((Integer)saveFormat).intValue(), formatId);
			}

			if (loadFormat != null)
			{
				// Only the first load format registered for an id is kept.
				if (!loadFormatIds.containsKey(((Integer)formatId).intValue()))
					loadFormatIds.put(((Integer)formatId).intValue(), loadFormat);

				// Unlike loadFormatIds, this reverse map is overwritten, so the last row for a
				// load format wins.
				contentTypes.put(((Integer)loadFormat).intValue(), formatId);
			}

			if (imageType != null)
			{
				saveFormatNames.put(((Integer)formatId).intValue(), imageType);
				imageTypeFormats.put(((Integer)imageType).intValue(), formatId);
			}
		}
	}

}
