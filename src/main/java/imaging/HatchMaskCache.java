/*
 * Builds and caches 8x8 two-color hatch images as encoded bytes. A table of 8-byte bit patterns is
 * loaded once when the class initializes. getMask looks an image up by pattern index and two
 * colors and renders it only on a cache miss.
 */
package imaging;

import java.util.HashMap;

class HatchMaskCache
{
    private static byte[] maskData;
    private static HashMap cache = new HashMap();
    private static Object cacheLock = new Object();

    static
    {
        try
        {
            ByteSink stream = OsFontConfig.loadResource("Aspose.Resources.HatchMasks.dat");
            try
            {
                // The whole resource is read in one call. Any load failure becomes a
                // RuntimeException, which stops the class from initializing.
                maskData = new byte[(int) stream.length()];
                stream.read(maskData, 0, maskData.length);
            }
            finally
            {
                if (stream != null)
                    stream.close();
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    static byte[] getMask(ColorGradientStop pattern) throws Exception
    {
        String cacheKey = cacheKey(pattern);
        byte[] descriptor;
        synchronized (cacheLock)
        {
            // A first lookup under the lock; on a miss the key is checked again under the lock, so
            // two threads that miss together build an entry only once.
            descriptor = (byte[]) cache.get(cacheKey);
        }

        if (descriptor == null)
        {
            synchronized (cacheLock)
            {
                descriptor = (byte[]) cache.get(cacheKey);
                if (descriptor == null)
                {
                    // The build runs while the lock is held, so other lookups wait until it
                    // finishes.
                    descriptor = buildMask(pattern);
                    cache.put(cacheKey, descriptor);
                }
            }
        }
        return descriptor;
    }

    // Renders the 8x8 bit pattern of the hatch into an image.
    private static byte[] buildMask(ColorGradientStop pattern) throws Exception
    {
        byte[] patternData = new byte[8];
        // Pattern n uses bytes n*8 to n*8+7 of the table.
        System.arraycopy(maskData, pattern.getIndex() * 8, patternData, 0, 8);
        ImageHolder bitmap = new ImageHolder(8, 8);
        try
        {
            for (int y = 0; y < 8; y++)
            {
                for (int x = 0; x < 8; x++)
                {
                    // The shift binds before &, so the mask is 128 >> x and x = 0 tests the
                    // highest bit of the row byte. Set bits take the start color and clear bits
                    // the end color. Row byte y is drawn at image row 7 - y, so the first byte
                    // lands on the bottom row.
                    bitmap.setPixelColor(x, 7 - y, (patternData[y] & 255 & 128 >> x) > 0 ? pattern.getStartColor()
                        : pattern.getEndColor());
                }
            }

            ByteBuffer2 ms = new ByteBuffer2();
            bitmap.save(ms, 6);
            return Checks.toByteArray(ms);
        }
        finally
        {
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    private static String cacheKey(ColorGradientStop pattern)
    {
        // The key joins the pattern index with the end and start colors' ARGB values, so the same
        // pattern in other colors gets its own entry.
        return StringUtils2.format("{0}{1:X}{2:X}",
            new Object[]{Integer.valueOf(pattern.getIndex()),
                Integer.valueOf(pattern.getEndColor().getArgb()),
                Integer.valueOf(pattern.getStartColor().getArgb())});
    }
}
