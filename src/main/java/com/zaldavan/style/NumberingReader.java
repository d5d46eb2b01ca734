/*
 * Reads the numbering part of a document into the root document's list collections. Picture
 * bullets are stored in id order. Each abstractNum becomes a ListEntry that is added to the lists
 * and recorded in the context's abstract-num map under its id. Each num becomes a Glyph that looks
 * up its abstract definition in that map, so an abstractNum must be read before any num that
 * refers to it. Element and attribute names become switch cases through their position in the
 * elementNames table.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.ListUtils;
import java.util.ArrayList;

class NumberingReader
{
    private static final AttributeIndex elementNames;

    /**
     * Returns without reading when resolveStoryPart yields null for the numbering part. The loop
     * visits the children of numbering, and names not handled below are skipped whole.
     */
    static void readNumbering(final ReaderContext rc) throws Exception {
        XmlReader reader;
        if ((reader = rc.resolveStoryPart(rc.getResourceCache().getNumberingPart())) == null) {
            return;
        }
        while (reader.seekElement("numbering")) {
            switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                case 0: {
                    readPictureBullets(rc);
                    continue;
                }
                case 1: {
                    readAbstractNum(rc);
                    continue;
                }
                case 2: {
                    readNum(rc);
                    continue;
                }
                default: {
                    reader.skipElement();
                    continue;
                }
            }
        }
        rc.getPartWriter();
    }
    
    private static void readPictureBullets(final ReaderContext rc) throws Exception {
        final XmlReader reader = rc.getReader();
        // Picture bullet ids must arrive as 0, 1, 2 and so on. With two bullets stored, the next
        // numPicBulletId must be 2, or reading stops with an exception.
        if (reader.getIntAttribute("numPicBulletId", 0) != rc.getRoot().getLists().pictureBulletCount()) {
            throw new IllegalStateException("Picture bullet ids out of sequence are not yet supported.");
        }
        while (reader.seekElement("numPicBullet")) {
            switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                case 3: {
                    // Only the first shape inside a pict element is kept, so that each
                    // numPicBullet id maps to exactly one stored bullet.
                    final ArrayList<Block> bullets = (ArrayList<Block>) VmlElementReader.readChildShapes(rc);
                    if (!bullets.isEmpty()) {
                        rc.getRoot().getLists().addPictureBullet(bullets.get(0));
                    }
                    continue;
                }
                default: {
                    reader.skipElement();
                    continue;
                }
            }
        }
    }
    
    private static void readAbstractNum(final ReaderContext rc) throws Exception {
        final XmlReader reader = rc.getReader();
        final Document2 doc = rc.getRoot();
        int abstractNumId = 0;
        boolean entryReady = false;
        int nsid = 0;
        int templateHash = 0;
        int nsidIndex = 2;
        String numStyleLink = null;
        String name = null;
        ListEntry styled = null;
        // Only the abstractNumId attribute (table index 4) is read; other attributes are passed
        // over.
        while (reader.hasAttributesExcludingXmlns()) {
            switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                case 4: {
                    abstractNumId = reader.getValueAsInt();
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
        int levelIndex = 0;
        // levelIndex counts the lvl elements seen so far and decides how an ilvl of -1 is treated.
        while (reader.seekElement("abstractNum")) {
            switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                case 5: {
                    // Seeing nsid marks the entry so that setListId is skipped after the loop.
                    entryReady = true;
                    final String hash = reader.readValString();
                    // Only the last eight hex digits are used.
                    if (hash.length() > 8) {
                        // For example, the 10-digit value 00AB12CD34 gives leading 2, so AB12CD34
                        // is parsed.
                        final int hashSize = 8;
                        final int leading = hash.length() - hashSize;
                        nsid = BorderTypeMapper.parseHex(hash.substring(leading, leading + hashSize));
                        continue;
                    }
                    nsid = BorderTypeMapper.parseHex(hash);
                    continue;
                }
                case 6: {
                    nsidIndex = NumberingEnums.parseListType(reader.readValString());
                    continue;
                }
                case 7: {
                    templateHash = BorderTypeMapper.parseHex(reader.readValString());
                    continue;
                }
                case 8: {
                    name = reader.readValString();
                    continue;
                }
                case 9: {
                    numStyleLink = reader.readValString();
                    continue;
                }
                // styleLink and numStyleLink fill the same variable, so when both appear the later
                // one is used.
                case 10: {
                    numStyleLink = reader.readValString();
                    continue;
                }
                case 11: {
                    // The ListEntry is built at the first lvl from the nsid, list type, template
                    // and name read so far. Values from nsid, multiLevelType, tmpl or name
                    // elements that come after the first lvl do not reach it.
                    if (styled == null) {
                        styled = new ListEntry(doc, nsid, nsidIndex, templateHash);
                        styled.setText(name);
                    }
                    int targetLevel = reader.getIntAttribute("ilvl", 0);
                    // An ilvl of -1 after at least one lvl resets level 0 to number style 255 with
                    // an empty format and no paragraph properties, then skips the element. As the
                    // first lvl, an ilvl of -1 is read as level 0.
                    if (targetLevel == -1 && levelIndex > 0) {
                        styled.getProperties().getLevel(0).setNumberStyle(255);
                        styled.getProperties().getLevel(0).setNumberFormat("");
                        styled.getProperties().getLevel(0).getParagraphProps().clear();
                        rc.getReader().skipElement();
                    }
                    else {
                        if (targetLevel == -1) {
                            targetLevel = 0;
                        }
                        readLevel(styled.getProperties().getLevel(targetLevel), rc);
                    }
                    ++levelIndex;
                    continue;
                }
                default: {
                    reader.skipElement();
                    continue;
                }
            }
        }
        // Without any lvl element the entry is still created, using the final values.
        if (styled == null) {
            styled = new ListEntry(doc, nsid, nsidIndex, templateHash);
            styled.setText(name);
        }
        // setListId with the abstractNumId is called only when no nsid element was seen.
        if (!entryReady) {
            styled.setListId(abstractNumId);
        }
        if (numStyleLink != null) {
            styled.setStyleLink(rc.findStyle(numStyleLink, 12));
        }
        // Mapping by abstractNumId is how readNum finds this entry later.
        doc.getLists().addOverride(styled);
        rc.getAbstractNumMap().put(abstractNumId, styled);
    }
    
    /**
     * Fills one level from an lvl element: attributes first, then child elements in document
     * order. When a child appears twice, its setter is applied again with the later value.
     */
    private static void readLevel(final ListLevelStyle level, final ReaderContext rc) throws Exception {
        final XmlReader reader = rc.getReader();
        boolean reverseExists = false;
        while (reader.hasAttributesExcludingXmlns()) {
            switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                case 12: {
                    BorderTypeMapper.parseHex(reader.getValue());
                    continue;
                }
                case 13: {
                    // Only the tentative attribute sets dirty; without it, dirty stays false.
                    reverseExists = reader.getValueAsBoolean();
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
        level.dirty = reverseExists;
        level.setTemplateCode(0);
        while (reader.seekElement("lvl")) {
            switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                case 14: {
                    level.setStart(reader.readInt());
                    continue;
                }
                case 15: {
                    level.setNumberStyle(NumberingValues.parseNumberStyle(reader.readValString()));
                    continue;
                }
                case 16: {
                    // lvlRestart is stored one lower than read: 1 becomes 0 and 0 becomes -1.
                    level.setTextIndent(reader.readInt() - 1);
                    continue;
                }
                case 17: {
                    level.setStyle(rc.findStyle(reader.readValString(), 4095));
                    continue;
                }
                case 18: {
                    level.setLegal(reader.readBool());
                    continue;
                }
                case 19: {
                    level.setTrailingCharacter(NumberingEnums.parseSuffix(reader.readValString()));
                    continue;
                }
                case 20: {
                    // Attributes of lvlText apply in their order: val sets the decoded format and
                    // a true null empties it, so whichever comes later wins.
                    while (reader.hasAttributesExcludingXmlns()) {
                        switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                            case 26: {
                                level.setNumberFormat(decodeLevelText(reader.getValue()));
                                continue;
                            }
                            case 27: {
                                if (reader.getValueAsBoolean()) {
                                    level.setNumberFormat("");
                                    continue;
                                }
                                continue;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                    continue;
                }
                case 21: {
                    level.setPictureBulletIndex(reader.readInt());
                    continue;
                }
                case 22: {
                    // Inside legacy, the attribute named legacy (index 22) sets keepNext, while
                    // legacySpace and legacyIndent are read as twips into the tab position and
                    // hanging indent.
                    while (reader.hasAttributesExcludingXmlns()) {
                        switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                            case 22: {
                                level.setKeepNext(reader.getValueAsBoolean());
                                continue;
                            }
                            case 28: {
                                level.setTabPosition(reader.readTwipsValue());
                                continue;
                            }
                            case 29: {
                                level.setHangingIndent(reader.readTwipsValue());
                                continue;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                    continue;
                }
                case 23: {
                    level.setAlignment(NumberingEnums.parseAlignment(reader.readValString()));
                    continue;
                }
                case 24: {
                    // pPr fills both the paragraph and character properties of the level; rPr
                    // fills only the character properties.
                    CellWriter2.readParagraphProperties(rc, level.getParagraphProps(), level.getCharacterProps());
                    continue;
                }
                case 25: {
                    LevelTextReader.parseRunProperties(rc, level.getCharacterProps());
                    continue;
                }
                default: {
                    reader.skipElement();
                    continue;
                }
            }
        }
    }
    
    /**
     * numId is 0 when the attribute is missing. An abstractNumId that is not in the map leaves the
     * style index unset instead of failing.
     */
    private static void readNum(final ReaderContext rc) throws Exception {
        final XmlReader reader = rc.getReader();
        final Document2 doc = rc.getRoot();
        final int numId = reader.getIntAttribute("numId", 0);
        final Glyph listStyle = new Glyph(doc, numId);
        while (reader.seekElement("num")) {
            switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                case 4: {
                    final int absNumId = reader.readInt();
                    final ListEntry abstractNum = rc.getAbstractNumMap().get(absNumId);
                    if (abstractNum == null) {
                        continue;
                    }
                    listStyle.setStyleIndex(abstractNum.getListId());
                    continue;
                }
                // Each lvlOverride starts with legal and inheritStart false. A nested lvl sets
                // inheritStart and reads a full level, and startOverride sets legal and the start
                // value. Overrides are appended in document order, and the Glyph is registered
                // only after all children are read.
                case 30: {
                    final int levelIndex = reader.getIntAttribute("ilvl", 0);
                    final ListLevel listLevel = new ListLevel(doc, levelIndex);
                    listLevel.legal = false;
                    listLevel.inheritStart = false;
                    while (reader.seekElement("lvlOverride")) {
                        switch (NumberingReader.elementNames.indexOf(reader.getName())) {
                            case 11: {
                                listLevel.inheritStart = true;
                                readLevel(listLevel.getLevelData(), rc);
                                continue;
                            }
                            case 31: {
                                listLevel.legal = true;
                                listLevel.start = reader.readInt();
                                continue;
                            }
                            default: {
                                reader.skipElement();
                                continue;
                            }
                        }
                    }
                    ListUtils.addAndGetIndex(listStyle.getOverrides(), listLevel);
                    continue;
                }
                default: {
                    reader.skipElement();
                    continue;
                }
            }
        }
        doc.getLists().registerList(listStyle);
    }
    
    // Replaces the level placeholders %1..%10 with the characters 0..9.
    private static String decodeLevelText(String text) {
        // For example, "%1.%2" becomes the character with code 0, a dot, then the character with
        // code 1.
        for (int i = 0; i < 10; ++i) {
            text = text.replace("%" + (i + 1), Character.toString((char)i));
        }
        return text;
    }
    
    static {
        // Switch cases use positions in this list: 0 numPicBullet, 4 abstractNumId, 11 lvl, 22
        // legacy, 26 val, 31 startOverride. Inserting or reordering a name shifts every case
        // number after it.
        elementNames = new AttributeIndex("numPicBullet", "abstractNum", "num", "pict", "abstractNumId", "nsid", "multiLevelType", "tmpl", "name", "styleLink", "numStyleLink", "lvl", "tplc", "tentative", "start", "numFmt", "lvlRestart", "pStyle", "isLgl", "suff", "lvlText", "lvlPicBulletId", "legacy", "lvlJc", "pPr", "rPr", "val", "null", "legacySpace", "legacyIndent", "lvlOverride", "startOverride");
    }
}
