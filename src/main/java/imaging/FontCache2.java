package imaging;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Caches Font objects by the font's cache key, so each source is loaded only once per instance.
 */
public class FontCache2
{
    private HashMap<String, Font> fontCache = new HashMap<String, Font>();

    /**
     * Calling this a second time does nothing, because the map is then null.
     */
    public void clearCache() {
        if (fontCache != null)
        {
            fontCache.clear();
            fontCache = null;
        }
    }

    public Font getFont(final FontSettings fs) throws Exception {
        final String cacheKey = fs.getFont().getCacheKey();
        if (fontCache == null)
            fontCache = new HashMap<String, Font>();

        // A source that is neither a FileEntry nor a ByteArrayStreamSource stores nothing, so null
        // is returned.
        if (!fontCache.containsKey(cacheKey))
            loadFontFile(fs.getFont().getSource(), cacheKey);

        return fontCache.get(cacheKey);
    }

    private void loadFontFile(final ItemSource fontSource, final String cacheKey) throws Exception {
        // font file on disk, the cache key is its path
        if (fontSource instanceof FileEntry)
        {
            // For a file source, the cache key itself is the font path.
            final File fontFile = new File(cacheKey);
            final Font font = Font.createFont(Font.TRUETYPE_FONT, fontFile);
            fontCache.put(cacheKey, font);
        }
        else
        {
            if (fontSource instanceof ByteArrayStreamSource)
                loadEmbeddedFont((ByteArrayStreamSource) fontSource, cacheKey);
        }
    }

    private void loadEmbeddedFont(final ByteArrayStreamSource fontSource, final String cacheKey) throws Exception {
        // For key "abc" the data goes to "abc.tmp.0" and is then renamed to "abc.tmp" in the cache
        // directory. An existing "abc.tmp" is reused without being rewritten.
        final File fontFile = new File(StringDecoder.getCacheDirectory(), cacheKey + ".tmp");
        final File newFontFile = new File(fontFile.getAbsolutePath() + ".0");

        // the data is written under a temporary name and renamed when complete;
        // if another writer is already busy, wait briefly for it
        if (!fontFile.exists()) {
            if (!newFontFile.exists()) {
                final FileOutputStream output = new FileOutputStream(newFontFile);
                output.write(fontSource.getData());
                output.close();
                newFontFile.renameTo(fontFile);
            }
            else {
                Thread.sleep(100);
            }
        }

        // The font is read from the file on disk when it is present, else from the in-memory bytes.
        final Font font;
        if (fontFile.exists())
            font = Font.createFont(Font.TRUETYPE_FONT, fontFile);
        else
            font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(fontSource.getData()));
        fontCache.put(cacheKey, font);
    }
}
