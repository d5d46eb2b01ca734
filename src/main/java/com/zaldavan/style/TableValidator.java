/*
 * Checks and repairs tables, rows and cells and sends warnings to an optional ChangeListener. Bits
 * 64 and 512 of the constructor's option flags turn on border-aware regridding and automatic cell
 * widths. normalizeTable lays out the grid when needed, resolves cell borders, caps the total
 * width and then resets an invalid row width type. The row, cell and removal checks work on single
 * elements. rowTracker is shared state that lets any table be laid out at most once per validator,
 * whichever check triggers it.
 */
package com.zaldavan.style;

import imaging.KeyedObjectSet;
import imaging.Units;

import java.util.Iterator;

class TableValidator
{
    private KeyedObjectSet rowTracker = new KeyedObjectSet();
    private boolean borderAware;
    private boolean widthAware;
    private static int widthTolerance;
    private ChangeListener messageSink;

    static 
    {
        // signum(1.0) is 1.0, so the tolerance is that value rounded by Units.roundToInt. It is
        // computed once for all instances.
        widthTolerance = Units.roundToInt(Math.signum(1.0D));
    }

    TableValidator(int i, ChangeListener iwarningreporter)
    {
        borderAware = (i & 64) != 0;
        widthAware = (i & 512) != 0;
        messageSink = iwarningreporter;
    }

    int normalizeTable(Block2 tableelement)
        throws Exception
    {
        if (tableelement.hasContent())
        {
            if (borderAware)
            {
                // Every cell is asked for scheduleRefresh, with no short-circuit, and one true
                // answer is enough to regrid the table.
                boolean flag = false;
                FieldNode3 tablerowelement;
                for (Iterator iterator = tableelement.getRows().iterator(); iterator.hasNext(); )
                {
                    tablerowelement = (FieldNode3)iterator.next();
                    StyledNode tablecellelement;
                    for (Iterator iterator1 = tablerowelement.getCells().iterator(); iterator1.hasNext();)
                    {
                        tablecellelement = (StyledNode)iterator1.next();
                        flag |= tablecellelement.getProperties().scheduleRefresh();
                    }
                }
                if (flag)
                {
                    ensureTableGrid(tableelement);
                }
                tableelement.mergeCells();
            } else
            if (new ColumnGrid(tableelement).getWidths().length == 0)
            {
                ensureTableGrid(tableelement);
            }
            tableelement.resolveCellBorders();
            capTableWidth(tableelement);
            resetWidthType(tableelement);
        }
        return 0;
    }

    private boolean ensureTableGrid(Block2 tableelement)
        throws Exception
    {
        // Returning false on a repeat call lets fixCell skip the width cap for a table that this
        // validator has already laid out.
        if (rowTracker.contains(tableelement))
        {
            return false;
        } else
        {
            tableelement.layoutTable();
            rowTracker.add(tableelement);
            return true;
        }
    }

    private static void resetWidthType(Block2 tableelement)
        throws Exception
    {
        if (tableelement.getFirstRow() == null)
        {
            return;
        }
        if (!isValidWidthType(tableelement.getFirstRow().getProperties()))
        {
            // This runs only when the first row's width settings fail isValidWidthType.
            tableelement.setFormatting(4190, Integer.valueOf(0));
            tableelement.clearRowProperty(4200);
        }
    }

