/*
 * Converts form field properties to and from a binary record: a 32-bit marker, a 16-bit flag word,
 * two 16-bit sizes, length-prefixed strings and, for type 2, a list of items. read(BinaryReader)
 * and write wrap the record in a PictureHeader whose lcid holds the total length; the byte-array
 * read and toBuffer handle the bare record. readInto and writeInto hold the layout, and fieldCode
 * supplies bits 2-6 of the flag word.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;
import imaging.ByteBuffer2;
import imaging.ByteCodec;

/**
 * Decodes and encodes the properties contained by form fields.
 */
 class FormFieldCodec
{
    /**
     * Returns null when lcid equals cbHeader, so no data follows the header. However much readInto
     * consumes, early returns included, the stream ends lcid bytes past where the header began.
     */
    static FormFieldProperties read(BinaryReader reader) throws Exception
    {
        FormFieldProperties formField = new FormFieldProperties();

        long absDataPosition = reader.getStream().position();

        PictureHeader header = new PictureHeader(reader);

        if (header.lcid == header.cbHeader)
            return null;

        readInto(reader, formField);

        reader.getStream().setPosition(absDataPosition + header.lcid);

        return formField;
    }

    /**
     * The header is written twice. The first write only reserves its space. Once the data length
     * is known, the header is written again at the start with lcid covering header plus data, and
     * the stream then seeks back to the end so later writes follow the record.
     */
    static void write(com.zaldavan.style.FormFieldEnd formField, BinaryWriter destStream) throws Exception
    {
        long absStartPosition = destStream.getStream().position();

        PictureHeader header = new PictureHeader();
        header.write(destStream);

        writeInto(formField.getFormFieldData(), formField.getKindIndex(), destStream);

        long absEndPosition = destStream.getStream().position();

        header.lcid = (int)(absEndPosition - absStartPosition);

        destStream.getStream().seek(absStartPosition, 0);
        header.write(destStream);
        destStream.getStream().seek(absEndPosition, 0);
    }
    
    /**
     * Reads a bare record without a header; how much of the array was used is not checked.
     */
    static FormFieldProperties read(byte[] input) throws Exception
    {
        FormFieldProperties formField = new FormFieldProperties();
        readInto(new BinaryReader(new ByteBuffer2(input), ByteCodec.getUnicode()), formField);

        return formField;
    }

    static ByteBuffer2 toBuffer(com.zaldavan.style.FormFieldEnd formField) throws Exception
    {
        ByteBuffer2 buffer = new ByteBuffer2();
        writeInto(formField.getFormFieldData(), formField.getKindIndex(), new BinaryWriter(buffer, ByteCodec.getUnicode()));

        return buffer;
    }

    /**
     * A leading 0xFFFFFFFF selects the unicode string format; any other value is pushed back and
     * the fields start there. Example flag word 0x0105: fieldType 1 and sel 1 set read-only, and
     * bit 0x0100 sets checked. A sel of 25 leaves the optional property untouched, matching the 25
     * fieldCode writes when unset. A fieldType of 3 stops right after the flag word.
     */
    private static void readInto(BinaryReader reader, FormFieldProperties formField) throws Exception
    {
        boolean unicode = (reader.readUnsignedInt() & 0xFFFFFFFFL) == 0xFFFFFFFFL;
        if (!unicode)
            reader.getStream().seek(-4, 1);

        int flags = reader.readUnsignedShort() & 0xFFFF;
        int fieldType = flags & 0x0003;

        if (fieldType > 2)
            return;

        // bits 2 - 6
        int sel = (flags & 0x007C) >> 2;
        switch (fieldType)
        {
        case 0:
            break;
        case 1:
            if (sel != 25)
                formField.setReadOnly(sel != 0);

            break;
        case 2:
            if (sel != 25)
                formField.setTabIndex(sel);

            break;
        }

        formField.setLocked((flags & 0x0080) != 0);
        formField.setChecked((flags & 0x0100) != 0);

        // These two bits are inverted: a clear bit means multi-line or enabled.
        formField.setMultiLine(((flags & 0x0200) == 0));
        formField.setEnabled(((flags & 0x0400) == 0));
        formField.setMinLength((flags & 0x3800) >> 11);
        formField.setRequired((flags & 0x4000) != 0);

        boolean hasListItems = (flags & 0x8000) != 0;

        formField.setMaxLength(reader.readUnsignedShort());
        formField.setWidth(reader.readUnsignedShort());

        // Only the non-unicode layout has this extra 16-bit word, which is discarded.
        if (!unicode)
            reader.readUnsignedShort();

        formField.setTextValue(PayloadIo.readPrefixedString(reader, unicode, true));
        switch (fieldType)
        {
        case 0:
            String str = PayloadIo.readPrefixedString(reader, unicode, true);
            if (sel != 25)
                formField.setPlaceholder(str);

            break;
        case 1:
            formField.setVisible(((reader.readUnsignedShort() & 0xFFFF) != 0));
            break;
        case 2:
            formField.setSpacing(reader.readUnsignedShort());
            break;
        default:
            throw new IllegalStateException("Unsupported form field type.");
        }

        formField.setTooltip(PayloadIo.readPrefixedString(reader, unicode, true));
        formField.setEntryText(PayloadIo.readPrefixedString(reader, unicode, true));
        formField.setResultText(PayloadIo.readPrefixedString(reader, unicode, true));
        formField.setHelpText(PayloadIo.readPrefixedString(reader, unicode, true));
        formField.setStatusText(PayloadIo.readPrefixedString(reader, unicode, true));

        // Unicode records give a 32-bit item count. Non-unicode ones give a 16-bit count, then
        // three unused words, then itemCount 16-bit values that are skipped. More than 25 items
        // stops with none added, and a negative count adds none.
        if (fieldType == 2 && hasListItems)
        {
            reader.readShort();
            int itemCount;
            if (!unicode)
            {
                itemCount = (int)reader.readShort();
                reader.readShort();
                reader.readShort();
                reader.readShort();

                reader.readBytes(itemCount * 2);
            }
            else 
                itemCount = reader.readInt();

            if (itemCount > 25)
                return;

            for (int i = 0; i < itemCount; i++)
                formField.getListItems().add(PayloadIo.readPrefixedString(reader, unicode, false));
        }
    }

