/*
 * Cmap table written back as a single format 4 subtable under the platform and encoding ids it was
 * read with; isSymbol is true only for platform 3, encoding 0.
 */
package imaging;

class EncodedCmapTable extends CmapTable {
    private int platformId, encodingId;

    public EncodedCmapTable(CharsetMap glyphMap, int language, int platformId, int encodingId) {
        super(glyphMap, language);

        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    @Override
    protected CmapSubtable[] createSubtables() {
        return new CmapSubtable[]{new CmapFormat4(platformId, encodingId, glyphMap, language)};
    }

    @Override
    public boolean isSymbol() {
        return platformId == 3 && encodingId == 0;
    }
}
