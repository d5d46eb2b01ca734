/*
 * Base for nodes identified by an integer id, which doubles as the NumberingRef ordinal: setId and
 * setOrdinal write the same field, so changing one changes the other.
 */
package com.zaldavan.style;

abstract class IndexedNode2 extends BookmarkElement implements NumberingRef {
    private int id;

    IndexedNode2(Document2 parent, int id) {
        super(parent);
        this.id = id;
    }

    int getId() {
        return id;
    }

    void setId(int value) {
        id = value;
    }

    @Override
    public int getOrdinal() {
        return getId();
    }

    @Override
    public void setOrdinal(int value) {
        id = value;
    }
}
