package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The stAng and swAng of a DrawingML arcTo: ST_AdjAngle, a number of 60000ths of a degree or a guide name. */
class ExpressionTextTest {

    @Test
    void arcAnglesAreSixtyThousandthsOfADegreeGivenInRadians() {
        EvalContext guides = name -> "adj1".equals(name) ? 16200000 : Double.NaN;
        // 5400000 = 90 degrees; the guide adj1 = 16200000 = 270 degrees.
        assertEquals(Math.PI / 2, new ExpressionText("5400000").evaluateAsPercent(guides), 1e-12);
        assertEquals(3 * Math.PI / 2, new ExpressionText("adj1").evaluateAsPercent(guides), 1e-12);
    }
}
