/*
 * Translates between OfficeArt record trees and the document's shape objects. For reading,
 * readShape parses the records and gathers picture entries into a store. It then passes the first
 * shape container to convertShapeTree; convertRecord and convertGroup recurse through groups, and
 * applyShapeRecords copies anchor, shape, property and bounds records onto each result. For
 * writing, writeShape chooses a placeholder or a full shape, convertShape and writeGroup recurse
 * over children, and writeShapeRecord emits one shape's records. Both directions share the
 * EscherContext: writing puts formats into it and reading looks them up.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ListUtils;
import imaging.ObjectToIntMap;

class EscherConverter {
    private EscherContext context;
    private OfficeArtPropertyReader shapeOptionsWriter;
    private ShapeOptionsReader geometryWriter;

    static boolean DEBUG = false;

    /**
     * The two property readers are built once per converter and reused for every shape it handles,
     * so every shape in one conversion shares one context.
     */
    EscherConverter(EscherContext context) {
        this.context = context;
        this.shapeOptionsWriter = new OfficeArtPropertyReader(context.toDrawingContext());
        this.geometryWriter = new ShapeOptionsReader(context);
    }

    /**
     * Record type 61443 becomes a Columns group and 61444 a Block shape. Any other type throws, so
     * a group may contain only these two kinds of record.
     */
    Container convertRecord(Record child) throws Exception {
        switch (child.getHeader().getType()) {
            case 61443:
                return convertGroup((GroupContainer) child);
            case 61444:
                return convertShapeTree((ShapeContainer) child);
            default:
                throw new IllegalStateException("Unknown escher record type in a group container.");
        }
    }

    /**
     * The flags value is passed on to writeShapeRecord. There, 0 sets the patriarch bit, 2 sets
     * the child bit, and 3 selects the compact single-record anchor.
     */
    NodeGroup convertShape(Container shape, int flags) throws Exception {
        if (shape.isGroup()) {
            return writeGroup((Columns) shape, flags);
        } else {
            return writeShapeRecord(shape, flags);
        }
    }

    private Columns convertGroup(GroupContainer container) throws Exception {
        Columns result = new Columns(context.document);
        // The first child of a group container describes the group itself, so only children from
        // index 1 onward are converted and appended as members.
        applyShapeRecords((ShapeContainer) container.getChild(0), result);

        for (int i = 1; i < container.childCount(); i++) {
            result.appendChild(convertRecord(container.getChild(i)));
        }

        return result;
    }

    Block convertShapeTree(ShapeContainer shape) throws Exception {
        Block result = new Block(context.document);
        applyShapeRecords(shape, result);

        // Attribute 4124 is unboxed to an int and used to look up a stored format; a format that
        // is found is copied into attribute 4156.
        int id = (Integer) result.getAttributes().getObject(4124);
        if (context.formats != null) {
            RuleProxy format = context.formats.find(id);
            if (format != null) {
                result.getAttributes().setValue(4156, format);
            }
        }

        return result;
    }

    private void applyShapeRecords(ShapeContainer container, Container result) throws Exception {
        // Bounds are only remembered in the loop and applied after it. They therefore take effect
        // after every anchor, shape and property record has been copied onto the result, whatever
        // order those records have in the container.
        BoundsRecord bounds = null;

        for (int i = 0; i < container.childCount(); i++) {
            Record child = container.getChild(i);
            if (child == null) {
                // A null child is reported as a warning and skipped, so one bad record does not
                // abort the whole shape.
                context.warn("Invalid OfficeArt record found, ignored.");
                continue;
            }

            switch (child.getHeader().getType()) {
                case 61449:
                    ChildAnchor anchor = (ChildAnchor) child;
                    result.setLocation(anchor.getTopLeft());
                    result.setCoordinateSize(anchor.getBottomRight());
                    break;
                case 61450:
                    ShapeRecord3 sp = (ShapeRecord3) child;

                    result.setShapeId(sp.getShapeId());
                    // Groups and picture frames get the internal types -1 and -2 in place of their
                    // stored type; writeShapeRecord maps them back when writing.
                    if (sp.isGroup()) {
                        result.setShapeType(-1);
                    } else if (sp.isPictureFrame()) {
                        result.setShapeType(-2);
                    } else {
                        result.setShapeType(sp.getShapeType());
                    }
                    result.setFlags(sp.getFlags());
                    break;
                case 61451:
                // The plain and complex property records, types 61451 and 61730 as built by
                // ShapeOptions, go through the same reader. Record types not listed here are
                // ignored.
                case 61730:
                    PropertyTable options = ((ShapeOptions) child).getOptions();
                    geometryWriter.apply(options, result);
                    break;
                case 61455:
                    bounds = (BoundsRecord) child;
                    break;
            }
        }

        if (bounds != null) {
            RotatedBounds.applyBounds(result, bounds.getLeft(), bounds.getTop(),
                    bounds.getWidth(), bounds.getHeight());
        }
    }

    /**
     * Builds one shape's records in a fixed order. It writes a child anchor for groups, then the
     * shape record, then any non-empty property records, then the anchor and flag records chosen
     * by flags. Finally it stores the shape's format in the context.
     */
    ShapeContainer writeShapeRecord(Container shape, int flags) throws Exception {
        ShapeContainer result = new ShapeContainer();

        if (shape.isGroup()) {
            ChildAnchor childAnchor = new ChildAnchor();
            childAnchor.setTopLeft(shape.getLocation());
            childAnchor.setBottomRight(shape.getCoordinateSize());

            ListUtils.addAndGetIndex(result.getChildren(), childAnchor);
        }

        ShapeRecord3 sp = new ShapeRecord3();
        sp.setShapeId(shape.getShapeId());
        // Reverses the mapping used when reading: -2 and 201 are written as type 75, the group
        // marker -1 as 0, and every other type keeps its number.
        switch (shape.getShapeType()) {
            case -2:
            case 201:
                sp.setShapeType(75);
                break;
            case -1:
                sp.setShapeType(0);
                break;
            default:
                sp.setShapeType(shape.getShapeType());
                break;
        }
        sp.setGroup(shape.isGroup());
        sp.setPatriarch(flags == 0);
        sp.setChild(flags == 2);
        sp.setFlip(shape.getFlip());
        sp.setHasMaster(shape.hasMasterShape() && !shape.isMaster());
        sp.setHasShapeType(!shape.isGroup());
        sp.setHasAnchor(true);
        sp.setBackground(shape.isBackground());

        ListUtils.addAndGetIndex(result.getChildren(), sp);

        ShapeOptions optionsRecord = new ShapeOptions(false);
        ShapeOptions complexOptionsRecord = new ShapeOptions(true);
        // Properties are split between the plain and the complex record, and each record is added
        // only if it received at least one property.
        shapeOptionsWriter.readProperties(shape, optionsRecord.getOptions(), complexOptionsRecord.getOptions(), sp.isInline());

        if (optionsRecord.getOptions().size() > 0) {
            ListUtils.addAndGetIndex(result.getChildren(), optionsRecord);
        }

        if (complexOptionsRecord.getOptions().size() > 0) {
            ListUtils.addAndGetIndex(result.getChildren(), complexOptionsRecord);
        }

        // With flags 3, a single record holding Integer.MIN_VALUE is written, and the bounds, flag
        // and text-id records below are left out.
        if (flags == 3) {
            IntValueRecordC star = new IntValueRecordC();
            star.setValue(Integer.MIN_VALUE);
            ListUtils.addAndGetIndex(result.getChildren(), star);
        } else {
            if (!sp.isInline()) {
                // A shape with a child anchor gets its bounds from readBounds, which swaps width
                // and height for a quarter turn. The int casts truncate fractions, so 10.7 is
                // written as 10.
                if (sp.hasChildAnchor()) {
                    BoundsRecord bounds = new BoundsRecord();
                    RotatedBounds rb = RotatedBounds.readBounds(shape);
                    bounds.setLeft((int) rb.left);
                    bounds.setTop((int) rb.top);
                    bounds.setWidth((int) rb.width);
                    bounds.setHeight((int) rb.height);

                    ListUtils.addAndGetIndex(result.getChildren(), bounds);
                } else {
                    IntValueRecordC star = new IntValueRecordC();
                    ListUtils.addAndGetIndex(result.getChildren(), star);
                }
            }

            IntValueRecordB flg = new IntValueRecordB();
            flg.setValue(1);
            ListUtils.addAndGetIndex(result.getChildren(), flg);

            // A text id of 0 means that no text-id record is written.
            if (shape.getTextId() != 0) {
                IntValueRecord2 u = new IntValueRecord2();
                u.setValue(shape.getTextId());
                ListUtils.addAndGetIndex(result.getChildren(), u);
            }
        }

        RuleProxy format = (RuleProxy)
                shape.getAttributes().get(4156);
        if (format != null) {
            // The format is stored under the shape id, so convertShapeTree can attach it to the
            // shape with that id when reading.
            context.formats.put(shape.getShapeId(), format);
        }

        return result;
    }

    /**
     * Returns null when size is 0 or no records were parsed. Otherwise the first record is taken
     * as the shape container, and the later records supply picture entries.
     */
    static Block readShape(DrawingManager rels, BinaryReader reader, int size, ChangeListener listener) throws Exception {
        if (size == 0) {
            return null;
        }

        int start = (int) reader.getStream().position();

        RecordList3 records = new RecordList3();
        records.readRecords(reader, size, listener);
        if (DEBUG) {
            for (Record child : (Iterable<Record>) records) {
            }

            if (reader.getStream().position() != start + size) {
            }
        }

        if (records.size() == 0) {
            return null;
        } else {
            ShapeContainer shape = (ShapeContainer) records.getRecord(0);
            Block result = null;

            BlipList blipStore = new BlipStore();
            // Only entries of type 61447 go into the new store; null records are skipped.
            for (int i = 1; i < records.size(); i++) {
                if (records.getRecord(i) == null) {
                    continue;
                }

                if (records.getRecord(i).getHeader().getType() == 61447) {
                    BlipStoreEntry entry = (BlipStoreEntry) records.getRecord(i);
                    if (entry != null) {
                        if (entry.getBlip() == null) {
                            // An entry that has no blip of its own takes the BlipRecord that
                            // directly follows it in the list, if there is one.
                            if (i + 1 < records.size() && records.getRecord(i + 1) instanceof BlipRecord) {
                                entry.setBlip((BlipRecord) records.getRecord(i + 1));
                            }
                        }
                        // If the drawing manager already holds an entry for the blip's uid, that
                        // entry is used instead of the new one. Otherwise an entry that has a blip
                        // is registered with the manager, so later shapes can reuse it.
                        BlipStoreEntry bse = entry.getBlip() != null ? rels.getRecord(entry.getBlip().getUid()) : null;
                        if (bse != null) {
                            entry = bse;
                        } else if (entry.getBlip() != null) {
                            rels.addRecord(entry);
                        }

                        blipStore.addBlip(entry);
                    }
                }
            }

            EscherContext ctx = new EscherContext(rels.getContext(),
                    blipStore, null, listener);

            result = new EscherConverter(ctx).convertShapeTree(shape);
            // A shape read this way always gets z-index 0.
            result.setZIndex(0);
            return result;
        }
    }

    static void writeShape(Container shape, BinaryWriter writer) throws Exception {
        // Placeholders get a fixed minimal set of records; all other shapes get the full
        // conversion with flags 3.
        if (shape.isPlaceholder()) {
            writePlaceholder(shape, writer);
        } else {
            writeSimpleShape(shape, writer);
        }
    }

    private static void writeSimpleShape(Container container, BinaryWriter writer) throws Exception {
        BlipStore blipStore = new BlipStore();
        EscherContext ctx = new EscherContext(container.getDocument(),
                blipStore, null, new ObjectToIntMap(), null);

        EscherConverter converter = new EscherConverter(ctx);
        ShapeContainer root = converter.writeShapeRecord(container, 3);

        // The position before the shape records is passed to writeBlips together with the writer,
        // which by then stands after those records.
        int start = (int) writer.getStream().position();
        root.writeRecord(writer);
        blipStore.writeBlips(writer, start);
    }

    private static void writePlaceholder(Container shape, BinaryWriter writer) throws Exception {
        ShapeContainer root = new ShapeContainer();

        ShapeRecord3 sp = new ShapeRecord3();
        sp.setShapeId(shape.getShapeId());
        sp.setShapeType(75);
        sp.setHasShapeType(true);
        sp.setHasAnchor(true);

        ListUtils.addAndGetIndex(root.getChildren(), sp);

        ShapeOptions optionsRecord = new ShapeOptions(false);
        // The placeholder's property values are fixed constants; apart from its id, nothing
        // depends on the shape.
        optionsRecord.getOptions().addIntProperty(127, 20971840);
        ListUtils.addAndGetIndex(root.getChildren(), optionsRecord);

        optionsRecord = new ShapeOptions(true);
        // 1024 * 64 + 1 equals 65537.
        optionsRecord.getOptions().addIntProperty(1343, 1024 * 64 + 1);
        ListUtils.addAndGetIndex(root.getChildren(), optionsRecord);

        IntValueRecordC star = new IntValueRecordC();
        star.setValue(Integer.MIN_VALUE);
        ListUtils.addAndGetIndex(root.getChildren(), star);

        root.writeRecord(writer);
    }

    /**
     * The group's own shape container is written first with the caller's flags. Each child follows
     * with flags 2, and nested groups recurse through convertShape.
     */
    private GroupContainer writeGroup(Columns group, int flags) throws Exception {
        GroupContainer result = new GroupContainer();

        ShapeContainer container = writeShapeRecord(group, flags);
        ListUtils.addAndGetIndex(result.getChildren(), container);

        for (BookmarkElement child = group.getFirstChild(); child != null; child = child.getNextSibling()) {
            NodeGroup container2 = convertShape((Container) child, 2);
            ListUtils.addAndGetIndex(result.getChildren(), container2);
        }

        return result;
    }
}
