/*
 * Groups BlipStoreEntry children and exposes them through a 1-based index. readBlips and
 * writeBlips pass over the children and act only on entries whose image is not embedded in the
 * entry itself, reading or writing that image at a separate stream position.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

import imaging.ListUtils;

class BlipStoreContainer extends NodeGroup implements BlipList {

    BlipStoreContainer() {
        super(0xF001);
    }

    void readBlips(BinaryReader reader) throws Exception {
        // The cast assumes every child is a BlipStoreEntry; a child of any other type fails during
        // this loop.
        for (BlipStoreEntry entry : (Iterable<BlipStoreEntry>) this.getChildren()) {
            if (!entry.isBlipLoaded()) {
                entry.readBlipIfPresent(reader);
            }
        }
    }

    void writeBlips(BinaryWriter writer) throws Exception {
        for (BlipStoreEntry entry : (Iterable<BlipStoreEntry>) this.getChildren()) {
            if (!entry.isBlipLoaded()) {
                entry.writeBlipOffset(writer);
            }
        }
    }

    @Override
    protected void write(BinaryWriter writer) throws Exception {
        // The header instance is refreshed to the child count right before writing, so it stays
        // correct after addBlip.
        this.getHeader().setInstance(this.getChildren().size());
        super.write(writer);
    }

    @Override
    public BlipStoreEntry getBlip(int index1Based) {
        index1Based--;
        if (index1Based < 0 || index1Based >= this.getChildren().size()) {
            return null;
        }
        return (BlipStoreEntry) this.getChildren().get(index1Based);
    }

    @Override
    public int addBlip(BlipStoreEntry entry) {
        // The index is the size before adding plus one; for example, the first entry added to an
        // empty store returns 1, which getBlip(1) finds.
        int result = this.getChildren().size() + 1;
        ListUtils.addAndGetIndex(this.getChildren(), entry);
        return result;
    }
}