    private static boolean isValidWidthType(TableStyle tableprops)
    {
        // A width is invalid only when edge mode is 2 and the margin is neither -1 nor 0.
        if (tableprops.getEdgeMode() != 2)
        {
            return true;
        }
        if (tableprops.getMargin() == -1 || tableprops.getMargin() == 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    int checkRowHeight(FieldNode3 tablerowelement)
    {
        // The height is clamped to 31680 with a warning. The cell-count check only warns, starting
        // at 63 cells, and changes nothing.
        if (tablerowelement.getProperties().getBorderWidth() > 31680)
        {
            tablerowelement.getProperties().setBorderWidth(31680);
            ReportLogger.addDefaultMessage(messageSink, "Table row height exceed maximum allowed, corrected.");
        }
        if (tablerowelement.getCells().getCount() >= 63)
        {
            ReportLogger.addDefaultMessage(messageSink, "Cell count per row must not exceed 63, document can have problem while opened in MS Word.");
        }
        return 0;
    }

    int removeEmptyTable(Block2 tableelement)
    {
        if (!tableelement.hasChildren())
        {
            reportWarning(65536, "Empty table was removed.");
            tableelement.remove();
        }
        return 0;
    }

    int removeEmptyRow(FieldNode3 tablerowelement)
    {
        if (!tablerowelement.hasChildren())
        {
            reportWarning(65536, "Empty table row was removed.");
            tablerowelement.remove();
            return 0;
        }
        // A row that has children gets its first and last cells' modes adjusted and its borders
        // derived, and is then refreshed.
        com.zaldavan.style.StyledNode tablecellelement = tablerowelement.getFirstCell();
        if (tablecellelement.getProperties().getMode() == 2)
        {
            tablecellelement.getProperties().setMode(1);
        }

        tablecellelement = tablerowelement.getLastCell();
        if (tablecellelement.getProperties().getMode() == 1)
        {
            tablecellelement.getProperties().setMode(0);
        }

        applyRowBorders(tablerowelement);
        tablerowelement.refresh();
        return 0;
    }

    private static void applyRowBorders(FieldNode3 tablerowelement)
    {
        // Each flag stays true only if every cell's last child has that break-font property. The
        // row then copies the author and date from the first cell's value.
        boolean flag = true;
        boolean flag1 = true;
        for (Iterator iterator = tablerowelement.getCells().iterator(); iterator.hasNext();)
        {
            StyledNode tablecellelement = (StyledNode)iterator.next();
            flag &= tablecellelement.getLastChild().getBreakFont().hasSecondary();
            flag1 &= tablecellelement.getLastChild().getBreakFont().hasPrimary();
        }

        if (flag && !tablerowelement.getProperties().hasSecondary())
        {
            tablerowelement.getProperties().setSecondary(new IndexedClone(0, tablerowelement.getFirstCell().getLastChild().getBreakFont().getSecondary().getAuthor(), tablerowelement.getFirstCell().getLastChild().getBreakFont().getSecondary().getDate()));
        }
        if (flag1 && !tablerowelement.getProperties().hasPrimary())
        {
            tablerowelement.getProperties().setPrimary(new IndexedClone(1, tablerowelement.getFirstCell().getLastChild().getBreakFont().getPrimary().getAuthor(), tablerowelement.getFirstCell().getLastChild().getBreakFont().getPrimary().getDate()));
        }
    }

    int fixCell(StyledNode tablecellelement)
        throws Exception
    {
        // With width awareness on, a cell with no 3020 entry gets an auto preferred width before
        // the change is announced.
        if (widthAware && !tablecellelement.getProperties().containsKey(3020))
        {
            tablecellelement.getProperties().setRecord(PreferredWidth.AUTO);
        }
        tablecellelement.notifyChanged();
        if (tablecellelement.getProperties().scheduleRefresh())
        {
            reportWarning(65536, "Invalid cell width, table layout updated.");
            if (ensureTableGrid(tablecellelement.getDefaultStyle()))
            {
                capTableWidth(tablecellelement.getDefaultStyle());
            }
        }
        return 0;
    }

    /**
     * No fix is needed for empty or auto-fitted tables. Nested tables need one for percent, auto
     * or unset widths, wrapped tables only when the compat grow-autofit setting is off, and other
     * tables only for percent widths.
     */
    private static boolean needsWidthFix(Block2 tableelement)
    {
        if (tableelement.getRows().getCount() == 0)
        {
            return false;
        }
        if (tableelement.isAutoFitted())
        {
            return false;
        }
        if (tableelement.isNestedTable())
        {
            return tableelement.getPreferredWidth().isPercent() || tableelement.getPreferredWidth().isAutoOrUnset();
        }
        if (tableelement.isWrapped())
        {
            return !tableelement.getDocument().getSettings().compatSettings.getGrowAutofit();
        } else
        {
            return tableelement.getPreferredWidth().isPercent();
        }
    }

    private void capTableWidth(Block2 tableelement)
        throws Exception
    {
        // Any table wider than 31680 is first scaled down to 31680, whether or not the later
        // width-fix rules apply.
        int i = tableelement.getTotalWidth();
        if (i > 31680)
        {
            resizeTable(tableelement, 31680);
            i = tableelement.getTotalWidth();
        }
        if (!needsWidthFix(tableelement))
        {
            return;
        }
        int j = i;
        if (tableelement.isWrapped() || tableelement.getPreferredWidth().getType() == PreferredWidthType.PERCENT)
        {
            j = LayoutCalculator2.computeOffset(tableelement);
        }
        // A points preferred width at least as large as the target moves the target to the current
        // width, capped at 31680. This usually prevents any shrink.
        if (tableelement.getPreferredWidth().isPoints() && tableelement.getPreferredWidth().getAmount() >= j)
        {
            j = i < 31680 ? i : 31680;
        }
        // The table is scaled only when it exceeds the target by more than widthTolerance.
        if (i > j + widthTolerance)
        {
            resizeTable(tableelement, j);
        }
    }

    private void resizeTable(Block2 tableelement, int i)
    {
        // Only ratios below 1 act, and tables with a heading row are left untouched.
        double d1 = (double)i / (double)tableelement.getTotalWidth();
        if (d1 < 1.0D)
        {
            if (tableelement.hasHeadingRow())
            {
                return;
            }
            reportWarning(65536, "Table width exceed maximum allowed, table was resized.");
            Iterator iterator1 = tableelement.getRows().iterator();
            do
            {
                if (!iterator1.hasNext())
                {
                    break;
                }
                FieldNode3 tablerowelement = (FieldNode3)iterator1.next();
                int k = 0;
                for (Iterator iterator3 = tablerowelement.getCells().iterator(); iterator3.hasNext();)
                {
                    StyledNode tablecellelement = (StyledNode)iterator3.next();
                    // Each cell width is scaled and rounded. For example, with a target of 900
                    // from 1000, cells of 333, 333 and 334 become 300, 300 and 301, summing to
                    // 901. The last cell then absorbs the difference (301 - 1 = 300), unless that
                    // would be negative.
                    tablecellelement.getProperties().setTimeout((int)Math.rint(d1 * tablecellelement.getProperties().getTimeout()));
                    k += tablecellelement.getProperties().getTimeout();
                }

                int l = tablerowelement.getLastCell().getProperties().getTimeout() + (i - k);
                if (l >= 0)
                {
                    tablerowelement.getLastCell().getProperties().setTimeout(l);
                }
            } while (true);
        }
    }

    void reportWarning(int i, String s)
    {
        // With no listener set, warnings are dropped.
        if (messageSink != null)
        {
            messageSink.onChange(new WarningInfo(i, WarningSource.VALIDATOR, s));
        }
    }
}
