/*
 * Encodes the per-cell Settings of a CellList2 as table sprms through a SprmOperandWriter, which
 * must be set with setOutput before anything is written. Each package-level write method emits one
 * kind of sprm over the whole list, usually with start and end cell bytes so one sprm covers a run
 * of cells. writeEntry and computeIndex are the IndexWriter callbacks; writeCellBorders in its
 * legacy form passes this object to PropertyApplier3.applyRange, and writeEntry then gets a cell
 * range and its shared value. Several layouts here are the inverse of what SprmApplier reads, for
 * example the flag word in writeCellProperties.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class SprmWriter implements IndexWriter
{
    /**
     * Destination of every write; it has to be set with setOutput before any write method runs.
     */
    private SprmOperandWriter output;

    /**
     * List being encoded; writeRows replaces it for a while.
     */
    private CellList2 cells;

    @Override
    public int computeIndex(int sprm, int attribute)
    {
        // Accepts only 54831, which maps edge flags to border properties, and 54834, which maps
        // them to shading properties; any other code throws.
        switch (sprm)
        {
            case 54831:
                // Cell borders.
                return borderSprmFor(attribute);

            case 54834:
                return shadingSprmFor(attribute);

            default:
                throw new IllegalStateException(StringUtils2.format(
                    "Not implemented for {0} value.",
                    new Object[] { Integer.valueOf(sprm) }));
        }
    }

    @Override
    public void writeEntry(int sprm, int start, int end, int width,
        Object valueObject) throws Exception
    {
        switch (sprm)
        {
            // Boolean codes write only their non-default value, so cells at the default value
            // produce no sprm.
            case 63030:
                if (((Boolean) valueObject).booleanValue())
                {
                    output.writeSprm(63030);
                    output.writeByte((byte) start);
                    output.writeByte((byte) end);
                    output.writeByte((byte) 1);
                }
                break;

            case 30243:
                // Written even when the value is 0, unlike 30249 and 54828 below, which write
                // nothing for 0.
                int value = ((Integer) valueObject).intValue();
                output.writeSprm(30243);
                output.writeByte((byte) start);
                output.writeByte((byte) end);
                output.writeShort((short) value);
                break;

            case 30249:
                value = ((Integer) valueObject).intValue();
                if (value != 0)
                {
                    output.writeSprm(30249);
                    output.writeByte((byte) start);
                    output.writeByte((byte) end);
                    output.writeShort((short) value);
                }
                break;

            case 54828:
                value = ((Integer) valueObject).intValue();
                if (value != 0)
                {
                    output.writeSprm(54828);
                    // The leading 3 counts the start, end and value bytes that follow.
                    output.writeByte((byte) 3);
                    output.writeByte((byte) start);
                    output.writeByte((byte) end);
                    output.writeByte((byte) value);
                }
                break;

            case 54841:
                // Written only when the value is false, with a final byte of 1.
                if (!((Boolean) valueObject).booleanValue())
                {
                    output.writeSprm(54841);
                    output.writeByte((byte) 3);
                    output.writeByte((byte) start);
                    output.writeByte((byte) end);
                    output.writeByte((byte) 1);
                }
                break;

            case 54831:
                writeCellBorder(start, end,
                    (LineFormat2) valueObject, width, 54831);
                break;

            case 54850:
                if (((Boolean) valueObject).booleanValue())
                {
                    output.writeSprm(54850);
                    output.writeByte((byte) 3);
                    output.writeByte((byte) start);
                    output.writeByte((byte) end);
                    output.writeByte((byte) 1);
                }
                break;

            case 54834:
                writeByteSprm(54834, start, end, width,
                    (Integer) valueObject);
                break;

            case 54837:
                // valueObject is not used here; the type and raw value come from the start cell's
                // width record.
                writeCellVerticalAlign(start, end,
                    cells.getCell(start).getRecord().getType(),
                    cells.getCell(start).getRecord().getRawValue());
                break;

            default:
                throw new IllegalStateException(StringUtils2.format(
                    "Not implemented for {0} value.",
                    new Object[] { Integer.valueOf(sprm) }));
        }
    }

    void writeTableGrid(boolean legacy) throws Exception
    {
        if (!legacy)
        {
            // Nothing is written in legacy mode; the word is the cell count shifted left by 8 plus
            // a constant, e.g. three cells give 768 + 23592960.
            output.writeSprmWord(30241,
                (getCells().size() << 8) + 23592960);
        }
    }

    void writeCellMerges() throws Exception
    {
        // Start of the open merge run, or -1 when none is open.
        int sprm = -1;
        for (int index = 0; index < cells.size(); ++index)
        {
            int value = cells.getCell(index).getMode();
            // Mode 1 opens a run and mode 0 closes one, while other modes extend it; e.g. modes
            // {1,2,2,0,1,2} write ranges (0,3) and (4,6).
            if (value == 1 || value == 0)
            {
                if (sprm >= 0)
                {
                    writeMergeRange(sprm, index);
                }
                sprm = value == 1 ? index : -1;
            }
        }
        // A run still open at the end closes at the list size.
        if (sprm >= 0)
        {
            writeMergeRange(sprm, cells.size());
        }
    }

    void writeCellBorders(boolean legacy) throws Exception
    {
        // Legacy mode groups cells by 3020 and writes each run through writeEntry; otherwise each
        // cell with 3020 gets its own sprm, with type 3 and its timeout as the raw value.
        if (legacy)
        {
            PropertyApplier3.applyRange(cells, 3020, 54837, this);
        }
        else
        {
            for (int i = 0; i < cells.size(); ++i)
            {
                if (cells.getCell(i).hasAttr(3020))
                {
                    writeCellVerticalAlign(i, i + 1, 3,
                        cells.getCell(i).getTimeout());
                }
            }
        }
    }

    void writeRowSpans() throws Exception
    {
        for (int i = 0; i < cells.size(); ++i)
        {
            if (cells.getCell(i).getState() == 1)
            {
                // State 1 writes flag 3 and state 2 writes flag 1; any other state writes nothing.
                writeCellFlag(i, 3);
            }
            else if (cells.getCell(i).getState() == 2)
            {
                writeCellFlag(i, 1);
            }
        }
    }

    void writeRows(CellList2 inputCells, int sprm) throws Exception
    {
        // Swaps the list in only for this call; if writeCellShading throws, the original list is
        // not put back.
        CellList2 original = getCells();
        setCells(inputCells);
        writeCellShading(sprm);
        setCells(original);
    }

    void writeCellShading(int sprm) throws Exception
    {
        // Writes nothing unless some cell in the group has an explicit 3170.
        if (!hasShadedCell(sprm))
        {
            return;
        }
        int group = PayloadIo.sprmToTextFlag(sprm);
        // Sprm 54793 covers all cells, the others a group of 22 cells.
        boolean queue = (sprm != 54793);
        int start;
        int end;
        if (queue)
        {
            // e.g. group 1 covers cells 22 to 43, clamped to the list size.
            start = group * 22;
            if (start >= cells.size())
            {
                // Skip if there are no cells to write.
                return;
            }
            end = Math.min(cells.size(), (group + 1) * 22);
        }
        else
        {
            start = 0;
            end = cells.size();
        }

        // Length is the cell count times the per-cell size for this form; over 220 it throws
        // before any byte is written.
        int dataLength = (end - start) * ShadingIo.shadingSize(queue);
        if (dataLength > 220)
        {
            throw new IllegalStateException("Cell shading sprm is too long.");
        }
        output.writeSprm(sprm);
        output.writeByte((byte) dataLength);
        for (int i = start; i < end; ++i)
        {
            BackgroundInfo info = (BackgroundInfo) cells.getCell(i)
                .findProperty(3170);
            if (info == null || info.isEmpty())
            {
                // Cells without shading still fill their slot with an empty BackgroundInfo, so the
                // layout stays positional.
                info = emptyShading;
            }
            ShadingIo.writeShading(info, output, queue);
        }
    }

    private boolean hasShadedCell(int sprm)
    {
        int start = PayloadIo.sprmToTextFlag(sprm);
        start = start * 22;
        // Checks only the 22-cell group that sprmToTextFlag gives for this code.
        int end = Math.min(cells.size(), ((start / 22) + 1) * 22);

        for (int i = start; i < end; ++i)
            if (cells.getCell(i).hasExplicit(3170))
                return true;
        return false;
    }

    void writeRowBounds(boolean plain, int start, int end, int pad)
        throws Exception
    {
        final int fixedReserve = 20;
        final int sprmPayload = 54792;

        output.writeSprm(sprmPayload);
        // Size: one count byte, n + 1 edge shorts, 20 bytes per cell and one more byte; e.g. two
        // cells give 1 + 6 + 40 + 1 = 48.
        int recordSize = 1 + (cells.size() + 1) * 2 + cells.size()
            * fixedReserve + 1;
        output.writeShort((short) recordSize);

        output.writeByte((byte) cells.size());

        // The first edge is end when plain is true, else start, plus pad; each cell's timeout then
        // adds up, e.g. start 100, pad 10 and widths 300 and 600 give edges 110, 410 and 1010.
        int currentAxis = (plain) ? end : start;
        currentAxis += pad;
        output.writeShort((short) currentAxis);
        for (int i = 0; i < cells.size(); ++i)
        {
            currentAxis += cells.getCell(i).getTimeout();
            output.writeShort((short) currentAxis);
        }
        for (int i = 0; i < cells.size(); ++i)
        {
            writeCellProperties(cells.getCell(i));
        }
    }

    void writeCellBorderDefaults() throws Exception
    {
        writeBorderArray(54810, 3110);
        writeBorderArray(54811, 3120);
        writeBorderArray(54812, 3130);
        writeBorderArray(54813, 3140);
    }

    private void writeBorderArray(int sprm, int property) throws Exception
    {
        // Writes four bytes per cell; a missing or inherited border writes emptyBorder's fill
        // instead.
        if (cells == null)
            return;
        output.writeSprm(sprm);
        output.writeByte((byte) (cells.size() * 4));
        for (int i = 0; i < cells.size(); ++i)
        {
            LineFormat2 border = (LineFormat2) cells.getCell(i)
                .findProperty(property);
            if (border == null || border.hasParent())
                border = emptyBorder;
            output.writeInt(ColorPalette.packArgb(border.getFill()));
        }
    }

    private void writeCellVerticalAlign(int start, int end, int type,
        int rawValue) throws Exception
    {
        output.writeSprm(54837);
        // The 5 counts the start, end and type bytes and the two-byte value that follow.
        output.writeByte((byte) 5);
        output.writeByte((byte) start);
        output.writeByte((byte) end);
        output.writeByte((byte) type);
        output.writeShort((short) rawValue);
    }

    private void writeMergeRange(int start, int end) throws Exception
    {
        output.writeSprm(22052);
        output.writeByte((byte) start);
        output.writeByte((byte) end);
    }

    private void writeCellFlag(int cell, int flag) throws Exception
    {
        output.writeSprm(54827);
        output.writeByte((byte) 2);
        output.writeByte((byte) cell);
        output.writeByte((byte) flag);
    }

    void writeCellPadding() throws Exception
    {
        if (cells == null)
            return;
        for (int i = 0; i < cells.size(); ++i)
        {
            Settings cell = cells.getCell(i);
            // 3150 and 3160 are each written in both the 54816 and the 54831 forms; the width byte
            // (16 or 32) is the same edge flag that borderSprmFor maps to them, and a null value
            // writes nothing.
            writeCellBorder(i, i + 1,
                (LineFormat2) cell.getPropertyValue(3150), 16, 54816);
            writeCellBorder(i, i + 1,
                (LineFormat2) cell.getPropertyValue(3150), 16, 54831);
            writeCellBorder(i, i + 1,
                (LineFormat2) cell.getPropertyValue(3160), 32, 54816);
            writeCellBorder(i, i + 1,
                (LineFormat2) cell.getPropertyValue(3160), 32, 54831);
        }
    }

    private void writeCellBorder(int start, int end, LineFormat2 border,
        int width, int sprm) throws Exception
    {
        if (border == null)
            return;

        output.writeSprm(sprm);

        // Length byte: the start, end and width bytes plus the record size for the long (54831) or
        // short form.
        int recordSize = 3 + RecordCodec.recordSize((sprm == 54831));
        output.writeByte((byte) recordSize);
        output.writeByte((byte) start);
        output.writeByte((byte) end);
        output.writeByte((byte) width);
        RecordCodec.writeRecord(border, output, false, (sprm == 54831));
    }

    /**
     * Shared default used in place of a border a cell lacks; it is only read here.
     */
    static private LineFormat2 emptyBorder;

    static
    {
        emptyBorder = new LineFormat2();
    }

    /**
     * Maps a cell edge to its border property.
     * 
     * @param edge desired cell edge flag.
     * @return border property for the given cell edge.
     */
    private static int borderSprmFor(int edge)
    {
        switch (edge)
        {
            case 1:
                return 3110;

            case 2:
                return 3120;

            case 8:
                return 3140;

            case 4:
                return 3130;

            case 16:
                return 3150;

            case 32:
                return 3160;

            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Maps a cell edge to the cell property written with sprm 54834.
     * 
     * @param field cell edge flag to get the corresponding property for.
     * @return property for the given edge, or 0 for edges 16 and 32.
     */
    private static int shadingSprmFor(int field)
    {
        switch (field)
        {
            case 1:
                return 3070;

            case 2:
                return 3090;

            case 8:
                return 3100;

            case 4:
                return 3080;

            case 16:
            case 32:
                return 0;

            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Writes the packed properties and borders of a cell.
     * 
     * @param cell Cell to form sprms for.
     * @throws Exception
     */
    private void writeCellProperties(Settings cell) throws Exception
    {
        int value = 0;
        // Packs bits in the layout readCellProperties reads: mode in bits 0-1, limit in bits 2-4,
        // state in bits 5-6, phase in bits 7-8, width type in bits 9-11, dirty in bit 12 and
        // disabled in bit 13; a limit above 7 or a phase above 3 overlaps the next field.
        value |= (cell.getMode() == 1) ? 0x1 : 0;
        value |= (cell.getMode() == 2) ? 0x2 : 0;
        value |= cell.getLimit() << 2;
        // State 1 sets both 0x20 and 0x40 and state 2 only 0x20; readCellProperties gives 0x40
        // precedence, so 1 reads back as 1 and 2 as 2.
        value |= (cell.getState() != 0) ? 0x20 : 0;
        value |= (cell.getState() == 1) ? 0x40 : 0;
        value |= cell.getPhase() << 7;
        value |= cell.getRecord().getType() << 9;
        value |= (cell.isDirty()) ? 0x1000 : 0;
        value |= (!cell.isEnabled()) ? 0x2000 : 0;
        output.writeShort((short) value);
        output.writeShort((short) cell.getRecord().getRawValue());
        writeBorder(cell, 3110);
        writeBorder(cell, 3120);
        writeBorder(cell, 3130);
        writeBorder(cell, 3140);
    }

    /**
     * Writes a value sprm for the first cell.
     * 
     * @param sprm numeric sprm code.
     * @param value byte written before the value.
     * @param valueObject Integer value; nothing is written if null.
     * @throws Exception
     */
    void writeSprmValue(int sprm, int value, Object valueObject)
        throws Exception
    {
        // Covers only cell 0, as the range 0 to 1.
        writeByteSprm(sprm, 0, 1, value, valueObject);
    }

    void writeByteSprm(int sprmCode, int start, int end, int value,
        Object valueObject) throws Exception
    {
        // A null value writes nothing; otherwise the layout is a length of 6, start, end, the
        // value byte, 3, then the Integer as a short.
        if (valueObject != null)
        {
            output.writeSprm(sprmCode);
            output.writeByte((byte) 6);
            output.writeByte((byte) start);
            output.writeByte((byte) end);
            output.writeByte((byte) value);
            output.writeByte((byte) 3);
            int byteValue = ((Integer) valueObject).intValue();
            output.writeShort((short) byteValue);
        }
    }

    private void writeBorder(Settings writer, int field) throws Exception
    {
        LineFormat2 border = (LineFormat2) writer.findProperty(field);

        // A missing or inherited border writes four zero bytes; an automatic type-0 border writes
        // four 0xFF bytes; any other border writes its short record.
        if ((border == null) || border.hasParent())
        {
            output.writeInt(0L);
            return;
        }
        if (border.getType() == 0 && border.isAutomatic())
        {
            output.writeInt(4294967295L);
        }
        else
            RecordCodec.writeShortRecord(border, output, false);
    }

    /**
     * Shading written for cells that have none or have an empty one.
     */
    private static BackgroundInfo emptyShading = new BackgroundInfo();

    CellList2 getCells()
    {
        return cells;
    }

    void setCells(CellList2 cells)
    {
        this.cells = cells;
    }

    /**
     * Must be called before any write method.
     */
    void setOutput(SprmOperandWriter output)
    {
        this.output = output;
    }
}
