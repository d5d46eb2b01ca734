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
}
