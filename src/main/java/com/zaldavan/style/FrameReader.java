/*
 * Reads a frameset element tree into nested ArchiveEntry objects: each frame or frameset child
 * becomes a new entry appended to its parent's list and is read recursively, while split-bar
 * settings, layout, size and name fill the current entry. A frame entry takes its size, names,
 * source link, scrollbar mode, two flags and two margins. Each method loops with seekElement over
 * its own element's children and skips names it does not know.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.StringUtils2;
import imaging.NumberFormat2;

class FrameReader {
    /**
     * Suffix characters trimmed from a size string before its number is parsed.
     */
    private static char[] frameTokens = new char[]{'*', '%'};
    /**
     * Positions 0-17 are element names tested by the readers; 18-20 are the scrollbar values.
     */
    private static final AttributeIndex frameTokenTable = new AttributeIndex("framesetSplitbar", "frameLayout", "sz", "title", "frame", "frameset", "flatBorders", "noBorder", "color", "w", "name", "sourceFileName", "scrollbar", "noResizeAllowed", "linkedToFile", "marW", "marH", "longDesc", "on", "off", "auto");

    static void readFrameset(ParseContext ctx, ArchiveEntry entry, boolean useRelationships) {
        XmlReader reader = ctx.getReader();
        while (reader.seekElement("frameset")) {
            switch (frameTokenTable.indexOf(reader.getName())) {
                case 0:
                    readSplitBar(ctx, entry);
                    break;
                case 1:
                    // The layout value is stored in the entry's offset through the table-direction
                    // parser.
                    entry.setOffset(MathJcMapper.parseTableDirection(reader.readValString()));
                    break;
                case 2:
                    readFrameSize(entry, reader.readValString());
                    break;
                case 3:
                    entry.setName(reader.readValString());
                    break;
                case 4: {
                    ArchiveEntry frame = new ArchiveEntry();
                    entry.getEntries().add(frame);
                    readFrame(ctx, frame, useRelationships);
                    break;
                }
                case 5: {
                    ArchiveEntry frameset = new ArchiveEntry();
                    entry.getEntries().add(frameset);
                    readFrameset(ctx, frameset, useRelationships);
                    break;
                }
                default:
                    reader.skipElement();
            }
        }
    }
    private static void readSplitBar(ParseContext ctx, ArchiveEntry entry) {
        XmlReader reader = ctx.getReader();
        while (reader.seekElement("framesetSplitbar")) {
            switch (frameTokenTable.indexOf(reader.getName())) {
                // flatBorders and noBorder set the border priority from the element's own name,
                // and only when the value reads true; a false value leaves the earlier setting.
                case 6: case 7:
                    if (reader.readBool()) {
                        entry.setPriority(MathJcMapper.parseBorderType(reader.getName()));
                        break;
                    }
                    break;
                case 8:
                    entry.setFormat(BorderTypeMapper.parseColorValue(reader.readValString()));
                    break;
                case 9:
                    entry.setFlags(reader.readInt());
                    break;
                default:
                    reader.skipElement();
            }
        }
    }
    private static void readFrame(ParseContext ctx, ArchiveEntry entry, boolean useRelationships) {
        XmlReader reader = ctx.getReader();
        while (reader.seekElement("frame")) {
            switch (frameTokenTable.indexOf(reader.getName())) {
                case 2:
                    readFrameSize(entry, reader.readValString());
                    break;
                case 3:
                    entry.setName(reader.readValString());
                    break;
                case 10:
                    entry.setTitle(reader.readValString());
                    break;
                case 11:
                    // With relationships, sourceFileName carries an id attribute resolved to its
                    // target; otherwise its val is the link itself.
                    entry.setLink(useRelationships ? ctx.resolveRelation(reader.getAttributeValue("id", (String) null)) : reader.readValString());
                    break;
                case 12:
                    readScrollType(entry, reader.readValString());
                    break;
                case 13:
                    entry.setDeleted(reader.readBool());
                    break;
                case 14:
                    entry.setHidden(reader.readBool());
                    break;
                case 15:
                    entry.setSize(reader.readInt());
                    break;
                case 16:
                    entry.setExtra(reader.readInt());
                    break;
                case 17:
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * Maps on, off and auto to 1, 2 and 0; any other value throws and ends the whole frameset
     * read.
     */
    private static void readScrollType(ArchiveEntry entry, String type) {
        switch (frameTokenTable.indexOf(type)) {
            case 18:
                entry.setStart(1);
                break;
            case 19:
                entry.setStart(2);
                break;
            case 20:
                entry.setStart(0);
                break;
            default:
                throw new IllegalStateException(StringUtils2.format("Invalid scroll type value {0}.", type));
        }
    }

    /**
     * The suffix picks the unit kind and the trimmed rest is the number: "50%" gives depth 2 and
     * level 50, "3*" depth 3 and level 3, "200" depth 1 and level 200.
     */
    private static void readFrameSize(ArchiveEntry frame, String size) {
        if (size.endsWith("%")) {
            frame.setDepth(2);
        } else if (size.endsWith("*")) {
            frame.setDepth(3);
        } else {
            frame.setDepth(1);
        }

        frame.setLevel(NumberFormat2.tryParseInt(StringUtils2.trimChars(size, frameTokens)));
    }
}
