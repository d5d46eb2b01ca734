/*
 * Writes shapes into the binary stream of a DocWriter. The visit methods are the entry points, and
 * each returns 0. Inline shapes are written as field-wrapped or bare shape records; framed
 * anchored shapes get textbox registration, an inline image field and an embedded paragraph. Each
 * shape record is a PictureHeader followed by its Escher data. The header is written twice: first
 * as a placeholder, then rewritten once the data length is known. Textboxes are registered with
 * the writer, and their ids are stamped into shape property 128 along linked chains.
 */
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.ByteSink;
import imaging.StringUtils2;

class ShapeWriter2
{
    ShapeWriter2(DocWriter context)
    {
        mContext = context;
        // Collects every shape that writeInlineShape adds, for later use through
        // getStoryBuilder().
        mStoryBuilder = new DrawingManager(context.getDocument(), null);
    }

    int visitDocPart(Columns sh) throws Exception
    {
        writeShape(sh);
        return 0;
    }

    int visitEmpty()
    {
        return 0;
    }

    int visitShape(Block shape) throws Exception
    {
        writeShape(shape);

        if (shape.hasTextbox())
            writeTextboxes(shape);

        return 0;
    }

    /**
     * A group shape writes only an embedded paragraph, and only when it reports a textbox; no
     * shape record of its own is written here.
     */
    int visitShapeGroup(Block shape) throws Exception
    {
        if (shape.hasTextbox())
            writeEmbeddedDoc(shape);

        return 0;
    }

    private void writeTextboxes(Container shape)
    {
        // The segment type is switched to match the current subdocument before the textbox is
        // registered.
        mContext.setSegmentType(PayloadIo.subdocumentToSegmentType(mContext.getSubdocumentType()));

        // The textbox entry has one column and spacingX -1, and its spacingY carries the shape id.
        // addTextbox returns the new textbox id.
        TableDimensions ftpfc = new TableDimensions();
        ftpfc.columns = 1;
        ftpfc.spacingX = -1;
        ftpfc.spacingY = shape.getShapeId();

        int textboxId = mContext.addTextbox(ftpfc);
        TextboxInfo attrs = new TextboxInfo();
        attrs.textboxId = textboxId;
        mContext.addTextboxInfo(attrs);

        // Ids above Short.MAX_VALUE (32767) only trigger a warning; writing continues.
        if (textboxId > Short.MAX_VALUE)
            mContext.warn("Too many textboxes, document can have problem while opened in MS Word.");

        // A framed shape gets the shifted id once. A linked chain gives each shape consecutive
        // values, e.g. S, S+1 and S+2 for three shapes, and stops at a linked id of 0.
        int shapeId = ImageLoader.toShiftedCode(textboxId);
        if (shape.isFramed())
            ((Block)shape).setProperty(128, shapeId);
        else
        {
            int index;

            // Number every shape of the linked textbox chain.
            while (shape != null)
            {
                shape.setProperty(128, shapeId++);
                index = shape.getLinkedId();
                shape = index != 0 ? (Container)mContext.getDocumentData().shapeMap.get(index) : null;
            }
        }
    }

    private void writeEmbeddedDoc(Block shape) throws Exception
    {
        (new Document3(shape.getDocument())).accept(mContext);
        mContext.endSection();
    }

    private void writeShape(Container shape) throws Exception
    {
        if (shape.isInline())
            writeShapeByType(shape);
        else
            writeAnchoredContent(shape);
    }

    private void writeShapeByType(Container shape) throws Exception
    {
        // Type 201 always goes through writeImageField. Types 75 and -2 go through
        // writeWrappedShape, which adds an optional hyperlink. All other types are written inside
        // a SHAPE field or as bare content, depending on needsShapeField().
        switch (shape.getShapeType())
        {
            case 201:
                writeImageField((Block)shape);
                break;

            case 75:
            case -2:
                writeWrappedShape((Block)shape);
                break;

            default:
                if (shape.needsShapeField())
                    writeShapeField(shape);
                else
                    writeShapeContent(shape);
                break;
        }
    }

