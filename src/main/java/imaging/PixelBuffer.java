/*
 * Reads and writes the packed ARGB ints of a BufferedImage in place, splitting each int into
 * alpha, red, green and blue bytes with shifts and masks.
 */
package imaging;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class PixelBuffer {
   private int[] pixels;

   /**
    * The raster must be backed by a DataBufferInt, or the cast throws; getData returns the backing
    * array itself, so writes change the image.
    */
   PixelBuffer(BufferedImage image) {
      DataBufferInt buffer = (DataBufferInt)image.getRaster().getDataBuffer();
      this.pixels = buffer.getData();
   }

   public void flush() {
   }

   public int getPixelCount() {
      return this.pixels.length;
   }

   public int getAlpha(int index) {
      // The & 255 removes the sign bits that the arithmetic shift copies in; 0xFF102030 gives 255.
      return this.pixels[index] >> 24 & 255;
   }

   public int getRed(int index) {
      return this.pixels[index] >> 16 & 255;
   }

   public int getGreen(int index) {
      return this.pixels[index] >> 8 & 255;
   }

   public int getBlue(int index) {
      return this.pixels[index] >> 0 & 255;
   }

   public void setPixel(int index, int alpha, int red, int green, int blue) {
      // Each component must lie in 0 to 255, or its extra bits spill into the neighbouring
      // channels.
      this.pixels[index] = alpha << 24 | red << 16 | green << 8 | blue << 0;
   }
}
