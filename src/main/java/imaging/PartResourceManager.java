package imaging;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Manages resources (fonts, images, bookmarks) for an individual XPS part,
 * providing caching and format-specific path resolution.
 */
abstract class PartResourceManager {
	private StringBuilder textBuffer = new StringBuilder();
	private String basePath;
	private KeyedCache resourceCache = new KeyedCache();
	private DictStore hashCache = new DictStore();
	private PdfDict nameCache = new PdfDict();
	private java.util.HashMap fontPaths = new java.util.HashMap();
	private java.util.HashMap bookmarks = new java.util.HashMap();
	private RootNamespaceSet rootNamespaces;
	private NamespaceSet namespaces;
	private DocumentInfo options = new DocumentInfo();
	private Paint2 warningCallback;
	private ImageTypeChecker transformer;
	private int imageCounter;
	private int bookmarkCounter;

	protected PartResourceManager(final String path, final Paint2 warn,
									  final boolean useAlternate) {
		super();
		// The callback is required because warn and the image checker both report through it, so
		// null is rejected here rather than failing later.
		if (warn == null)
			throw new IllegalArgumentException("warningCallback");

		basePath = path;
		warningCallback = warn;
		transformer = new ImageTypeChecker(100,
			warn, 5);
		// The same flag picks both namespace sets, so root and part namespaces always come from
		// one format.
		rootNamespaces = RootNamespaceSet.create(useAlternate);
		namespaces = NamespaceSet.create(useAlternate);
	}

	/**
	 * Returns whether odttf extension should be used for fonts.
	 */
	abstract boolean useOdttfExtension();

	String fontPartName(Font2 face) throws Exception {
		return fontPath(face);
	}

	DataEntry getOrCreateResource(byte[] data, TransformUtil tr) throws Exception {
		// Input is preprocessed first, so the cache key is the preprocessed bytes; the same bytes
		// with a different transform get their own entry.
		byte[] tmp = transformBytesCached(data);

		DataEntry noun = (DataEntry)resourceCache.get(tmp, tr);

		if (noun == null) {
			byte[] ourD = transformer.cropImage(tmp, tr);

			noun = new DataEntry(
				imageFileName(ourD),
				ImageFormats.readInfo(ourD), ourD);

			// Each miss creates a new image name, so the cache keeps one part file per distinct
			// input and transform pair.
			resourceCache.put(tmp, tr, noun);
		}

		return noun;
	}

	/**
	 * Initializes the manager.
	 */
	void initialize() throws Exception {
	}

	/**
	 * Returns a unique bookmark identifier for the specified name.
	 */
	String getBookmarkId(String anchor) {
		String noun = (String)bookmarks.get(anchor);

		if (noun != null)
			return noun;

		// Ids count up from bookmark_0 in first-request order; a repeated anchor returns its
		// stored id.
		noun = StringUtils2.format("bookmark_{0}",
			new Object[]{bookmarkCounter++});
		bookmarks.put(anchor, noun);

		return noun;
	}

	String filterText(Font2 fm, String text) throws Exception {
		FontWriter3 glyphs = getGlyphMap(fm);
		// The buffer is a field cleared on each call, so concurrent calls on one manager would
		// interleave in it.
		textBuffer.setLength(0);

		for (Iterator iterator = (new CodePointIterator(text)).iterator();
				iterator.hasNext(); ) {
			int type = (Integer)iterator.next();

			// Code points with no glyph in the font are dropped, so the result holds only
			// characters the font can render.
			if (glyphs.getGlyphWidth(type) >= 0)
				TextBuilders.appendIfNotNull(textBuffer,
					CodePointUtil.fromCodePoint(type));
		}

		return textBuffer.toString();
	}

