package imaging;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * The resources resolved during one render: the JRE fonts made from the fonts' own data, made once
 * per font and dropped on close.
 */
class ResourceScope implements FontProvider, AutoCloseable {
	private final HashMap<Font2, Font> fonts = new HashMap<Font2, Font>();

	public Font provide(FontSettings fontSpec) throws Exception {
		Font2 font = fontSpec.getFont();
		// Tested with containsKey because a null result is cached too, so a font without ready
		// data is tried only once.
		if (fonts.containsKey(font))
			return fonts.get(font);
		Font jreFont = null;
		ItemSource source = font.getSource();
		if (source != null && source.isReady()) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try (ByteSink stream = source.openStream()) {
				byte[] buffer = new byte[8192];
				int n;
				// Reading stops at the first read that returns zero or less.
				while ((n = stream.read(buffer, 0, buffer.length)) > 0)
					data.write(buffer, 0, n);
			}
			jreFont = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(data.toByteArray()));
		}
		// Stored even when null.
		fonts.put(font, jreFont);
		return jreFont;
	}

	/**
	 * Cached fonts are dropped; a later provide builds them again.
	 */
	public void close() {
		fonts.clear();
	}
}
