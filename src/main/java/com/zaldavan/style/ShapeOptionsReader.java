package com.zaldavan.style;

import java.util.Arrays;

/**
 * Reads an OfficeArt option table back into a shape's property map: the inverse of
 * OfficeArtPropertyReader.readProperties. Most ids are kept under their own id; flag words are
 * split into one Boolean per marked bit, and the ids that the writer derives from other shape
 * properties are turned back into those.
 */
class ShapeOptionsReader {
    /** Ids whose int value is a colour packed with ColorPalette.packArgb. */
    private static final int[] COLOR_IDS = {263, 385, 387, 448, 450, 513, 514, 647};

    /** Flag words: each sits under the last id of its block, and bit b belongs to id (word - b). */
    private static final int[] FLAG_WORD_IDS = {127, 191, 255, 319, 383, 447, 511, 575, 639, 703, 767, 831, 895, 959,
            1343, 1983};

    /**
     * Ids the writer derives from the shape (324 before 325, the rule size, the picture link bits
     * from the image data), so they are not read back.
     */
    private static final int[] DERIVED_IDS = {262, 324, 917, 918};

    /** Geometry ids 320 to 323 and picture border colours 923 to 926 go back under these ids. */
    private static final int[] GEOMETRY_IDS = {4125, 4126, 4127, 4128};
    /**
     * These arrays are indexed by key - 320 and key - 923: 322 goes to 4127, and 925 goes to 4108.
     */
    private static final int[] BORDER_IDS = {4106, 4107, 4108, 4109};

    private EscherContext context;

    ShapeOptionsReader(EscherContext context) {
        this.context = context;
    }

    void apply(PropertyTable options, Container shape) throws Exception {
        for (int i = 0; i < options.size(); i++) {
            Property3 property = (Property3) options.valueAt(i);
            int key = property.getPropertyId();

            if (property instanceof StringRecord) {
                // 261 is the linked picture's file name: the writer takes it from 4104 (which also
                // writes the 262 link flags) or, without 262, from 4103.
                int id = key != 261 ? key : options.containsKey(262) ? 4104 : 4103;
                shape.setProperty(id, ((StringRecord) property).getText());
            } else if (property instanceof EntryTable2) {
                Object array = readArray(key, (EntryTable2) property);
                // Arrays under ids that readArray does not list come back null and are dropped.
                if (array != null) {
                    shape.setProperty(key, array);
                }
            } else if (property instanceof ByteArrayRecord) {
                shape.setProperty(key, ((ByteArrayRecord) property).getBytes());
            } else if (property instanceof UidBlip) {
                shape.setProperty(key, ((UidBlip) property).getData());
            } else if (property instanceof HyperlinkRecord2) {
                HyperlinkRecord2 link = (HyperlinkRecord2) property;
                // A null address counts as empty, so a sub address on its own gives "#" followed
                // by the sub address.
                String address = link.getAddress() != null ? link.getAddress() : "";
                shape.setProperty(898, link.getSubAddress() != null ? address + "#" + link.getSubAddress() : address);
                // Display text is stored only when present.
                if (link.getDisplayText() != null) {
                    shape.setProperty(4120, link.getDisplayText());
                }
            } else if (property instanceof IntValueRecord) {
                applyInt(key, property.getValue(), options, shape);
            }
            // Any other entry is a body of an unknown id, already reported when the table was read.
        }
    }

    private void applyInt(int key, int value, PropertyTable options, Container shape) throws Exception {
        // The id sets tested here do not overlap, so the order of these checks does not change the
        // result.
        if (contains(FLAG_WORD_IDS, key)) {
            applyFlags(key, value, shape);
        } else if (contains(COLOR_IDS, key)) {
            shape.setProperty(key, ColorPalette.unpackArgb(value));
        } else if (contains(DERIVED_IDS, key)) {
            return;
        } else if (key >= 320 && key <= 323) {
            // 322 and 323 are the right and bottom; the shape keeps the extent from the origin.
            int origin = key >= 322 ? intOption(options, key - 2) : 0;
            shape.setProperty(GEOMETRY_IDS[key - 320], value - origin);
        } else if (key >= 923 && key <= 926) {
            // Only the line's fill is set from the colour.
            LineFormat2 line = new LineFormat2();
            line.setFill(ColorPalette.unpackArgb(value));
            shape.setProperty(BORDER_IDS[key - 923], line);
        } else if (key == 260 || key == 390 || key == 453) {
            // A reference of 0 or below means no blip and is warned about like a missing one.
            BlipStoreEntry entry = value > 0 ? this.context.blips.getBlip(value) : null;
            if (entry == null || entry.getBlip() == null) {
                this.context.warn("OfficeArt blip reference without a blip found, ignored.");
            } else if (key == 260) {
                shape.setProperty(4102, entry.getBlip().getData());
            } else {
                // The blip's tag goes back under 4121 / 4122, from where the writer stores it again.
                shape.setProperty(key == 453 ? 4110 : 4111, entry.getBlip().getData());
                // 453 goes to 4110 and 4121, and 390 goes to 4111 and 4122; 260 keeps only the
                // data.
                shape.setProperty(key == 453 ? 4121 : 4122, entry.tag);
            }
        } else if (key == 1855) {
            // Only bit 3 (value 8) is kept, as a Boolean.
            shape.setProperty(1855, (value & 8) != 0);
        } else {
            // Any other id keeps its int value under its own id.
            shape.setProperty(key, value);
        }
    }

    /**
     * The high word marks which bits are given; only those become Booleans. The 831 mark (the
     * inline effect flag) is derived by the writer, and bit 1 of 1343 (fPseudoInline) is the writer's
     * mark of an inline wrap (4097 = 0).
     */
    private static void applyFlags(int wordId, int word, Container shape) {
        for (int bit = 0; bit < 16; bit++) {
            int id = wordId - bit;
            // Bit b is given only when bit b + 16 is set. Example: word 0x00030001 under 447 sets
            // 447 true and 446 false. 831 is never stored.
            if ((word & (1 << (bit + 16))) == 0 || id == 831) {
                continue;
            }
            // For id 1343 itself (bit 0), a set bit only makes the wrap inline; a clear bit leaves
            // the wrap as it is and stores nothing.
            if (id == 1343) {
                if ((word & 1) != 0) {
                    shape.setWrapType(WrapType.INLINE);
                }
            } else {
                shape.setProperty(id, (word & (1 << bit)) != 0);
            }
        }
    }

    private static Object readArray(int key, EntryTable2 table) throws Exception {
        switch (key) {
            case 325:
            case 337:
            case 899:
                return table.readPoints();
            case 326:
                return table.readSpEntries();
            case 338:
            case 1288:
                return table.readInts();
            case 341:
                return table.readShapeInfos();
            case 342:
                return table.readSmallEntries();
            case 343:
                return table.readSnEntries();
            case 407:
                return table.readPairs();
            case 1284:
                return table.readTriples();
            default:
                return null;
        }
    }

    private static int intOption(PropertyTable options, int key) {
        // An absent option reads as 0.
        return options.containsKey(key) ? ((Property3) options.get(key)).getValue() : 0;
    }

    private static boolean contains(int[] ids, int key) {
        return Arrays.stream(ids).anyMatch(id -> id == key);
    }
}
