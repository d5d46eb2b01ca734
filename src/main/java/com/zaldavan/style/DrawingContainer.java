/*
 * Builds and inspects the record tree of one drawing. create assembles a count record and a group,
 * and the group's first shape holds an anchor and a shape record flagged as group and patriarch.
 * updateCounts walks the whole tree and refreshes that count record. The accessors find the count,
 * client-data and group children by their class, while the drawing id lives in a plain field
 * outside the tree.
 */
package com.zaldavan.style;

import imaging.ListUtils;

class DrawingContainer extends NodeGroup
{
    /**
     * Set by create, or by DrawingManager.readDrawing from the byte that comes before each drawing
     * in the stream.
     */
    private int drawingId;

    DrawingContainer()
    {
        super(61442);
    }

    static DrawingContainer create(final int id)
    {
        DrawingContainer drawing = new DrawingContainer();
        drawing.setDrawingId(id);

        // The count record is added first; its header instance is id + 1, so region 0 gives 1 and
        // region 1 gives 2.
        ShapeCountRecord stats = new ShapeCountRecord();
        ListUtils.addAndGetIndex(drawing.getChildren(), stats);
        stats.setHeaderInstance(id + 1);

        GroupContainer group = new GroupContainer();
        ListUtils.addAndGetIndex(drawing.getChildren(), group);
        ShapeContainer shape = new ShapeContainer();
        ListUtils.addAndGetIndex(group.getChildren(), shape);
        ChildAnchor anchor = new ChildAnchor();
        ListUtils.addAndGetIndex(shape.getChildren(), anchor);
        ShapeRecord3 effect = new ShapeRecord3();
        // DrawingManager.assignShapeIds later overwrites the id of the group's first shape record
        // with that drawing's block base.
        effect.setShapeId(0);
        effect.setShapeType(0);
        effect.setGroup(true);
        effect.setPatriarch(true);
        ListUtils.addAndGetIndex(shape.getChildren(), effect);

        return drawing;
    }

    void updateCounts()
    {
        // Adds to the record's current shape count and takes the max with its current last id;
        // nothing resets them first.
        countShapes(this, getStatsRecord());
    }

    /**
     * Walks the tree depth first. Deleted shapes are ignored entirely, and background shapes raise
     * spidLast but not the count. Example: ids 1024 and 1025 with 1025 as background give a count
     * of 1 and spidLast 1025.
     */
    private static void countShapes(NodeGroup group, ShapeCountRecord stats)
    {
        for (int i=0; i<group.getChildren().size(); ++i)
        {
            Record child = group.getChildren().getRecord(i);
            if (child instanceof ShapeRecord3)
            {
                ShapeRecord3 effect = (ShapeRecord3)child;
                if (!effect.isDeleted() && !effect.isBackground())
                {
                    stats.setShapeCount(stats.getShapeCount() + 1);
                }
                if (!effect.isDeleted())
                {
                    stats.setSpidLast(Math.max(stats.getSpidLast(), effect.getShapeId()));
                }
            }
            // Descends into every nested group, so shapes at any depth are counted.
            if (child instanceof NodeGroup)
            {
                countShapes((NodeGroup)child, stats);
            }
        }
    }

    ShapeCountRecord getStatsRecord()
    {
        return (ShapeCountRecord)findChild(ShapeCountRecord.class);
    }

    void setDrawingId(int value)
    {
        drawingId = value;
    }

    DictionaryAttribute getClientDataRecord()
    {
        return (DictionaryAttribute)findChild(DictionaryAttribute.class);
    }

    int getDrawingId()
    {
        return drawingId;
    }

    GroupContainer getShapeRecord()
    {
        return (GroupContainer)findChild(GroupContainer.class);
    }
}
