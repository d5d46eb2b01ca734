package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BasicStroke;

import org.junit.jupiter.api.Test;

class PenObjectTest {

    private static BasicStroke stroke(int style) throws Exception {
        // META_CREATEPENINDIRECT: style, width (x, y), COLORREF.
        byte[] record = { (byte) style, (byte) (style >> 8), 3, 0, 0, 0, 0, 0, 0, 0 };
        PenObject pen = new PenObject();
        pen.readFromStream(new BinaryReader2(new ByteBuffer2(record)));
        return (BasicStroke) PenStrokeFactory.createStroke(pen.createStroke(new ArgbColor(0, 0, 0)));
    }

    @Test
    void gdiEndCapAndJoinBitsReachTheStroke() throws Exception {
        // MS-WMF 2.1.1.23 PenStyle: PS_ENDCAP_SQUARE 0x100, PS_JOIN_BEVEL 0x1000, PS_JOIN_MITER 0x2000;
        // round cap and round join are the zero defaults.
        BasicStroke bevel = stroke(0x1100);
        assertEquals(BasicStroke.CAP_SQUARE, bevel.getEndCap());
        assertEquals(BasicStroke.JOIN_BEVEL, bevel.getLineJoin());
        assertEquals(BasicStroke.JOIN_MITER, stroke(0x2000).getLineJoin());
        BasicStroke round = stroke(0);
        assertEquals(BasicStroke.CAP_ROUND, round.getEndCap());
        assertEquals(BasicStroke.JOIN_ROUND, round.getLineJoin());
    }
}
