/*
 * Extracts the font data from an EOT container. decode checks the header against the buffer length
 * and skips fixed fields. It then skips the size-prefixed name and data blocks, whose presence
 * depends on the version, and requires the font bytes to be exactly the rest of the buffer. Flag
 * bits decide whether those bytes are XOR-unscrambled and then decompressed. decodeQuietly wraps
 * decode and turns any exception into null.
 */
package imaging;

public class EotDecoder {

    /**
     * Any Exception from decode is swallowed and reported as null, the same result decode gives
     * for null or empty input.
     */
    public static byte[] decodeQuietly(byte[] eot) throws Exception {
        try {
            return EotDecoder.decode(eot);
        }
        catch (Exception e) {
        }
        return null;
    }

    public static byte[] decode(byte[] eot) throws Exception {
        // Null and zero-length input return null without reading anything.
        if (eot == null || eot.length == 0) return null;

        ByteBuffer2 buffer = new ByteBuffer2(eot);
        byte[] result;
        try {
            BinaryReader br = new BinaryReader(buffer);
            try {
                // The first field must equal the total byte count of the input.
                if ((br.readUnsignedInt() & 0xffffffffL) != br.getStream().length()) {
                    throw new IllegalStateException("The EOT file is not valid.");
                }
                // Size of the font data at the end of the buffer, checked after all skips.
                long fontSize = br.readUnsignedInt();
                // Only three magic values are accepted, mapping to versions 1, 2 and 3; anything
                // else maps to 0 and is rejected.
                int version = versionFromMagic(br.readInt());
                if (version == 0)
                    throw new IllegalStateException("Unsupported EOT version.");
                int flags = br.readInt();
                br.getStream().setPosition(br.getStream().position() + 18);
                if (br.readShort() != 0x504c)
                    throw new IllegalStateException("The EOT file is not valid.");
                br.getStream().setPosition(br.getStream().position() + 46);
                // skip the name strings, each followed by two padding bytes
                int familyNameSize = br.readUnsignedShort();
                br.getStream().setPosition(br.getStream().position() + (familyNameSize & 0xffffL) + 2);
                int styleNameSize = br.readUnsignedShort();
                br.getStream().setPosition(br.getStream().position() + (styleNameSize & 0xffffL) + 2);
                int versionNameSize = br.readUnsignedShort();
                br.getStream().setPosition(br.getStream().position() + (versionNameSize & 0xffffL) + 2);
                int fullNameSize = br.readUnsignedShort();
                // No padding is skipped after the full name.
                br.getStream().setPosition(br.getStream().position() + fullNameSize);
                // Version 2 and 3 headers carry one more size-prefixed block after two bytes;
                // version 3 adds two more blocks with their own size fields. Every skip moves all
                // later reads, so each size must be right.
                if (version == 2 || version == 3) {
                    br.getStream().setPosition(br.getStream().position() + 2);
                    int dataSize = br.readUnsignedShort();
                    br.getStream().setPosition(br.getStream().position() + dataSize);
                    if (version == 3) {
                        br.getStream().setPosition(br.getStream().position() + 10);
                        int padSize = br.readUnsignedShort();
                        br.getStream().setPosition(br.getStream().position() + padSize);
                        br.getStream().setPosition(br.getStream().position() + 4);
                        long itemSize = br.readUnsignedInt();
                        br.getStream().setPosition(br.getStream().position() + itemSize);
                    }
                }
                // The font data must end exactly at the end of the input. For a 1,000-byte input
                // with the position at 300, fontSize must be 700.
                if (br.getStream().position() + (fontSize & 0xffffffffL) != br.getStream().length()) {
                    throw new IllegalStateException("The EOT file is not valid.");
                }
                // fontSize is cast to int for the read.
                byte[] portion = br.readBytes((int) (fontSize & 0xffffffffL));

                // Unscrambling runs before decompression, so scrambled compressed data is restored
                // first and then expanded.
                if (ConnectorFactory.anyBitSet(flags, 0x10000000)) {
                    unscramble(portion);
                }

                if (ConnectorFactory.anyBitSet(flags, 4)) {
                    portion = Decompressor.decompress(portion);
                }
                result = portion;
            }
            finally {
                // The reader and the buffer are released in finally blocks even when a check
                // throws.
                if (br != null)
                    br.flush();
            }
        }
        finally {
            if (buffer != null)
                buffer.close();
        }
        return result;
    }

    private static int versionFromMagic(int magic) {
        switch(magic) {
            case 0x10000:
                return 1;
            case 0x20001:
                return 2;
            case 0x20002:
                return 3;
            default:
                return 0;
        }
    }

    private static void unscramble(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // XOR with 0x50 is its own inverse: 0x41 becomes 0x11 and back.
            data[i] = (byte) (((int)data[i] & 0xff) ^ 0x50);
        }
    }
}