    /// <summary>
    /// Wraps optional hyperlink and image fields to plain field.
    /// </summary>
    private void writeWrappedShape(Block shape) throws Exception
    {
        // The hyperlink field is opened before the shape and closed after it, so the shape content
        // becomes the field result.
        if (shape.hasLink())
        {
            mContext.beginField(FieldType.FIELD_HYPERLINK, sFieldProperties);
            Hyperlink2 msHyperlink = new Hyperlink2(
                shape.getHyperlinkAddress(), shape.getHyperlinkSubAddress(), shape.getLinkTitle(), shape.getHyperlinkTarget());
            mContext.writeFieldText(msHyperlink.toString(), sFieldProperties);
            mContext.writeFieldSeparator(sFieldProperties);
        }

        // Type 75 becomes a picture or plain shape content, and type -2 an OLE field.
        if (shape.getShapeType() == 75)
            writeShapeOrPicture(shape);
        else
            writeImageField(shape);

        if (shape.hasLink())
            mContext.endField(FieldType.FIELD_HYPERLINK, sFieldProperties, true);
    }

    private void writeShapeOrPicture(Block shape) throws Exception
    {
        if (shape.getImageData().hasSourceName())
            writePictureField(shape);
        else
            writeShapeContent(shape);
    }

    private void writePictureField(Block shape) throws Exception
    {
        // An include-picture field is opened only when no field is open already; link-only pictures
        // (no picture data stored) add the \d switch.
        boolean openField = !mContext.isFieldOpen();
        if (openField)
        {
            mContext.beginField(FieldType.FIELD_INCLUDE_PICTURE, sFieldProperties);

            String path = PathFormatter.quotePath(shape.getImageData().getSourceUrl());
            String args;
            args = StringUtils2.format(" INCLUDEPICTURE {0} \\* MERGEFORMAT ", new Object[]{path});

            if (shape.getImageData().isRemoteOnly())
                args = StringUtils2.concatStrings(args, "\\d ");

            mContext.writeFieldText(args, sFieldProperties);
            mContext.writeFieldSeparator(sFieldProperties);
        }
        writeShapeContent(shape);

        if (openField)
            mContext.endField(FieldType.FIELD_INCLUDE_PICTURE, sFieldProperties, true);
    }

    private void writeShapeField(Container shape) throws Exception
    {
        BorderProperties fieldProperties = sFieldProperties;

        // For a shape with default border properties, a copy of the shared field properties is
        // stored in the shape under keys 14 and 12 and used for this field. The static instance
        // itself is never attached.
        if (shape.getBorderProperties().isDefault())
        {
            fieldProperties = (BorderProperties)sFieldProperties.copyAttributes();
            shape.getBorderProperties().setValue(14, fieldProperties);
            shape.getBorderProperties().setValue(12, fieldProperties);
        }

        mContext.beginField(FieldType.FIELD_SHAPE, fieldProperties);
        mContext.writeFieldText(" SHAPE  \\* MERGEFORMAT ", fieldProperties);
        mContext.writeFieldSeparator(fieldProperties);

        // The shape is registered and a backspace special character is written before its record,
        // inside the field result.
        writeInlineShape(shape);
        writeShapeContent(shape);

        // Write the end of the field.
        mContext.endField(FieldType.FIELD_SHAPE, fieldProperties, true);
    }

    private void writeImageField(Block shape) throws Exception
    {
        int fieldName;
        String fieldArg;

        // Type 201 uses field code 87 with the ProgId rendered by Symbol. Type -2 uses 56 with a
        // link command for linked OLE objects, and 58 with an Embed rendering otherwise. Any other
        // type throws.
        switch (shape.getShapeType())
        {
            case 201:
                fieldName = 87;
                fieldArg = Symbol.render(shape.getOleObject().getProgId());
                break;

            case -2:
                if (shape.getOleObject().isLinked())
                {
                    fieldName = 56;
                    fieldArg = LinkCommand.format(shape.getOleObject());
                }
                else
                {
                    fieldName = 58;
                    fieldArg = Embed.render(shape.getOleObject().getProgId());
                }
                break;

            default:
                throw new IllegalStateException("Unexpected shape type.");
        }

        mContext.beginField(fieldName, sFieldProperties);
        mContext.writeFieldText(fieldArg, sFieldProperties);

        IndexedName shapeName = shape.getOleObject().getEmbeddedObject();
        // Shapes without an embedded object name get field argument 0.
        int shapeNum = shapeName != null ? shape.getOleObject().getEmbeddedObject().getIndex() : 0;
        mContext.setFieldArgument(sFieldProperties, shapeNum);

        writeShapeContent(shape);

        mContext.endField(fieldName, sFieldProperties, true);
    }