	String encodeGlyphPositions(Font2 face, String text)
			throws Exception {
		FontWriter3 glyphs = getGlyphMap(face);
		StringBuilder sb = new StringBuilder();

		for (Iterator iterator = (new CodePointIterator(text)).iterator();
				iterator.hasNext(); ) {
			int type = (Integer)iterator.next();
			Glyph g = face.getGlyphTable().getGlyph(type);

			// Supplementary code points get a (2:1) prefix before their glyph entry.
			String noun = CodePointUtil.isSupplementary(type) ? "(2:1)" : "";
			String noun2 =
				NumberFormat2.formatFloatLocal((100f * g.getAdvanceWidth()) /
				(float)face.getUnitsPerEm());
			TextBuilders.appendFormat(sb, "{0}{1},{2};", noun, glyphs.getGlyphWidth(type),
									  noun2);
		}

		// Drops the trailing semicolon; empty text yields an empty string.
		if (sb.length() > 0)
			sb.setLength(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * Reports a warning through the warning callback.
	 */
	void warn(int code, String message) throws Exception {
		warningCallback.report(code, 5, message);
	}

	/**
	 * Transforms and caches byte array.
	 */
	private byte[] transformBytesCached(byte[] data)
			throws Exception {
		byte[] bs;
		int m = data.hashCode();
		Object[] entry = (Object[])hashCache.get(m);
		bs = (entry != null && Arrays.equals((byte[])entry[0], data)) ? (byte[])entry[1] : null;

		if (bs == null) {
			bs = transformer.encodeImage(data);
			hashCache.put(m, new Object[]{data, bs});
		}

		return bs;
	}

	/**
	 * Gets or creates glyph map for font.
	 */
	private FontWriter3 getGlyphMap(Font2 fm)
			throws Exception {
		// Glyph maps are keyed by font path, which is fixed per font name, so faces sharing a name
		// share one map.
		String noun = fontPath(fm);
		FontWriter3 glyphs = (FontWriter3)nameCache.get(noun);

		if (glyphs == null) {
			glyphs = fm.createDefaultRenderer(false);
			nameCache.put(noun, glyphs);
		}

		return glyphs;
	}

	/**
	 * Generates path for an image within the part.
	 */
	protected String imageFileName(byte[] data)
			throws Exception {
		int type = ImageFormats.detectFormat(data);
		return resolvePartPath(StringUtils2.format("image{0}.{1}",
			new Object[]{nextImageId(),
			FormatRegistry.getExtension(type)}));
	}

	/**
	 * Gets path for a font, creating new entry if necessary.
	 */
	protected String fontPath(Font2 fm) throws Exception {
		// Paths are keyed by font name only; style feeds the id just for the first face seen with
		// that name.
		String noun = (String)fontPaths.get(fm.getFamilyName());

		if (noun == null) {
			ByteEncoder gid = FontResolver.createId(fm.getFamilyName(),
				fm.getStyle());
			String val =
				(useOdttfExtension() ? "odttf" : "ttf");
			String s = gid.toString();
			noun = resolvePartPath(StringUtils2.format("{0}.{1}", new Object[]{s, val}));
			fontPaths.put(fm.getFamilyName(), noun);
		}

		return noun;
	}

	/**
	 * Resolves a filename to full part path.
	 */
	protected String resolvePartPath(String fn) {
		return UriUtils.joinPath(basePath, fn);
	}

	/**
	 * Gets next sequential image ID.
	 */
	private int nextImageId() {
		// Pre-increment makes the first image name image1.
		return ++imageCounter;
	}

	/**
	 * Gets document options.
	 */
	DocumentInfo getOptions() {
		return options;
	}

	/**
	 * Sets document options.
	 */
	void setOptions(DocumentInfo value) {
		options = value;
	}

	/**
	 * Gets the glyph map cache, keyed by font path.
	 */
	PdfDict getNameCache() {
		return nameCache;
	}

	/**
	 * Gets image transformer.
	 */
	ImageTypeChecker getTransformer() {
		return transformer;
	}

	/**
	 * Gets root namespace set.
	 */
	RootNamespaceSet getRootNamespaces() {
		return rootNamespaces;
	}

	/**
	 * Gets namespace set.
	 */
	NamespaceSet getNamespaces() {
		return namespaces;
	}

	protected KeyedCache getResourceCache() {
		return resourceCache;
	}

}
