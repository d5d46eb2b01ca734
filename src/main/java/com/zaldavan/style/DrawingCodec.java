/*
 * Serializes a tree of ArchiveEntry shapes and the list table's override style indexes as a run of
 * records, each an int length, an int type and a payload, located by the start and length pair in
 * context.smallGroup.rgDofr. writeDrawing records the start, writes the tree depth-first and then
 * the overrides, and stores the byte length; readDrawingTree seeks to that start and dispatches on
 * type until the length is used up. Nesting is expressed by type 2 records, where 1 opens a child
 * list and 0 closes it, and the reader tracks open parents on a stack. Each length field counts
 * its own eight-byte header.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.Checks;
import imaging.ReversedStack;
import java.util.Iterator;

/**
 * Converts the shape graph and the list overrides to and from a binary
 * record stream.
 */
class DrawingCodec {

    /** Reads a shape graph and list overrides from the binary record stream. */
    static ArchiveEntry readDrawingTree(StreamContext context,
            BinaryReader rd, DocumentListTable pt) throws Exception {
        // A zero length means nothing was written, so no tree is built and the stream is not
        // moved.
        if (context.smallGroup.rgDofr.second == 0)
            return null;
        rd.getStream().seek(context.smallGroup.rgDofr.first);

        ArchiveEntry root = null;
        ReversedStack stack = new ReversedStack();
        ArchiveEntry shape = null;

        // The stored length is read but not used; each case consumes exactly the payload its
        // writer produced.
        while (rd.getStream().position() - context.smallGroup.rgDofr.first < context.smallGroup.rgDofr.second) {
            rd.readInt(); // record length
            int type = rd.readInt();
            switch (type) {
            case 0:
                // Type 0 starts the tree; the first type 1 record then fills this same object,
                // since the stack is still empty.
                root = new ArchiveEntry();
                shape = root;
                break;
            case 2:
                // Bit 0 set pushes the current shape as parent for the records that follow; clear
                // pops, making that parent current again.
                int val = rd.readInt();
                boolean sub = (val & 1) != 0;
                if (sub)
                    stack.push(shape);
                else
                    shape = (ArchiveEntry) stack.pop();
                break;
            case 1:
                // With an open parent, a new entry is created and appended to it; otherwise the
                // fields land on the current shape.
                if (stack.getCount() > 0) {
                    shape = new ArchiveEntry();
                    ((ArchiveEntry) stack.peek()).getEntries().add(shape);
                }
                shape.setDepth(rd.readInt());
                shape.setLevel(rd.readInt());
                shape.setOffset(rd.readInt());
                // Skips the child marker (1 or 2) from writeShapeProperties; children are
                // signalled by the type 2 records instead.
                rd.readInt();
                shape.setSize(rd.readInt());
                shape.setExtra(rd.readInt());
                shape.setStart(rd.readInt());
                int flags = rd.readInt();
                shape.setHidden((flags & 1) != 0);
                shape.setDeleted((flags & 2) != 0);
                // Skips the trailing constant that ends each properties record.
                rd.readInt();
                break;
            case 3:
                shape.setTitle(PayloadIo.readPrefixedString(rd, true, true));
                break;
            case 4:
                shape.setLink(PayloadIo.readPrefixedString(rd, true, true));
                break;
            case 5:
                // Metadata always goes to the root, matching the writer, which emits it only for
                // the top-level shape.
                root.setFlags(rd.readInt());
                root.setFormat(ColorPalette.unpackArgb(rd.readInt()));
                val = rd.readInt();
                boolean top = (val & 1) != 0;
                boolean bottom = (val & 2) != 0;
                // Bit 0 gives priority 0 and bit 1 gives priority 2, with bit 0 winning when both
                // are set; neither gives 1, mirroring writeShapeMetadata.
                if (top)
                    root.setPriority(0);
                else if (bottom)
                    root.setPriority(2);
                else
                    root.setPriority(1);
                break;
            case 6:
                int count = rd.readInt();
                long end = (long) context.smallGroup.rgDofr.first + context.smallGroup.rgDofr.second;
                // Each override takes four bytes, so reading stops after count entries or at the
                // end of the region, whichever comes first.
                for (int i = 0; i < count && rd.getStream().position() + 4 <= end; i++) {
                    short index = rd.readShort();
                    // Keeps the low 12 bits, so the bit 12 root marker written by writeEntries is
                    // not part of the style index read back.
                    int overrideId = rd.readUnsignedShort() & 0xffff & 0xfff;
                    // Indexes outside the list table's current override range are ignored.
                    if (index >= 0 && index < pt.overrideCount())
                        pt.getOverride(index).setStyleIndex(overrideId);
                }
                break;
            }
        }
        return root;
    }

    /**
     * Writes the shape graph and the list overrides into the binary
     * record stream.
     */
    static void writeDrawing(StreamContext context, BinaryWriter rd,
            DocumentListTable pt, ArchiveEntry root) throws Exception {
        // With neither a tree nor overrides, rgDofr is left unchanged.
        if (root == null && pt.overrideCount() == 0)
            return;
        context.smallGroup.rgDofr.first = (int) rd.getStream().position();
        // A root without entries writes no records, so its own fields and metadata are not stored.
        if (root != null && root.hasEntries())
            writeShape(rd, root, true);
        if (pt.overrideCount() > 0)
            writeEntries(rd, pt);
        // Example: a root holding one untitled child, with default metadata, spans 8 + 44 + 12 +
        // 44 + 12 = 120 bytes.
        context.smallGroup.rgDofr.second = (int) (rd.getStream().position() - context.smallGroup.rgDofr.first);
    }

