/*
 * Converts between 32-bit sector numbers and byte offsets in two layouts, and pads a writer out to
 * a 512-byte boundary.
 */
package imaging;

class Alignment {
    static long toOffset(long sector, boolean fullSize) {
        if (fullSize) {
            // The mask reads the sector as unsigned, so sector 3 gives (3 + 1) * 512 = 2048, and
            // fromOffset(2048, true) returns 3.
            return ((sector & 0xffffffffL) + 1) * 512;
        }
        // In the compact layout, sector 3 maps to 192, and 192 / 64 maps back to 3.
        return ((sector & 0xffffffffL)) * 64;
    }

    static long fromOffset(long offset, boolean fullSize) {
        if (fullSize) {
            return offset / 512 - 1;
        }
        return offset / 64;
    }

    static void padTo512(BinaryWriter writer) throws Exception {
        while (writer.getStream().position() % 512 != 0) {
            writer.writeInt(4294967295L);
        }
    }
}
