package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import imaging.ArgbColor;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import org.junit.jupiter.api.Test;

/**
 * MS-ODRAW IMsoArray, the complex data of array properties such as pVertices (325) and pInscribe
 * (343): nElems, nElemsAlloc and cbElem (0xFFF0 for 4-byte elements), then the elements.
 */
class EntryTable2Test {

    private static byte[] body(EntryTable2 table) throws Exception {
        ByteBuffer2 out = new ByteBuffer2();
        table.writeBody(new BinaryWriter(out));
        return out.toArray();
    }

    /** Reads a body as PropertyTable does: the property value (the complex data size) comes first. */
    private static EntryTable2 read(int property, int size, byte[] body) throws Exception {
        EntryTable2 table = new EntryTable2(property, size);
        table.readBody(new BinaryReader(new ByteBuffer2(body)));
        return table;
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    private static String text(Point2[] points) {
        StringBuilder sb = new StringBuilder();
        for (Point2 point : points) {
            sb.append('(').append(point).append(')');
        }
        return sb.toString();
    }

    @Test
    void verticesKeepGuideReferencesApartFromNegativeCoordinates() throws Exception {
        Point2[] points = {
            new Point2(new Coordinate(3, true), new Coordinate(21600, false)),
            new Point2(new Coordinate(-5, false), new Coordinate(7, true)) };
        EntryTable2 table = new EntryTable2(325, points);
        assertEquals(6 + 2 * 8, table.getInstance());
        byte[] body = body(table);
        assertArrayEquals(bytes(2, 0, 2, 0, 8, 0,
                3, 0, 0, 0x80, 0x60, 0x54, 0, 0,
                0xFB, 0xFF, 0xFF, 0xFF, 7, 0, 0, 0x80), body);

        // -5 has the top bit set too, but its low 31 bits are no guide index.
        assertEquals("(X:@3, Y:21600)(X:-5, Y:@7)", text(read(325, body.length, body).readPoints()));
    }

    @Test
    void shortElementsAreUnsignedPairsAndOversizedArraysAreRefused() throws Exception {
        // cbElem 0xFFF0: each vertex is two unsigned 16-bit values.
        byte[] shortVertices = bytes(2, 0, 2, 0, 0xF0, 0xFF, 0xFF, 0xFF, 0x10, 0, 1, 0, 2, 0);
        assertEquals("(X:65535, Y:16)(X:1, Y:2)", text(read(325, 14, shortVertices).readPoints()));

        // A property whose value is 0 has no complex data.
        assertNull(read(325, 0, shortVertices).readPoints());

        // Three 8-byte elements do not fit in 14 bytes of complex data.
        assertThrows(IllegalStateException.class, () -> read(325, 14, bytes(3, 0, 3, 0, 8, 0)));
        // Vertices of another element size are not read.
        assertThrows(IllegalStateException.class,
                () -> read(325, 12, bytes(1, 0, 1, 0, 6, 0, 1, 2, 3, 4, 5, 6)).readPoints());
    }

    @Test
    void inscribeRectanglesAreReadOneAfterAnother() throws Exception {
        Bounds first = new Bounds();
        first.start = new Coordinate(0, true);
        first.end = new Coordinate(100, false);
        Bounds second = new Bounds();
        second.control1 = new Coordinate(127, true);
        second.control2 = new Coordinate(21600, false);
        byte[] body = body(new EntryTable2(343, new Bounds[] { first, second }));
        assertEquals(6 + 2 * 16, body.length);

        Bounds[] back = read(343, body.length, body).readSnEntries();
        assertEquals(2, back.length);
        assertEquals("@0 100 0 0", back[0].start + " " + back[0].end + " " + back[0].control1 + " " + back[0].control2);
        assertEquals("0 0 @127 21600", back[1].start + " " + back[1].end + " " + back[1].control1 + " " + back[1].control2);
    }

    @Test
    void fillShadeColorsAreColorRefsBesideFixedPointPositions() throws Exception {
        // MS-ODRAW fillShadeColors (407): each element is an OfficeArtCOLORREF (red, green, blue,
        // flags) and a FixedPoint position.
        LabeledValue red = new LabeledValue();
        red.styleRef = new ArgbColor(255, 0, 0);
        LabeledValue navy = new LabeledValue();
        navy.styleRef = new ArgbColor(0, 0, 0x80);
        navy.count = 0x10000;
        byte[] body = body(new EntryTable2(407, new LabeledValue[] { red, navy }));
        assertArrayEquals(bytes(2, 0, 2, 0, 8, 0,
                0xFF, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0x80, 0, 0, 0, 1, 0), body);

        LabeledValue[] back = read(407, body.length, body).readPairs();
        assertEquals(navy.styleRef, back[1].styleRef);
        assertEquals(0x10000, back[1].count);
    }
}
