/*
 * Standard Type 1 font that is written by name, with no font data. A static table maps common
 * system font full names to the standard PDF font names. Symbol uses CharEncoder, and every other
 * font uses WinAnsi encoding.
 */
package imaging;

import java.util.HashMap;

public class Type1Font extends BaseFont
{
    private String fontName;
    /**
     * Keys are exact full names; a lookup with "Arial Bold" matches, while "arial bold" does not.
     */
    private static HashMap fontNameMap;
    static
    {
        fontNameMap = new HashMap();
        fontNameMap.put("Arial", "Helvetica");
        fontNameMap.put("Arial Italic", "Helvetica-Oblique");
        fontNameMap.put("Arial Bold", "Helvetica-Bold");
        fontNameMap.put("Arial Bold Italic", "Helvetica-BoldOblique");
        fontNameMap.put("Courier New", "Courier");
        fontNameMap.put("Courier New Italic", "Courier-Oblique");
        fontNameMap.put("Courier New Bold", "Courier-Bold");
        fontNameMap.put("Courier New Bold Italic", "Courier-BoldOblique");
        fontNameMap.put("Times New Roman", "Times-Roman");
        fontNameMap.put("Times New Roman Italic", "Times-Italic");
        fontNameMap.put("Times New Roman Bold", "Times-Bold");
        fontNameMap.put("Times New Roman Bold Italic", "Times-BoldItalic");
        fontNameMap.put("Symbol", "Symbol");
    }

    public Type1Font(Document3 document, boolean bold, boolean italic, FontWidths widths, String fontName)
    {
        super(document, bold, italic, "Symbol".equals(fontName) ? new CharEncoder() : new WinAnsiEncoding(), widths);
        this.fontName = fontName;
    }

    @Override
    public void write(PdfSerializer writer) throws Exception
    {
        writer.registerObject(this);
        writer.beginDict();
        writer.writeNameValue("/Type", "/Font");
        writer.writeNameValue("/Subtype", "/Type1");
        // fontName is written unchanged, without a table lookup. standardFontName returns the
        // right name, for example "Arial Bold" gives "Helvetica-Bold".
        writer.writeNameValue("/BaseFont", StringUtils2.format("/{0}", fontName));
        getContent().writeTo(writer);
        writer.endDict();
        writer.endObject();
    }

    static boolean isStandardFont(Font2 font)
    {
        return fontNameMap.containsKey(font.getFullName());
    }

    static String standardFontName(Font2 font)
    {
        // Returns null for any full name that is not in the table.
        return (String)fontNameMap.get(font.getFullName());
    }
}
