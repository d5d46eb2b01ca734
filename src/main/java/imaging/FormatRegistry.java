/*
 * Keeps static lookup tables between numeric format ids, names, media types and file extensions.
 * The static initializer fills them once from a flat list of four-value groups. Lookups by media
 * type or extension give 0 when nothing matches, and lookups by id read the id-keyed maps
 * directly.
 */
package imaging;

public class FormatRegistry {
	private static CharsetMap names = new CharsetMap(50); // id -> name
	private static PdfDict idsByMimeType = new PdfDict(false); // mimeType -> id
	private static PdfDict idsByExtension = new PdfDict(false); // ext -> id
	private static CharsetMap mimeTypes = new CharsetMap(); // id -> mimeType
	private static CharsetMap extensions = new CharsetMap(); // id -> preferred ext

	static {
		// Because the first registration wins, order matters. "text/xml" maps to 1 rather than 17,
		// "html" to 25 rather than 26, and "doc" to 11 rather than 10, while id 17 still gets
		// "text/xml" as its media type. Id 1 has no extension, so "xml" maps to 17.
		registerFormats(
				Integer.valueOf(1), "Xml", "text/xml", null,
				Integer.valueOf(1), "Xml", "application/xml", null,
				Integer.valueOf(8), "Tiff", "image/tiff", "tif",
				Integer.valueOf(8), "Tiff", null, "tiff",
				Integer.valueOf(7), "Bmp", "image/bmp", "bmp",
				Integer.valueOf(6), "Png", "image/png", "png",
				Integer.valueOf(5), "Jpeg", "image/jpeg", "jpeg",
				Integer.valueOf(5), "Jpeg", null, "jpg",
				Integer.valueOf(2), "Emf", "image/x-emf", "emf",
				Integer.valueOf(3), "Wmf", "image/x-wmf", "wmf",
				Integer.valueOf(4), "Pict", "image/x-pict", "pict",
				Integer.valueOf(4), "Pict", null, "pct",
				Integer.valueOf(9), "Gif", "image/gif", "gif",
				Integer.valueOf(31), "Xps", "application/vnd.ms-xpsdocument", "xps",
				Integer.valueOf(32), "Oxps", "application/oxps", "oxps",
				Integer.valueOf(30), "Pdf", "application/pdf", "pdf",
				Integer.valueOf(38), "Ps", "application/postscript", "ps",
				Integer.valueOf(33), "Swf", "application/x-shockwave-flash", "swf",
				Integer.valueOf(34), "Svg", "image/svg+xml", "svg",
				Integer.valueOf(28), "Epub", "application/epub+zip", "epub",
				Integer.valueOf(25), "Html", "text/html", "html",
				Integer.valueOf(25), "Html", null, "htm",
				Integer.valueOf(25), "Html", null, "xhtml",
				Integer.valueOf(26), "HtmlFixed", null, "html",
				Integer.valueOf(29), "Txt", "text/plain", "txt",
				Integer.valueOf(11), "Doc", "application/msword", "doc",
				Integer.valueOf(12), "Dot", "application/msword", "dot",
				Integer.valueOf(10), "DocPreWord97", null, "doc",
				Integer.valueOf(24), "Rtf", "application/rtf", "rtf",
				Integer.valueOf(17), "WordML", "text/xml", "wml",
				Integer.valueOf(17), "WordML", null, "wordml",
				Integer.valueOf(17), "WordML", null, "xml",
				Integer.valueOf(27), "Mhtml", "multipart/related", "mht",
				Integer.valueOf(27), "Mhtml", null, "mhtml",
				Integer.valueOf(27), "Mhtml", null, "mhtm",
				Integer.valueOf(27), "Mhtml", null, "msg",
				Integer.valueOf(27), "Mhtml", null, "eml",
				Integer.valueOf(13), "Docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx",
				Integer.valueOf(14), "Docm", "application/vnd.ms-word.document.macroEnabled.12", "docm",
				Integer.valueOf(15), "Dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "dotx",
				Integer.valueOf(16), "Dotm", "application/vnd.ms-word.template.macroEnabled.12", "dotm",
				Integer.valueOf(22), "Odt", "application/vnd.oasis.opendocument.text", "odt",
				Integer.valueOf(23), "Ott", "application/vnd.oasis.opendocument.text-template", "ott",
				Integer.valueOf(18), "FlatOpc", "application/vnd.openxmlformats-officedocument.wordprocessingml.document+xml", "fopc",
				Integer.valueOf(19), "FlatOpcMacroEnabled", "application/vnd.ms-word.document.macroEnabled.main+xml", "fopc",
				Integer.valueOf(20), "FlatOpcTemplate", "application/vnd.openxmlformats-officedocument.wordprocessingml.template.main+xml", "fopc",
				Integer.valueOf(21), "FlatOpcTemplateMacroEnabled", "application/vnd.ms-word.template.macroEnabledTemplate.main+xml", "fopc",
				Integer.valueOf(36), "XamlFlow", "application/xaml+xml", "xaml",
				Integer.valueOf(37), "XamlFlowPack", "application/xaml+xml", "xamlpack",
				Integer.valueOf(35), "XamlFixed", "application/xml", "xaml",
				Integer.valueOf(39), "QuickTimeMovie", "application/movie", "mov"
			);
	}

