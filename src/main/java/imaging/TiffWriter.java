package imaging;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.OutputStream;
import java.util.Iterator;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes one or more pages as a TIFF file through the ImageIO TIFF writer. The compression is
 * the TIFF tag code: 1 none, 2 CCITT RLE, 3 CCITT T.4, 4 CCITT T.6, 5 LZW. The CCITT codes need
 * one bit per pixel, so those pages are binarized by threshold (method 0) or by Floyd-Steinberg
 * dithering (method 1).
 */
public class TiffWriter {
    private ImageWriter writer;
    private ImageOutputStream output;
    private ImageWriteParam param;
    private int compression;
    private int binarization;
    private boolean multiPage;

    public void write(ImageHolder image, OutputStream stream, int compression, int binarization, boolean multiPage) throws Exception {
        write(image.getImage(), stream, compression, binarization, multiPage);
    }

    public void write(BufferedImage image, ByteSink stream, int compression, int binarization, boolean multiPage) throws Exception {
        write(image, new SinkOutputStream(stream), compression, binarization, multiPage);
    }

    private void write(BufferedImage image, OutputStream stream, int compression, int binarization, boolean multiPage) throws Exception {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext())
            throw new IllegalStateException("No TIFF image writer is available.");
        this.writer = writers.next();
        this.output = ImageIO.createImageOutputStream(stream);
        this.writer.setOutput(this.output);
        this.compression = compression;
        this.binarization = binarization;
        this.multiPage = multiPage;
        this.param = this.writer.getDefaultWriteParam();
        String type = compressionType(compression);
        // Code 1 and any unknown code are written without compression.
        if (type == null) {
            this.param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        } else {
            this.param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            this.param.setCompressionType(type);
        }
        if (multiPage) {
            // A sequence is opened so appendImage can add pages; finish must end it before reset.
            this.writer.prepareWriteSequence(null);
            this.writer.writeToSequence(new IIOImage(prepare(image), null, null), this.param);
        } else {
            // A single page is written at once, and appendImage then refuses further pages.
            this.writer.write(null, new IIOImage(prepare(image), null, null), this.param);
        }
    }

    /**
     * Adds a page after the first one; the file must have been opened for several pages.
     */
    public void appendImage(ImageHolder image) throws Exception {
        // This also fails after reset, which drops the writer.
        if (this.writer == null || !this.multiPage)
            throw new IllegalStateException("The TIFF file was not opened for several pages.");
        this.writer.writeToSequence(new IIOImage(prepare(image.getImage()), null, null), this.param);
    }

    public void finish() throws Exception {
        // Must run before reset, which disposes the writer.
        if (this.writer != null && this.multiPage)
            this.writer.endWriteSequence();
    }

    public void flush() throws Exception {
        if (this.output != null)
            this.output.flush();
    }

    /**
     * Flushes what was written to the target stream (which stays open) and drops the writer.
     */
    public void reset() throws Exception {
        if (this.output != null)
            this.output.close();
        if (this.writer != null)
            this.writer.dispose();
        this.output = null;
        this.writer = null;
        this.param = null;
    }

    private static String compressionType(int compression) {
        switch (compression) {
            case 2:
                return "CCITT RLE";
            case 3:
                return "CCITT T.4";
            case 4:
                return "CCITT T.6";
            case 5:
                return "LZW";
            default:
                return null;
        }
    }

    private BufferedImage prepare(BufferedImage image) {
        // Only the CCITT codes 2 to 4 need one bit per pixel; LZW and uncompressed output keep the
        // image as is, and so does an image that is already binary.
        if (this.compression < 2 || this.compression > 4 || image.getType() == BufferedImage.TYPE_BYTE_BINARY)
            return image;
        if (this.binarization == 1) {
            // Identity gray palette: index i is gray level i, so the dither reads an index as a
            // brightness.
            byte[] levels = new byte[256];
            for (int i = 0; i < levels.length; i++)
                levels[i] = (byte) i;
            BufferedImage gray = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_INDEXED,
                    new IndexColorModel(8, 256, levels, levels, levels));
            draw(image, gray);
            // Floyd-Steinberg weights out of 16: 7 to the right, then 3, 5 and 1 on the row below.
            return new ConvolutionFilter(new int[][] { { 7 }, { 3, 5, 1 } }).dither(gray);
        }
        // Any other method thresholds: drawing onto a binary image maps each pixel to the nearer
        // of black and white.
        BufferedImage binary = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        draw(image, binary);
        return binary;
    }

    private static void draw(BufferedImage source, BufferedImage target) {
        Graphics2D g = target.createGraphics();
        try {
            g.drawImage(source, 0, 0, null);
        } finally {
            // Disposed even when drawing fails.
            g.dispose();
        }
    }
}
