/*
 * Parses a hex-encoded record into a HashKeyDeriver, reading the integer fields in the order
 * RtfUtils.writeBorderRecord emits them and then copying the hash and salt bytes. A record whose
 * header size is not 0x4c, or whose lengths do not fit, is dropped and the deriver keeps its old
 * values.
 */
package com.zaldavan.style;

class BorderDataReader {

    static void parseBorderRecord(String hexText, HashKeyDeriver deriver)
    {
        HexReader reader = new HexReader(hexText);

        reader.readInt();        // skip version

        int headerSize = reader.readInt();
        if (headerSize != 0x4c) return;

        reader.readInt();           // skip version again
        int hashAlgorithm = reader.readInt() - 0x8000;
        int spinCount = reader.readInt();
        int hashSize = reader.readInt();
        int saltSize = reader.readInt();

        // With the fixed 0x4c header, 76 - 28 - 12 leaves 36 bytes, so hash and salt together may
        // span at most 36.
        int available = headerSize - 7 * 4 - 12;
        if (hashSize < 0 || saltSize < 0 || hashSize > available || saltSize > available - hashSize) return;

        deriver.hashAlgorithm = hashAlgorithm;
        deriver.spinCount = spinCount;
        reader.readBytes(12);       // reserved
        deriver.hash = reader.readBytes(hashSize);
        deriver.salt = reader.readBytes(saltSize);
    }
}
