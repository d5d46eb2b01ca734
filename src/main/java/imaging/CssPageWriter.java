/*
 * Writes the HTML head for a rendered document and owns the CSS and resource files behind it.
 * While pages render, they ask it for CSS class names, image URLs and SVG embeddings. Each answer
 * is cached, so identical images, SVG data and font style combinations share one resource or
 * class. save then emits the title, an optional author meta tag, @font-face rules for the
 * collected fonts and the page rules, including one rule per text class handed out so far. These
 * go either inline in a style element or into two linked stylesheet files, so class names
 * requested after save never reach the stylesheet.
 */
package imaging;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Writes page contents
 * in HTML format with CSS formatting.
 */
class CssPageWriter extends ResourceSaver<ElementWriter> {

	private HtmlOptions document;
	/**
	 * Maps image bytes plus a transform to the URL or data URI already produced for them.
	 */
	private KeyedCache imageCache = new KeyedCache();
	/**
	 * Maps SVG bytes, with a null transform, to the file already written for them in embedSvg.
	 */
	private KeyedCache fontCache = new KeyedCache();
	/**
	 * Maps each FontFaceKey to its text class name; buildPageStyles reads it back to emit one rule
	 * per class.
	 */
	private HashMap textClasses = new HashMap();

	/**
	 * Creates a new page writer.
	 * @param writer Markup stream.
	 */
	public CssPageWriter(MarkupWriter writer, HtmlOptions document) {
		super(writer, document, 9);
		this.document = document;
	}

	@Override
	void save() throws Exception {
		getContext().startElement("head");
		getContext().startElement("title");
		getContext().writeText(document.getTitle());
		getContext().endElement();
		if (Checks.hasText(document.getAuthor())) {
			getContext().startElement("meta");
			getContext().writeAttribute("name", "author");
			getContext().writeAttribute("content", document.getAuthor());
			getContext().endElement();
		}

		// Both style texts are built in full before either is written, because the inline branch
		// puts them in one style element while the file branch writes each to its own file.
		String fonts = buildFontFaces();
		String styles = buildPageStyles();

		if (document.isInlineStyles()) {
			getContext().startElement("style");
			getContext().writeAttribute("type", "text/css");
			if (Checks.hasText(fonts)) {
				getContext().writeContent(fonts, true);
				// The space separates the font-face text from the page rules when the output is
				// not compact.
				if (!document.isCompact()) getContext().writeRaw(" ");
			}
			getContext().writeContent(styles, true);
			getContext().endElement();
		} else {
			// The font-face file is written and linked even when no fonts were collected.
			writeStylesheetLink(writeResourceFile("fontFaces.css", ByteCodec.getUtf8().encode(fonts), false));
			writeStylesheetLink(writeResourceFile("styles.css", ByteCodec.getUtf8().encode(styles), false));
		}
		getContext().endElement();
	}

	private void writeStylesheetLink(String url) {
		getContext().startElement("link");
		getContext().writeAttribute("rel", "stylesheet");
		getContext().writeAttribute("type", "text/css");
		getContext().writeAttribute("href", url);
		getContext().writeAttribute("media", "all");
		getContext().endElement();
	}

	@Override
	protected ImageEncoder2 createSource() {
		return new ResourceSink(getSettings().getJpegQuality(), logEntryList, 9);
	}

	@Override
	public HtmlOptions getSettings() {
		return document;
	}

	@Override
	String resourceKey(Font2 font) {
		return font.getCacheKey();
	}

	@Override
	protected String computeKey(byte[] bytes, TransformUtil key) throws Exception {
		// A null or empty cached entry counts as a miss; the computed URL is stored so the same
		// bytes and transform reuse it.
		String result = (String)imageCache.get(bytes, key);
		if (!Checks.hasText(result)) {
			if (getSettings().isInlineImages()) {
				result = toDataUri(bytes);
			} else {
				// File names take a fresh id and the registry's extension for the detected format;
				// for example, id 4 gives image4 followed by that extension.
				int fileType = ImageFormats.detectFormat(bytes);
				result = writeResourceFile(StringUtils2.format("image{0}.{1}", nextId(), FormatRegistry.getExtension(fileType)), bytes, false);
			}
			imageCache.put(bytes, key, result);
		}
		return result;
	}

	String checkResourceFolder() {
		return StringUtils2.format("{0}div", document.getClassPrefix());
	}

	String spanClassName() {
		return StringUtils2.format("{0}span", document.getClassPrefix());
	}

