/*
 * Reads a length int, six int fields, two skipped ints and a terminated name string from a binary
 * reader.
 */
package com.zaldavan.style;

/**
 * Fixed-size header of int fields followed by a name string.
 */
class StringHeader {
    int flagsA;
    int flagsB;
    int flagsC;
    int flagsD;
    int flagsE;
    int flagsF;
    String name;

    StringHeader(imaging.BinaryReader reader) throws Exception {
        int length = reader.readInt();
        flagsA = reader.readInt();
        flagsB = reader.readInt();
        flagsC = reader.readInt();
        flagsD = reader.readInt();
        flagsE = reader.readInt();
        flagsF = reader.readInt();
        reader.readInt();
        reader.readInt();
        // Subtracts 32, the bytes in the eight ints read after length, so a length of 40 passes 8.
        name = PayloadIo.readTerminatedString(reader, length - 32);
    }
}
