package imaging;

/**
 * Stand-in for the MicroType Express decompressor of compressed EOT font data, which this code
 * base does not have: it refuses the data with an exception, so that EotDecoder.decodeQuietly
 * gives null and the font is not loaded from it.
 */
class Decompressor {

    static byte[] decompress(byte[] data) {
        throw new UnsupportedOperationException("MicroType Express compressed EOT font data is not supported.");
    }
}