    private static void writeEntries(BinaryWriter wr, DocumentListTable pt) throws Exception {
        // Starts with a zero placeholder length that writeLengthHeader patches later; n overrides
        // take 12 + 4n bytes.
        long pos = wr.getStream().position();
        writeInt(wr, 0);
        writeInt(wr, 6);
        writeInt(wr, pt.overrideCount());
        for (int i = 0; i < pt.overrideCount(); i++) {
            ListEntry lt = pt.getOverride(i);
            wr.writeShort((short) i);
            int style = lt.getStyleIndex();
            // Bit 12 marks a root list on top of the style index.
            if (lt.isRoot())
                style |= (1 << 12);
            wr.writeShort((short) style);
        }
        writeLengthHeader(wr, pos);
    }

    private static boolean isInRange(int value, int min, int max) {
        return min <= value && value <= max;
    }

    private static void writeShape(BinaryWriter wr, ArchiveEntry shape, boolean index)
            throws Exception {
        // Only the top-level call writes the opening record and the metadata; the recursive calls
        // for children pass false.
        if (index)
            writeOpenBlock(wr);
        writeShapeProperties(wr, shape);
        writeString(wr, 3, shape.getTitle());
        writeString(wr, 4, shape.getLink());
        if (index)
            writeShapeMetadata(wr, shape);
        // Children are bracketed by flag records 1 and 0, which the reader turns into a stack push
        // and pop.
        if (shape.hasEntries()) {
            writeFlag(wr, true);
            Iterator iterator = shape.getEntries().iterator();
            while (iterator.hasNext())
                writeShape(wr, (ArchiveEntry) iterator.next(), false);
            writeFlag(wr, false);
        }
    }

    private static void writeInt(BinaryWriter wr, int value) throws Exception {
        wr.writeInt(value);
    }

    private static void writeLengthHeader(BinaryWriter wr, long pos)
            throws Exception {
        long end = wr.getStream().position();
        // Seeks back to overwrite the placeholder with the record's full size, header included,
        // then returns to the end so writing continues after the record.
        wr.getStream().setPosition(pos);
        writeInt(wr, (int) (end - pos));
        wr.getStream().setPosition(end);
    }

    /** Writes an empty record of type zero that opens the shape graph. */
    private static void writeOpenBlock(BinaryWriter wr) throws Exception {
        long pos = wr.getStream().position();
        writeInt(wr, 0);
        writeInt(wr, 0);
        writeLengthHeader(wr, pos);
    }

    /** Writes a length-prefixed string record when text is present. */
    private static void writeString(BinaryWriter wr, int type, String str)
            throws Exception {
        // Null or empty text writes no record, so the reader leaves the title or link as it was.
        if (!Checks.hasText(str))
            return;
        long pos = wr.getStream().position();
        writeInt(wr, 0);
        writeInt(wr, type);
        PayloadIo.writeLimitedString(str, Integer.MAX_VALUE, wr, true, true);
        writeLengthHeader(wr, pos);
    }

    /** Writes a binary block with a single boolean value. */
    private static void writeFlag(BinaryWriter wr, boolean value) throws Exception {
        long pos = wr.getStream().position();
        writeInt(wr, 0);
        writeInt(wr, 2);
        writeInt(wr, value ? 1 : 0);
        writeLengthHeader(wr, pos);
    }

    private static void writeShapeProperties(BinaryWriter wr, ArchiveEntry shape)
            throws Exception {
        long pos = wr.getStream().position();
        writeInt(wr, 0);
        writeInt(wr, 1);

        writeInt(wr, shape.getDepth());
        writeInt(wr, shape.getLevel());
        writeInt(wr, shape.getOffset());
        // 1 when the shape has children and 2 otherwise; the reader skips this value.
        writeInt(wr, shape.hasEntries() ? 1 : 2);
        writeInt(wr, shape.getSize());
        writeInt(wr, shape.getExtra());
        writeInt(wr, shape.getStart());
        int flags = 0;
        flags |= shape.isHidden() ? 1 : 0;
        flags |= shape.isDeleted() ? 2 : 0;
        writeInt(wr, flags);
        // Trailing constant, skipped by the reader.
        writeInt(wr, 6);
        writeLengthHeader(wr, pos);
    }

    private static void writeShapeMetadata(BinaryWriter wr, ArchiveEntry shape)
            throws Exception {
        // These are the values this method treats as needing no record; on reading, the root then
        // keeps the values it was created with.
        if (shape.getFormat().isTransparent() && shape.getFlags() == 0
                && shape.getPriority() == 1)
            return;
        int pos = (int) wr.getStream().position();
        writeInt(wr, 0);
        writeInt(wr, 5);

        // Flags outside 0 to 0x7BC0 are stored as 0, so 0x8000 reads back as 0.
        int shapes = isInRange(shape.getFlags(), 0, 0x7BC0)
                ? shape.getFlags()
                : 0;
        writeInt(wr, shapes);
        int value = ColorPalette.packArgb(shape.getFormat());
        writeInt(wr, value);
        int flags = 0;
        // Priority 0 sets bit 0 and priority 2 sets bit 1; 1 or any other value leaves the field
        // 0, which reads back as 1.
        switch (shape.getPriority()) {
        case 0:
            flags = 1;
            break;
        case 1:
            flags = 0;
            break;
        case 2:
            flags = 2;
            break;
        }
        writeInt(wr, flags);
        writeLengthHeader(wr, pos);
    }
}