	String imgClassName() {
		return StringUtils2.format("{0}img", document.getClassPrefix());
	}

	String svgClassName() {
		return StringUtils2.format("{0}svg", document.getClassPrefix());
	}

	String pageClassName() {
		return StringUtils2.format("{0}page", document.getClassPrefix());
	}

	String textClassName(FontSettings font) {
		// Fonts with the same quoted family, style and weight share one class, and the first
		// request builds a name such as ptext7 from prefix p and id 7. Narrow families get
		// narrowtextc appended on every call, but that suffix is not stored, so the map holds only
		// the base name.
		FontFaceKey key = fontKey(font.getFamilyName(), font.getStyle());
		String result = (String)textClasses.get(key);
		if (result == null) {
			result = StringUtils2.format("{0}text{1}", document.getClassPrefix(), nextId());
			textClasses.put(key, result);
		}
		//adjust narrow letter spacing
		if (containsNarrow(font.getFamilyName())) {
			result = result + " " + "narrowtextc";
		}
		return result;
	}

	TiffDocument renderStream(ByteSink stream) throws Exception {
		SvgOptions options = createRenderOptions();
		TiffDocument result = new TiffDocument(stream, options);
		result.getOutput().setCounter(getCounter()); //continue resource identifiers
		return result;
	}

	ByteSink embedSvg(ByteSink stream) throws Exception {
		// External SVG data is written once per distinct byte content and replaced by an object
		// element pointing to the file; in inline mode the stream is returned unchanged.
		if (!document.isInlineSvg()) {
			byte[] data = Checks.readAllBytes(stream);
			String key = (String)fontCache.get(data, null);
			if (key == null) {
				key = writeResourceFile(StringUtils2.format("svg{0}.svg", nextId()), data, false);
				fontCache.put(data, null, key);
			}
			ByteBuffer2 buffer = new ByteBuffer2();
			MarkupWriter result = new MarkupWriter(buffer, false);
			result.startElement("object");
			result.writeAttribute("type", "image/svg+xml");
			result.writeAttribute("data", key);
			result.endOpeningTag();
			result.close();
			// Rewinding lets the caller read the object markup from its start.
			buffer.setPosition(0);
			return buffer;
		} else {
			return stream;
		}
	}

	/**
	 * Creates new option set for drawing Svg images.
	 */
	private SvgOptions createRenderOptions() {
		SvgOptions result = new SvgOptions();
		result.setMode(getSettings().getMode());
		result.setFitPage(true);
		result.setTransparent(false);
		result.setInline(document.isInlineSvg());
		return result;
	}

	/**
	 * Creates content of style tag.
	 */
	private String buildPageStyles() {
		CssWriter writer = newStyleBuilder();

		writer.openSelector("." + checkResourceFolder());
		writer.property("position", "absolute");
		writer.closeRule();

		writer.openSelector("." + spanClassName());
		writer.property("position", "absolute");
		writer.property("white-space", "nowrap");
		writer.property("color", "#000000");
		writer.property("font-size", "12pt");
		writer.closeRule();

		writer.openSelector("." + imgClassName());
		writer.property("position", "absolute");
		writer.closeRule();

		writer.openSelector("." + svgClassName());
		writer.property("position", "absolute");
		writer.closeRule();

		writer.openSelector("." + pageClassName());
		writer.property("position", "relative");
		if (getSettings().isShowBorders()) {
			writer.property("border", "solid 1pt black");
		}
		writeMargin(writer);
		writer.property("overflow", "hidden");
		writer.closeRule();

		// Inverts the class map so that the rules are keyed by class name.
		PdfDict textCodes = new PdfDict();
		for (Map.Entry entry : (Set<Map.Entry>)textClasses.entrySet()) {
			textCodes.put(entry.getValue(), entry.getKey());
		}
		// Set when any text class uses a narrow family; it gates the WebKit-only letter-spacing
		// rule for narrowtextc.
		boolean narrow = false;
		for (Map.Entry entry : (Iterable<Map.Entry>)textCodes) {
			String classCode = (String)entry.getKey();
			FontFaceKey fontKey = (FontFaceKey)entry.getValue();
			writer.openSelector("." + classCode);
			writeFontStyle(writer, fontKey);
			writer.closeRule();
			if (containsNarrow(fontKey.getFamily())) {
				narrow = true;
			}
		}

		//tighten letter spacing of narrow fonts in WebKit
		if (narrow) {
			writer.openMedia("screen", "and (-webkit-min-device-pixel-ratio:0)");
			writer.openSelector(".narrowtextc");
			writer.propertyWithLength("letter-spacing", -0.2f, "pt");
			writer.closeRule();
			writer.endMedia();
		}

		return writer.toString();
	}

