/*
 * Writes a HashKeyDeriver as a group of little-endian integers followed by the hash and salt
 * bytes, in the layout BorderDataReader parses. Nothing is written for an uninitialized deriver.
 */
package com.zaldavan.style;

class RtfUtils {

    static void writeBorderRecord(RtfTokenWriter writer, String controlWord, HashKeyDeriver deriver) throws Exception
    {
     
        if (deriver.isUninitialized()) return;

        writer.openGroupWithWord(controlWord);

        //  版本号
        writer.writeLittleEndianInt(1);

        // 大小
        int size = 7 * 4 + 12 + deriver.hash.length + deriver.salt.length;
        // The fixed part is 40 bytes, so a 16-byte hash and a 16-byte salt give 72.
        writer.writeLittleEndianInt(size);

        // 版本号
        writer.writeLittleEndianInt(1);

        // The reader subtracts the same 0x8000 offset.
        writer.writeLittleEndianInt(deriver.hashAlgorithm + 0x8000);
        writer.writeLittleEndianInt(deriver.spinCount);
        writer.writeLittleEndianInt(deriver.hash.length);
        writer.writeLittleEndianInt(deriver.salt.length);

        //$    不清楚这个代表的含义
        writer.writeBytes(new byte[12]);

        //$ 哈希与盐
        writer.writeBytes(deriver.hash);
        writer.writeBytes(deriver.salt);

        writer.endGroup();
    }
}
