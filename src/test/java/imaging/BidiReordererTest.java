package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** The UAX #9 levels that TextSegmenter (layout) and BidiRunBuffer take from BidiReorderer.reorder. */
class BidiReordererTest {

    private static String runs(NameIndices[] source, boolean rtl, boolean visual) {
        StringBuilder result = new StringBuilder();
        for (ValueFlags run : BidiReorderer.reorder(source, rtl, visual && rtl, visual)) {
            result.append('[').append(run.getLabel()).append(':').append(run.getFlags())
                .append(':').append(run.getExtra()).append(']');
        }
        return result.toString();
    }

    private static String runs(String text, boolean rtl, boolean visual) {
        return runs(new NameIndices[] { new NameIndices(text, null) }, rtl, visual);
    }

    @Test
    void resolvesWeakAndNeutralTypesToLevelsInLogicalOrder() {
        // N1/N2: the space between L and R takes the paragraph direction
        assertEquals("[abc :0:0][\u05d0\u05d1\u05d2:1:0][ def:0:0]", runs("abc \u05d0\u05d1\u05d2 def", false, false));
        // W2: digits after an Arabic letter are AN; N1: the space before them is R; I1: AN at level 0 goes to 2
        assertEquals("[a :0:0][\u0627\u0628 :1:0][12:2:0]", runs("a \u0627\u0628 12", false, false));
        // I2: L at the right-to-left paragraph level goes up to 2, the space between L and R stays 1
        assertEquals("[abc:2:0][ \u05d0:1:0]", runs("abc \u05d0", true, false));
    }

    @Test
    void tabsAndTheSpacesBeforeThemReturnToTheParagraphLevel() {
        // N1 makes " \t" between two R letters R (level 1); L1 resets them to the paragraph level
        assertEquals("[\u05d0:1:0][ \t:0:0][\u05d1:1:0]", runs("\u05d0 \t\u05d1", false, false));
    }

    @Test
    void embeddingIndicesOpenAnEmbeddingAroundTheirRun() {
        NameIndices[] source = {
            new NameIndices("ab", null), new NameIndices("cd", new int[] { 1 }), new NameIndices("ef", null) };
        // RLE from level 0 gives level 1, where L goes up to 2; each run keeps its source index
        assertEquals("[ab:0:0][cd:2:1][ef:0:2]", runs(source, false, false));
        assertThrows(IllegalArgumentException.class,
            () -> BidiReorderer.reorder(new NameIndices[] { new NameIndices("ab", new int[] { 2 }) }, false, false, false));
    }

    @Test
    void visualOrderReversesRightToLeftRunsAndMirrorsBrackets() {
        // L2: levels 2 2 2 1 1 1 1 reversed from level 2 and then from level 1
        assertEquals("[\u05d2\u05d1\u05d0 :1:0][abc:2:0]", runs("abc \u05d0\u05d1\u05d2", true, true));
        // L4: brackets at an odd level are mirrored
        assertEquals("[(\u05d1)\u05d0:1:0]", runs("\u05d0(\u05d1)", true, true));
    }
}
