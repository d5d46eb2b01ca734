package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PathCommandTest {

    /**
     * Builds a command of the given MSOPATHINFO type and segment count and returns how many points
     * it consumes.
     */
    private static int points(int type, int count) {
        return new PathCommand(type, count).totalPoints();
    }

    @Test
    void drawingSegmentsConsumePointsPerMsoPathInfoType() {
        // MS-ODRAW MSOPATHINFO: lineTo 0, curveTo 1, moveTo 2, close 3, end 4
        assertEquals(4, points(0, 4));   // one end point per line
        assertEquals(6, points(1, 2));   // two controls and an end per curve
        assertEquals(1, points(2, 0));   // moveTo takes its one point whatever the count
        // close takes no points even with a non-zero count.
        assertEquals(0, points(3, 1));
    }

    @Test
    void escapesCountTheirVerticesAndUnknownTypesAreRejected() {
        // escapes are 0xA0 + escape code; their count is the number of vertices
        assertEquals(4, points(0xA3, 4));  // arcTo: two box corners, start, end
        assertEquals(0, points(0xAA, 0));  // noFill

        // A command built without a type has nothing to count, so totalPoints throws rather than
        // returning 0.
        assertThrows(IllegalStateException.class, () -> new PathCommand().totalPoints());
    }
}
