/*
 * Handles the body level of an RTF document and chooses the destinations of nested groups. Each
 * hook switches on the code of the current group's keyword. List and override groups create
 * NamedNode and BookmarkEnd elements and name them from later text. Custom XML groups gather an
 * element name, namespace, attribute name and value across several nested groups. Other control
 * words go first to a ControlDispatcher and then to a SpecialFieldHandler before being reported as
 * unsupported. Plain text is written to the field state, and some delimiter characters are
 * consumed or dropped.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.StringUtils2;
import imaging.NumberFormat2;

abstract class RtfMainDestination extends RtfDestination
{
    /**
     * Characters at which handleTextValue splits incoming text.
     */
    private static char[] delimiters = {};
    /**
     * Created once per destination and used both by handleUnknownToken and by beginCellProperties
     * and endCellProperties.
     */
    private ControlDispatcher cellHandler;
    private SpecialFieldHandler borderHandler;
    private NamedNode listHandler;
    private BookmarkEnd overrideHandler;
    /**
     * Block most recently stored by openWriter or startTableRow; startTableRow reuses it inside
     * groups coded 87 or 88.
     */
    private Block cell;
    /**
     * XML state spanning groups: set when groups 119 and 123 begin, filled by their control words
     * and text, and used when group 123 ends or a 121 value arrives.
     */
    private String xmlElement;
    private StyleList3 xmlAttributes;
    private String xmlNamespace;
    private String xmlAttrName;
    private String xmlAttrValue;
    /**
     * Positions matter: handleControl uses indices 0 to 8 inside group 119, and handleListToken
     * uses 9 and 10.
     */
    private static final AttributeIndex xmlKeywordTable = new AttributeIndex("", "\\xmlsdttregular", "", "", "", "", "\\xmlattr", "", "\\factoidname", "", "");

    RtfMainDestination(RtfReaderContext writer)
    {
        super(writer);
        this.cellHandler = new ControlDispatcher(writer);
        this.borderHandler = new SpecialFieldHandler(writer);
    }

    @Override
    void beginControl(RtfToken token) throws Exception
    {
        // Code 0 opens a reader on the current state and finishes it at once. Codes 59 and 60 keep
        // the created element so later text can name it.
        switch(currentKeyword().getCode())
        {
            case 0:
                getState().openReader().finish();
                break;
            case 59:
                listHandler = new NamedNode(getProperties());
                getOutput().addElement(listHandler);
                break;
            case 60:
                overrideHandler = new BookmarkEnd(getProperties());
                getOutput().addElement(overrideHandler);
                break;
            case 119:
                xmlElement = "";
                xmlAttributes = null;
                break;
            case 120:
                getOutput().closeField();
                break;
            case 123:
                xmlNamespace = "";
                xmlAttrName = "";
                xmlAttrValue = "";
                break;
        }
    }

    @Override
    void endControl() throws Exception
    {
        switch(currentKeyword().getCode())
        {
            case 101:
                // The mode moves from 0 to 3 only while it is still 0, so a mode set earlier is
                // kept.
                if(getProperties().getSettings().getMode() == 0)
                getProperties().getSettings().setMode(3);
                break;
            case 123:
                // An attribute is stored only after a 121 value inside a 119 group has captured a
                // property list, and never when its name is "placeholder".
                if(!"placeholder".equals(xmlAttrName) && xmlAttributes != null)
                {
                    xmlAttributes.insert(new XmlAttribute(xmlAttrName, xmlNamespace, xmlAttrValue));
                }
                break;
        }
    }

    @Override
    void handleControl(RtfToken token) throws Exception
    {
        switch(currentKeyword().getCode())
        {
            case 59:
                handleListToken(token);
                break;
            case 60:
                break;
            case 119:
                // Inside group 119, index 0 resolves the element name from the numeric parameter
                // and indices 1 to 5 are ignored. Indices 7 and 8 push keyword states, so the text
                // that follows arrives as a 122 or 121 value.
                switch(xmlKeywordTable.indexOf(token.readText()))
                {
                    case 0:
                        xmlElement = writer.getString(token.parseNumber());
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        break;
                    case 6:
                        throw new IllegalStateException("Don't know how to handle \\xmlattr.");
                    case 7:
                        writer.getGroupStack().push(new RtfKeyword("", 122));
                        break;
                    case 8:
                        writer.getGroupStack().push(new RtfKeyword("\\factoidname", 121));
                        break;
                    default:
                        writer.addNote(token.readText());
                        break;
                }
                break;
            case 123:
                // Only \xmlattrns is read in an attribute group; other control words there are
                // ignored.
                if("\\xmlattrns".equals(token.readText()))
                {
                    xmlNamespace = writer.getString(token.parseNumber());
                }
                break;
            default:
                handleUnknownToken(token);
                break;
        }
    }

    /**
     * The ControlDispatcher has first claim, so a token it accepts never reaches the
     * SpecialFieldHandler. A token neither accepts is marked cached and reported.
     */
    private void handleUnknownToken(RtfToken token) throws Exception
    {
        if(cellHandler.dispatch(token))
        {
            return;
        }
        if(!borderHandler.handleControl(token))
        {
            token.setCached(true);
            writer.warnUnsupportedElement(token.readText());
        }
    }

    /**
     * Sets the level or sub-level of the NamedNode from beginControl; an earlier 59 group start
     * must have created it.
     */
    private void handleListToken(RtfToken token) throws Exception
    {
        switch(xmlKeywordTable.indexOf(token.readText()))
        {
            case 9:
                listHandler.setLevel(token.parseNumber());
                break;
            case 10:
                listHandler.setSubLevel(token.parseNumber());
                break;
        }
    }

    @Override
    void handleValue(RtfToken token) throws Exception
    {
        switch(currentKeyword().getCode())
        {
            case 59:
                listHandler.setName(token.getRaw());
                break;
            case 60:
                overrideHandler.setName(token.getRaw());
                break;
            case 72:
                writer.setLastText(token.getRaw());
                break;
            case 73:
                writer.setCreationAuthor(token.getRaw());
                break;
            case 76:
                int value = NumberFormat2.tryParseInt(token.getRaw());
                // A parse result equal to Integer.MIN_VALUE counts as no number and adds nothing,
                // so that exact value is skipped as well.
                if(value != 0x80000000)
                {
                    getOutput().addElement(new IndexedNode(getProperties(), value));
                }
                break;
            case 77:
                int value1 = NumberFormat2.tryParseInt(token.getRaw());
                if(value1 != 0x80000000)
                {
                    // Same parsing as code 76, but the element is added as a range end.
                    getOutput().addRangeEnd(new NumberingRefElement(getProperties(), value1));
                }
                break;
            case 121:
                // Acts only when the enclosing group is 119, as after index 8 pushed it. The text
                // becomes the element and xmlElement the URI, and the link's property list is kept
                // for attributes from later 123 groups.
                if(getState().getParent().getControlWord().getCode() != 119)
                {
                    break;
                }
                ListUtil link = new ListUtil(getProperties());
                link.setElement(token.getRaw());
                link.setUri(xmlElement);
                this.xmlAttributes = link.getProperties();
                getOutput().addElement(link);
                break;
            case 122:
                // Outside a 119 group nothing happens; inside one only a warning is added and the
                // text is not kept.
                if(getState().getParent().getControlWord().getCode() != 119)
                {
                    break;
                }
                writer.addWarning(1, "Violation of i4i's patent #5,787,449. " + "Custom xml will no longer be supported.");
                break;
            case 124:
                xmlAttrName = token.getRaw();
                break;
            case 125:
                xmlAttrValue = token.getRaw();
                break;
            default:
                handleTextValue(token);
                break;
        }
    }

    // Writes the text between delimiter characters, then each delimiter itself when it may be emitted.
    private void handleTextValue(RtfToken token) throws Exception
    {
        String text = token.getRaw();
        // index follows the position in the original text, so after each part the character at
        // index is the delimiter that ended it. For "ab", a delimiter, then "c": "ab" is written,
        // index becomes 2, the delimiter is checked and index becomes 3, then "c" is written.
        int index = 0;
        for(String part : StringUtils2.splitOnChars(text, delimiters))
        {
            // An empty part, as between two adjacent delimiters, writes nothing but still moves
            // past one delimiter.
            if(!"".equals(part))
            {
                emitText(part);
                index += part.length();
            }
            if(text.length() > index)
            {
                char ch = text.charAt(index++);
                if(shouldEmitChar(ch))
                {
                    getOutput().writeChar(ch);
                }
            }
        }
    }

    private boolean consumeCellDelimiter(char delimiter)
    {
        // Removes the current element only if it has node type 26 and its text begins with the
        // given delimiter. An empty text would throw on charAt(0).
        BookmarkElement current = getOutput().getState().getCurrent();
        if(current != null && current.getNodeType() == 26)
        {
            if(current.getTextContent().charAt(0) == delimiter)
            {
                current.remove();
                return true;
            }
        }
        return false;
    }

    private boolean shouldEmitChar(char ch)
    {
        // Character 5 is written only inside a group coded 71; every other character is always
        // written.
        switch(ch)
        {
            case 5:
                return currentKeyword().getCode() == 71;
        }
        return true;
    }

    private void emitText(String text) throws Exception
    {
        getOutput().writeText(text);
    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) throws Exception
    {
        // The switch uses the new group's keyword, while openWriter and startTableRow test
        // currentKeyword, the enclosing group's code.
        switch(keyword.getCode())
        {
            case 0:
                return new DocumentHandler(this.writer);
            case 40:
                return new EditPermissionHandler(this.writer);
            case 43:
                return new FormFieldHandler(this.writer);
            case 52:
            case 53:
            case 54:
                return new EditableRangeHandler(this.writer);
            case 55:
            case 56:
            case 57:
            case 58:
                return new BookmarkHandler(this.writer);
            case 59:
            case 60:
            case 72:
            case 73:
            case 76:
            case 77:
            case 85:
            case 98:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
                // Returning this keeps these groups on this destination, so its own begin, end and
                // value switches handle their content.
                return this;
            case 71:
                // The matching delimiter is consumed before the annotation handler starts; for
                // code 78 the result also tells FootnoteHandler whether one was found.
                consumeCellDelimiter('\005');
                return new AnnotationHandler(this.writer);
            case 78:
                return new FootnoteHandler(this.writer, consumeCellDelimiter('\002'));
            case 87:
                return openWriter();
            case 88:
                return beginCell(new Columns(getProperties()));
            case 99:
                return startTableRow();
            case 102:
                return new OleLinkHandler(this.writer);
            case 114:
                return new GenericDestination(this.writer);
            case 126:
                return new TocEntryDestination(this.writer, false);
            case 127:
                return new TocEntryDestination(this.writer, true);
            case 128:
                return new IndexEntryHandler(this.writer);
            case 134:
            case 135:
                return new MergeFieldHandler(this.writer);
            case 228:
            case 229:
            case 230:
            case 231:
                return new OleDocumentHandler(this.writer);
            case 232:
                return new MailMergeSettingsHandler(this.writer);
            case 252:
            case 253:
            case 254:
                return new UnsupportedPartHandler(this.writer);
        }
        return null;
    }

    private RtfDestination openWriter() throws Exception
    {
        // Inside a group coded 101, the block gets the document's background and goes straight to
        // ShapeGroupHandler without being added to the output.
        this.cell = new Block(getProperties());
        switch(currentKeyword().getCode())
        {
            case 101:
                getProperties().assignBackground(this.cell);
                return new ShapeGroupHandler(this.writer, this.cell, true);
        }
        return beginCell(this.cell);
    }

    private RtfDestination beginCell(Container container) throws Exception
    {
        // The container is added to the output before its defaults are set and before the shape
        // handler receives it.
        getOutput().addElement(container);
        applyCellDefaults(container);
        return new ShapeGroupHandler(this.writer, container, true);
    }

    private static void applyCellDefaults(Container container)
    {
        // Only containers with table properties get attributes 912 and 914 set to 0.
        if(container.hasTableProperties())
        {
            container.getAttributes().setValue(912, Integer.valueOf(0));
            container.getAttributes().setValue(914, Integer.valueOf(0));
        }
    }

    private RtfDestination startTableRow() throws Exception
    {
        // Inside groups coded 87 or 88, the Block already stored in cell is reused; elsewhere a
        // new block with shape type 75 and wrap type 0 is created and added.
        if(currentKeyword().getCode() != 87 && currentKeyword().getCode() != 88)
        {
            this.cell = new Block(getProperties());
            this.cell.setShapeType(75);
            this.cell.setWrapType(Integer.valueOf(0));
            getOutput().addElement(this.cell);
        }
        return new RtfPictureHandler(this.writer, this.cell, true);
    }

    void beginCellProperties() throws Exception
    {
        // Flushing is left to the ControlDispatcher, which also takes unknown control words.
        this.cellHandler.flushTable();
    }

    void endCellProperties() throws Exception
    {
        this.cellHandler.flushParagraph();
    }

    @Override
    boolean isTableLevel()
    {
        // Overrides the base class, which answers false.
        return true;
    }
}
