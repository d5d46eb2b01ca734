package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class PixelDecoderTest {

    @Test
    void sixteenBitPixelsAreBigEndianOneFiveFiveFive() throws Exception {
        // A PICT 16-bit pixel is a big-endian word x rrrrr ggggg bbbbb: 0x7C00 red, 0x03E0 green, 0x0010 half blue.
        PixMap info = new PixMap();
        info.setBounds(new Bounds(0, 0, 3, 1));
        info.setPixelType(16);
        info.setCmpSize(5);
        PixelDecoder decoder = new PixelDecoder(info, null);
        decoder.setData(new byte[] { 0x7C, 0x00, 0x03, (byte) 0xE0, 0x00, 0x10 });
        var image = ImageIO.read(new ByteArrayInputStream(decoder.decode(null)));
        assertEquals(0xFFFF0000, image.getRGB(0, 0));
        assertEquals(0xFF00FF00, image.getRGB(1, 0));
        assertEquals(0xFF000084, image.getRGB(2, 0));
    }
}
