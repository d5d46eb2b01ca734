package imaging;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides helper methods for reading and writing sector chains.
 */
class SectorChains {
    /**
     * Reads the FAT sector indexes from the header and the DIFAT sectors.
     *
     * @param stream  Input stream.
     * @param count   Number of the FAT sectors.
     * @param start   First DIFAT sector.
     * @param length  Number of DIFAT sectors to read.
     * @return Array of the sector indexes.
     */
    static UInt32Array readSectorChain(ByteSink stream, int count, long start, int length) throws Exception {
        ByteBuffer2 indexes = new ByteBuffer2();

        byte[] data = new byte[512];
        // Offset 76 is the start of the header's DIFAT array.
        stream.setPosition(76);

        // The header holds up to 109 FAT sector indexes starting at offset 76.
        int bytes = Math.max(0, Math.min(count, 109)) << 2;
        stream.read(data, 0, bytes);
        indexes.write(data, 0, bytes);

        long sector = start & 0xFFFFFFFFL;
        Set<Long> visited = new HashSet<Long>();
        for (int i = 0; i < length; i++) {
            // Stop at the end-of-chain and other special markers, and on a chain that loops.
            if (sector >= 0xFFFFFFFAL || !visited.add(sector))
                break;
            stream.setPosition(Alignment.toOffset(sector, true));
            stream.read(data, 0, 512);
            // 127 indexes (508 bytes) are data. The last 4 bytes hold the next link.
            bytes = 508;
            indexes.write(data, 0, bytes);
            // The last 4 bytes of the sector point to the next DIFAT sector.
            sector = (data[bytes] & 0xFF | (data[bytes + 1] & 0xFF) << 8 | (data[bytes + 2] & 0xFF) << 16 | (data[bytes + 3] & 0xFF) << 24) & 0xFFFFFFFFL;
        }

        return new UInt32Array(indexes);
    }

    /**
     * Writes the specified number of the sector indices contiguously beginning from the specified sector
     * into the header DIFAT region and, if needed, into additional DIFAT sectors.
     *
     * @param stream  Output stream.
     * @param sector  The index of the sector beginning the sector chain.
     * @param count   The number of index to write.
     * @param data    Receives the first DIFAT sector and the DIFAT sector count.
     */
    static void writeSectorChain(ByteSink stream, long sector, int count, WriteParams data) throws Exception {
        long index = sector; // Increasing sector index
        BinaryWriter writer = new BinaryWriter(stream, ByteCodec.getUnicode());

        // Write data to the DIFAT region in the header.
        long offset = stream.position();
        // The current position is saved so that extra DIFAT sectors continue where the caller was
        // writing.
        stream.setPosition(76); // DIFAT
        // The first 109 indexes go into the header. The indexes written are consecutive, starting
        // at the given sector.
        int n = Math.min(count, 109);
        for (int i = 0; i < n; i++) {
            writer.writeInt(index & 0xFFFFFFFFL);
            index++;
        }
        // Padding completes the 512-byte header after the DIFAT array.
        Alignment.padTo512(writer);
        stream.setPosition(offset);
        count -= n;
        if (count > 0) {
            data.firstDifatSector = Alignment.fromOffset(stream.position(), true);
            data.difatSectorCount = 0;
            while (count > 0) {
                // Each DIFAT sector holds 127 indexes plus a 4-byte link.
                n = Math.min(count, 127);
                for (int i = 0; i < n; i++) {
                    writer.writeInt(index & 0xFFFFFFFFL);
                    index++;
                }
                Alignment.padTo512(writer);
                count -= n;
                data.difatSectorCount++;
                // Step back to the link to the next DIFAT sector.
                stream.setPosition(stream.position() - 4);
                if (count > 0)
                    writer.writeInt((Alignment.fromOffset(stream.position(), true) & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL);
                else
                    writer.writeInt(4294967294L); // 0xFFFFFFFE
            }
        } else {
            // 0xFFFFFFFE marks end of chain when no DIFAT sectors are needed.
            data.firstDifatSector = 4294967294L;
            data.difatSectorCount = 0;
        }
    }
}
