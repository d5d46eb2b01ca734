package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** DrawingML shape guides (gdLst/avLst), parsed by FormulaFactory and evaluated in order. */
class FormulaFactoryTest {

    @Test
    void guidesEvaluateInOrderOverAdjustValuesAndBuiltIns() {
        ValueResolver3 guides = new ValueResolver3();
        guides.addAdjust("adj", "val 20000", true);
        guides.addAdjust("adj", "val  25000", false);
        guides.addGuide("dx", "*/ w adj 100000", false);
        guides.addGuide("x1", "+- dx 10 5", false);
        guides.addGuide("avg", "+/ x1 hd2 5", false);
        guides.addGuide("sel", "?: 0 2 3", false);
        guides.addGuide("clamped", "pin 0 x1 ss", false);
        guides.addGuide("len", "mod 3 4 0", false);
        guides.addGuide("root", "sqrt 16", false);
        guides.evaluate(200, 100);

        // The later adjust value replaces the preset default of the same name.
        assertEquals(50.0, guides.lookupValue("dx"));
        assertEquals(55.0, guides.lookupValue("x1"));
        assertEquals(21.0, guides.lookupValue("avg"));
        assertEquals(3.0, guides.lookupValue("sel"));
        assertEquals(55.0, guides.lookupValue("clamped"));
        assertEquals(5.0, guides.lookupValue("len"));
        assertEquals(4.0, guides.lookupValue("root"));
        // A name that no entry defines and no built-in guide has stops the evaluation.
        ValueResolver3 unknown = new ValueResolver3();
        unknown.addGuide("big", "max abs -7", false);
        assertThrows(IllegalArgumentException.class, () -> unknown.evaluate(200, 100));

        FormulaFactory factory = new FormulaFactory();
        assertEquals("*/ w 1 2", factory.parse("*/ w 1 2").getFormula());
        assertThrows(IllegalArgumentException.class, () -> factory.parse("pow 2 3"));
        assertThrows(IllegalArgumentException.class, () -> factory.parse("   "));
        assertThrows(IllegalArgumentException.class, () -> factory.parse("max 1"));
    }

    @Test
    void angleGuidesAreSixtyThousandthsOfADegree() {
        // ECMA-376 Part 1 20.1.9.11: at2, cos, sin and tan take and give ST_Angle, 60000ths of a degree.
        ValueResolver3 guides = new ValueResolver3();
        guides.addGuide("c", "cos w cd4", false);
        guides.addGuide("s", "sin w cd4", false);
        guides.addGuide("t", "tan 100 cd8", false);
        guides.addGuide("a", "at2 0 10", false);
        guides.addGuide("back", "sin 50 a", false);
        guides.evaluate(200, 100);

        assertEquals(0.0, guides.lookupValue("c"), 1e-9);
        assertEquals(200.0, guides.lookupValue("s"), 1e-9);
        assertEquals(100.0, guides.lookupValue("t"), 1e-9);
        assertEquals(5400000.0, guides.lookupValue("a"), 1e-6);
        assertEquals(50.0, guides.lookupValue("back"), 1e-9);
    }
}
