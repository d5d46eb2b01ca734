/*
 * Resizes a BufferedImage to any target size by area averaging. Each target pixel maps to a
 * rectangle of source coordinates, and every source pixel that overlaps it adds its ARGB channels
 * weighted by the overlap area. Source pixels are read through a reader chosen by image type, and
 * the results are written directly into the int array of a new TYPE_INT_ARGB image.
 */
package imaging;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;

public class ImageScaler {
    public static BufferedImage scale(BufferedImage source, int targetWidth, int targetHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        
        IntCombiner reader = createAccessor(source);
        BufferedImage target = new BufferedImage(targetWidth, targetHeight, BufferedImage.TYPE_INT_ARGB);
        DataBuffer buffer = target.getRaster().getDataBuffer();
        // The target is always TYPE_INT_ARGB, so its buffer is a DataBufferInt and pixel (x, y) is
        // at index y * targetWidth + x.
        final int[] result = ((DataBufferInt) buffer).getData();
        
        float scaleX = (float) sourceWidth / targetWidth;
        float scaleY = (float) sourceHeight / targetHeight;
        // The normalizer equals scaleX times scaleY, the source area covered by one target pixel.
        // For example 4x4 to 2x2 gives 4, so each of the four covered source pixels gets weight
        // 1/4. When enlarging 2x2 to 4x4, a quarter-pixel overlap divided by 0.25 gives weight 1.
        float normalizer = (float)(sourceWidth * sourceHeight) / (targetWidth * targetHeight);
        
        for (int y = 0; y < targetHeight; y++) {
            float sourceY0 = y * scaleY;
            // Clamping to the source size stops float rounding from reaching a row or column past
            // the edge.
            float sourceY1 = min(sourceY0 + scaleY, sourceHeight);
            
            int offset = y * targetWidth;
            for (int x = 0; x < targetWidth; x++) {
                float sourceX0 = x * scaleX;
                float sourceX1 = min(sourceX0 + scaleX, sourceWidth);
                result[offset + x] = sampleArea(reader, sourceX0, sourceY0, sourceX1, sourceY1, normalizer);
            }
        }
        
        return target;
    }
    
    /**
     * Moves across the rectangle in steps that stop at each integer pixel boundary, so a partly
     * covered edge pixel adds only its covered fraction. The fractions divided by the normalizer
     * add up to about 1, so each channel stays in 0 to 255.
     */
    private static int sampleArea(IntCombiner source, float x0, float y0, float x1, float y1, float normalizer) {
        float alpha = 0.0F;
        float red = 0.0F;
        float green = 0.0F;
        float blue = 0.0F;
        
        for (float y = y0; y < y1; ) {
            int sourceY = (int) y;
            float nextY = min(sourceY + 1, y1);
            float factorY = (nextY - y) / normalizer;
            
            for (float x = x0; x < x1; ) {
                int sourceX = (int) x;
                float nextX = min(sourceX + 1, x1);
                float factorX = (nextX - x) * factorY;
                
                int argb = source.combine(sourceX, sourceY);
                // 颜色混合
                alpha += (argb >>> 24 & 255) * factorX;
                red += (argb >>> 16 & 255) * factorX;
                green += (argb >>> 8 & 255) * factorX;
                blue += (argb & 255) * factorX;
                
                x = nextX;
            }
            
            y = nextY;
        }
        
        // Each channel is truncated rather than rounded, so results can be up to one unit low.
        return (int) alpha << 24 | (int) red << 16 | (int) green << 8 | (int) blue;
    }
    
    /**
     * The type codes follow the BufferedImage type constants, for example 1 is TYPE_INT_RGB and 2
     * is TYPE_INT_ARGB. Indexed types 12 and 13 share one reader.
     */
    private static IntCombiner createAccessor(BufferedImage img) {
        switch (img.getType()) {
            case 1:
                return new IntRgbPixelSource(img);
            case 2:
                return new IntArgbPixelSource(img);
            case 4:
                return new IntBgrPixelSource(img);
            case 5:
                return new RgbPixelSource(img);
            case 6:
                return new RasterPixelReader(img);
            case 12:
            case 13:
                return new IndexedImageSource(img);
            default:
                // Any other type is first copied to TYPE_INT_ARGB so that the ARGB reader can
                // handle it.
                BufferedImage converted = ImageOps.copyWithType(img, BufferedImage.TYPE_INT_ARGB);
                return new IntArgbPixelSource(converted);
        }
    }
    
    private static final float min(float a, float b) {
        return a <= b ? a : b;
    }
}
