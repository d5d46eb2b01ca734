/*
 * Writes the body of a ToUnicode CMap as a single bfchar block. The encoder's code map is
 * inverted, and each pair is written as a code padded to four digits followed by an escaped
 * Unicode value.
 */
package imaging;

class ToUnicodeCMap2 extends CMapWriter
{
    private FontEncoder cidToUnicode;

    public ToUnicodeCMap2(FontEncoder cidToUnicode)
    {
        super(true);
        this.cidToUnicode = cidToUnicode;
    }

    @Override
    protected void writeBody(ContentWriter writer) throws Exception
    {
        CharsetMap map = CodeMapUtil.invert(cidToUnicode.getCodeMap());
        // The count written before beginbfchar is the map size, so it matches the number of lines
        // that follow.
        writer.writeFormattedLine("{0} beginbfchar", NumberFormat2.intToString(map.size()));
        for (int i = 0; i < map.size(); i++)
        {
            int code = map.keyAt(i);
            int value = (Integer)map.valueAt(i);
            writer.writeFormattedLine("<{0}><{1}>",
                NumberFormat2.formatIntPad4(code),
                formatEscaped(value));
        }

        writer.writeTokenLine("endbfchar");
    }
}
