package com.zaldavan.style;

/**
 * Font slot table mapping slot kinds to font entries.
 */
class FontSlotTable {

    /** Font slot arrays: two kinds with four entries each. */
    private FontEntry2[][] slots;

    /**
     * Creates an empty font table.
     */
    FontSlotTable() {
        // Two kinds of four slots each. put() needs a kind of 0 or 1 and an index from 0 to 3.
        this.slots = new FontEntry2[2][];
        for (int i = 0; i < 2; i++) {
            this.slots[i] = new FontEntry2[4];
        }
    }

    /**
     * Creates a copy of this font table with copied slot arrays.
     */
    FontSlotTable copy() {
        FontSlotTable result = new FontSlotTable();
        for (int i = 0; i < this.slots.length; i++) {
            FontEntry2[] row = this.slots[i];
            FontEntry2[] copy = new FontEntry2[row.length];
            // Copies the references only: the slot arrays are independent, but the entries are
            // shared.
            System.arraycopy(row, 0, copy, 0, row.length);
            result.slots[i] = copy;
        }
        return result;
    }

    /**
     * Merges another font table into this one.
     * A non-null entry from the other table replaces an empty slot,
     * or an embedded entry when the new one is not embedded.
     */
    void merge(FontSlotTable other) {
        for (int i = 0; i < 2; i++) {
            FontEntry2[] row = other.slots[i];
            for (int j = 0; j < 4; j++) {
                FontEntry2 em = row[j];
                if (em != null) {
                    FontEntry2 dm = this.slots[i][j];
                    // Fills empty slots and replaces an embedded entry with a non-embedded one. A
                    // non-embedded entry is never replaced.
                    if (dm == null || (dm.isEmbedded() && !em.isEmbedded())) {
                        this.slots[i][j] = em;
                    }
                }
            }
        }
    }

    /**
     * Returns font entries for the font slot.
     *
     * @param dl  font slot number
     */
    FontEntry2[] getRow(int dl) {
        // Returns the internal array, so writes to it change this table.
        return this.slots[dl];
    }

    /**
     * Returns font entry for the specified font slot and number.
     *
     * @param dl  font slot number
     * @param index  font number
     */
    FontEntry2 getEntry(int dl, int index) {
        return this.slots[dl][index];
    }

    /**
     * Adds a font entry to this table.
     *
     * @param entry  font entry to add
     */
    void put(FontEntry2 entry) {
        // Unlike merge(), this overwrites the slot unconditionally.
        this.slots[entry.getKind()][entry.getIndex()] = entry;
    }
}
