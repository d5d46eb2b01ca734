package imaging;

class Alignment {
    static long toOffset(long l, boolean z) {
        if (z) {
            return ((l & 0xffffffffL) + 1) * 512;
        }
        return ((l & 0xffffffffL)) * 64;
    }

    static long fromOffset(long l, boolean z) {
        if (z) {
            return l / 512 - 1;
        }
        return l / 64;
    }

    static void padTo512(BinaryWriter writer) throws Exception {
        while (writer.getStream().position() % 512 != 0) {
            writer.writeInt(4294967295L);
        }
    }
}
