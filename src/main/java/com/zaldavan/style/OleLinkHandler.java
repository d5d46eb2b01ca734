/*
 * Reads an RTF object group into a Block. Group 102 prepares the block, and the control words and
 * values inside it fill its OLE properties. Group 105 then emits either a shape or a field holding
 * a text run and the embedded OLE object, chosen by the value the \rslt words set. Hex data in a
 * 104 value becomes an OleStorage, or for link objects only a path and an icon file. ownsObject,
 * fixed by the constructor, decides whether this handler creates the block and starts and ends its
 * shape. While active, unrecognised control words go to fieldHandler and then to the superclass.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.BinaryReader;
import imaging.ByteBuffer2;
import imaging.Checks;
import imaging.ByteCodec;
import imaging.Document2;
import imaging.OleStorage;
import imaging.StringUtils2;
import imaging.Units;

class OleLinkHandler extends RtfMainDestination implements StreamFactory
{
    /**
     * The block being built, created at the start of group 102 when owned; every property read
     * goes through its getOleObject().
     */
    private Block oleObject;
    /**
     * True only for the one-argument constructor; it controls creating the block and calling
     * startShape and endShape.
     */
    private boolean ownsObject;
    /**
     * True between the start and end of group 105, which makes isActive true whatever the
     * properties hold.
     */
    private boolean rendering;
    /**
     * Gets this handler as its StreamFactory, so it reads the block's border properties and gets
     * null from openWriter.
     */
    private RtfControlReader fieldHandler;

    /**
     * Positions match the cases in handleControl; indexes 10 to 19 only produce a warning.
     */
    private static final AttributeIndex objectControlWords = new AttributeIndex(
        "\\objocx", "\\objlink", "\\objautlink", "\\objw", "\\objh", "\\rsltbmp", "\\rslttxt", "\\rslthtml",
        "\\rsltrtf", "\\rsltpict", "\\objsetsize", "\\objalign", "\\objtransy", "\\objcropt", "\\objcropb", "\\objcropl",
        "\\objcropr", "\\objscalex", "\\objscaley", "\\rsltmerge");

    OleLinkHandler(RtfReaderContext context)
    {
        super(context);
        // oleObject stays null until startTableRow creates it at the start of group 102.
        ownsObject = true;
        fieldHandler = new RtfControlReader(context, this);
    }

    OleLinkHandler(RtfReaderContext context, Block oleObject)
    {
        super(context);
        this.oleObject = oleObject;
        // A supplied block is used as it is and is never passed to startShape or endShape.
        ownsObject = false;
        fieldHandler = new RtfControlReader(context, this);
    }

    @Override
    void beginControl(RtfToken token) throws Exception
    {
        switch (currentKeyword().getCode())
        {
            case 102:
                startTableRow();
                break;

            case 105:
                beginObjectInsert();
                break;

            default:
                super.beginControl(token);
                break;
        }
    }

    @Override
    void endControl() throws Exception
    {
        switch (currentKeyword().getCode())
        {
            case 102:
                checkPendingLink();
                break;

            case 105:
                endObjectInsert();
                break;

            default:
                super.endControl();
                break;
        }
    }

    private void startTableRow()
    {
        if (ownsObject)
        {
            oleObject = new Block(getProperties());
            oleObject.setWrapType(WrapType.INLINE);
        }

        // -2 is set only when no shape type exists yet; \objocx or setDefaultProperties can
        // replace it later.
        if (!oleObject.hasShapeType())
            oleObject.setShapeType(-2);
    }

    private void beginObjectInsert() throws Exception
    {
        rendering = true;

        // A linked object whose image data lacks key 4118 is forced to 3, which takes the field
        // branch below.
        if (currentProperties().isLinked() && !oleObject.getImageData().contains(4118))
            currentProperties().setSourceWidth(3);

        // The value comes from the \rslt words: \rsltpict 0, \rsltbmp 1, \rslthtml 2, \rsltrtf 3,
        // \rslttxt 4.
        switch (currentProperties().getSourceWidth())
        {
            case 0:
            case 1:
                if (ownsObject)
                    getOutput().startShape(oleObject);

                break;

            case 2:
            case 3:
            case 4:
                getOutput().startField();

                // Every double quote is removed and one space appended, so a command text A "b"
                // becomes A b followed by a space.
                String label = StringUtils2.format("{0} ", new Object[]{LinkCommand.format(currentProperties()).replace("\"", "")});
                getOutput().appendRun(new TextElement2(getProperties(), label, getState().openReader()));
                // The cast relies on the embedded object having been set by handleListToken as an
                // OleEmbeddingHandler.
                getOutput().appendOleObject((OleEmbeddingHandler) currentProperties().getEmbeddedObject());
                break;

            default:
                throw unexpectedLinkType(currentProperties().getSourceWidth());
        }
    }

    private void endObjectInsert() throws Exception
    {
        rendering = false;

        // This repeats beginObjectInsert's switch, so the value must be the same at both ends for
        // the opened shape or field to be closed.
        switch (currentProperties().getSourceWidth())
        {
            case 0:
            case 1:
                if (ownsObject)
                    getOutput().endShape(oleObject);
                break;

            case 2:
            case 3:
            case 4:
                getOutput().endField();
                break;

            default:
                throw unexpectedLinkType(currentProperties().getSourceWidth());
        }
    }

    /**
     * Called only for values outside 0 to 4; 5 is reported as Unicode and every other such value
     * as Default.
     */
    private static IllegalStateException unexpectedLinkType(int linkType)
    {
        String linkName = "Default";

        switch (linkType)
        {
            case 2:
                linkName = "Html";
                break;

            case 5:
                linkName = "Unicode";
                break;
        }

        return new IllegalStateException(StringUtils2.format("Unexpected OleLinkType value {0}.", new Object[]{linkName}));
    }

    /**
     * Runs at the end of group 102, after every value in it, including the 104 data, has been
     * read.
     */
    private void checkPendingLink() throws Exception
    {
        //Neither a link nor embedded data: fall back to the default shape settings.
        if (!currentProperties().isLinked() && currentProperties().getEmbeddedObject() == null)
            setDefaultProperties();
    }

    private void setDefaultProperties()
    {
        // Shape type 75 replaces any earlier -2 or 201, and the image-data keys are dropped,
        // including 4118, which beginObjectInsert checks.
        oleObject.setShapeType(75);
        oleObject.getImageData().remove(4116);
        oleObject.getImageData().remove(4119);
        oleObject.getImageData().remove(826);
        oleObject.getImageData().remove(4118);
        oleObject.getImageData().remove(4112);
        oleObject.getImageData().remove(4114);
        oleObject.getImageData().remove(4115);
        oleObject.getImageData().remove(267);
    }

    @Override
    void handleControl(RtfToken token) throws Exception
    {
        switch (objectControlWords.indexOf(token.readText()))
        {
            case 0: // \objocx
                oleObject.setShapeType(201);
                break;

            case 1: // \objlink
                // Sets the link path to a single space; handleListToken may later replace it with
                // a real path.
                currentProperties().setLinkPath(" ");
                break;

            case 2: // \objautlink
                currentProperties().setLinkPath(" ");
                currentProperties().setUpdateAutomatically(true);
                break;

            case 3: // \objw
                // The numeric parameter goes through Units.pixelsFromCentimetres before it is set
                // as the width.
                oleObject.setWidth(Units.pixelsFromCentimetres(token.parseNumber()));
                break;

            case 4: // \objh
                oleObject.setHeight(Units.pixelsFromCentimetres(token.parseNumber()));
                break;

            case 5: // \rsltbmp
                currentProperties().setSourceWidth(1);
                break;

            case 6: // \rslttxt
                currentProperties().setSourceWidth(4);
                break;

            case 7: // \rslthtml
                currentProperties().setSourceWidth(2);
                break;

            case 8: // \rsltrtf
                currentProperties().setSourceWidth(3);
                break;

            case 9: // \rsltpict
                currentProperties().setSourceWidth(0);
                break;

            case 10: // \objsetsize
            case 11: // \objalign
            case 12: // \objtransy
            case 13: // \objcropt
            case 14: // \objcropb
            case 15: // \objcropl
            case 16: // \objcropr
            case 17: // \objscalex
            case 18: // \objscaley
            case 19: // \rsltmerge
                // A warning naming the control word is the only effect; no property changes.
                writer.warnUnsupportedElement(token.readText());
                break;

            default:
                // When inactive, unrecognised words are dropped; when active, fieldHandler gets
                // them first.
                if (isActive() && !handleUnknownToken(token))
                    super.handleControl(token);

                break;
        }
    }

    private boolean handleUnknownToken(RtfToken token) throws Exception
    {
        return fieldHandler.handleCommand(token);
    }

    /**
     * False only when not inside group 105 and the block has no OleObject.
     */
    private boolean isActive()
    {
        if (rendering)
            return true;

        if (currentProperties() == null)
            return false;

        return true;
    }

    @Override
    void handleValue(RtfToken token) throws Exception
    {
        switch (currentKeyword().getCode())
        {
            case 103:
                // Overrides a prog id taken from the object name if the 104 data came first.
                currentProperties().setProgId(token.getRaw());
                break;

            case 104:
                handleListToken(token);
                break;

            case 258:
            case 259:
            case 260:
                writer.warnUnsupportedElement(currentKeyword().getKeyword());
                break;

            default:
                // Other values reach the superclass only while active.
                if (isActive())
                    super.handleValue(token);

                break;
        }
    }

    private void handleListToken(RtfToken token) throws Exception
    {
        // The hex text becomes bytes, which are read as an ASCII packet.
        byte[] bytes = token.parseHexBytes();
        BinaryReader packetReader = new BinaryReader(new ByteBuffer2(bytes), ByteCodec.getAscii());
        OleObject2 objectData = OleObject2.create(packetReader, 1252);

        // The object name fills the prog id only when none is set, so an earlier 103 value wins.
        if (!Checks.hasText(currentProperties().getProgId()))
            currentProperties().setProgId(objectData.getName());

        // Type 2 is handled as a link; every other type is cast to OleEmbedObject.
        if (objectData.getType() != 2)
        {
            OleEmbedObject embedInfo = (OleEmbedObject) objectData;
            byte[] contents = embedInfo.getContents();
            OleStorage oleStorage;

            // Contents that already form a compound document are opened at their root; any other
            // bytes are wrapped by OleEmbedder using the prog id.
            if (Document2.isDocument(contents, 4))
            {
                Document2 docReader = new Document2(new ByteBuffer2(contents));
                oleStorage = docReader.getRoot();
            }
            else
            {
                oleStorage = OleEmbedder.embedFromBytes(currentProperties().getProgId(), contents);
            }

            // Each call takes a new node id, so a second 104 value replaces the earlier embedded
            // object.
            currentProperties().setEmbeddedObject(new OleEmbeddingHandler(writer.nextNodeId(), oleStorage));

            if (currentProperties().isLinked())
            {
                // For a linked embedded object, the path and icon file come from a FontNameRecord
                // when one is found; otherwise the earlier link path stays.
                FontNameRecord fontName = FontNameRecord.read(oleStorage);

                if (fontName != null)
                {
                    currentProperties().setLinkPath(fontName.getName());
                    currentProperties().setIconFile(fontName.getAltName());
                }
            }
        }
        else
        {
            OleLinkObject linkInfo = (OleLinkObject) objectData;
            currentProperties().setLinkPath(linkInfo.getPath());
            currentProperties().setIconFile(linkInfo.getProgId());
        }
    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) throws Exception
    {
        switch (keyword.getCode())
        {
            case 99:
                // Picture groups get their own handler, which writes into the same block.
                return new RtfPictureHandler(writer, oleObject);

            case 103:
            case 105:
            case 258:
            case 259:
            case 260:
                // These keywords stay in this handler, so beginControl and handleValue see their
                // codes.
                return this;

            case 104:
                // A 104 group is accepted only directly inside group 102; anywhere else null is
                // returned.
                return currentKeyword().getCode() == 102 ? this : null;

            default:
                return super.createChild(keyword);
        }
    }

    private OleObject currentProperties()
    {
        return oleObject.getOleObject();
    }

    @Override
    public BorderProperties openReader()
    {
        return oleObject.getBorderProperties();
    }

    @Override
    public CharacterRun openWriter()
    {
        // Callers using this handler as a StreamFactory get no CharacterRun.
        return null;
    }
}
