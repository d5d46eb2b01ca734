package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class Destination2Test {

    private static String written(Destination2 destination) throws Exception {
        ByteBuffer2 buffer = new ByteBuffer2();
        destination.write(new ContentWriter(buffer));
        return new String(buffer.toArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void xyzDestinationWritesWholeCoordinatesAndTheZoom() throws Exception {
        // PDF 32000-1 table 151: [page /XYZ left top zoom]; the y this class keeps as bottom goes in
        // the top slot, and coordinates are cut to whole numbers.
        assertEquals("[3 0 R /XYZ 12 700 1.5]", written(Destination2.create("3 0 R", 12.9f, 700.2f, 1.5f)));
        assertThrows(IllegalArgumentException.class, () -> Destination2.create("3 0 R", 0f, 0f, -1f));
    }

    @Test
    void fitKindsWriteOnlyTheirOwnOperands() throws Exception {
        // [page /Fit], [page /FitBH top], [page /FitV left], [page /FitR left bottom right top]:
        // operands are separated by spaces.
        assertEquals("[5 0 R /Fit]", written(new Destination2("5 0 R", 1, 400f)));
        assertEquals("[5 0 R /FitBH 400]", written(new Destination2("5 0 R", 6, 400f)));
        assertEquals("[5 0 R /FitV 0]", written(new Destination2("5 0 R", 3, 400f)));
        assertEquals("[5 0 R /FitR 0 0 0 400]", written(new Destination2("5 0 R", 4, 400f)));
    }
}
