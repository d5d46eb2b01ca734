package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

class ImageDecoderTest {

    /** A baseline JPEG of two flat 16 x 16 blocks (whole MCUs, so subsampled chroma does not bleed). */
    private static byte[] jpeg(int[][] blockSamples) throws Exception {
        // Three bands take the RGB image; four bands (the CMYK case) need a plain byte raster,
        // since TYPE_INT_RGB holds only three.
        int bands = blockSamples[0].length;
        BufferedImage rgb = new BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB);
        WritableRaster raster = bands == 4 ? Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 32, 16, 4, null)
                : rgb.getRaster();
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 32; x++) {
                raster.setPixel(x, y, blockSamples[x / 16]);
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            // A four-band raster is written without a colour model, so its samples reach the file
            // as given; the Adobe segment is added later by withSegment.
            writer.write(null, bands == 4 ? new IIOImage(raster, null, null) : new IIOImage(rgb, null, null), null);
        }
        writer.dispose();
        return bytes.toByteArray();
    }

    /** The JPEG with a segment put right after SOI. */
    private static byte[] withSegment(byte[] jpeg, int marker, byte[] content) {
        // Four extra bytes: the two-byte marker and the two-byte length, which counts itself, so
        // ADOBE's 12 bytes get a length of 14.
        byte[] result = new byte[jpeg.length + 4 + content.length];
        // SOI is copied first so the new segment sits directly after it.
        System.arraycopy(jpeg, 0, result, 0, 2);
        result[2] = (byte) 0xFF;
        result[3] = (byte) marker;
        result[4] = (byte) (content.length + 2 >> 8);
        result[5] = (byte) (content.length + 2);
        System.arraycopy(content, 0, result, 6, content.length);
        System.arraycopy(jpeg, 2, result, 6 + content.length, jpeg.length - 2);
        return result;
    }

    /** Adobe APP14 content: "Adobe", version 100, flags0, flags1, transform 0 (CMYK). */
    private static final byte[] ADOBE = { 'A', 'd', 'o', 'b', 'e', 0, 100, 0, 0, 0, 0, 0 };

    /**
     * The decoder sets tag[0] to true for Adobe CMYK and for images with an ICC profile; it stays
     * false otherwise.
     */
    private static BufferedImage decode(byte[] jpeg, boolean[] tag) throws Exception {
        return new ImageDecoder(new MemoryCacheImageInputStream(new ByteArrayInputStream(jpeg))).read(tag);
    }

    private static void assertRgb(int r, int g, int b, int argb) {
        // A tolerance of 3 absorbs JPEG's lossy rounding.
        assertEquals(r, argb >> 16 & 0xFF, 3);
        assertEquals(g, argb >> 8 & 0xFF, 3);
        assertEquals(b, argb & 0xFF, 3);
    }

    // Adobe CMYK JPEGs store inverted samples (255 = no ink); without a profile each channel is
    // 255 - min(255, ink + black), and the result is brightened by 2 %
    @Test
    void adobeCmykIsInvertedAndFlagged() throws Exception {
        boolean[] tag = { false };
        // The samples are stored inverted: { 0, 255, 255, 255 } is full cyan and no other ink, and
        // { 255, 155, 255, 127 } is 100 magenta with 128 black.
        byte[] cmyk = jpeg(new int[][] { { 0, 255, 255, 255 }, { 255, 155, 255, 127 } });
        BufferedImage image = decode(withSegment(cmyk, 0xEE, ADOBE), tag);
        assertTrue(tag[0]);
        assertEquals(32, image.getWidth());
        // full cyan
        assertRgb(0, 255, 255, image.getRGB(2, 2));
        // 100 magenta and 128 black: 127, 27, 127, times 1.02
        assertRgb(130, 28, 130, image.getRGB(24, 4));
    }

    @Test
    void rgbJpegsAreFlaggedOnlyWithAnIccProfile() throws Exception {
        byte[] plain = jpeg(new int[][] { { 200, 40, 40 }, { 40, 40, 200 } });
        boolean[] tag = { false };
        BufferedImage image = decode(plain, tag);
        assertFalse(tag[0]);
        assertEquals(32, image.getWidth());
        assertEquals(16, image.getHeight());
        assertRgb(200, 40, 40, image.getRGB(3, 3));
        assertRgb(40, 40, 200, image.getRGB(24, 8));

        // APP2 "ICC_PROFILE\0", chunk 1 of 1, then the profile
        byte[] profile = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        // 14 header bytes: the 11 characters of "ICC_PROFILE", a NUL left zero by the array, the
        // chunk number and the chunk count.
        byte[] icc = new byte[14 + profile.length];
        System.arraycopy("ICC_PROFILE".getBytes(), 0, icc, 0, 11);
        icc[12] = 1;
        icc[13] = 1;
        System.arraycopy(profile, 0, icc, 14, profile.length);
        decode(withSegment(plain, 0xE2, icc), tag);
        assertTrue(tag[0]);
    }
}