    /**
     * Writes the form field properties to the writer.
     */
    private static void writeInto(FormFieldProperties formField, int fieldType, BinaryWriter writer) throws Exception
    {
        // The unicode marker is always written, so readInto takes its unicode branch for these
        // records. Bit 0x0400 is used only for type 1 and minLength only for type 0. Type 2 always
        // sets 0x8000 and writes its list, even when empty, as the 0xFFFF word and 32-bit count
        // that readInto expects. The numbers given to writeLimitedString cap each string.
        writer.writeInt(0xFFFFFFFFL);
        int flags = 0x0000 | fieldType | (fieldCode(formField, fieldType) << 2) | (formField.isLocked() ? 0x0080 : 0) 
            | (formField.isChecked() ? 0x0100 : 0) | (!formField.isMultiLine() ? 0x0200 : 0);

        if (fieldType == 1)
            flags |= !formField.isEnabled() ? 0x0400 : 0;

        if (fieldType == 0)
            flags |= formField.getMinLength() << 11;

        writer.writeShort(flags | (formField.isRequired() ? 0x4000 : 0) | (fieldType == 2 ? 0x8000 : 0));

        writer.writeShort(formField.getMaxLength());
        writer.writeShort(formField.getWidth());

        PayloadIo.writeLimitedString(formField.getTextValue(), 20, writer, true, true);

        switch (fieldType)
        {
        case 0:
            // Min lengths 3 and 4 write an empty placeholder in place of the stored one, and 6 or
            // 7 throw.
            switch (formField.getMinLength())
            {
                case 0:
                case 1:
                case 2:
                case 5:
                    PayloadIo.writeLimitedString(formField.getPlaceholder(), 255, writer, true, true);
                    break;
                case 3:
                case 4:
                    PayloadIo.writeLimitedString("", 255, writer, true, true);
                    break;
                default:
                    throw new IllegalStateException("Unknown text input type.");
            }
            break;
        case 1:
            writer.writeShort(formField.isVisible() ? 1 : 0);
            break;
        case 2:
            writer.writeShort(formField.getSpacing());
            break;
        default:
            throw new IllegalStateException("Unknown form field type.");
        }

        PayloadIo.writeLimitedString(formField.getTooltip(), 64, writer, true, true);
        PayloadIo.writeLimitedString(formField.getEntryText(), 255, writer, true, true);
        PayloadIo.writeLimitedString(formField.getResultText(), 138, writer, true, true); 
        PayloadIo.writeLimitedString(formField.getHelpText(), 32, writer, true, true);
        PayloadIo.writeLimitedString(formField.getStatusText(), 32, writer, true, true);

        if (fieldType == 2)
        {
            writer.writeShort(0xFFFF);
            writer.writeInt((long)formField.getListItems().size());
            for (int i = 0; i < formField.getListItems().size(); i++)
                PayloadIo.writeLimitedString(formField.getListItems().get(i), Integer.MAX_VALUE, writer, true, false);
        }
    }

    /**
     * Type 1 gives 1 or 0 only when isDefaultReadOnly is true, and 25 otherwise. Type 2 gives the
     * tab index when one is set, and 25 otherwise.
     */
    static int fieldCode(FormFieldProperties formField, int fieldType)
    {
        switch (fieldType)
        {
        case 0:
            return 0;
        case 1:
            if (formField.isDefaultReadOnly())
                return formField.isReadOnly() ? 1 : 0;
            return 0x0019; // means it is not set
        case 2:
            if (formField.hasTabIndex())
                return formField.getTabIndex();

            return 0x0019;
        default:
            throw new IllegalStateException("Unknown form field type.");
        }
    }
}
