/*
 * Reads the lists section into the document: picture bullets, list definitions (listDef) and list
 * instances (list). readAbstractList builds a ListEntry and reads each lvl into it with
 * readListLevel, then stores the entry in ctx.getListRefs under its listDefId. readListOverrides
 * looks up that map to link an instance to its definition, so a definition can be linked only if
 * it was read earlier. Style links and pStyle names are kept as raw text in two ctx maps during
 * the read, and resolveListText later turns them into style indexes. Every case number is a
 * position in listKeywords.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

class ListReader2 {
    /**
     * Positions run from 0 for listPicBullet through 32 for startOverride; the switches below
     * depend on this order.
     */
    private static final AttributeIndex listKeywords;

    static void readLists(WordDocumentParser ctx) throws Exception {
        XmlReader reader = ctx.getReader();
        while (reader.seekElement("lists")) {
            switch (listKeywords.indexOf(reader.getName())) {
                case 0:
                    readListPicBullets(ctx);
                    // continue here has the same effect as break, since the switch is the last
                    // statement of the loop.
                    continue;
                case 1:
                    readAbstractList(ctx);
                    continue;
                case 2:
                    readListOverrides(ctx);
                    continue;
                default:
                    reader.skipElement();
                    continue;
            }
        }
    }

    private static void readListPicBullets(WordDocumentParser ctx) throws Exception {
        XmlReader xml = ctx.getReader();
        // Bullet ids must arrive in sequence: with two bullets already stored, the next must have
        // id 2, or the read fails with IllegalStateException.
        int id = xml.getIntAttribute("listPicBulletId", 0);
        if (id != ctx.getRoot().getLists().pictureBulletCount()) {
            throw new IllegalStateException("Picture bullet ids out of sequence are not yet supported.");
        }
        while (xml.seekElement("listPicBullet")) {
            switch (listKeywords.indexOf(xml.getName())) {
                case 3:
					// One bullet element can yield several forms. Only the first is kept, so that
					// each bullet id maps to exactly one stored bullet.
					ArrayList<Block> items = VmlElementReader.readChildShapes(ctx);
					if (!items.isEmpty()) {
						ctx.getRoot().getLists().addPictureBullet(items.get(0));
					}
                    continue;
                default:
                    xml.skipElement();
                    continue;
            }
        }
    }

    private static void readAbstractList(WordDocumentParser ctx) throws Exception {
        XmlReader reader = ctx.getReader();
        // Defaults when a listDef lacks the element: list type 2, which ListValues names
        // HybridMultilevel, and template and lsid 0.
        int listId = 0;
        boolean flag = false;
        int uniqueId = 0;
        int listType = 2;
        int templateCode = 0;
        String listName = null;
        String styleLink = null;
        ListEntry entry = null;

        while (reader.hasAttributesExcludingXmlns()) {
            switch (listKeywords.indexOf(reader.getName())) {
                // Only listDefId is read from the attributes; the empty default after it makes the
                // fall-through harmless.
                case 4:
                    listId = reader.getValueAsInt();
                default:
            }
        }

        int levelCount = 0;

        int index;
        while (reader.seekElement("listDef")) {
            switch (listKeywords.indexOf(reader.getName())) {
                case 5:
                    // Setting flag means an lsid was present, and it stops the listDefId from
                    // being copied into the entry's list id below.
                    flag = true;
                    uniqueId = BorderTypeMapper.parseHex(reader.readValString());
                    break;
                case 6:
                    listType = ListValues.listTypeFromName(reader.readValString());
                    break;
                case 7:
                    templateCode = BorderTypeMapper.parseHex(reader.readValString());
                    break;
                case 8:
                    listName = reader.readValString();
                    break;
				// styleLink and listStyleLink write the same variable, so whichever comes last is
				// kept.
				case 9:
					styleLink = reader.readValString();
					break;
				case 10:
					styleLink = reader.readValString();
					break;
                case 11:
                    // The entry is made at the first lvl from the lsid, plt, tmpl and name read so
                    // far; those values met after the first lvl do not reach it, unlike styleLink.
                    if (entry == null) {
                        entry = new ListEntry(ctx.getRoot(), uniqueId, listType, templateCode);
                        entry.setText(listName);
                    }

                    // A level index of -1 after the first level resets the first level instead of reading it
                    index = reader.getIntAttribute("ilvl", 0);
                    if (index == -1 && levelCount > 0) {
                        // The reset sets number style 255, text indent -1, an empty number format
                        // and clears the paragraph attributes, and the element's content is
                        // skipped, not read.
                        entry.getProperties().getLevelAt(0).setNumberStyle(255);
                        entry.getProperties().getLevelAt(0).setTextIndentIfValid(-1);
                        entry.getProperties().getLevelAt(0).setNumberFormat("");
                        entry.getProperties().getLevelAt(0).getParagraphProps().clearAttributes();
                        ctx.getReader().skipElement();
                    } else {
                        // A first level with index -1 is read into level 0.
                        if (index == -1) {
                            index = 0;
                        }

                        readListLevel(entry.getProperties().getLevelAt(index), ctx);
                    }

                    // Counts every lvl met, including reset ones, so only the first can take the
                    // -1 to 0 path.
                    ++levelCount;
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }

        // A listDef with no lvl still yields an entry, built from the values read.
        if (entry == null) {
            entry = new ListEntry(ctx.getRoot(), uniqueId, listType, templateCode);
            entry.setText(listName);
        }

        // The listDefId becomes the list id only when no lsid was present.
        if (!flag) {
            entry.setListId(listId);
        }

        if (styleLink != null) {
            // The link name stays as text until resolveListText, which needs the entry as its key.
            ctx.getEmbeddedItems().put(entry, styleLink);
        }

        ctx.getRoot().getLists().addOverride(entry);
        // Registered under the listDefId attribute, which an instance's ilst value refers to.
        ctx.getListRefs().put(listId, entry);
    }

    private static void readListLevel(ListLevelStyle level, WordDocumentParser ctx) throws Exception {
        XmlReader reader = ctx.getReader();
        boolean dirty = false;

        String value;
        while (reader.hasAttributesExcludingXmlns()) {
            switch (listKeywords.indexOf(reader.getName())) {
                case 12:
                    // The tplc value is parsed but the result is not kept.
                    BorderTypeMapper.parseHex(reader.getValue());
                    break;
                case 13:
                    dirty = reader.getValueAsBoolean();
            }
        }

        level.dirty = dirty;
        // Start is reset to 0 before the children are read, so a level without a start element
        // keeps 0.
        level.setStart(0);

        int fmt;
        while (reader.seekElement("lvl")) {
            switch (listKeywords.indexOf(reader.getName())) {
                case 14:
                    fmt = reader.readInt();
                    level.setStartIfValid(fmt);
                    break;
                case 15:
                    fmt = reader.readInt();
                    level.setNumberStyle(fmt);
                    break;
                // The value read is lowered by 1 before setTextIndentIfValid, so lvlRestart 0
                // gives -1, the same value the reset branch uses.
                case 16:
                    fmt = reader.readInt();
                    level.setTextIndentIfValid(fmt - 1);
                    break;
                case 17:
                    value = reader.readValString();
                    // The pStyle name is kept in the drawing items map, keyed by level, and
                    // resolved later in resolveListText.
                    ctx.getDrawingItems().put(level, value);
                    break;
                case 18:
                    boolean restart = reader.readBool();
                    level.setLegal(restart);
                    break;
                case 19:
                    fmt = ListValues.suffixFromName(reader.readValString());
                    // The suffix code: Tab 0, Space 1, Nothing 2, and 0 for an unknown name.
                    level.setTrailingCharacter(fmt);
                    break;
                case 20:
                    // In lvlText, val is expanded and stored, and null set to true stores an empty
                    // text; any other attribute only reports a minor formatting loss.
                    while (reader.hasAttributesExcludingXmlns()) {
                        switch (listKeywords.indexOf(reader.getName())) {
                            case 26:
                                value = reader.getValue();
                                level.setTextIfValid(expandPlaceholders(value));
                                break;
                            case 27:
                                if (reader.getValueAsBoolean()) {
                                    level.setTextIfValid("");
                                }
                                break;
                            default:
                                reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.WORD_ML, reader.getName());
                        }
                    }
                    break;
                case 21:
                    fmt = reader.readInt();
                    level.setPictureBulletIndex(fmt);
                    break;
                case 22:
                    // Within legacy, the legacy attribute (position 22) sets keep-next,
                    // legacySpace the tab position and legacyIndent the hanging indent; any other
                    // is reported as a loss.
                    while (reader.hasAttributesExcludingXmlns()) {
                        switch (listKeywords.indexOf(reader.getName())) {
                            case 22:
                                boolean keepNext = reader.getValueAsBoolean();
                                level.setKeepNext(keepNext);
                                break;
                            case 28:
                                fmt = reader.getValueAsInt();
                                level.setTabPosition(fmt);
                                break;
                            case 29:
                                fmt = reader.getValueAsInt();
                                level.setHangingIndent(fmt);
                                break;
                            default:
                                reader.report(WarningType.MINOR_FORMATTING_LOSS, WarningSource.WORD_ML, reader.getName());
                        }
                    }
                    break;
                case 23:
                    fmt = ListValues.alignmentFromName(reader.readValString());
                    level.setAlignment(fmt);
                    break;
                case 24:
                    // pPr is read with both the paragraph and the character properties of the
                    // level.
                    CellWriter2.readParagraphProperties(ctx, level.getParagraphProps(), level.getCharacterProps());
                    break;
                case 25:
                    RunPropertiesReader.readRunProperties(ctx, level.getCharacterProps());
                    break;
                default:
                    reader.skipElement();
            }
        }
    }

    private static void readListOverrides(WordDocumentParser ctx) throws Exception {
        XmlReader xml = ctx.getReader();
        // An instance without ilfo gets id 0.
        int instanceId = xml.getIntAttribute("ilfo", 0);
        Glyph glyph = new Glyph(ctx.getRoot(), instanceId);

        while (xml.seekElement("list")) {
            switch (listKeywords.indexOf(xml.getName())) {
                case 30:
                    int refId = xml.readInt();
                    // When no definition is registered under the ilst value, the style index is
                    // not set.
                    ListEntry item = (ListEntry) ctx.getListRefs().get(refId);
                    if (item != null) {
                        // The entry's list id is the listDefId only when that definition had no
                        // lsid.
                        glyph.setStyleIndex(item.getListId());
                    }
                    break;
                case 31:
                    // Both flags start false; a lvl child sets inheritStart and reads the level
                    // data, and startOverride sets legal and the start value.
                    int arrayIndex = xml.getIntAttribute("ilvl", 0);
                    ListLevel overrideBuilder = new ListLevel(ctx.getRoot(), arrayIndex);
                    overrideBuilder.legal = false;
                    overrideBuilder.inheritStart = false;
                    while (xml.seekElement("lvlOverride")) {
                        switch (listKeywords.indexOf(xml.getName())) {
                            case 11:
                                overrideBuilder.inheritStart = true;
                                ListReader2.readListLevel(overrideBuilder.getLevelData(), ctx);
                                break;
                            case 32:
                                overrideBuilder.legal = true;
                                overrideBuilder.start = xml.readInt();
                                break;
                            default:
                                xml.skipElement();
                                // continue moves on to the next element of the inner loop, the
                                // same as break would.
                                continue;
                        }
                    }
                    // The index returned by addAndGetIndex is not used.
                    ListUtils.addAndGetIndex(glyph.getOverrides(), overrideBuilder);
                    break;
                default:
                    xml.skipElement();
            }
        }

        // Registered only after all its overrides have been read.
        ctx.getRoot().getLists().registerList(glyph);
    }

    // Replaces the level placeholders %1..%10 with the control characters 0..9
    private static String expandPlaceholders(String text) {
        // Placeholders are replaced in ascending order; for example "%1.%2." becomes character 0,
        // a dot, character 1, a dot.
        for (int i = 0; i < 10; ++i) {
            text = text.replace("%" + (i + 1), Character.toString((char) i));
        }

        return text;
    }

    /**
     * Must run after reading is done, since it only sees the entries collected by then. Style
     * links are expanded with 12 and level style names with 4095, and each result is stored as a
     * style index.
     */
    static void resolveListText(WordDocumentParser ctx) {
		// The maps are used as raw types, so the casts on key and value are unchecked and fail at
		// run time if other types were stored.
		for (Map.Entry item : (Set<Map.Entry>) ctx.getEmbeddedItems().entrySet()) {
			ListEntry list = (ListEntry) item.getKey();
			String text = (String) item.getValue();
			list.setStyleIndex(ctx.expandText(text, 12));
		}
		for (Map.Entry item : (Set<Map.Entry>) ctx.getDrawingItems().entrySet()) {
			ListLevelStyle level = (ListLevelStyle) item.getKey();
			String label = (String) item.getValue();
			level.setStyleIndex(ctx.expandText(label, 4095));
		}

    }

    static {
        listKeywords = new AttributeIndex("listPicBullet",
                "listDef",
                "list",
                "pict",
                "listDefId",
                "lsid",
                "plt",
                "tmpl",
                "name",
                "styleLink",
                "listStyleLink",
                "lvl",
                "tplc",
                "tentative",
                "start",
                "nfc",
                "lvlRestart",
                "pStyle",
                "isLgl",
                "suff",
                "lvlText",
                "lvlPicBulletId",
                "legacy",
                "lvlJc",
                "pPr",
                "rPr",
                "val",
                "null",
                "legacySpace",
                "legacyIndent",
                "ilst",
                "lvlOverride",
                "startOverride");
    }
}
