package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The CSS and SVG attribute text that the fixed-page HTML and SVG savers write. */
class CssFormatterTest {

    private Locale saved;

    /**
     * Number text follows the thread's locale. US fixes '.' as the decimal point, and the saved
     * locale is put back so other tests on the thread are unaffected.
     */
    @BeforeEach
    void useUsLocale() {
        saved = ThreadLocalLocale.getLocale();
        ThreadLocalLocale.setLocale(Locale.US);
    }

    @AfterEach
    void restoreLocale() {
        ThreadLocalLocale.setLocale(saved);
    }

    @Test
    void colorsAreSixHexDigitsAndMatricesListSixSvgTerms() {
        // #rrggbb, each channel two hex digits; alpha is not part of the CSS form.
        assertEquals("#0a00ab", CssFormatter.formatColor(new ArgbColor(0x80, 10, 0, 171)).toLowerCase());
        assertEquals("#ffffff", CssFormatter.formatColor(new ArgbColor(255, 255, 255)).toLowerCase());
        // SVG matrix(a,b,c,d,e,f) = (m11,m12,m21,m22,dx,dy), without trailing zeros.
        assertEquals("matrix(1,0,0,1,10.5,-2)",
            CssFormatter.formatMatrix(new Matrix(1f, 0f, 0f, 1f, 10.5f, -2f)));
        assertEquals("matrix(0,1,-1,0,0.25,3)",
            CssFormatter.formatMatrix(new Matrix(0f, 1f, -1f, 0f, 0.25f, 3f)));
    }

    @Test
    void dashesScaleWithThePen() {
        // stroke-dasharray: the pattern is in pen widths, so a 2pt pen doubles it.
        assertEquals("6 2", CssFormatter.formatFloats(new float[] { 3f, 1f }, 2f));
        // Each entry is scaled by the width: 0.25 * 2 = 0.5 and 0.5 * 2 = 1.
        assertEquals("3 0.5 1", CssFormatter.formatFloats(new float[] { 1.5f, 0.25f, 0.5f }, 2f));
        // An empty pattern gives an empty string, not "none".
        assertEquals("", CssFormatter.formatFloats(new float[0], 2f));
    }

    @Test
    void styleBitsGiveFontWeightAndStyle() {
        // Bit 1 is bold, bit 2 italic.
        assertEquals("normal", CssFormatter.toFontWeight(0));
        assertEquals("bold", CssFormatter.toFontWeight(1));
        // Italic alone is not bold.
        assertEquals("normal", CssFormatter.toFontWeight(2));
        assertEquals("bold", CssFormatter.toFontWeight(3));
        assertEquals("normal", CssFormatter.toFontStyle(1));
        assertEquals("italic", CssFormatter.toFontStyle(2));
        assertEquals("italic", CssFormatter.toFontStyle(3));
    }
}