	private void writeMargin(CssWriter writer) {
		String length = writer.formatLength(document.getMarginSize(), "pt");
		String cssMargin;
		// The margin shorthand is top right bottom left, with length L. Style 1 gives "L auto L
		// auto", which centers the page horizontally. Style 0 gives "L auto L L" unless the size
		// is zero. Style 2 gives "L L L auto", and any other style writes no margin.
		switch (document.getMarginStyle()) {
		case 1:
			cssMargin = StringUtils2.format("{0} auto {0} auto", length);
			break;
		case 0:
			cssMargin = MathUtil.isZero(document.getMarginSize()) ? "" : StringUtils2.format("{0} auto {0} {0}", length);
			break;
		case 2:
			cssMargin = StringUtils2.format("{0} {0} {0} auto", length);
			break;
		default:
			cssMargin = "";
			break;
		}
		// An empty margin string means no margin property is written at all.
		if (!StringUtils2.equals(cssMargin, "")) {
			writer.property("margin", cssMargin);
		}
	}

	/**
	 * Generates CSS font face definitions
	 * based on the prepared page content.
	 */
	private String buildFontFaces() throws Exception {
		CssWriter result = newStyleBuilder();

		WebFontEncoder fontWriter = createFontWriter();
		// Each collected font resource gets its own @font-face rule, keyed by family, style and
		// weight.
		for (FontWriter3 value : getResources()) {
			result.openSelector("@font-face");
			writeFontStyle(result, fontKey(value.getFont().getFamilyName(), value.getFont().getFlags()));

			byte[] data = fontWriter.encode(value);

			String sourceUrl;
			// Embedded fonts become base64 data URLs; otherwise a font file named with a fresh id
			// is written and its path is used.
			if (document.isEmbedFonts()) {
				sourceUrl = StringUtils2.format("data:application/{0};base64,{1}", fontWriter.getFormat(), Conversions.bytesToString(data));
			} else {
				String fileName = StringUtils2.format("font{0}.{1}", nextId(), fontWriter.getExtension());
				sourceUrl = writeResourceFile(fileName, data, !document.isInlineStyles());
			}

			//use non-existent local font so that browser downloads the specified content
			result.property("src", StringUtils2.format("local('\u263a'), url('{0}') format('{1}')", sourceUrl, fontWriter.getName()));
			result.closeRule();
		}
		return result.toString();
	}

	private static FontFaceKey fontKey(String font, int flags) {
		String style = "'" + font + "'";
		String fontStyle = CssFormatter.toFontStyle(flags);
		String fontWeight = CssFormatter.toFontWeight(flags);
		return new FontFaceKey(style, fontStyle, fontWeight);
	}

	private static void writeFontStyle(CssWriter writer, FontFaceKey key) {
		writer.property("font-family", key.getFamily());
		writer.property("font-style", key.getStyle());
		writer.property("font-weight", key.getWeight());
	}

	/**
	 * Create style builder for constructing CSS file.
	 */
	private CssWriter newStyleBuilder() {
		return new CssWriter(document.isCompact());
	}

	/**
	 * Create font writer
	 * based on specified font mode.
	 */
	private WebFontEncoder createFontWriter() {
		// Only modes 0 and 1 produce an encoder; any other mode returns null.
		switch (document.getFontMode()) {
		case 0:
			return new ColorMarker();
		case 1:
			return new AlternateFontEncoder();
		}
		return null;
	}

	/**
	 * Converts binary image data to data URI.
	 * @param data Image stream.
	 */
	private static String toDataUri(byte[] data) throws Exception {
		// The MIME type comes from the detected format, and the bytes follow as base64 text.
		int type = ImageFormats.detectFormat(data);
		return StringUtils2.format("data:{0};base64,{1}",
			FormatRegistry.getMimeType(type), Conversions.bytesToString(data));
	}

	/**
	 * Checks whether name of the font contains narrow keyword.
	 * @param fontFamily Name of the font.
	 */
	private static boolean containsNarrow(String fontFamily) {
		// The search ignores case.
		return fontFamily.toLowerCase(Locale.ROOT).indexOf("narrow") != -1;
	}

	HtmlOptions getDocument() {
		return document;
	}
}
