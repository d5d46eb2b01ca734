/*
 * Collects placement entries for a sprite and writes them as one tag with code 39. Entries must be
 * added through addEntry before writeSprite, which writes the sprite id, a constant 1, one
 * placement per entry in insertion order, and two zero-length tag headers. Each entry takes the
 * next value of nextId, starting at 1.
 */
package imaging;

import java.util.ArrayList;
import java.util.Iterator;

class SpriteWriter extends FontSourceHolder {
    /**
     * A short counter, so after 32767 entries the next id wraps to negative.
     */
    private short nextId = 1;

    private short spriteId;

    private ArrayList records = new ArrayList();

    public SpriteWriter(SwfDocument doc, short spriteId) {
        super(doc);
        this.spriteId = spriteId;
    }

    public void addEntry(short formId, Matrix transform, String name) {
        addEntry(formId, transform, name, false);
    }

    public void addEntry(short formId, Matrix transform, String name, boolean morph) {
        PlaceInfo se = new PlaceInfo(formId, transform, nextId++, name, morph);
        ListUtils.addAndGetIndex(records, se);
    }

    public void writeSprite() throws Exception {
        TagLengthWriter tl = new TagLengthWriter(getDocument());
        tl.beginBlock();

        getBits().writeShort(spriteId);

        // A constant 1 follows the sprite id.
        getBits().writeShort(1);

        PlaceObjectWriter writer = new PlaceObjectWriter(getDocument());

        Iterator iter = records.iterator();

        while (iter.hasNext()) {
            PlaceInfo entry = (PlaceInfo) iter.next();
            writer.writePlaceObject(entry);
        }

        // Zero-length headers with codes 1 and then 0 are written inside the block, so they count
        // toward its length.
        getBits().writeTagHeader(1, 0);
        getBits().writeTagHeader(0, 0);

        tl.endBlock(39);
    }

    public short getSpriteId() {
        return spriteId;
    }
}
