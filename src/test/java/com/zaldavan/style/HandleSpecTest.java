package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

class HandleSpecTest {

    private static HandleSpec spec() {
        HandleSpec spec = new HandleSpec();
        spec.leftIndent = new IndexCode(1);
        spec.rightIndent = new IndexCode(2);
        return spec;
    }

    /** Writes the handles as the shape writer does and reads them back as the shape reader does. */
    private static HandleSpec[] roundTrip(HandleSpec[] specs) throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        new EntryTable2(341, specs).writeBody(new BinaryWriter(out));
        byte[] bytes = out.toArray();
        assertEquals(6 + 36 * specs.length, bytes.length);
        EntryTable2 read = new EntryTable2(341, bytes.length);
        read.readBody(new BinaryReader(new ByteBuffer2(bytes)));
        return read.readShapeInfos();
    }

    private static boolean[] options(HandleSpec s) {
        return new boolean[] { s.rightToLeft, s.keepNext, s.keepTogether, s.pageBreakBefore,
                s.widowControl, s.justifyLastLine, s.suppressLineNumbers };
    }

    @Test
    void eachHandleOptionComesBackOnItsOwn() throws Exception {
        HandleSpec[] specs = new HandleSpec[8];
        for (int i = 0; i < specs.length; i++) {
            specs[i] = spec();
        }
        specs[0].rightToLeft = true;
        specs[1].keepNext = true;
        specs[2].keepTogether = true;
        specs[3].pageBreakBefore = true;
        specs[4].widowControl = true;
        specs[5].justifyLastLine = true;
        specs[6].suppressLineNumbers = true;
        specs[7].keepNext = specs[7].widowControl = true;

        HandleSpec[] read = roundTrip(specs);
        for (int i = 0; i < specs.length; i++) {
            assertArrayEquals(options(specs[i]), options(read[i]), "handle " + i);
        }
    }

    @Test
    void eachRelativeLimitKeepsItsValueAndFlag() throws Exception {
        HandleSpec[] specs = new HandleSpec[7];
        for (int i = 0; i < specs.length; i++) {
            specs[i] = spec();
        }
        specs[0].topBorder = new Coordinate(11, true);
        specs[1].bottomBorder = new Coordinate(12, true);
        specs[2].leftBorder = new Coordinate(13, true);
        specs[3].rightBorder = new Coordinate(14, true);
        specs[4].betweenBorder = new Coordinate(15, true);
        specs[5].barBorder = new Coordinate(16, true);
        specs[6].topBorder = new Coordinate(-21600, false);

        HandleSpec[] read = roundTrip(specs);
        for (int i = 0; i < specs.length; i++) {
            Coordinate[] sent = borders(specs[i]);
            Coordinate[] got = borders(read[i]);
            for (int b = 0; b < sent.length; b++) {
                assertEquals(sent[b].getValue(), got[b].getValue(), "handle " + i + " border " + b);
                assertEquals(sent[b].isRelative(), got[b].isRelative(), "handle " + i + " border " + b);
            }
            assertEquals(1, read[i].leftIndent.getValue());
            assertEquals(2, read[i].rightIndent.getValue());
        }
    }

    private static Coordinate[] borders(HandleSpec s) {
        return new Coordinate[] { s.topBorder, s.bottomBorder, s.leftBorder, s.rightBorder,
                s.betweenBorder, s.barBorder };
    }
}
