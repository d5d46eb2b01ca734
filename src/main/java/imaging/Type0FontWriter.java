package imaging;

/// <summary>
/// Collects the glyphs of a single font as used by the PS code and writes the font together
/// with its CMap.
/// </summary>
class Type0FontWriter
{
    private StringBuilder buffer = new StringBuilder();
    
    private FontWriter3 font;
    
    private ToUnicodeCMap cmapWriter;
    
    /// <summary>
    /// Initialize a new writer for the specified font face.
    /// </summary>
    Type0FontWriter(Font2 face)
    {
        // The renderer records every glyph requested from it, which later decides the CMap
        // content.
        this.font = face.createRenderer(false, true, false);
        this.cmapWriter = new ToUnicodeCMap(font);
        // Register the space character with the font.
        font.getGlyphWidth(32);
    }
    
    /// <summary>
    /// Encode the specified text string using the known font glyphs.
    /// </summary>
    String encode(String unicode)
    {
        // Reset the current state so we can reuse the buffer.
        buffer.setLength(0/* complete reset */);
        // Iterates by code point, so characters outside the basic plane stay one unit.
        Iterable<Integer> chars=new CodePointIterator(unicode);
        // Remove the not supported codes at this stage.
        for( int code : chars )
        {
            // Get the glyph index using the this font 'virtual' glyph indirection list.
            int index = font.getGlyphWidth(code);
            // Is the character supported by the font?
            if( index >= 0 )
            {
                TextBuilders.appendIfNotNull(buffer, CodePointUtil.fromCodePoint(code));
            }
        }
        return buffer.toString();
    }

    /// <summary>
    /// Write this font and its associated CMap to the specified stream.
    /// </summary>
    void writeTo(ByteSink stream)
    throws Exception
    {
        // The font must be defined before composefont refers to it by name.
        font.writePostScript(stream);
        PdfWriter pdfWriter = new PdfWriter(stream);
        cmapWriter.writeCMap(pdfWriter,StringUtils2.format("AWCMap{0}", getFontName()));
        // The composite font name, CMap name and base font name all derive from the same font
        // name, matching the CMap written just above.
        pdfWriter.writeFormattedLine("/AW{0} /AWCMap{0} [/{0}] composefont pop", getFontName());
    }

    /// <summary>
    /// Get the PostScript name of the font, or its full name when there is none.
    /// </summary>
    String getFontName()
    {
        String name = font.getFont().getPostScriptName();
        // An empty PostScript name falls back to the full name.
        if( Checks.isNullOrEmpty(name) )
        {
            name = font.getFont().getFullName();
        }
        return name;
    }
}