	/**
	 Gets format identifier from media type.
	 @param contentType An Internet media type.
	 @return format ID, or 0 if the media type is unknown
	*/
	public static int getIdByMimeType( String contentType)
	{
		// Empty or null input returns 0 without consulting the table.
		if(!Checks.hasText(contentType))
			return 0;

		Object value = idsByMimeType.get(contentType);

		// Unregistered types give 0. For example, "application/msword" gives 11, the first id
		// listed with it.
		return value==null ? 0 : ((Integer)value).intValue();
	}

	/**
	 Gets format identifier by file extension. A leading dot is ignored.
	 @return format ID, or 0 if the extension is unknown
	*/
	public static int getIdByExtension( String extension)
	{
		if(!Checks.hasText(extension))
			return 0;

		// Skip leading dot.
		if(extension.startsWith("."))
			extension=extension.substring(1);
		Object value=idsByExtension.get(extension);

		return value==null ? 0 : ((Integer)value).intValue();

	}

	/**
	 Determines standard media type from format ID.
	*/
	public static String getMimeType( int id)
	{
		// Ids registered only with a null media type, such as 26 or 10, never get an entry in this
		// map.
		return (String)mimeTypes.get(id);
	}

	/**
	 Gets preferred extension by format ID.
	*/
	public static String getExtension( int id)
	{
		// The first extension listed for an id is preferred: 8 gives "tif" and 5 gives "jpeg".
		return (String)extensions.get(id);
	}


	public static String getName( int id)
	{
		// Each registered id takes its name from its first group.
		return (String)names.get(id);
	}

	/**
	 Registers groups of four values: id, name, media type, extension.
	 The first registration of an id or key wins.
	*/
	private static void registerFormats(Object... p)
	{
		// Steps four items at a time, so the list length must be a multiple of four; otherwise
		// reading a partial last group goes past the end.
		for ( int index=0; index<p.length; index+=4)
		{
			int id=(Integer)p[index];
			String name=(String)p[index + 1];
			String mimeType=(String)p[index + 2];
			String extension=(String)p[index + 3];
			// Each map is written only when its key is absent, so later groups add keys without
			// overriding earlier ones.
			if(!names.containsKey(id))
				names.put(id, name);
			// A null media type or extension skips both maps for that value, so a group can add
			// just one of the two.
			if(mimeType!=null)
			{
				if(!mimeTypes.containsKey(id))
					mimeTypes.put(id, mimeType);
				if(!idsByMimeType.containsKey(mimeType))
					idsByMimeType.put(mimeType, id);
			}
			if(extension!=null)
			{
				if(!extensions.containsKey(id))
					extensions.put(id, extension);
				if(!idsByExtension.containsKey(extension))
					idsByExtension.put(extension, id);
			}
		}
	}

}
