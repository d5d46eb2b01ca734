/*
 * Keeps shapes for two drawing regions, 0 and 1, in maps keyed by shape id, plus an optional group
 * shape, and converts them to and from a record stream. Reading first parses the group container
 * and its blips and indexes the blips by uid. It then parses each id-prefixed drawing and only
 * afterwards converts the shape records into the maps, so every blip is known before any shape.
 * Writing rebuilds the whole tree from the maps, writes blips to a separate writer, drops an empty
 * blip store and assigns shape-id blocks before serialising.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.DictStore;
import imaging.ListUtils;
import imaging.ObjectToIntMap;
import imaging.ObjectToObjectMap;
import java.util.ArrayList;

class DrawingManager {

    private Context context;
    private DrawingGroupContainer drawingGroup;
    private RecordList3 records;
    /**
     * Keyed by shape id, as addShape shows; getShapeMap returns it for region 0, and sheetDrawing
     * for region 1.
     */
    private DictStore mainDrawing;  // Shape
    private DictStore sheetDrawing; // Shape
    /**
     * Set by setGroup, or while reading from a non-deleted background shape in any drawing;
     * buildDrawing writes it only into region 0.
     */
    private Block groupShape;
    /**
     * Maps a blip uid to its store entry; readDrawing fills it, and getRecord reads from it.
     */
    private ObjectToObjectMap recordsByKey;
    private ChangeListener escherOptions;

    static boolean debug = false;

    DrawingManager(Context context, ChangeListener options) {
        mainDrawing = new DictStore();
        sheetDrawing = new DictStore();
        recordsByKey = new ObjectToObjectMap();

        this.context = context;
        escherOptions = options;
    }

    Container getShape(int key, final int region) {
        DictStore table = getShapeMap(region);
        return (Container)table.get(key);
    }

    void removeShape(int key, final int region) {
        DictStore table = getShapeMap(region);
        table.remove(key);
    }

    void addShape(Container shape, final int region) {
        DictStore table = getShapeMap(region);
        table.put(shape.getShapeId(), shape);
    }

    /**
     * filepos and cb give the byte range of the drawing data. When cb is 0 the method returns
     * before touching any state.
     */
    void readDrawing(BinaryReader reader, int filepos, int cb, BinaryReader bliperReader) throws Exception {
        if (debug) {
        }

        if (cb == 0) {
            return;
        }
        reader.getStream().setPosition(filepos);

        int limit = filepos + cb;
        drawingGroup = (DrawingGroupContainer)RecordFactory2.readRecord(reader, escherOptions);
        drawingGroup.readContents(bliperReader);

        // Index the known blips.
        if (drawingGroup.getFidclRecord() != null) {
            for (BlipStoreEntry record : (Iterable<BlipStoreEntry>) drawingGroup.getFidclRecord().getChildren()) {
                if (record.getBlip() != null) {
                    addRecord(record);
                }
            }
        }
        if (debug) {
        }

        records = new RecordList3();
        // Each drawing comes after a one-byte id, read unsigned (0 to 255) and later used as the
        // region. getShapeMap accepts only 0 and 1, so any other id throws in readDrawingRecords.
        while (reader.getStream().position() < limit) {
            int drawingId = reader.readByte() & 0xff;
            DrawingContainer drawing = (DrawingContainer)RecordFactory2.readRecord(reader, escherOptions);
            drawing.setDrawingId(drawingId);
            ListUtils.addAndGetIndex(records, drawing);

            if (debug) {
            }
        }

        // Now that all the blips are known, we can load the shapes.
        for (Object o : records) {
            DrawingContainer record = (DrawingContainer) o;
            readDrawingRecords(record);
        }
    }

    void addRecord(BlipStoreEntry record) {
        // getBlip must be non-null; readDrawing passes only entries that have a blip.
        recordsByKey.put(record.getBlip().getUid(), record);
    }

    BlipStoreEntry getRecord(ByteEncoder key) {
        return (BlipStoreEntry)recordsByKey.get(key);
    }

    int writeDrawing(BinaryWriter writer, BinaryWriter blipWriter, boolean writeToSheet) throws Exception {
        // Returns 0 without writing when there is no group shape and both maps are empty;
        // otherwise returns the byte count from writeRecords. Each call replaces drawingGroup and
        // records.
        if (!hasDrawings()) {
            return 0;
        }
        drawingGroup = DrawingGroupContainer.create();
        records = new RecordList3();

        ObjectToIntMap shapeMap = new ObjectToIntMap();

        buildDrawing(0, shapeMap);

        if (writeToSheet) { // add a second drawing.
            buildDrawing(1, shapeMap);
        }

        // Runs after both drawings are built, because the converters were handed this blip store.
        drawingGroup.writeContents(blipWriter);

        drawingGroup.removeIfEmpty();

        // Now that all records are added, give them ids.
        assignShapeIds();

        return writeRecords(writer);
    }

    /**
     * The region selects both the shape map and the header instance (region + 1) of the new
     * drawing. Shapes are converted in sortedShapes order and appended under the group. Region 0
     * also receives the patriarch built from groupShape, and the dictionary is attached only if
     * the converter filled it.
     */
    private void buildDrawing(final int region, ObjectToIntMap shapeMap) throws Exception {
        DrawingContainer drawingRecord = DrawingContainer.create(region);

        DictionaryAttribute dictionary = new DictionaryAttribute();
        EscherContext contextHolder = new EscherContext(context, drawingGroup.getFidclRecord(), dictionary, shapeMap, escherOptions);
        EscherConverter converter = new EscherConverter(contextHolder);

        //Step 1. read all shapes into a local array
        ArrayList<Container> shapes = sortedShapes(getShapeMap(region));
        GroupContainer drawingGroup2 = drawingRecord.getShapeRecord();
        for (int i = 0; i < shapes.size(); i++) {
            NodeGroup group = converter.convertShape(shapes.get(i), 1);
            ListUtils.addAndGetIndex(drawingGroup2.getChildren(), group);
        }

        if (region == 0 && groupShape != null) {
            //Step 2. create the group/patriarch
            ShapeContainer patriarch = converter.writeShapeRecord(groupShape, 0);
            ListUtils.addAndGetIndex(drawingRecord.getChildren(), patriarch);
        }

        if (dictionary.childCount() > 0) {
            ListUtils.addAndGetIndex(drawingRecord.getChildren(), dictionary);
        }

        ListUtils.addAndGetIndex(records, drawingRecord);
    }

    /**
     * Copies the map values into a list and sorts it with StableComparator.sortByKey, so the order
     * of the map itself does not affect the output.
     */
    private static ArrayList<Container> sortedShapes(DictStore shapeMap) {
        ArrayList<Container> shapes = new ArrayList<Container>(shapeMap.size());
        for (Object v : shapeMap.values()) {
            ListUtils.addAndGetIndex(shapes, (Container)v);
        }
        StableComparator.sortByKey(shapes);
        return shapes;
    }

    /**
     * Each drawing's first shape gets the id (entries so far + 1) * 1024. Its counts are then
     * refreshed, and one entry is added for each started block of 1024 ids. Example: first drawing
     * with spidLast 2500 has base 1024, span 1477, entries 1024 and 453; the next drawing starts
     * at 3072.
     */
    private void assignShapeIds() {
        DrawingGroupRecord group = drawingGroup.getGroupRecord();
        // Entries are rebuilt from scratch, so the first drawing always starts at 1024.
        group.getFidclEntries().clear();

        // Shape ids are handed out in blocks of 1024 per drawing.
        int shapeIds;
        int shapes = 0;
        for (Object o : records) {
            DrawingContainer record = (DrawingContainer) o;

            record.getShapeRecord().getFirstShapeRecord().setShapeId((group.getFidclEntries().size() + 1) * 1024);
            record.updateCounts();
            shapeIds = record.getStatsRecord().getSpidLast() - record.getShapeRecord().getFirstShapeRecord().getShapeId() + 1;
            while(shapeIds > 0) {
                int cspidCur = Math.min(shapeIds, 1024);
                ListUtils.addAndGetIndex(group.getFidclEntries(), new FidclEntry(record.getStatsRecord().getHeaderInstance(), cspidCur));
                shapeIds -= cspidCur;
            }

            shapes += record.getStatsRecord().getShapeCount();
            group.setDrawingCount(group.getDrawingCount() + 1);
        }
        group.setShapeCount(shapes);

        // Example: with three entries, spidMax becomes 4 * 1024 + 2 = 4098.
        group.setSpidMax((group.getFidclEntries().size() + 1) * 1024 + 2);
    }

    private int writeRecords(BinaryWriter writer) throws Exception {
        // The result is the stream distance covered by the group container plus every id-prefixed
        // drawing.
        int filepos = (int)writer.getStream().position();
        drawingGroup.writeRecord(writer);

        for (Object o : records) {
            DrawingContainer record = (DrawingContainer) o;
            // The cast keeps the low 8 bits, matching the unsigned byte that readDrawing reads.
            writer.writeByte((byte) record.getDrawingId());
            record.writeRecord(writer);
        }
        return (int)writer.getStream().position() - filepos;
    }

    /**
     * Dispatches children by header type. The group case loads the region's shapes, the shape case
     * may set groupShape, three other types are skipped, and any other type throws.
     */
    private void readDrawingRecords(DrawingContainer drawingRecord) throws Exception {
        EscherContext context2 = new EscherContext(context, drawingGroup.getFidclRecord(), drawingRecord.getClientDataRecord(), escherOptions);
        EscherConverter converter = new EscherConverter(context2);

        DictStore shapes = getShapeMap(drawingRecord.getDrawingId());
        for (int i = 0; i < drawingRecord.childCount(); i++) {
            Record record = drawingRecord.getChild(i);

            switch (record.getHeader().getType()) {
                case 61443:
                    GroupContainer group = (GroupContainer)record;
                    // Only a non-deleted patriarch group is read; otherwise none of its shapes
                    // reach the map.
                    if (group.getFirstShapeRecord().isPatriarch() && !group.getFirstShapeRecord().isDeleted()) {
                        readShapes(group, converter, shapes);
                    }
                    break;

                case 61444:
                    ShapeContainer shapeRecord = (ShapeContainer)record;
                    if (shapeRecord.getShapeRecord().isBackground() && !shapeRecord.getShapeRecord().isDeleted()) {
                        // Replaces groupShape each time, so with two drawings the last background
                        // shape read wins.
                        groupShape = converter.convertShapeTree(shapeRecord);
                    }
                    break;

                case 61445:
                case 61448:
                case 61720:
                    break;

                default:
                    throw new IllegalStateException("Unknown record type in an escher drawing.");
            }
        }
    }

    private static void readShapes(GroupContainer group, EscherConverter converter, DictStore shapes) throws Exception {
        // Starts at 1 because child 0 is the container with the group's own patriarch shape
        // record, as create builds it; z-indexes therefore start at 0.
        for (int i = 1; i < group.childCount(); i++) {
            NodeGroup child = (NodeGroup)group.getChild(i);
            Container shape = converter.convertRecord(child);
            shape.setZIndex(i - 1);
            shapes.put(shape.getShapeId(), shape);
        }
    }

    private DictStore getShapeMap(final int region) {
        // Only 0 and 1 are valid regions; any other value throws.
        switch (region) {
            case 0: return mainDrawing;
            case 1: return sheetDrawing;
        }
        throw new IllegalStateException("Unexpected drawing type.");
    }

    Block getGroup() {
        return groupShape;
    }

    void setGroup(Block group) {
        this.groupShape = group;
    }

    Context getContext() {
        return context;
    }

    private boolean hasDrawings() {
        // True when there is a group shape or either map holds at least one shape.
        if (groupShape != null) {
            return true;
        }
        return mainDrawing.size() > 0 || sheetDrawing.size() > 0;
    }
}   // end of class Drawing manager
