/*
 * Holds the drawing-group record and the blip store. create adds both of them, readContents and
 * writeContents pass a separate blip stream to the store, and removeIfEmpty drops a store that
 * holds no entries. Each blip-store call first checks for the store, because a container read from
 * a stream may have none.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;

class DrawingGroupContainer extends NodeGroup
{
    DrawingGroupContainer()
    {
        super(61440);
    }

    static DrawingGroupContainer create()
    {
        DrawingGroupContainer group = new DrawingGroupContainer();

        ListUtils.addAndGetIndex(group.getChildren(), new DrawingGroupRecord());
        ListUtils.addAndGetIndex(group.getChildren(),new BlipStoreContainer());

        return group;
    }

    void readContents(BinaryReader blipstore) throws Exception
    {
        // Blip data comes from its own reader, not from the record stream; when no store child
        // exists, nothing is read.
        if (getFidclRecord() != null)
        {
            getFidclRecord().readBlips(blipstore);
        }
    }

    void writeContents(BinaryWriter blipstore) throws Exception
    {
        if (getFidclRecord() != null)
        {
            getFidclRecord().writeBlips(blipstore);
        }
    }

    void removeIfEmpty()
    {
        // If there is no blip data, then no group needed.
        if (getFidclRecord() != null && getFidclRecord().childCount() == 0)
        {
            // After removal getFidclRecord returns null, so later readContents and writeContents
            // calls do nothing.
            getChildren().remove(getFidclRecord());
        }
    }

    BlipStoreContainer getFidclRecord()
    {
        return (BlipStoreContainer)findChild(BlipStoreContainer.class);
    }

    DrawingGroupRecord getGroupRecord()
    {
        return (DrawingGroupRecord)findChild(DrawingGroupRecord.class);
    }
}
