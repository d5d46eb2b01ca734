package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The UAX #9 levels that TextSegmenter (layout) takes from BidiReorderer.reorder, in logical order. */
class BidiReordererTest {

    /**
     * Writes each returned run as [text:level], with the level taken from getFlags, so one string
     * checks both where the runs split and their levels.
     */
    private static String runs(String text, boolean rtl) {
        StringBuilder result = new StringBuilder();
        for (ValueFlags run : BidiReorderer.reorder(new NameIndices[] { new NameIndices(text, null) }, rtl, false, false)) {
            result.append('[').append(run.getLabel()).append(':').append(run.getFlags()).append(']');
        }
        return result.toString();
    }

    @Test
    void resolvesWeakAndNeutralTypesToLevelsInLogicalOrder() {
        // N1/N2: the space between L and R takes the paragraph direction
        assertEquals("[abc :0][\u05d0\u05d1\u05d2:1][ def:0]", runs("abc \u05d0\u05d1\u05d2 def", false));
        // W2: digits after an Arabic letter are AN; N1: the space before them is R; I1: AN at level 0 goes to 2
        assertEquals("[a :0][\u0627\u0628 :1][12:2]", runs("a \u0627\u0628 12", false));
        // I2: L at the right-to-left paragraph level goes up to 2, the space between L and R stays 1
        assertEquals("[abc:2][ \u05d0:1]", runs("abc \u05d0", true));
    }

    @Test
    void tabsAndTheSpacesBeforeThemReturnToTheParagraphLevel() {
        // N1 makes " \t" between two R letters R (level 1); L1 resets them to the paragraph level
        assertEquals("[\u05d0:1][ \t:0][\u05d1:1]", runs("\u05d0 \t\u05d1", false));
    }

    @Test
    void aLoneSeparatorBetweenNumbersJoinsThemAfterAGroupOfTwo() {
        // W4: "1++2" keeps its two ES; the later single ES in "3+4" still becomes EN, so 3+4 is one level-2 run
        assertEquals("[\u05d0 :1][1:2][++:1][2:2][ :1][3+4:2]", runs("\u05d0 1++2 3+4", true));
    }

    @Test
    void wrappedRightToLeftRunKeepsItsText() {
        // The run is built as right-to-left. Its wrapped text must come back in logical order with
        // every character kept.
        GlyphRun run = new GlyphRun(new FontSettings(12f, 0, new Font2()), ArgbColor.BLACK, ArgbColor.TRANSPARENT,
                0L, "\u05e9\u05dc\u05d5\u05dd", 0L, 1f, true, false);
        assertEquals("\u05e9\u05dc\u05d5\u05dd", run.getWrappedText());
    }
}
