package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import imaging.BinaryReader;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.junit.jupiter.api.Test;

/** The customization block of a binary document (MS-DOC Tcg255): macro commands, string table, key mappings, macro names. */
class SectionReaderTest {

    private final ByteArrayOutputStream block = new ByteArrayOutputStream();

    private SectionReaderTest bytes(int... values) {
        for (int value : values) {
            block.write(value);
        }
        return this;
    }

    private SectionReaderTest shorts(int... values) {
        for (int value : values) {
            bytes(value & 0xFF, (value >> 8) & 0xFF);
        }
        return this;
    }

    private SectionReaderTest ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        block.writeBytes(buffer.array());
        return this;
    }

    /**
     * An Xst is a 16-bit character count, then UTF-16LE with no terminator; the callers add a zero
     * where one is needed.
     */
    private SectionReaderTest text(String value) {
        shorts(value.length());
        block.writeBytes(value.getBytes(StandardCharsets.UTF_16LE));
        return this;
    }

    private KeyMapCustomizations read(byte[] data) throws Exception {
        KeyMapCustomizations customizations = new KeyMapCustomizations();
        new SectionReader().read(new BinaryReader(new imaging.ByteBuffer2(data)), data.length, customizations);
        return customizations;
    }

    @Test
    void sectionsAreResolvedAgainstTheTablesThatFollowThem() throws Exception {
        // 0xFF marks a Tcg255 block; the last test shows nothing is read without it.
        bytes(0xFF);
        // PlfMcd: one macro command (0x56 marker), ibst 0 and ibstName 1 into the string table.
        bytes(0x01).ints(1).bytes(0x56, 0x00).shorts(0, 1, 0xFFFF).ints(0, 0, 0, 0);
        // PlfKme: Ctrl+A (kcm2 0xFF = no second key) runs macro name 5; F2 inserts the character 0x61.
        bytes(0x03).ints(2)
                .shorts(0, 0, 0x0241, 0x00FF, 0).ints(2 | (5 << 16))
                .shorts(0, 0, 0x0071, 0x00FF, 1).ints(0x61);
        // SttbTcg: fExtend, two strings, each with 2 bytes of extra data.
        bytes(0x10).shorts(0xFFFF, 2, 2).text("Unused").shorts(0).text("Project.Module.Run").shorts(0);
        // MacroNames: one name with ibst 5 (a zero-terminated Xstz).
        bytes(0x11).shorts(1, 5).text("Project.Module.Run").shorts(0);
        // 0x40 closes the block after the last section.
        bytes(0x40);

        KeyMapCustomizations customizations = read(block.toByteArray());
        // Only MacroNames entries become names; the two string-table entries are not listed.
        assertEquals(1, customizations.getNames().size());
        assertEquals("Project.Module.Run", customizations.getNames().get(0));

        ArrayList keyMaps = customizations.getKeyMaps();
        assertEquals(2, keyMaps.size());
        KeyMapData macro = (KeyMapData) keyMaps.get(0);
        assertEquals(0x0241, macro.keyCode);
        assertEquals(0, macro.modifier);
        assertEquals(4, macro.type);
        // The key mapping precedes MacroNames in the block, so the macro name can only be resolved
        // after all sections are read.
        assertEquals("Project.Module.Run", macro.text);
        KeyMapData character = (KeyMapData) keyMaps.get(1);
        assertEquals(5, character.type);
        // The parameter 0x61 is kept as the character data.
        assertEquals(0x61, character.data);
    }

    @Test
    void blockWithoutTheTcg255MarkerIsNotRead() throws Exception {
        bytes(0x12).bytes(0x03).ints(1).shorts(0, 0, 0x0241, 0x00FF, 3).ints(0);
        // 0x12 stands where 0xFF should be, so the key mapping after it is ignored and getKeyMaps
        // stays null rather than empty.
        assertNull(read(block.toByteArray()).getKeyMaps());
    }
}
