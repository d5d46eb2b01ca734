package imaging;

/// <summary>
/// Writes a CMap for a specific font, mapping its codes to unicodes or CIDs.
/// </summary>
class ToUnicodeCMap extends CMapWriter
{
    private FontWriter3 font;
    
    public ToUnicodeCMap(FontWriter3 font)
    {
        super(false);
        this.font = font;
    }

    @Override
    protected void writeBody(ContentWriter writer)
    throws Exception
    {
        CharMapping[] mappings = PsUtil.getCharMappings(font.getCache());
        // Bold CFF fonts are mapped to CIDs through the font's kerning lookup.
        if( font.getFont().isCff() && font.getFont().isBold() )
        {
            writer.writeFormattedLine("{0} begincidchar", NumberFormat2.intToString(mappings.length));
            for(int i = 0; i < mappings.length; i++)
            {
                CharMapping mapping = mappings[i];
                // Support CID mapping.
                int cid = lookupCid(mapping.getUnicode(), font.getFont().getKerning());
                // Unmapped characters get CID 0.
                writer.writeFormattedLine("<{0}>{1}", toHexCode(mapping.getCode()), Integer.toString(cid));
            }
            writer.writeTokenLine("endcidchar");
        }
        else
        {
            writer.writeFormattedLine("{0} beginbfchar", NumberFormat2.intToString(mappings.length));
            for(int i = 0; i < mappings.length; i++)
            {
                CharMapping mapping = mappings[i];
                String unicode;
                // Codes above 255 are written as names.
                if( mapping.getCode() <= 255 )
                {
                    unicode = StringUtils2.format("<{0}>", toHexCode(mapping.getCode()));
                }
                else
                {
                    unicode = StringUtils2.format("/{0}", PsUtil.getGlyphName(mapping.getCode()));
                }
                writer.writeFormattedLine("<{0}>{1}", toHexCode(mapping.getCode()), unicode);
            }
            writer.writeTokenLine("endbfchar");
        }
    }
    
    /// <summary>
    /// Returns the CID for the key, or 0 when the key is not mapped.
    /// </summary>
    private int lookupCid(int key, CharsetMap lookup)
    {
        // Find the known glyph index for this key.
        if( !lookup.containsKey(key) )
        {
            return 0; /* assume the .notdef */
        }
        Object value = lookup.get(key);
        return ((Integer)value).intValue();
    }

    /// <summary>
    /// Gets the hex representation of the code, or the escaped form for codes above 255.
    /// </summary>
    private String toHexCode(int code)
    {
        if( code <= 255 )
        {
            return NumberFormat2.formatIntPad2(code);
        }
        else
        {
            return formatEscaped(code);
        }
    }

}
