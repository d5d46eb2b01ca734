package imaging;

/// <summary>
/// Base of the CMap writers: writes the CMap resource around the code mappings of a subclass,
/// for one-byte codes or, with two-byte codes, for codes 0000 to FFFF.
/// </summary>
abstract class CMapWriter
{
    private boolean twoByteCodes;

    protected CMapWriter(boolean twoByteCodes)
    {
        this.twoByteCodes = twoByteCodes;
    }

    protected abstract void writeBody(ContentWriter writer)
    throws Exception;

    /// <summary>
    /// Writes the whole CMap resource under the given name.
    /// </summary>
    void writeCMap(ContentWriter writer, String name)
    throws Exception
    {
        writer.writeTokenLine("/CIDInit /ProcSet findresource begin");
        writer.writeTokenLine("12 dict begin");
        writer.writeTokenLine("begincmap");
        writer.writeTokenLine("/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def");
        writer.writeFormattedLine("/CMapName /{0} def", name);
        writer.writeTokenLine("/CMapType 2 def");
        writer.writeTokenLine("1 begincodespacerange");
        // The codespace range fixes the code width for every mapping writeBody writes: four hex
        // digits for two-byte codes, two for one-byte codes.
        writer.writeTokenLine(twoByteCodes ? "<0000> <FFFF>" : "<00> <FF>");
        writer.writeTokenLine("endcodespacerange");
        // Mappings must come after the codespace range and before endcmap.
        writeBody(writer);
        writer.writeTokenLine("endcmap");
        writer.writeTokenLine("CMapName currentdict /CMap defineresource pop");
        // The two ends close the dictionary from "12 dict begin" and the CIDInit ProcSet.
        writer.writeTokenLine("end");
        writer.writeTokenLine("end");
    }

    /// <summary>
    /// The code point as UTF-16BE hex digits: four, or eight for a surrogate pair.
    /// </summary>
    protected static String formatEscaped(int codePoint)
    {
        StringBuilder hex = new StringBuilder();
        // A code point above FFFF gives two chars, a surrogate pair: U+1F600 gives D83DDE00, and
        // 'A' gives 0041. An invalid code point makes toChars throw.
        for (char unit : Character.toChars(codePoint))
        {
            hex.append(String.format("%04X", (int) unit));
        }
        return hex.toString();
    }
}
