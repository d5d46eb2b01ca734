/*
 * Dithers an 8-bit indexed image to a 1-bit image. Pixels are visited row by row, and each byte is
 * set to 0 or 255 by comparing it with 128. White pixels set a bit through a BitPacker that is
 * moved to the start of each packed row. The signed error goes to the subclass's emitPixel, which
 * can read the shared x, y, width, height and stride fields for the current pixel.
 */
package imaging;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

abstract class ErrorDiffusionDither
{
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected int stride;
    /**
     * Read as an unsigned byte this is 128, the split point between black and white.
     */
    private byte threshold = -128;

    ErrorDiffusionDither()
    {
    }

    public BufferedImage dither(BufferedImage input)
    {
        checkPixelFormat(input.getType());
        setDimensions(input);
        // These are the input image's own raster bytes, so the 0 or 255 written back during
        // thresholding changes the input image.
        byte[] source = ((DataBufferByte) input.getRaster().getDataBuffer()).getData();
        BufferedImage output = new BufferedImage(input.getWidth(), input.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        byte[] destination = ((DataBufferByte) output.getRaster().getDataBuffer()).getData();

        BitPacker destinationData = new BitPacker(destination);
        int sourceIndex = 0;
        // Packed bytes per output row, rounded up: a width of 10 gives 2.
        int destinationStride = (int) Math.ceil(width / 8.0);

        for (y = 0; y < height; y++)
        {
            destinationData.seek(y * destinationStride);

            for (x = 0; x < width; x++)
            {
                processPixel(source, destinationData, sourceIndex);
                sourceIndex++;
            }
        }
        // the last row's bits are stored by no later seek
        destinationData.flushPending();
        return output;
    }

    private static void checkPixelFormat(int pixelFormat)
    {
        if (pixelFormat == BufferedImage.TYPE_BYTE_INDEXED)
            return;

        throw new IllegalStateException("Unsupported pixel format");
    }

    private void setDimensions(BufferedImage input)
    {
        width = input.getWidth();
        height = input.getHeight();
        // One source byte per pixel, so sourceIndex runs through the rows back to back with no gap
        // between them.
        stride = width;
    }

    // Thresholds one pixel to black or white and hands the error on.
    private void processPixel(byte[] source, BitPacker destinationData, int sourceIndex)
    {
        int actualValue = source[sourceIndex] & 255;
        int error;
        // Example: 200 becomes white with error -55; 100 becomes black with error 100.
        if (actualValue >= (threshold & 255))
        {
            source[sourceIndex] = -1;
            error = actualValue - 255;
        }
        else
        {
            source[sourceIndex] = 0;
            error = actualValue;
        }

        if ((source[sourceIndex] & 255) == 255)
            destinationData.accumulate();

        destinationData.nextBit();
        // Pixels after sourceIndex are still to be read from source, so changes emitPixel makes
        // there affect how they are thresholded.
        emitPixel(error, source, sourceIndex);
    }

    protected abstract void emitPixel(int error, byte[] source, int sourceIndex);
}
