/*
 * Decodes table sprm operands from a BinaryReader into per-cell Settings in a CellList2 that the
 * caller supplies through setCells. onPixelVisit is the entry point: it stores the reader in a
 * field, and every helper, including readCellEdges and insertCells, reads onward from that same
 * stream. readCellEdges and insertCells append new cells to the list. The apply helpers change
 * cells already in the list and clamp each index range to its current size. The version passed in
 * at construction decides how cell widths are recorded and whether some shading codes are skipped.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.ListUtils;

/**
 * Reads table cell attributes from sprms.
 */
class SprmApplier implements PixelVisitor
{
    /**
     * List that every sprm writes into; while it is null, onPixelVisit returns false for each
     * opcode-5 sprm and reads none of its operand.
     */
    private CellList2 cells;

    /**
     * Format version, compared against 193, 217 and 257.
     */
    private int version;

    SprmApplier(int version)
    {
        super();
        this.version = version;
    }

    /**
     * Reader of the sprm being handled, set only by onPixelVisit; readCellEdges and insertCells
     * also read from it, so they work only after a visit has stored it.
     */
    private BinaryReader reader;

    /**
     * Applies a table sprm to the cells.
     */
    @Override
    public boolean onPixelVisit(int sprmCode, int opcode, int lineHeight,
        BinaryReader reader) throws Exception
    {
        // Only opcode 5 is handled; any other opcode reports true without reading any operand
        // bytes.
        if (opcode != 5)
        {
            return true;
        }
        this.reader = reader;
        if (cells == null)
            return false;
        // A true result means the code was recognised; the default branch returns false for codes
        // not listed here.
        switch (sprmCode)
        {
            case 22052:
                applyMergeStart();
                break;

            case 30243:
                // The operand begins with a packed cell range that applyCellProperty splits into a
                // low-byte start and a high-byte end; here it is read signed, so a high byte of
                // 0x80 or more gives a negative end and no cell changes.
                int index = reader.readShort();
                applyCellProperty(index, 3010,
                    Integer.valueOf(reader.readShort()));
                break;

            case 30249:
                index = reader.readUnsignedShort() & 0xFFFF;
                applyCellProperty(index, 3050,
                    Integer.valueOf(reader.readUnsignedShort() & 0xFFFF));
                break;

            case 54793:
            case 54796:
            case 54802:
            case 54806:
                // For version 257 and above these four codes are accepted but their operand is not
                // read.
                if (hasExtendedFormat())
                    break;
                // lineHeight is used as the operand's byte count, which applyCellRange turns into
                // a cell count.
                applyCellRange(sprmCode, lineHeight);
                break;

            case 54810:
            case 54811:
            case 54812:
            case 54813:
                applyCellBorderValues(sprmCode, lineHeight);
                break;

            case 54816:
            case 54831:
                applyCellBorderFlags(sprmCode);
                break;

            case 54827:
                applyCellVerticalAlign();
                break;

            case 54828:
                index = reader.readUnsignedShort() & 0xFFFF;
                applyCellProperty(index, 3060,
                    Integer.valueOf(reader.readUnsignedByte() & 0xFF));
                break;

            case 54834:
                applyCellShadingRange();
                break;

            case 54837:
                index = reader.readShort();
                applyCellProperty(index, 3020, readShadingDescriptor(reader));
                break;

            case 54841:
                index = reader.readUnsignedShort() & 0xFFFF;
                // Stores the negation of the byte; readCellProperties also stores false under 3180
                // when its bit 0x2000 is set.
                applyCellProperty(index, 3180,
                    Boolean.valueOf(!reader.readBoolean()));
                break;

            case 54850:
                index = reader.readUnsignedShort() & 0xFFFF;
                applyCellProperty(index, 3220,
                    Boolean.valueOf(reader.readBoolean()));
                break;

            case 54882:
                applyCellBorders(lineHeight);
                break;

            case 54896:
            case 54897:
            case 54898:
                // Unlike the four codes above, these are applied in every version.
                applyCellRange(sprmCode, lineHeight);
                break;

            case 63030:
                index = reader.readUnsignedShort() & 0xFFFF;
                applyCellProperty(index, 3190,
                    Boolean.valueOf(reader.readBoolean()));
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Reads the cell edges and adds a cell for each pair of edges. Cell
     * properties are read while within the given data length.
     * 
     * @param dataPos length of the data holding the edges and cell properties.
     * @return position of the first edge.
     * @throws Exception
     */
    int readCellEdges(int dataPos) throws Exception
    {
        // Stream offset at the start, so the loop can tell how many bytes it has consumed; a
        // cell's property block is read only while fewer than dataPos bytes have been used.
        int start = (int) reader.getStream().position();
        int num = reader.readUnsignedByte() & 0xFF;
        // One count byte gives num cells, so num + 1 edges follow; a count of 0 reads one edge,
        // adds no cells and still returns it.
        int[] edges = new int[num + 1];
        for (int i = 0; i < edges.length; ++i)
        {
            edges[i] = (int) (reader.readShort());
        }
        int tableLeft = edges[0];
        for (int i = 0; i < num; ++i)
        {
            Settings create = new Settings();
            // Once dataPos bytes have been read, the remaining cells keep default properties but
            // still get widths from the edges.
            if ((int) reader.getStream().position() - start < dataPos)
            {
                readCellProperties(create);
            }
            // Width is the gap between adjacent edges, e.g. edges {100, 400, 1000} give widths 300
            // and 600.
            int sectionWidth = edges[i + 1] - edges[i];
            create.setTimeout(sectionWidth);
            
            // Up to version 193 the width record always comes from the edges; from 194 to 217 only
            // when the property block set no 3020; above 217 it is left to the block.
            if(version <= 193)
            {
                create.setRecord(PreferredWidth.fromRaw(sectionWidth));
            }
            else if(version <= 217
                && !create.hasAttr(3020))
            {
                create.setRecord(PreferredWidth.fromRaw(sectionWidth));
            }
            
            ListUtils.addAndGetIndex(cells, create);
        }
        // Returns the value of the first edge, not a stream offset.
        return tableLeft;
    }

    /**
     * Appends a number of cells of equal width.
     * 
     * @throws Exception
     */
    void insertCells() throws Exception
    {
        // The first byte is skipped; then a count byte and one signed short give the width of
        // every appended cell, and the cells already in the list stay as they are.
        reader.readUnsignedByte();
        int count = reader.readUnsignedByte() & 0xFF;
        short length = reader.readShort();
        for (int i = 0; i < count; i++)
        {
            Settings create = new Settings();
            create.setTimeout(length);
            ListUtils.addAndGetIndex(cells, create);
        }
    }

    /**
     * Layout: a 16-bit flag word, a signed width amount, then four border records, in that order;
     * SprmWriter.writeCellProperties packs the flag word with the same bit positions.
     */
    private void readCellProperties(Settings create) throws Exception
    {
        short flag = reader.readShort();
        boolean isBeginFlag = (flag & 0x0001) != 0;
        boolean isMergedFlag = (flag & 0x0002) != 0;
        // Bit 0 wins over bit 1, so a word with both set gives 1.
        if (isBeginFlag)
        {
            create.putProperty(3040, Integer.valueOf(1));
        }
        else
        {
            if (isMergedFlag)
            {
                create.putProperty(3040, Integer.valueOf(2));
            }
        }
        // Bits 2 to 4 give a value of 0 to 7, e.g. a flag of 0x0C stores 3.
        int limit = flag & 0x001c;
        if (limit != 0)
        {
            create.putProperty(3050, Integer.valueOf(limit >> 2));
        }
        boolean isTopFlag = (flag & 0x0020) != 0;
        boolean isBottomFlag = (flag & 0x0040) != 0;
        // The bottom bit 0x40 wins and gives 1; the top bit 0x20 alone gives 2.
        if (isBottomFlag)
        {
            create.putProperty(3030, Integer.valueOf(1));
        }
        else
        {
            if (isTopFlag)
            {
                create.putProperty(3030, Integer.valueOf(2));
            }
        }
        // Bits 7 and 8 give 0 to 3, e.g. 0x0100 stores 2.
        int phase = flag & 0x0180;
        if (phase != 0)
        {
            create.putProperty(3060, Integer.valueOf(phase >> 7));
        }
        int widthUnits = (flag & 0x0e00) >> 9;
        // The amount is read even when the unit bits are 0, which keeps the four border reads at
        // the right offset.
        short widthAmount = reader.readShort();
        if (widthUnits != 0)
        {
            create.putProperty(3020, PreferredWidth.create(widthUnits,
                widthAmount));
        }
        boolean isDirtyFlag = (flag & 0x1000) != 0;
        if (isDirtyFlag)
        {
            create.putProperty(3190, Boolean.valueOf(true));
        }
        boolean isEnabledFlag = (flag & 0x2000) != 0;
        if (isEnabledFlag)
        {
            create.putProperty(3180, Boolean.valueOf(false));
        }
        // All four borders are read so the stream always advances past them; readBorder only
        // decides whether to store each one.
        readBorder(create, 3110);
        readBorder(create, 3120);
        readBorder(create, 3130);
        readBorder(create, 3140);
    }

    private void readBorder(Settings cell, int type) throws Exception
    {
        LineFormat2 fmt = RecordCodec.readShortRecord(reader,
            null);
        // A type-0 record that is not automatic counts as no border and is not stored; an
        // automatic type-0 record is kept.
        if (fmt.getType() == 0 && !fmt.isAutomatic())
        {
            return;
        }
        cell.putProperty(type, fmt);
    }

    private void applyMergeStart() throws Exception
    {
        // Both bytes are read before the bounds check; e.g. from 1 and end 4 on six cells mark
        // cell 1 with 1 and cells 2 and 3 with 2, and if end is at or below from + 1 only the from
        // cell changes.
        int from = reader.readUnsignedByte() & 0xFF;
        int end = Math.min(reader.readUnsignedByte() & 0xFF, cells.size());
        if (from >= cells.size())
            return;
        cells.getCell(from).putProperty(3040, Integer.valueOf(1));
        for (int i = from + 1; i < end; ++i)
        {
            cells.getCell(i).putProperty(3040, Integer.valueOf(2));
        }
    }

    private void applyCellVerticalAlign() throws Exception
    {
        int column = (int) reader.readUnsignedByte() & 0xFF;
        int value = (int) reader.readUnsignedByte() & 0xFF;
        boolean bottom = value == 3;
        boolean top = value == 1;
        // Byte 3 maps to 1, byte 1 maps to 2 and any other byte to 0; both bytes are read before
        // the column is checked, so the stream advances even when the column is out of range.
        int alignment = bottom ? 1 : top ? 2 : 0;
        
        if(cells == null || column >= cells.size())
            return;
        cells.getCell(column).putProperty(3030, Integer.valueOf(alignment));
    }

    private void applyCellShadingRange() throws Exception
    {
        int from = (int) (reader.readUnsignedByte()) & 0xFF;
        int end = (int) (reader.readUnsignedByte()) & 0xFF;
        int flags = (int) (reader.readUnsignedByte()) & 0xFF;
        PreferredWidth width = readShadingDescriptor(reader);
        // Everything up to the descriptor has been read by now, so a descriptor not in points is
        // skipped without upsetting the stream position.
        if (!width.isPoints())
        {
            return;
        }
        from = Math.min(from, cells.size());
        end = Math.min(end, cells.size());
        int value = width.getAmount();
        for (int i = from; i < end; ++i)
        {
            Settings cell = cells.getCell(i);
            // Edge bits map 0x01 to 3070, 0x02 to 3090, 0x04 to 3080 and 0x08 to 3100, the same
            // pairs as SprmWriter.shadingSprmFor.
            if ((flags & 0x02) != 0)
            {
                cell.putProperty(3090, Integer.valueOf(value));
            }
            if ((flags & 0x01) != 0)
            {
                cell.putProperty(3070, Integer.valueOf(value));
            }
            if ((flags & 0x04) != 0)
            {
                cell.putProperty(3080, Integer.valueOf(value));
            }
            if ((flags & 0x08) != 0)
            {
                cell.putProperty(3100, Integer.valueOf(value));
            }
        }
    }

    private void applyCellRange(int sprmType, int op) throws Exception
    {
        if (sprmType == 54793)
        {
            // Two bytes per cell.
            int numCells = Math.min(op / 2, cells.size());
            for (int i = 0; i < numCells; ++i)
            {
                mergeShading(reader, cells.getCell(i), sprmType);
            }
        }
        else
        {
            // The byte count must end in 0 or 4 when written in decimal; an op of 4 becomes 260,
            // which asks for 26 cells.
            switch (op % 10)
            {
                case 0:
                    break;

                case 4:
                    op = op + 256;
                    break;

                default:
                    throw new IllegalStateException(
                        "Cell shading in unknown format is encountered.");
            }
            // Ten bytes per cell within a group of 22 cells.
            int left = 22 * PayloadIo.sprmToTextFlag(sprmType);
            int bottom = Math.min(left + op / 10, cells.size());
            for (int i = left; i < bottom; ++i)
            {
                mergeShading(reader, cells.getCell(i), sprmType);
            }
        }
    }

    private void applyCellBorders(int lineHeight)
        throws Exception
    {
        // Four bytes per cell, one border type for each edge; setBorderByte ignores an edge that
        // has no border, but its byte is still read.
        lineHeight = Math.min(lineHeight / 4, cells.size());
        for (int i = 0; i < lineHeight; ++i)
        {
            Settings cell = cells.getCell(i);
            setBorderByte(cell, 3110, (int) (reader
                .readUnsignedByte()) & 0xFF);
            setBorderByte(cell, 3120, (int) (reader
                .readUnsignedByte()) & 0xFF);
            setBorderByte(cell, 3130, (int) (reader
                .readUnsignedByte()) & 0xFF);
            setBorderByte(cell, 3140, (int) (reader
                .readUnsignedByte()) & 0xFF);
        }
    }

    private void applyCellBorderFlags(int sprmType) throws Exception
    {
        int from = (int) (reader.readUnsignedByte()) & 0xFF;
        int end = (int) (reader.readUnsignedByte()) & 0xFF;
        int flags = (int) (reader.readUnsignedByte()) & 0xFF;
        // Code 54831 reads the long record form and the others read the short form; each chosen
        // edge then gets its own copyOwn copy.
        LineFormat2 format = (sprmType == 54831) ? RecordCodec
            .readLongRecord(reader, null) : RecordCodec
            .readShortRecord(reader, null);
        from = Math.min(from, cells.size());
        end = Math.min(end, cells.size());
        for (int i = from; i < end; ++i)
        {
            Settings cell = cells.getCell(i);
            // Edge bits map 0x01 to 3110, 0x02 to 3120, 0x04 to 3130, 0x08 to 3140, 0x10 to 3150
            // and 0x20 to 3160, the same pairs as SprmWriter.borderSprmFor.
            if ((flags & 0x02) != 0)
            {
                cell.putProperty(3120, format.copyOwn());
            }
            if ((flags & 0x01) != 0)
            {
                cell.putProperty(3110, format.copyOwn());
            }
            if ((flags & 0x04) != 0)
            {
                cell.putProperty(3130, format.copyOwn());
            }
            if ((flags & 0x08) != 0)
            {
                cell.putProperty(3140, format.copyOwn());
            }
            if ((flags & 0x10) != 0)
            {
                cell.putProperty(3150, format.copyOwn());
            }
            if ((flags & 0x20) != 0)
            {
                cell.putProperty(3160, format.copyOwn());
            }
        }
    }

    private void applyCellBorderValues(int sprmType, int lineHeight)
        throws Exception
    {
        // Only the four codes routed here from onPixelVisit reach this method, so prop is always
        // set by the switch.
        int prop = 0;
        switch (sprmType)
        {
            case 54810:
                prop = 3110;
                break;

            case 54811:
                prop = 3120;
                break;

            case 54812:
                prop = 3130;
                break;

            case 54813:
                prop = 3140;
                break;

            default:
                break;
        }
        // Four bytes per cell, each a packed colour.
        lineHeight = Math.min(lineHeight / 4, cells.size());
        for (int i = 0; i < lineHeight; ++i)
        {
            int value = reader.readInt();
            // An explicit border gets the colour; where there is none, only -1 adds an unset
            // border, and any other value is dropped.
            if (cells.getCell(i).hasExplicit(prop))
            {
                LineFormat2 border = (LineFormat2) cells.getCell(i)
                    .findProperty(prop);
                border.setFill(ColorPalette.unpackArgb(value));
            }
            else if (value == - (1))
            {
                cells.getCell(i).putProperty(prop, LineFormat2.createUnset());
            }
        }
    }

    private static void mergeShading(BinaryReader source,
        ElementContainer format, int sprmType) throws Exception
    {
        final int prop = 3170;
        // The cell's current 3170 value is passed in as the base; a null result leaves the
        // property unchanged.
        BackgroundInfo inFormat = (BackgroundInfo) format.getObject(prop);
        BackgroundInfo newFormat = (sprmType == 54793) ? ShadingIo
            .readBackground(source, inFormat) : ShadingIo
            .readBackgroundExt(source, inFormat);
        if (newFormat != null)
        {
            format.setValue(prop, newFormat);
        }
    }

    private static PreferredWidth readShadingDescriptor(BinaryReader reader)
        throws Exception
    {
        // Java evaluates arguments left to right, so the unit byte is read before the signed
        // amount.
        return PreferredWidth.create(reader.readUnsignedByte() & 0xFF,
            reader.readShort());
    }

    private static void setBorderByte(Settings cell, int property, int type)
        throws Exception
    {
        LineFormat2 border = (LineFormat2) cell.findProperty(property);
        if (border == null)
            return;
        border.setType(type);
    }

    private void applyCellProperty(int value, int property, Object field)
    {
        // Packed range with an exclusive end, e.g. 0x0502 gives start 2 and end 5, so cells 2, 3
        // and 4 are set; both ends are clamped to the list size.
        int from = value & 0xFF;
        int end = value >> 8;
        from = Math.min(from, cells.size());
        end = Math.min(end, cells.size());
        for (int i = from; i < end; ++i)
        {
            cells.getCell(i).putProperty(property, field);
        }
    }

    CellList2 getCells()
    {
        return cells;
    }

    void setCells(CellList2 cells)
    {
        this.cells = cells;
    }

    private boolean hasExtendedFormat()
    {
        // Decides whether onPixelVisit skips the four older shading codes.
        return version >= 257;
    }
}
