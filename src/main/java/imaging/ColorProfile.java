package imaging;

/**
 * The colour profile that a PDF names as its output intent (the ICC profile the page colours are
 * meant for); PdfWriterOptions holds it, null for none.
 */
public class ColorProfile {
}
