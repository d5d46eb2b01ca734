package imaging;

import java.util.ArrayList;

/**
 * A CFF font program kept for writing out again: the header, the Name INDEX, the one Top DICT,
 * the String, Global Subr and CharStrings INDEXes and the charset. Subclasses write the tables
 * that their kind of font adds (a CID font its FDSelect, Font DICTs and private DICTs).
 */
abstract class CffFont {
    protected PrivateDictBlock header;
    protected IndexTable nameIndex;
    protected CffDict topDict;
    protected IndexTable charStringsIndex;
    protected IndexTable globalSubrIndex;
    protected IndexTable fontDicts;
    private CffCharset charset;

    protected CffFont(PrivateDictBlock header, IndexTable nameIndex, CffDict topDict, IndexTable charStringsIndex,
                      IndexTable globalSubrIndex, IndexTable fontDicts, CffCharset charset) {
        this.header = header;
        this.nameIndex = nameIndex;
        this.topDict = topDict;
        this.charStringsIndex = charStringsIndex;
        this.globalSubrIndex = globalSubrIndex;
        this.fontDicts = fontDicts;
        this.charset = charset;
    }

    public abstract void write(CodeWriter writer) throws Exception;

    public abstract boolean isCid();

    /**
     * The charset, or null when the font uses a predefined one.
     */
    protected CffCharset getCharset() {
        return charset;
    }

    /**
     * Writes the Top DICT INDEX, which holds the font's one Top DICT.
     */
    protected void writeIndexed(OffsetWriter writer) throws Exception {
        ArrayList<byte[]> items = new ArrayList<byte[]>();
        items.add(topDict.toBytes());
        new IndexTable(items).write(writer);
    }
}