    private void writeShapeContent(Container shape) throws Exception
    {
        ByteSink stream = mContext.getWriter().getStream();
        BinaryWriter writer = mContext.getWriter();

        // cb marks the record start. The long position is cast to int, so offsets beyond
        // Integer.MAX_VALUE would not fit.
        int cb = (int)stream.position();

        CharToken token = new CharToken();
        token.isSpecial = true;
        token.index = cb;

        // Shapes written inside a field use the shared field properties for the marker token;
        // other shapes use their own border properties.
        BorderProperties textProps = shape.needsShapeField() ? sFieldProperties : shape.getBorderProperties();
        mContext.writeToken(TextPatterns.FIELD_MARKER, textProps, token);

        PictureHeader escherDat = new PictureHeader(shape);
        // This first write only reserves the header's bytes, because lcid is not final yet.
        escherDat.write(writer);

        // Link-only images store their source URL between the header and the Escher data.
        if (shape.isImage() && ((Block)shape).getImageData().isRemoteOnly())
            PayloadIo.writeLimitedString(((Block)shape).getImageData().getSourceUrl(), Integer.MAX_VALUE, writer, false, false);

        EscherConverter.writeShape(shape, writer);

        // Update header
        int escherOffset = (int)stream.position();
        // lcid is the byte count from cb to the end of the Escher data; for example, start 1000
        // and end 1350 give 350. The header is then rewritten at cb and the position restored, so
        // later output follows the record. This relies on the header being the same size both
        // times.
        escherDat.lcid = escherOffset - cb;
        stream.setPosition(cb); escherDat.write(writer); stream.setPosition(escherOffset);
    }

    private void writeAnchoredContent(Container shape) throws Exception
    {
        if (shape.isInline())
            writeInlineShape(shape);

        // For a framed shape, the textbox is registered first. The shape is then written as an
        // image field inside a temporary paragraph, with its wrap type switched to INLINE for that
        // write only and restored afterwards. Its embedded paragraph is written last.
        if (shape.isFramed())
        {
            Block nestedShape = (Block)shape;
            writeTextboxes(nestedShape);

            Document3 breaker = new Document3(shape.getDocument());
            mContext.openDocument(breaker);

            int nestedIndex = nestedShape.getWrapType();
            nestedShape.setWrapType(WrapType.INLINE);

            writeImageField(nestedShape);
            nestedShape.setWrapType(nestedIndex);
            mContext.closeDocument(breaker);

            writeEmbeddedDoc(nestedShape);
        }
    }

    private void writeInlineShape(Container shape) throws Exception
    {
        // The shape is added to the story builder and recorded as a shape node with the writer
        // before its placeholder character is emitted.
        mStoryBuilder.addShape(shape, PayloadIo.segmentToSubdocumentType(mContext.getSubdocumentType()));
        ShapeRecord2 record = new ShapeRecord2(shape);
        mContext.addShapeNode(record);

        mContext.writeSpecialChar(
            DelimiterChars.backspace, shape.getBorderProperties(), DocWriter.DEFAULT_TOKEN);
    }

    DrawingManager getStoryBuilder()
    {
        return mStoryBuilder;
    }

    private DocWriter mContext;
    private DrawingManager mStoryBuilder;

    /**
     * Static, so every ShapeWriter2 instance and all the fields it writes share this one object;
     * writeShapeField attaches only copies of it to shapes.
     */
    private static BorderProperties sFieldProperties = new BorderProperties();
}
