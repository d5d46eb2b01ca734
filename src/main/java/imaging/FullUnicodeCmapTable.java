/*
 * Cmap table written as a format 4 subtable (3, 1) holding only the codes before the first
 * supplementary one, plus a format 12 subtable (3, 10) holding the whole map.
 */
package imaging;

class FullUnicodeCmapTable extends CmapTable {
    public FullUnicodeCmapTable(CharsetMap glyphMap, int language) {
        super(glyphMap, language);
    }

    @Override
    protected CmapSubtable[] createSubtables() {
        return new CmapSubtable[]{new CmapFormat4(3, 1, glyphMap, language), new CmapFormat12(3, 10, glyphMap, language)};
    }

    @Override
    public boolean isSymbol() {
        return false;
    }
}
