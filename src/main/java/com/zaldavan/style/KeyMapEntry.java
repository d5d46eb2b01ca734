/*
 * Converts one key assignment between a fixed 14-byte binary record and KeyMapData's unpacked
 * fields. The packed keyData keeps a 3-bit tag in its low bits and indexes in higher bits, and
 * text is stored as an index into a string list the caller supplies, which must keep the same
 * order when reading back.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.DictStore;
import imaging.ListUtils;
import java.util.ArrayList;

class KeyMapEntry {
    int keyCode;

    int keyModifier;

    int keyType;

    int keyData;

    KeyMapEntry(BinaryReader binaryreader) throws Exception {
        // The two leading shorts are read and discarded; write emits zeros for them.
        binaryreader.readShort();
        binaryreader.readShort();
        keyCode = binaryreader.readUnsignedShort();
        keyCode &= 0xffff;
        keyModifier = binaryreader.readUnsignedShort();
        keyModifier &= 0xffff;
        keyType = binaryreader.readShort();
        keyData = binaryreader.readInt();
    }

    void write(BinaryWriter binarywriter) throws Exception {
        binarywriter.writeShort((short) 0);
        binarywriter.writeShort((short) 0);
        binarywriter.writeShort((short) keyCode);
        binarywriter.writeShort((short) keyModifier);
        binarywriter.writeShort((short) keyType);
        binarywriter.writeInt(keyData);
    }

    KeyMapEntry(KeyMapData data, ArrayList strings) {
        keyCode = data.keyCode;
        // A modifier of 0 is stored as 255, and toKeyMapData maps 255 back to 0.
        keyModifier = data.modifier == 0
            ? 255
            : data.modifier;
        switch (data.type) {
            case 0:
                keyType = 0;
                // -1 puts 7 in the low 3 bits, which marks this case when reading back.
                keyData = -1;
                break;

            case 1:
                keyType = 3;
                break;

            case 2:
                keyType = 0;
                // Example: tabIndex 5 gives 3 | 5 << 16 = 327683.
                keyData = 3 | data.tabIndex << 16;
                break;

            case 3:
                keyType = 0;
                // charIndex occupies bits 3 to 15, so only values below 8192 round-trip; charIndex
                // 10 and fontIndex 2 give 131153.
                keyData = 1 | data.charIndex << 3 | data.fontIndex << 16;
                break;

            case 4:
                keyType = 0;
                // The stored index is the list size taken before the text is appended.
                keyData = 2 | strings.size() << 16;
                ListUtils.addAndGetIndex(strings, data.text);
                break;

            case 5:
                keyType = 1;
                keyData = data.data;
                break;

            default:
                throw new IllegalStateException("Unknown keymap type.");
        }
    }

    KeyMapData toKeyMapData(DictStore strings) {
        KeyMapData data = new KeyMapData();

        data.keyCode = keyCode;
        data.modifier = keyModifier == 255
            ? 0
            : keyModifier;
        switch (keyType) {
            case 0:
                switch (7 & keyData) {
                    case 7:
                        data.type = 0;
                        break;

                    case 1:
                        data.type = 3;
                        // Shift binds before the mask, so this is (keyData >> 3) & 0x1fff: 131153
                        // gives 10.
                        data.charIndex = 0x1fff & keyData >> 3;
                        data.fontIndex = 0xffff & keyData >> 16;
                        break;

                    case 3:
                        data.type = 2;
                        data.tabIndex = 0xffff & keyData >> 16;
                        break;

                    case 2:
                        data.type = 4;
                        data.text = (String) strings.get(0xffff
                                & keyData >> 16);
                        break;

                    default:
                        throw new IllegalStateException("Unknown cmt value.");
                }
                break;

            case 3:
                data.type = 1;
                break;

            case 1:
                data.type = 5;
                data.data = keyData;
                break;

            default:
                throw new IllegalStateException("Unknown kt value.");
        }
        return data;
    }
}
