package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import imaging.BinaryReader;
import imaging.ByteBuffer2;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Prl lists of MS-DOC: a 16-bit Sprm (ispmd, fSpec, sgc, spra) and an operand whose size spra gives. */
class SprmReaderTest {

    private final ByteArrayOutputStream list = new ByteArrayOutputStream();
    private final List<String> seen = new ArrayList<>();

    /**
     * The opcode is written low byte first. Each operand value goes out as one byte, since
     * write(int) keeps only the low 8 bits.
     */
    private SprmReaderTest sprm(int opcode, int... operand) {
        list.write(opcode & 0xFF);
        list.write(opcode >> 8);
        for (int value : operand) {
            list.write(value);
        }
        return this;
    }

    /** Notes each sprm as opcode/sgc/size; reads the 2-byte operand of sprmCHps (0x4A43) and nothing else. */
    private final PixelVisitor visitor = (opcode, sgc, size, reader) -> {
        String entry = Integer.toHexString(opcode) + "/" + sgc + "/" + size;
        if (opcode == 0x4A43) {
            entry += "=" + reader.readShort();
        }
        seen.add(entry);
        return true;
    };

    private void read(byte[] dataStream) throws Exception {
        new SprmReader(visitor, new BinaryReader(new ByteBuffer2(dataStream))).readSprms(list.toByteArray());
    }

    @Test
    void operandSizesComeFromSpraAndTheLengthPrefixes() throws Exception {
        // spra is opcode >> 13 and sgc is (opcode >> 10) & 7. For 0xF400 that gives spra 7 and sgc
        // 5.
        sprm(0x0835, 1)                    // sprmCFBold: spra 0, 1 byte, sgc 2 (character)
                .sprm(0x2403, 1)           // sprmPJc80: spra 1, 1 byte, sgc 1 (paragraph)
                .sprm(0x4A43, 24, 0)       // sprmCHps: spra 2, 2 bytes
                .sprm(0x840F, 0x68, 1)     // sprmPDxaLeft: spra 4, 2 bytes
                .sprm(0x7621, 0, 1, 0x68, 1) // sprmTInsert: spra 3, 4 bytes, sgc 5 (table)
                .sprm(0xF400, 1, 2, 3)     // a sprm with spra 7: 3 bytes
                .sprm(0xCA47, 2, 9, 9)     // sprmCMajority: spra 6, 1-byte cb
                .sprm(0xD608, 4, 0, 7, 7, 7) // sprmTDefTable: 2-byte cb, one more than the operand
                .sprm(0x4A43, 20, 0);
        // An empty Data stream is enough, since no sprmPHugePapx opens this list.
        read(new byte[0]);
        assertEquals(List.of("835/2/1", "2403/1/1", "4a43/2/2=24", "840f/1/2", "7621/5/4", "f400/5/3",
                "ca47/2/2", "d608/5/3", "4a43/2/2=20"), seen);
    }

    @Test
    void hugePapxFirstInTheListTakesItsSprmsFromTheDataStream() throws Exception {
        // sprmPHugePapx: a 4-byte offset into the Data stream, where a PrcData (2-byte cbGrpprl,
        // GrpPrl) holds the sprms. Nothing after it in the list is read.
        byte[] dataStream = { 0x55, 0x55, 0x55, 7, 0, 0x35, 0x08, 1, 0x43, 0x4A, 18, 0 };
        sprm(0x6646, 3, 0, 0, 0).sprm(0x2403, 1);
        read(dataStream);
        assertEquals(List.of("835/2/1", "4a43/2/2=18"), seen);

        // Anywhere else sprmPHugePapx is an ordinary 4-byte operand.
        seen.clear();
        list.reset();
        // Here sprmPHugePapx comes second, so its offset stays an operand and the Data stream is
        // not used.
        sprm(0x2403, 1).sprm(0x6646, 3, 0, 0, 0);
        read(dataStream);
        assertEquals(List.of("2403/1/1", "6646/1/4"), seen);
    }

    @Test
    void complexTabChangesAndMisreadOperandsAreRefused() {
        // sprmPChgTabs with cb 255 is the complex PChgTabsOperand, which is not read.
        sprm(0xC615, 255, 0, 0);
        assertThrows(IllegalStateException.class, () -> read(new byte[0]));

        // A handler that reads past its operand (4 bytes of sprmCHps's 2) breaks the list.
        list.reset();
        // The greedy handler's readInt takes 24, 0 and the next sprm's two bytes, ending 2 bytes
        // past the operand.
        sprm(0x4A43, 24, 0, 0x35, 0x08);
        PixelVisitor greedy = (opcode, sgc, size, reader) -> reader.readInt() != 0;
        assertThrows(IllegalStateException.class,
                () -> new SprmReader(greedy, new BinaryReader(new ByteBuffer2(new byte[0]))).readSprms(list.toByteArray()));
    }
}
