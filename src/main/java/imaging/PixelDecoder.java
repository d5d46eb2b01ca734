/*
 * Turns raw pixel-map data into an encoded image. decode picks a path by pixel type: type 16 is
 * direct color, split by component size into 5-bit packed pixels or 8-bit planar channels, and any
 * other type is palette-indexed. Each path fills an ImageHolder's pixel buffer row by row, flushes
 * it and saves the holder into a byte array. setData must supply the bytes first; until then
 * decode returns an empty array.
 */
package imaging;

class PixelDecoder {
    private byte[] data;
    private PixMap info;
    private ColorMap palette;

    PixelDecoder(PixMap info, ColorMap palette) {
        this.info = info;
        this.palette = palette;
    }

    byte[] decode(ShapeWriter v) throws Exception {
        if (data == null) return Checks.emptyBytes();
        return info.getPixelType() == 16 ? decodeBySize(v) : decodeIndexed();
    }

    private byte[] decodeBySize(ShapeWriter v) throws Exception {
        if (info.getCmpSize() == 5) return decode16Bit();
        if (info.getCmpSize() == 8) return decodeArgb();
        // Any other component size is reported to the listener and yields no image data.
        v.notifyListener(0, "Unexpected component size, image will not be rendered.");
        return Checks.emptyBytes();
    }

    private byte[] decodeArgb() throws Exception {
        Rect rect = new Rect(0, 0, (int) info.getBounds().getWidth(), (int) info.getBounds().getHeight());
        try (ImageHolder holder = new ImageHolder(rect.getWidth(), rect.getHeight())) {
            PixelBuffer pixels = holder.getPixelBuffer();
            int alpha = 255;
            for (int row = 0; row < holder.getHeight(); row++) {
                int col = 0;
                for (int x = 0; x < holder.getWidth(); x++) {
                    // Each row stores whole planes of width bytes: red, then green, then blue,
                    // then an optional fourth. For width 10, three components, row 2 and x 4, the
                    // offsets are red 64, green 74 and blue 84.
                    int redOff = row * holder.getWidth() * info.getCmpCount() + col;
                    int greenOff = row * holder.getWidth() * info.getCmpCount() + col + holder.getWidth();
                    int blueOff = row * holder.getWidth() * info.getCmpCount() + col + holder.getWidth() * 2;
                    int blue = data[blueOff] & 0xFF;
                    int green = data[greenOff] & 0xFF;
                    int red = data[redOff] & 0xFF;
                    if (info.getCmpCount() == 4) {
                        int alphaOff = row * holder.getWidth() * info.getCmpCount() + col + holder.getWidth() * 3;
                        // The fourth plane is stored inverted, so a stored 0 becomes alpha 255.
                        // With three components, alpha stays 255.
                        alpha = 255 - (data[alphaOff] & 0xFF);
                    }
                    pixels.setPixel(row * holder.getWidth() + x, alpha, red, green, blue);
                    col++;
                }
            }
            pixels.flush();
            try (ByteBuffer2 out = new ByteBuffer2()) {
                holder.save(out, 6);
                return out.toArray();
            }
        }
    }

    private byte[] decode16Bit() throws Exception {
        Rect rect = new Rect(0, 0, (int) info.getBounds().getWidth(), (int) info.getBounds().getHeight());
        try (ImageHolder holder = new ImageHolder(rect.getWidth(), rect.getHeight())) {
            PixelBuffer pixels = holder.getPixelBuffer();
            int offset = 0;
            for (int row = 0; row < holder.getHeight(); row++) {
                for (int col = 0; col < holder.getWidth(); col++) {
                    // Two bytes per pixel: bits 10-14 are red, 5-9 green and 0-4 blue, and the top
                    // bit is ignored.
                    int pixel = ByteUtils.readShortAt(data, offset) & 0xFFFF;
                    int red = expand5Bit(pixel >> 10 & 31) & 0xFF;
                    int green = expand5Bit(pixel >> 5 & 31) & 0xFF;
                    int blue = expand5Bit(pixel & 31) & 0xFF;
                    pixels.setPixel(row * holder.getWidth() + col, 255, red, green, blue);
                    offset += 2;
                }
            }
            pixels.flush();
            try (ByteBuffer2 out = new ByteBuffer2()) {
                holder.save(out, 6);
                return out.toArray();
            }
        }
    }

    private byte expand5Bit(int value) {
        // Scales 0-31 onto 0-255: 31 gives 255, and 16 gives round(131.6) = 132. The byte cast
        // makes values above 127 negative, which callers undo with & 0xFF.
        return (byte) (int) Math.round(value / 31.0 * 255.0);
    }

    private byte[] decodeIndexed() throws Exception {
        Rect rect = new Rect(0, 0, (int) info.getBounds().getWidth(), (int) info.getBounds().getHeight());
        try (ImageHolder holder = new ImageHolder(rect.getWidth(), rect.getHeight())) {
            PixelBuffer pixels = holder.getPixelBuffer();
            int offset = 0;
            for (int row = 0; row < holder.getHeight(); row++) {
                for (int col = 0; col < holder.getWidth(); col++) {
                    // offset counts components, not bytes; readComponent turns it into a byte and
                    // bit position.
                    int index = readComponent(offset);
                    ArgbColor argb = this.palette.colorAt(index);
                    int blue = argb.blue();
                    int green = argb.green();
                    int red = argb.red();
                    int alpha = argb.alpha();
                    pixels.setPixel(row * holder.getWidth() + col, alpha, red, green, blue);
                    offset++;
                }
                // Rows start on an even component index, so with width 3 the offset goes from 3 to
                // 4 before the next row.
                if (offset % 2 > 0) offset++;
            }
            pixels.flush();
            try (ByteBuffer2 out = new ByteBuffer2()) {
                holder.save(out, 6);
                return out.toArray();
            }
        }
    }

    private int readComponent(int i) {
        // Components are packed from the most significant bit down. With 4-bit components, index 2
        // reads the high nibble of byte 1 (shift 4), and index 3 reads the low nibble (shift 0).
        int byteIndex = i * info.getCmpSize() / 8;
        int shift = 8 - (i * info.getCmpSize() % 8 + info.getCmpSize());
        byte mask = componentMask(info.getCmpSize());
        return (data[byteIndex] & 0xFF & (mask & 0xFF) << shift) >> shift;
    }

    private byte componentMask(int size) {
        switch (size) {
            case 1: return 1;
            case 2: return 3;
            case 4: return 15;
            // -1 becomes 0xFF once widened with & 0xFF, so 8-bit components take the whole byte.
            case 8: return -1;
        }
        throw new IllegalArgumentException("Unexpected component size. Size must be 1, 2, 4 or 8.");
    }

    void setData(byte[] data) {
        this.data = data;
    }
}
