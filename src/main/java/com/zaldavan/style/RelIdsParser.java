/*
 * Reads a relIds element, whose attributes hold the relationship ids of diagram parts, into a
 * Block passed to the reader's insertNode. For each recognized attribute it opens the named part
 * and parses it with the matching reader. It attaches the result to the one DiagramDataPart held
 * by the Block, then calls getPartWriter before moving on to the next attribute.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;

class RelIdsParser extends Line {
    private RelIdsParser(ReaderContext context) {
        reader = context;
    }


    /**
     * Returns null unless the reader is on relIds. The Block is inserted before any attribute is
     * read, and endNode(18) is called after all of them. Attributes cs, dm, lo and qs go to
     * colorsDef, dataModel, layoutDef and styleDef, and other attributes are skipped.
     */
    static Block parseRelIds(ReaderContext reader) throws Exception {
        XmlReader xml = reader.getReader();

        if (!"relIds".equals(xml.getName())) {
            return null;
        }

        final RelIdsParser p = new RelIdsParser(reader);
        BookmarkSource ret = new Block(reader.currentNode().getDocument(), (byte)0);

        reader.insertNode(ret);

        DiagramDataPart diagramPart = new DiagramDataPart();
        ((Block)ret).setDmlNode(diagramPart);

        // Each attribute holds the relationship id of one diagram part.
        while (xml.hasAttributesExcludingXmlns()) {
            switch (KEYS.indexOf(xml.getName())) {
                case 0: {
                    String relId = xml.getValue();

                    ColorsDef pColorsDef = p.parseStyle(relId);

                    diagramPart.setColorsDef(pColorsDef);
                    break;
                }

                case 1: {
                    String relId = xml.getValue();
                    DataModel colors = p.parseColorRef(relId);

                    diagramPart.setDataModel(colors);
                    break;
                }

                case 2: {
                    String relId = xml.getValue();
                    DiagramData layout = p.parseLayout(relId);

                    diagramPart.setLayoutDef(layout);
                    break;
                }

                case 3: {
                    String relId = xml.getValue();
                    ThemeRef style = p.parseTheme(relId);

                    diagramPart.setStyleDef(style);
                    break;
                }

                default: {
                    p.skipUnknownAttribute(xml);
                    break;
                }
            }
        }

        reader.endNode(18);
        return (Block)ret;
    }


    private DiagramData parseLayout(String relId) throws Exception {
        reader.openPart(relId);

        DiagramData layoutDef = LayoutDefParser.parseLayoutDef(reader, relId);

        reader.getPartWriter();
        return layoutDef;
    }


    /**
     * readDataModel returns, through the one-element array, the relationship id of an extra
     * drawing part. That part is read only after getPartWriter has followed the data model's part.
     * The drawing, or null, becomes the model's extra data.
     */
    private DataModel parseColorRef(String relId) throws Exception {
        String extId = null;

        reader.openPart(relId);

        String[] extRelId = {extId};
        DataModel colors = DataModelReader.readDataModel(reader, extRelId);
        extId = extRelId[0];

        reader.getPartWriter();

        colors.setExtraData(parseDataRef(extId));
        return colors;
    }


    /**
     * Returns null without opening anything when the id is empty, when it resolves to no text, or
     * when openPart gives null. getPartWriter is called only after a successful open. A drawing
     * that was read has finish called on it before it is returned.
     */
    private Container parseDataRef(String relId) throws Exception {
        if (!Checks.hasText(relId)) {
            return null;
        }

        if (!Checks.hasText(reader.resolveRelation(relId))) {
            return null;
        }

        if (reader.openPart(relId) == null) {
            return null;
        }

        Container shapes = DrawingReader.readDrawing(reader);

        if (shapes != null) {
            shapes.finish();
        }

        reader.getPartWriter();
        return shapes;
    }


    private ColorsDef parseStyle(String relId) throws Exception {
        reader.openPart(relId);

        ColorsDef defPart = ColorsDefReader.readColorsDef(reader.getReader());

        reader.getPartWriter();
        return defPart;
    }


    private ThemeRef parseTheme(String relId) throws Exception {
        reader.openPart(relId);

        ThemeRef theme = SolidPattern.parseStyleDef(reader.getReader());

        reader.getPartWriter();
        return theme;
    }


    private ReaderContext reader;

    private static final AttributeIndex KEYS = new AttributeIndex(
        "cs",
        "dm",
        "lo",
        "qs"
    );
}
