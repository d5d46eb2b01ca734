/*
 * Writes a document's frameset back as nested frameset and frame elements: an entry with children
 * becomes a frameset, a leaf becomes a frame, and children are written recursively in list order.
 * Only the root writes a split bar, and only non-root entries write a size. Nothing is written
 * when the document has no frameset or it has no entries.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.StringUtils2;
import java.util.Iterator;

class FrameWriter {
    static void writeFrames(Document2 doc, XmlWriter writer, boolean useRelationships, String partName) {
        if (doc.getFrameset() == null || doc.getFrameset().getEntries().count() == 0) {
            return;
        }

        writeFrame(writer, doc.getFrameset(), useRelationships, true, partName);
    }

    private static void writeFrame(XmlWriter writer, ArchiveEntry entry, boolean useRelationships, boolean isRoot, String partName) {
        // hasEntries decides both the element name and which fields are written; a frameset writes
        // layout and title, a frame the rest.
        writer.startElement(entry.hasEntries() ? "w:frameset" : "w:frame");
        if (isRoot) {
            writeSplitBar(writer, entry);
        } else {
            writeFrameSize(writer, entry);
        }

        if (entry.hasEntries()) {
            writer.writeString("w:frameLayout", MathJcMapper.tableDirectionName(entry.getOffset()));
            writer.writeString("w:title", entry.getName());
        } else {
            // A frame's title goes out as w:name and its name as w:title, matching the reader,
            // which stores w:name in title and w:title in name.
            writer.writeString("w:name", entry.getTitle());
            writer.writeString("w:title", entry.getName());
            if (entry.getLink() != null) {
                if (useRelationships) {
                    // With relationships the link is added to the part's relationships and only
                    // the returned id is written; the writer is cast to DmlWriter for this.
                    String relId = ((DmlWriter) writer).getPart().getRelationships().addRelationship(partName, entry.getLink(), true);
                    writer.startElement("w:sourceFileName");
                    writer.writeAttribute("r:id", relId);
                    writer.endElement();
                } else {
                    writer.writeString("w:sourceFileName", entry.getLink());
                }
            }
            writer.writeIntIfPositive("w:marW", entry.getSize());
            writer.writeIntIfPositive("w:marH", entry.getExtra());
            // Scroll mode 0 writes no element, 1 writes "on", any other value "off".
            if (entry.getStart() != 0) {
                writer.writeString("w:scrollbar", entry.getStart() == 1 ? "on" : "off");
            }
        }

        writer.writeFlagIfTrue("w:noResizeAllowed", entry.isDeleted());
        writer.writeFlagIfTrue("w:linkedToFile", entry.isHidden());

        Iterator iterator = entry.getEntries().iterator();
        while (iterator.hasNext()) {
            writeFrame(writer, (ArchiveEntry) iterator.next(), useRelationships, false, partName);
        }

        writer.endElement();
    }

    private static void writeSplitBar(XmlWriter writer, ArchiveEntry entry) {
        writer.startElement("w:framesetSplitbar");
        // A split-bar width of 0 is not written.
        writer.writeIntIfChanged("w:w", entry.getFlags(), 0);
        writer.writeValue("w:color", entry.getFormat());

        String borderName = MathJcMapper.borderTypeName(entry.getPriority());
        if (Checks.hasText(borderName)) {
            writer.writeOnOff(StringUtils2.format("w:{0}", borderName), true);
        }

        writer.endElement();
    }

    private static void writeFrameSize(XmlWriter writer, ArchiveEntry entry) {
        String unit = "";
        if (entry.getDepth() == 2) {
            unit = "%";
        } else if (entry.getDepth() == 3) {
            unit = "*";
        }

        String size = StringUtils2.format("{0}{1}", entry.getLevel(), unit);
        // The unit follows the number, so depth 3 with level 1 gives "1*", which is omitted; depth
        // 1 writes the bare number, e.g. level 200 gives "200".
        if (!"1*".equals(size)) {
            writer.writeString("w:sz", size);
        }
    }
}
